/*
 * Shows an area's camera parts in an expandable list, grouped by grid, and lets the user pick one
 * part to return. On start it reads "areaId" from the intent and calls doQuery, which fetches the
 * area's grids and passes them to doQuery2. doQuery2 builds one empty group per grid in mMap, then
 * fetches the camera parts and files each part under its grid before posting the finished group
 * list to the adapter through mHandler. Both requests run on io threads and are kept in
 * disposables. Pressing the right title-bar action posts the selected part's videoUrl on EventBus
 * and closes the screen.
 */
package com.sydetia.gridproject_android.app.acty

import android.text.TextUtils
import android.view.View
import android.widget.ExpandableListView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.AreasListContract
import com.sydetia.gridproject_android.app.contract.AreasListModel
import com.sydetia.gridproject_android.app.contract.AreasListPresenter
import com.sydetia.gridproject_android.app.event.BusEvents
import com.sydetia.gridproject_android.base.adapter.ExpandableMoniterListAdapter
import com.sydetia.gridproject_android.base.api.Api
import com.sydetia.gridproject_android.base.api.HostType
import com.sydetia.gridproject_android.base.item.GridItem
import com.sydetia.gridproject_android.base.item.GridItemAndPart
import com.sydetia.gridproject_android.base.item.MapPathItem
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.sydetia.gridproject_android.base.widget.ProgressDialog
import com.sydetia.gridproject_android.base.widget.TitleBar
import com.google.gson.reflect.TypeToken
import com.zalritra.common.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

