/*
 * Shows the areas under the logged-in user's area, and lets the user search camera parts by name
 * and pick one. initView wires the views and adapters. It then calls doQuery, which fetches the
 * areas for the areaId in the stored user info and fills the area list, and initListener, which
 * attaches the listeners. The search box drives doSearch, whose pages collect in CameraParts and
 * appear inside the refresh layout. Tapping an area opens a deeper list screen, while tapping a
 * camera part posts a REPLACE_PATH bus event carrying its URL and closes the screen. Every request
 * is held in disposables so onDestroy can drop it.
 */
package com.sydetia.gridproject_android.app.acty

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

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
import com.sydetia.gridproject_android.base.config.ConfigSPF
import com.sydetia.gridproject_android.base.item.CameraPart
import com.sydetia.gridproject_android.base.item.MapPathItem
import com.sydetia.gridproject_android.base.item.UserInfoItem
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.sydetia.gridproject_android.base.widget.ProgressDialog
import com.sydetia.gridproject_android.base.widget.TitleBar
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.BallPulseView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.zalritra.common.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

import com.google.gson.reflect.TypeToken

/**
 * Acts as the contract view, but both of its requests go straight through Api and not through a
 * presenter.
 */
class AreasListActivity : BaseActivity<AreasListPresenter, AreasListModel>(), AreasListContract.View, AreaListAdapter.OnLabelClickListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var searchView: RecyclerView
    private lateinit var refreshLayout: TwinklingRefreshLayout
    /**
     * Built on Areas in initView, and refilled by doQuery through clear and setData.
     */
    private lateinit var adapter: AreaListAdapter
    /**
     * Built on CameraParts, so the paging in doSearch works on the same list the adapter shows.
     */
    private lateinit var searchAdapter: SearchAdapter
    private lateinit var searchET:EditText
    private lateinit var clearSearchIV:ImageView
    private lateinit var dialog: ProgressDialog
    private var isInSearchMode:Boolean = false
    private var rxPermissions:RxPermissions?=null
    private var curAction = -1
    private var Areas = ArrayList<MapPathItem>()
    /**
     * Collects search results across pages; its size is the offset sent for the next page.
     */
    private var CameraParts = ArrayList<CameraPart>()
    private var page=1
    private var pageOffSearch=1
    private val disposables = CompositeDisposable()
    /**
     * Holds the latest search request, so that a fresh search can drop a reply that is still
     * pending.
     */
    private var searchDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_area_list
    }

    override fun initPresenter() {
    }

    override fun onLabelClick(item: MapPathItem) {
        // Only areaLevel 5 goes to AreasListActivity3; every other level goes to
        // AreasListActivity2, and both get the same areaId and title extras.
        if (item.areaLevel == 5) {
        val intent = Intent(mContext, AreasListActivity3::class.java)
            intent.putExtra("areaId", item.areaId)
            intent.putExtra("title", item.areaName)
        startActivity(intent)
        } else {
            val intent = Intent(mContext, AreasListActivity2::class.java)
            intent.putExtra("areaId", item.areaId)
            intent.putExtra("title", item.areaName)
            startActivity(intent)
        }
    }
    override fun showAreasList(items: List<MapPathItem>) {

    }

    override fun showLoading(title: String?) {
        dialog.setMsg(title)
        dialog.show()
    }

    override fun stopLoading() {
        dialog.dismiss()

    }

    override fun showErrorTip(msg: String?) {
        showToast(msg)

    }
    private fun initListener(){
        searchET.setOnEditorActionListener(object:TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // An IME search action or an Enter key starts a search; event is null for plain
                // IME actions, hence the safe call.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    // true marks a new search, so doSearch resets the results and starts again
                    // from offset 0.
                    doSearch(searchET.text.toString().trim(),true)
                    closeBoard()
                    isInSearchMode = true
                    return true
                }
                return false
            }
        })
        searchET.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Empty text leaves search mode by hiding both the results and the shared empty
                // view.
                if (TextUtils.isEmpty(s)) {
                    isInSearchMode = false
                    refreshLayout.visibility = View.GONE
                    val emptyView = findViewById<TextView>(R.id.emptyView)
                    emptyView.visibility = View.GONE
                    clearSearchIV.setImageResource(R.mipmap.btn_cancelsearch_disabled)
                } else {
                    clearSearchIV.setImageResource(R.mipmap.btn_cancelsearch_normal)

                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        clearSearchIV.setOnClickListener { v ->
            refreshLayout.visibility = View.GONE
            // Clearing the text fires afterTextChanged with empty input, so the reset in that
            // branch runs as well.
            searchET.setText("");
        }
        adapter.setOnLabelClickListener(this)

        // A null item at the tapped position only raises a toast asking the user to pick a camera
        // part.
        searchAdapter.setOnItemChildClickListener { adapter, view, position ->

            if (adapter.getItem(position) != null) {
                val cameraPart = adapter.getItem(position) as CameraPart
                // BusEvents.REPLACE_PATH carries the chosen camera URL; this activity also
                // receives it in eventReplacePathPost and finishes there too.
                val dataEvents = BusEvents(BusEvents.REPLACE_PATH)
                val url = cameraPart.cameraUrl
                dataEvents.obj = url
                EventBus.getDefault().post(dataEvents)
                finish()

            } else {
                Toast.makeText(this@AreasListActivity, "请选择摄像头部件", Toast.LENGTH_SHORT).show()

            }
        }

    }
    /**
     * Runs on the main thread, so any post of BusEvents.REPLACE_PATH closes this screen; other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventReplacePathPost(event: BusEvents) {

        when (event.what) {
            BusEvents.REPLACE_PATH -> finish()
            else -> {
            }
        }
    }

    override fun initView() {

        // Registered before anything else, so eventReplacePathPost works for the whole life of the
        // screen; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        clearSearchIV =findViewById(R.id.clear)
        rxPermissions = RxPermissions(this)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.addActionBarToLeft(object : View.OnClickListener {
            override fun onClick(view: View?) {
               finish()
            }
        })
        val title = intent.getStringExtra("title")
        // Falls back to a fixed device-list title when no "title" extra was passed.
        if(TextUtils.isEmpty(title)){
            titleBar.titleTV.setText("设备列表")
        }else{
            titleBar.titleTV.setText(title)
        }




        //创建进度条
        dialog = ProgressDialog(mContext)

        // Every lateinit field below has to be set before doQuery and initListener run at the end
        // of initView, because both of them use these fields.
        adapter = AreaListAdapter(Areas)
        recyclerView = findViewById<RecyclerView>(R.id.recycle_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        //摄像头部件
        searchAdapter = SearchAdapter(CameraParts)
        searchET=findViewById(R.id.search_et)
        searchView = findViewById<RecyclerView>(R.id.search_view)
        searchView.layoutManager = LinearLayoutManager(mContext)
        searchView.adapter = searchAdapter

        refreshLayout = findViewById(R.id.refresh_layout)
        refreshLayout.setHeaderView(ProgressLayout(this))
        val loadingView = BallPulseView(this)
        loadingView.setAnimatingColor(Color.parseColor("#aaaaaa"))
        refreshLayout.setBottomView(loadingView)
        refreshLayout.setFloatRefresh(true)
        // Pull-to-refresh is off, so the layout only raises onLoadMore from its bottom view.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            // 上拉加载更多
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                // false appends the next page for whatever text is in the box now, using
                // CameraParts.size as the offset.
                doSearch(searchET.text.toString().trim(), false)
            }
        })
        //查询
        doQuery()
        //初始化监听
        initListener()
    }

   /**
    * Needs dialog and adapter to be set already. Success, a non-zero code, a parse error and a
    * network error each end by updating either the adapter or the shared empty view.
    */
   private fun doQuery() {
       dialog.show()
       // The stored user info is a JSON string that is parsed into UserInfoItem to get the areaId
       // for the request.
       val userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null)
       val item= GsonUtil.getInstance().fromJson<UserInfoItem>(userInfo,UserInfoItem::class.java)
       val params = HashMap<String, Any>()
       params["areaId"]=item.areaId
       params["isNeedAreaData"]="N"
       disposables.add(Api.getDefault(HostType.TYPE_APP).queryAreas(params)
               .map { responseBody -> responseBody.string() }
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe({

                   // The dialog is cancelled first, so it closes on every success path, whatever
                   // the code.
                   dialog.cancel()
                   val jsonObj = JSON.parseObject(it)
                   val code = jsonObj.getString("code")
                   // Only code "0" counts as success; any other code just shows the empty view.
                   if (code == "0") {
                       try {
                           val areas = GsonUtil.getInstance().fromJson(jsonObj.getString("data"),
                                   object : TypeToken<MutableList<MapPathItem>>() {

                                   }.type) as MutableList<MapPathItem>

                           // Replaces the previous contents instead of appending, so a repeated
                           // query cannot duplicate rows.
                           adapter.clear()
                           adapter.setData(areas)
                           adapter.notifyDataSetChanged()

                           // A successful but empty list still shows the empty view.
                           if (areas.isEmpty()) {
                               val emptyView = findViewById<TextView>(R.id.emptyView)
                               emptyView.visibility = View.VISIBLE
                           }
                       } catch (e:JSONException) {
                           val emptyView = findViewById<TextView>(R.id.emptyView)
                           emptyView.visibility = View.VISIBLE
                       }

                   } else {
                       val emptyView = findViewById<TextView>(R.id.emptyView)
                       emptyView.visibility = View.VISIBLE

                   }
               }, {
                   // On a network or stream error the dialog closes and the empty view shows.
                   dialog.cancel()
                   val emptyView = findViewById<TextView>(R.id.emptyView)
                   emptyView.visibility = View.VISIBLE
               }))

    }
    /**
     * Pages of 20 are keyed by offset. For example, after a first page of 20 the next load sends
     * offset 20; if that page brings 15 more, the list holds 35 and the next offset is 35.
     */
    private fun doSearch(content: String,flag:Boolean) {//模糊查询摄像头部件
        if (flag==true) {
            // CompositeDisposable.remove also disposes the earlier search, so its reply cannot
            // land in the list just cleared.
            searchDisposable?.let { disposables.remove(it) }
            CameraParts.clear()
        }
        //切记每次更新数据百 清空
        val params = HashMap<String, String>()
        params["limit"] = "20"
        // Read after any clear above, so a new search always asks for offset 0.
        params["offset"] = CameraParts.size.toString()
        params["partName"] = content
        params["partCatgId"] = "199"
        disposables.add(Api.getDefault(HostType.TYPE_APP).listCamera(params)
                .map { responseBody -> responseBody.string() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Ends the bottom loading animation on success; the error callback does the
                    // same.
                    refreshLayout.finishLoadmore()
                    // A body of exactly "[]" is treated as no data and shows the empty view
                    // without parsing.
                    if("[]"!=it){
                        val jsonObj = JSON.parseObject(it)
                        val camstr=jsonObj.getString("rows")
                        val cameras = GsonUtil.getInstance().fromJson(camstr,
                                object : TypeToken<ArrayList<CameraPart>>() {

                                }.type) as ArrayList<CameraPart>
                        // Clears again on a first page, so only this reply's rows stay in the
                        // list.
                        if (flag==true) {
                            CameraParts.clear()
                        }else{
                            // An empty load-more page means there is nothing further, and a toast
                            // says so.
                            if (cameras.isEmpty()) {
                                Toast.makeText(this@AreasListActivity, "到底啦", Toast.LENGTH_SHORT).show()
                            }
                        }
                        //切记每次更新数据前 清空
                        CameraParts.addAll(cameras)

                        // With no rows at all, the results area is hidden and the empty view takes
                        // its place.
                        if (CameraParts.isEmpty()) {
                            val emptyView = findViewById<TextView>(R.id.emptyView)
                            emptyView.visibility = View.VISIBLE
                            refreshLayout.visibility = View.GONE
                        } else {
                            refreshLayout.visibility = View.VISIBLE
                            // The adapter is handed the same CameraParts list it was built on,
                            // after the new rows were added.
                            searchAdapter.setNewData(CameraParts)
                            val emptyView = findViewById<TextView>(R.id.emptyView)
                            emptyView.visibility = View.GONE
                        }



                    }else{
                        val emptyView = findViewById<TextView>(R.id.emptyView)
                        emptyView.visibility = View.VISIBLE
                    }

                }, {
                    // A failed request also stops the loading footer and shows the empty view.
                    refreshLayout.finishLoadmore()
                    val emptyView = findViewById<TextView>(R.id.emptyView)
                    emptyView.visibility = View.VISIBLE
                    dialog.cancel()
                }).also { searchDisposable = it })

    }

    /**
     * Clearing disposables disposes any request still running, so its callbacks do not touch this
     * activity's views after it is destroyed; unregistering stops further bus events.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        disposables.clear()
        super.onDestroy()
    }

}
