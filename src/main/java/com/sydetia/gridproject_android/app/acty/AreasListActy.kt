/*
 * Lets the user pick one online camera, either from a grouped list fetched at start or from a name
 * search, and sends that camera's stream address to a player through EventBus. initView wires both
 * ExpandableListViews and their adapters, then calls initListener and doQuery. doQuery and
 * doSearch each take credentials from the stored user JSON, call the API on an IO thread, and drop
 * offline devices on the main thread before handing the result to an adapter. The currList flag,
 * set by the search box listeners, decides which adapter's selection the done button reads. The
 * chosen id is put into basePath and posted as a REPLACE_PATH event, and then the activity
 * finishes.
 */
package com.sydetia.gridproject_android.app.acty

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.AreasListContract
import com.sydetia.gridproject_android.app.contract.AreasListModel
import com.sydetia.gridproject_android.app.contract.AreasListPresenter
import com.sydetia.gridproject_android.app.event.BusEvents
import com.sydetia.gridproject_android.base.adapter.ExpandableMoniter2ListAdapter
import com.sydetia.gridproject_android.base.adapter.ExpandableMoniterSearchListAdapter
import com.sydetia.gridproject_android.base.api.Api
import com.sydetia.gridproject_android.base.api.HostType
import com.sydetia.gridproject_android.base.config.ConfigSPF
import com.sydetia.gridproject_android.base.item.MapPathItem
import com.sydetia.gridproject_android.base.item.UserInfoItem
import com.sydetia.gridproject_android.base.moniter.GroupListBean
import com.sydetia.gridproject_android.base.moniter.SearchBean
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.sydetia.gridproject_android.base.widget.ProgressDialog
import com.sydetia.gridproject_android.base.widget.TitleBar
import com.google.gson.reflect.TypeToken
import com.zalritra.common.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the contract view that the presenter drives and as the label-click listener for both
 * adapters, which is why `this` is passed into each adapter's constructor.
 */