class AreasListActivity3 : BaseActivity<AreasListPresenter, AreasListModel>(), AreasListContract.View,
        ExpandableMoniterListAdapter.OnLabelClickListener {

    /**
     * Holds one grid's display name and the camera parts collected for it; doQuery2 creates mList
     * as an ArrayList, so parts can later be appended to it through a cast.
     */
    data class PartItem(var partName: String, var mList: List<GridItemAndPart.CameraPart>)

    /**
     * Left empty: this screen builds its list in doQuery2 and never uses the contract's area-list
     * callback.
     */
    override fun showAreasList(items: List<MapPathItem>) {
    }

    override fun showLoading(title: String) {
        dialog.setMsg(title)
        dialog.show()
    }

    override fun stopLoading() {
        dialog.dismiss()
    }

    override fun showErrorTip(msg: String) {
        showToast(msg)
    }

    override fun initPresenter() {
        mPresenter.setVM(this, mModel)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_moniter_part
    }

    lateinit var adapter: ExpandableMoniterListAdapter
    /**
     * Starts empty and is only the adapter's first data source; the real groups reach the adapter
     * later through setData in doQuery2.
     */
    private val Areas = ArrayList<GridItemAndPart>()
    private var rxPermissions: RxPermissions? = null
    lateinit var dialog: ProgressDialog
    private lateinit var expandableListView: ExpandableListView
    /**
     * Collects both network subscriptions so that onDestroy can dispose them together.
     */
    private val disposables = CompositeDisposable()

    override fun initView() {
        rxPermissions = RxPermissions(this)

        val bar = findViewById<TitleBar>(R.id.title_bar)
        bar.addActionBarToLeft(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        bar.addActionBarToRight(R.mipmap.btn_done_normal, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a selected camera part can be returned; its videoUrl is posted as
                // BusEvents.REPLACE_PATH before the screen closes.
                if (adapter.selectItem != null){
                    val cameraPart = adapter.selectItem
                    var busEvent = BusEvents(BusEvents.REPLACE_PATH)
                    busEvent.obj = cameraPart.videoUrl
                    EventBus.getDefault().post(busEvent)
                    finish()
                } else {
                    Toast.makeText(this@AreasListActivity3, "请选择摄像头部件", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Uses the caller's "title" extra for the title bar, or the default text when the extra is
        // missing or empty.
        val title = intent.getStringExtra("title")
        if (TextUtils.isEmpty(title)){
            bar.titleTV.text = "设备列表"
        } else {
            bar.titleTV.text = title
        }
        dialog = ProgressDialog(mContext)
        adapter = ExpandableMoniterListAdapter(this@AreasListActivity3, Areas, this@AreasListActivity3)
        expandableListView = findViewById(R.id.expandableListView)
        expandableListView.visibility = View.VISIBLE
        expandableListView.setGroupIndicator(null)
        expandableListView.setAdapter(adapter);
        // Runs before the list toggles the group, so isExpanded is the state before the click. For
        // example, a click on a collapsed group passes false to setIndicatorState just before the
        // group opens.
        expandableListView.setOnGroupClickListener (object: ExpandableListView.OnGroupClickListener{
            override fun onGroupClick(
                parent: ExpandableListView,
                v: View,
                groupPosition: Int,
                id: Long
            ): Boolean {
                val isExpanded = parent.isGroupExpanded(groupPosition)
                adapter.setIndicatorState(groupPosition, isExpanded)
                // Returning false leaves expanding and collapsing to the ExpandableListView
                // itself.
                return false
            }
        })
        // When the intent has no "areaId", 10000 is queried instead.
        doQuery(intent.getIntExtra("areaId", 10000))
        initListener()
    }

    /**
     * Maps gridId to the PartItem for that grid. It is created in doQuery2 before the parts
     * request runs, so it must not be read before doQuery2 has started.
     */
    lateinit var mMap: HashMap<Int, Any>

    /**
     * The loading dialog stays open across both requests. It is cancelled here only when the grid
     * request fails or returns a code other than "0"; otherwise doQuery2 closes it.
     */
    private fun doQuery(areaId: Int) {
        dialog.show()
        var params = HashMap<String?, Any?>()
        params["areaId"] = areaId

        disposables.add(Api.getDefault(HostType.TYPE_APP)
            .queryGrids(params)
            .map{it.string()}
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Consumer<String> {
                override fun accept(string: String) {
                    JSON.parseObject(string).let {
                        var status = it.getString("code")
                        if ("0" == status) {
                            try {
                                it.apply {
                                    val jsonArray = getString("data").toString()
                                    // Turns the "data" array into GridItem objects with Gson,
                                    // while the outer envelope is read with fastjson.
                                    val mList: List<GridItem> = GsonUtil.getInstance().fromJson(jsonArray, object : TypeToken<List<GridItem?>?>() {}.type)
                                    // doQuery2 is only reached when the grid list parsed; it needs
                                    // that list to create a group for every grid before any parts
                                    // arrive.
                                    doQuery2(areaId, mList)
                                }
                            } catch (e: JSONException) {
                                dialog.cancel()
                            }
                        } else {
                            dialog.cancel()
                        }
                    }
                }
            }, object : Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    dialog.cancel()
                }
            }))
    }
    lateinit var partItem: PartItem
    lateinit var mGList:ArrayList<GridItemAndPart>
    /**
     * Builds the grid-to-parts grouping. A grid with no camera parts still becomes a group with an
     * empty list.
     */
    private fun doQuery2(areaId: Int, gridList: List<GridItem>) {
        mMap  = HashMap<Int, Any>()
        gridList.let {
            for (grid in it){
                val mList = ArrayList<GridItemAndPart.CameraPart>()
                val item = PartItem(grid.gridName, mList)
                mMap[grid.gridId] = item
            }
        }
        val params = HashMap<String?, Any?>()
        params["areaId"] = areaId
        params["startPage"] = 1
        // Asks for page 1 with a page size of 1000, so only the first 1000 parts of the area are
        // ever shown.
        params["pageSize"] = 1000
        disposables.add(Api.getDefault(HostType.TYPE_APP)
            .queryCameraPart(params)
            .map{it.string()}
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Consumer<String> {
                override fun accept(s: String?) {
                    // Closes the dialog as soon as any reply arrives, before its code is checked.
                    // A code other than "0" therefore leaves the list unchanged without any
                    // message.
                    dialog.cancel()
                    JSON.parseObject(s).let {
                        var status = it.getString("code")
                        if ("0" == status) {
                            // The parts sit under data.parts, one level deeper than the grids'
                            // "data" array in doQuery.
                            val jsonArray = it.getJSONObject("data").getJSONArray("parts").toString()
                            val mList: List<GridItemAndPart.CameraPart> = GsonUtil.getInstance().fromJson(jsonArray, object : TypeToken<List<GridItemAndPart.CameraPart?>?>() {}.type)
                            for (cameraPart in mList) {
                                // Looks up the part's grid by gridId. The same PartItem object is
                                // stored in mMap, so adding to its list fills the group in place.
                                partItem = mMap.getValue(cameraPart.gridId) as PartItem
                                (partItem.mList as ArrayList<GridItemAndPart.CameraPart>).add(cameraPart)
                            }

                            // A new list is built on each reply rather than appended to, so
                            // setData receives only the current result.
                            mGList = ArrayList<GridItemAndPart>()

                            // The groups follow HashMap iteration order, which need not match the
                            // order of the grid list from doQuery.
                            val iter: Iterator<Map.Entry<Int, Any>> = mMap.entries.iterator()
                            while (iter.hasNext()) {
                                val entry: Map.Entry<Int, Any> = iter.next()
                                val key: Int = entry.key
                                val item: PartItem = entry.value as PartItem
                                var g = GridItemAndPart()
                                g.gridName = item.partName
                                g.cameraPartList = item.mList
                                mGList.add(g)
                            }

                            // refresh the list on the main thread
                            mHandler.postDelayed(object : Runnable {
                                override fun run() {
                                    // Runs on the main thread through mHandler, because this
                                    // callback runs on an io thread. setData replaces the
                                    // adapter's groups with mGList.
                                    adapter.setData(mGList)
                                }
                            }, 0.toLong())
                        }
                    }
                }
            }, object : Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    dialog.cancel()
                }
            }))
    }

    private fun initListener() {
    }

    /**
     * Required by OnLabelClickListener; label clicks have no effect on this screen.
     */
    override fun onLabelClick(bean: GridItemAndPart?) {

    }

    override fun onDestroy() {
        // dispose, not clear: doQuery2 subscribes from an io thread and may add after this runs.
        disposables.dispose()
        super.onDestroy()
    }
}
