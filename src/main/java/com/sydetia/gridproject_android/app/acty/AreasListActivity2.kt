/*
 * Shows the child areas under one parent area: initView reads "areaId" and "title" from the
 * launching intent, sets up the list and calls doQuery. doQuery fetches areas on an IO thread and,
 * back on the main thread, fills the adapter or shows the empty view. Tapping an item opens
 * AreasListActivity3 for that area, with the title extended by the item's name. A
 * BusEvents.REPLACE_PATH event closes the screen. onDestroy unregisters from EventBus and disposes
 * of any pending query.
 */
package com.sydetia.gridproject_android.app.acty

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.AreasListContract
import com.sydetia.gridproject_android.app.contract.AreasListModel
import com.sydetia.gridproject_android.app.contract.AreasListPresenter
import com.sydetia.gridproject_android.app.event.BusEvents
import com.sydetia.gridproject_android.base.adapter.AreaListAdapter
import com.sydetia.gridproject_android.base.api.Api
import com.sydetia.gridproject_android.base.api.HostType
import com.sydetia.gridproject_android.base.item.MapPathItem
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.sydetia.gridproject_android.base.widget.ProgressDialog
import com.sydetia.gridproject_android.base.widget.TitleBar
import com.google.gson.reflect.TypeToken
import com.zalritra.common.base.BaseActivity
import com.zhy.autolayout.AutoRelativeLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

class AreasListActivity2 : BaseActivity<AreasListPresenter, AreasListModel>(), AreasListContract.View,
    AreaListAdapter.OnLabelClickListener {
    private lateinit var titleBar: TitleBar
    private lateinit var dialog: ProgressDialog
    private lateinit var adapter: AreaListAdapter
    /**
     * Backing list passed to the adapter when it is built; later results reach the adapter through
     * setData, not through this field.
     */
    private val Areas = ArrayList<MapPathItem>()
    private lateinit var recyclerView: RecyclerView
    /**
     * Kept so onDestroy can dispose of an unfinished query, so its callbacks do not touch views of
     * a destroyed screen.
     */
    private var queryDisposable: Disposable? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_area_list
    }

    override fun initPresenter() {
        mPresenter.setVM(this, mModel)
    }

    override fun showLoading(title: String?) {
        dialog.msg = title
        dialog.show()
    }

    override fun stopLoading() {
        dialog.dismiss()
    }

    override fun showErrorTip(msg: String?) {
        showToast(msg)
    }

    override fun showAreasList(items: List<MapPathItem>) {
    }

    override fun initView() {
        // 注册EventBus eventReplacePathPost
        EventBus.getDefault().register(this)
        // The search bar in the shared layout is hidden on this screen.
        val view = findViewById<View>(R.id.searchView) as AutoRelativeLayout
        view.visibility = View.GONE

        titleBar = findViewById(R.id.title_bar)
        titleBar.addActionBarToLeft(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val title = intent.getStringExtra("title")
        // A missing or empty "title" extra falls back to the default heading.
        if (TextUtils.isEmpty(title)) {
            titleBar.titleTV.text = "设备列表"
        } else {
            titleBar.titleTV.text = title
        }
        dialog = ProgressDialog(mContext)
        adapter = AreaListAdapter(Areas)
        adapter.setOnLabelClickListener(this)
        recyclerView = findViewById(R.id.recycle_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        // A missing "areaId" extra makes the query use 10000.
        val areaId = intent.getIntExtra("areaId", 10000)
        doQuery(areaId)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so finish() can be called directly;
     * registration happens in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventReplacePathPost(event: BusEvents) {
        when (event.what) {
            // BusEvents.REPLACE_PATH closes this screen. Every other code is ignored.
            BusEvents.REPLACE_PATH -> finish()
            else -> {
            }
        }
    }

    override fun onLabelClick(item: MapPathItem) {
        val intent = Intent(mContext, AreasListActivity3::class.java)
        intent.putExtra("areaId", item.areaId)
        // Titles chain one level at a time: heading "A" and area name "B" give "A-B" on the next
        // screen.
        val newTitle = titleBar.titleTV.text.toString() + "-" + item.areaName
        intent.putExtra("title", newTitle)
        startActivity(intent)
    }


    private fun doQuery(areaId: Int) {
        // Shown before the request; the success and error callbacks both cancel it.
        dialog.show()
        val params: MutableMap<String, Any> = HashMap()
        params["areaId"] = areaId
        params["isNeedAreaData"] = "N"
        // Because subscribeOn(io) comes after map, the body is read into a string off the main
        // thread; only the parsing below runs on the main thread.
        queryDisposable = Api.getDefault(HostType.TYPE_APP).queryAreas(params)
            .map { responseBody -> responseBody.string() }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { s ->
                    dialog.cancel()
                    val jsonObject = JSON.parseObject(s)
                    // Only a code of "0" counts as success; any other code leaves the list as it
                    // was and reveals the empty view.
                    if ("0" == jsonObject.getString("code")) {
                        try {
                            // This local list shadows the field of the same name; the "data" value
                            // is turned back into a JSON string so Gson can map it to MapPathItem
                            // objects.
                            val Areas = GsonUtil.getInstance().fromJson<List<MapPathItem>>(jsonObject.getString("data").toString(),
                                object : TypeToken<List<MapPathItem>>() {}.type
                            )
                            // Old rows are cleared before the new ones are set, so a result
                            // replaces the list rather than adding to it.
                            adapter.clear()
                            adapter.setData(Areas)
                            adapter.notifyDataSetChanged()
                        } catch (e: JSONException) {
                            // A JSONException while handling the data shows the empty view, and
                            // the adapter redraws with whatever rows it already holds.
                            val emptyView = findViewById<View>(R.id.emptyView) as TextView
                            emptyView.visibility = View.VISIBLE
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        val emptyView = findViewById<View>(R.id.emptyView) as TextView
                        emptyView.visibility = View.VISIBLE
                    }
                }
            ) { e ->
                dialog.cancel()
                val emptyView = findViewById<View>(R.id.emptyView) as TextView
                emptyView.visibility = View.VISIBLE
            }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy() so no bus event reaches this screen once it is
        // being torn down.
        EventBus.getDefault().unregister(this)// 注销EventBus
        queryDisposable?.dispose()
        super.onDestroy()
    }
}