class AreasListActy : BaseActivity<AreasListPresenter, AreasListModel>(), AreasListContract.View,
        ExpandableMoniter2ListAdapter.OnLabelClickListener, ExpandableMoniterSearchListAdapter.OnLabelClickListener {



    /**
     * Handed to the grouped adapter when it is built; fetched groups reach the adapter through
     * setData, not through this list.
     */
    private val Areas = ArrayList<GroupListBean>()
    /**
     * Emptied when a new search is submitted, then replaced by the list parsed from the search
     * response.
     */
    private var seatchList = ArrayList<SearchBean>()
    private lateinit var adapter: ExpandableMoniter2ListAdapter
    private lateinit var dialog: ProgressDialog
    private lateinit var expandableListView: ExpandableListView

    private lateinit var searchSxpandableListView: ExpandableListView
    private lateinit var emptyView: TextView
    private lateinit var searchET: EditText
    private lateinit var clearSearchIV: ImageView
    private var isInSearchMode = false      //是否在搜索模式当中

    // "%@" is replaced by the id of the selected camera
    private var basePath = "http://appapi.example:8900/live.flv?devid=%@&ch=0&stream=0"

    private lateinit var searchAdapter: ExpandableMoniterSearchListAdapter


    override fun getLayoutId(): Int = R.layout.activity_moniter_part


    /**
     * Uses the dialog created in initView, so the presenter must not call this before initView has
     * run.
     */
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

    override fun showAreasList(items: List<MapPathItem>) {

    }

    private lateinit var rxPermissions: RxPermissions

    /**
     * Must run after initView builds adapter, because it registers on that lateinit field; calling
     * it earlier throws UninitializedPropertyAccessException.
     */
    private fun initListener() {
        //初始化搜索view
        searchET.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Accepts either the keyboard's search action or a hardware Enter key; returning
                // true consumes the event. Whitespace is trimmed from the query before it is sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    val searchQuery = searchET.getText().toString()
                    doSearch(searchQuery.trim(), true)
                    closeBoard()
                    isInSearchMode = true
                    // From here on the done button reads the search adapter's selection instead of
                    // the grouped list's.
                    currList = false
                    return true
                }
                return false
            }
        })
        searchET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Emptying the box, whether by typing or through the clear button, points the done
                // button back at the grouped list and hides any empty-view message left by a
                // failed request.
                if (TextUtils.isEmpty(s)) {
                    isInSearchMode = false
                    currList = true
                    emptyView.setVisibility(View.GONE)
                    clearSearchIV.setImageResource(R.mipmap.btn_cancelsearch_disabled)
                } else {
                    clearSearchIV.setImageResource(R.mipmap.btn_cancelsearch_normal)
                }
            }
        })
        clearSearchIV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting empty text fires afterTextChanged, which resets currList; the visibility
                // swap below then shows the grouped list again.
                searchET.setText("")
                expandableListView.setVisibility(View.VISIBLE)
                searchSxpandableListView.setVisibility(View.GONE)
            }
        })

        adapter.setOnLabelClickListener(this)
    }

    override fun initPresenter() {
        mPresenter.setVM(this, mModel)
    }

    override fun initView() {
        rxPermissions = RxPermissions(this)
        // init searchinfoview

        searchSxpandableListView = findViewById<ExpandableListView>(R.id.search_expandableListView)
        clearSearchIV = findViewById<ImageView>(R.id.clear)
        searchET = findViewById<EditText>(R.id.search_et)
        emptyView = findViewById<TextView>(R.id.emptyView)
        // Built with the list seatchList holds at this moment; later results reach it only through
        // setData.
        searchAdapter = ExpandableMoniterSearchListAdapter(this, seatchList, this)
        searchSxpandableListView.setGroupIndicator(null)
        searchSxpandableListView.setAdapter(searchAdapter)
        searchSxpandableListView.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(parent: ExpandableListView, v: View?, groupPosition: Int, id: Long): Boolean {
                // isGroupExpanded is read before the list toggles the group, so the adapter
                // receives the state from before this click; returning false lets
                // ExpandableListView expand or collapse the group as usual.
                val isExpanded = parent.isGroupExpanded(groupPosition)
                searchAdapter.setIndicatorState(groupPosition, isExpanded)
                return false
            }
        })

        val toolbar = findViewById<TitleBar>(R.id.title_bar)
        toolbar.addActionBarToLeft(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        toolbar.addActionBarToRight(R.mipmap.btn_done_normal, object : View.OnClickListener {
            override fun onClick(v: View?) {
                //提交选中
                if (currList) {

                    if (adapter.getSelectItem() != null) {
                        //通知播放端主动播放本摄像头
                        val temp = adapter.getSelectItem()

                        val item = BusEvents(BusEvents.REPLACE_PATH)
                        // Example: a selected dvcId of 42 makes the devid query parameter
                        // devid=42, while ch and stream stay 0.
                        item.obj = basePath.replace("%@", temp!!.dvcId)
                        // Posted on EventBus's default bus, so any subscriber to REPLACE_PATH
                        // receives the address; the activity then closes.
                        EventBus.getDefault().post(item)


                        finish()

                    } else {
                        // With nothing selected, the screen stays open and only a toast is shown.
                        Toast.makeText(this@AreasListActy, "请选择摄像头部件", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (searchAdapter.getSelectItem() != null) {
                        //通知播放端主动播放本摄像头
                        val temp = searchAdapter.getSelectItem()

                        val item = BusEvents(BusEvents.REPLACE_PATH)
                        item.obj = basePath.replace("%@", temp!!.id)
                        EventBus.getDefault().post(item)

                        finish()

                    } else {
                        Toast.makeText(this@AreasListActy, "请选择摄像头部件", Toast.LENGTH_SHORT).show()
                    }
                }
            }


        })
        val title = intent.getStringExtra("title")

        // A missing or empty "title" extra falls back to the default heading.
        if (TextUtils.isEmpty(title)) {
            toolbar.titleTV.setText("设备列表")
        } else {
            toolbar.titleTV.setText(title)
        }

        // Created before doQuery runs below, because doQuery shows this dialog at once.
        dialog = ProgressDialog(mContext)

        adapter = ExpandableMoniter2ListAdapter(this, Areas, this)
        expandableListView = findViewById<ExpandableListView>(R.id.expandableListView)
        expandableListView.setVisibility(View.VISIBLE)
        expandableListView.setGroupIndicator(null)
        expandableListView.setAdapter(adapter)
        expandableListView.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(parent: ExpandableListView, v: View?, groupPosition: Int, id: Long): Boolean {
                val isExpanded = parent.isGroupExpanded(groupPosition)
                adapter.setIndicatorState(groupPosition, isExpanded)
                return false
            }
        })

        // Order matters: both adapters and the dialog must exist before the listeners are attached
        // and the first query starts.
        initListener()

        doQuery()
    }


    private fun doQuery() {
        dialog.show()
        //获取摄像机组
        val tempUser = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", "")
        // The request is sent only when user info was stored; with an empty string nothing is
        // fetched.
        if (!TextUtils.isEmpty(tempUser)) {
            val userInfoItem = JSON.parseObject(tempUser, UserInfoItem::class.java!!)

            val params = HashMap<String, String>()
            params.put("userName", userInfoItem.getUserCode())
            params.put("password", userInfoItem.getPasswd())
            params.put("deptId", "0")
            params.put("isOnline", "1")
            // The body is read into a string inside map, so the read happens on the IO thread;
            // parsing and adapter updates run on the main thread after observeOn.
            Api.getDefault(HostType.TYPE_APP).getDvcGroups(params)
                    .map { responseBody -> responseBody.string() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<String> {
                        override fun accept(responseStr: String) {
                            dialog.cancel()

                            val obj = JSON.parseObject(responseStr)

                            // Only a code of "0" updates the list; any other code leaves the
                            // adapter unchanged, with the dialog already closed.
                            if ("0" == obj.getString("code")) {

                                val temp = GsonUtil.getInstance().fromJson<ArrayList<GroupListBean>>(obj.getString("data"), object : TypeToken<ArrayList<GroupListBean>>() {

                                }.type)

                                // keep only the cameras that are online
                                for (childsBean in temp) {
                                    // Example: a group whose devices report isOnline 1, 0 and 1
                                    // keeps the first and third device, and the group stays in the
                                    // list even if none are left.
                                    val dts = ArrayList<GroupListBean.DvcInfoListBean>()
                                    for (dvcInfoListBean in childsBean.getDvcInfoList()) {
                                        if (dvcInfoListBean.getIsOnline() == 1) {
                                            dts.add(dvcInfoListBean)
                                        }
                                    }
                                    childsBean.setDvcInfoList(dts)
                                }

                                adapter.setData(temp)
                            }

                        }
                    },
                            object : Consumer<Throwable> {
                                override fun accept(throwable: Throwable) {
                                    dialog.cancel()
                                    // Reached on a request failure or a failure reading the body;
                                    // the grouped list itself is left as it was.
                                    emptyView.setVisibility(View.VISIBLE)
                                }
                            })
        }


    }

    private var currList = true

    /**
     * isFirst true starts a fresh search by clearing the previous results first.
     */
    private fun doSearch(search: String, isFirst: Boolean) {
        dialog.show()
        if (isFirst) {
            seatchList.clear()
        }
        //按名称搜索摄像机
        val tempUser = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", "")
        if (!TextUtils.isEmpty(tempUser)) {
            val userInfoItem = JSON.parseObject(tempUser, UserInfoItem::class.java!!)

            val params = HashMap<String, String>()
            params.put("userName", userInfoItem.getUserCode())
            params.put("password", userInfoItem.getPasswd())
            params.put("name", search)
            params.put("isOnline", "1")
            Api.getDefault(HostType.TYPE_APP).getDvcSearch(params)
                    .map { responseBody -> responseBody.string() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<String> {
                        override fun accept(responseStr: String) {
                            dialog.cancel()

                            val obj = JSON.parseObject(responseStr)

                            if ("0" == obj.getString("code")) {

                                val temp = GsonUtil.getInstance().fromJson<ArrayList<SearchBean>>(obj.getString("data"), object : TypeToken<ArrayList<SearchBean>>() {

                                }.type)
                                // Replaces the field's list object, so the cleared list from above
                                // is dropped here, and searchAdapter shows whatever list setData
                                // last gave it.
                                seatchList = temp as ArrayList<SearchBean>

                                // keep only the cameras that are online
                                for (i in seatchList) {
                                    val dts = ArrayList<SearchBean.ChildsBean>()
                                    for (dvcInfoListBean in i.getChilds()) {
                                        if (dvcInfoListBean.getIsOnline() == 1) {
                                            dts.add(dvcInfoListBean)
                                        }
                                    }
                                    i.setChilds(dts)
                                }

                                searchAdapter.setData(seatchList)

                                // The search list is shown only after a successful response; the
                                // grouped list's visibility is not changed here.
                                searchSxpandableListView.setVisibility(View.VISIBLE)
                            }

                        }
                    },
                            object : Consumer<Throwable> {
                                override fun accept(throwable: Throwable) {
                                    dialog.cancel()
                                    emptyView.setVisibility(View.VISIBLE)
                                    // On failure the search list is hidden and the empty view
                                    // shown, so no stale results stay visible.
                                    searchSxpandableListView.setVisibility(View.GONE)
                                }
                            })
        }
    }

    override fun onLabelClick(bean: GroupListBean?) {

    }

}
