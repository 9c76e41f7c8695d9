/*
 * Shows a paged list of parts for one area and part category, both taken from the launching
 * intent. The user can refresh, load more, search by name, filter by real status and open the add
 * or edit screen. Every load goes through doQuery or doFirstSearch, which build a parameter map
 * and pass it to the presenter's queryPartList along with the adapter, refresh layout, empty view
 * and a reset flag. isInSearchMode decides which of two separate page counters a load advances.
 * The status filter works only on rows already held in mData, not through a new query.
 */
package com.sydetia.gridproject_android.app.acty

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.PartListContract
import com.sydetia.gridproject_android.app.event.BusEvents
import com.sydetia.gridproject_android.app.model.PartListModel
import com.sydetia.gridproject_android.app.presenter.PartListPresenter
import com.sydetia.gridproject_android.base.config.AppDictionary
import com.sydetia.gridproject_android.base.config.ConfigSPF
import com.sydetia.gridproject_android.base.item.PartItem
import com.sydetia.gridproject_android.base.item.UserInfoItem
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.sydetia.gridproject_android.base.widget.ListDialog
import com.sydetia.gridproject_android.base.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.BallPulseView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.zalritra.common.base.BaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PartListActivity : BaseActivity<PartListPresenter, PartListModel>(), PartListContract.View{

    private var pageOffSearch = 1             // 非搜索模式下页码
    private var page = 1                      // 搜索模式下页码
    private var isInSearchMode = false        // 标识是否处于搜索模式
    /**
     * Stays -1 when the intent has no areaId, and is sent unchanged in every query and to the add
     * and edit screens.
     */
    private var areaId: Int = -1              // 区域Id
    private lateinit var adapter: PartListAdapter
    private lateinit var searchET: EditText
    private lateinit var recycleView: RecyclerView
    private lateinit var refreshLayout: TwinklingRefreshLayout
    private lateinit var partCatgCode: String

    /**
     * Handed to the adapter in initView; filterList reads it as the full set of rows and restores
     * it for the show-all choice.
     */
    private lateinit var mData: MutableList<PartItem>
    private lateinit var emptyView: TextView
    init {
        mData =  mutableListOf()
    }

    override fun initPresenter() {
        mPresenter.setVM(this, mModel)
    }

    override fun showLoading(title: String) {

    }

    override fun stopLoading() {

    }

    override fun showErrorTip(msg: String) {
        showToast(msg)
    }

    override fun getLayoutId() = R.layout.activity_part_detail_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onBusPosted to receive BusEvents; onDestroy unregisters to match.
        EventBus.getDefault().register(this) //注册eventBus
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun initView() {
        initTitleBar()
        emptyView = findViewById<TextView>(R.id.emptyView)
        searchET = findViewById<EditText>(R.id.search_key)
        refreshLayout = findViewById<TwinklingRefreshLayout>(R.id.refresh_layout)

        //头部
        val headerView = ProgressLayout(mContext)
        refreshLayout.setHeaderView(headerView)
        //底部
        val bottomView = BallPulseView(mContext)
        bottomView.setAnimatingColor(Color.parseColor("#aaaaaa"))
        refreshLayout.setBottomView(bottomView)
        //悬浮刷新
        refreshLayout.setFloatRefresh(true)

        // The adapter starts on the same mData instance that filterList later reads.
        adapter = PartListAdapter(mData)
        recycleView = findViewById<RecyclerView>(R.id.recycle_view)
        recycleView.layoutManager = LinearLayoutManager(mContext)
        recycleView.adapter = adapter

        // Must come after the adapter exists, because initListener sets the adapter's item-click
        // listener.
        initListener()
        //初始化列表数据
        areaId = intent.getIntExtra("areaId", -1)
        partCatgCode = intent.getStringExtra("partCatgCode")
        // Runs after areaId and partCatgCode are read, because the refresh listener calls
        // doQuery(true), which puts both into the first page request.
        refreshLayout.startRefresh()
        initDialog()
    }

    /**
     * Keeps only the values, in the map's iteration order, and drops the keys; an empty map gives
     * an empty list.
     */
    private fun getStringListFromSet(stringMap: Map<String, String>): ArrayList<String> {
        val set: Set<Map.Entry<String, String>> = stringMap.entries

        val list = ArrayList<String>()
        for ((_, value) in set) {
            list.add(value)
        }
        return list
    }

    private fun initDialog() {
        filterDialog = ListDialog(mContext)
        val map: MutableMap<String, String> = AppDictionary.getInstance().partRealStatus
        val stateList = getStringListFromSet(map)

        // The extra first entry shifts every status down by one, so the listener treats index 0 as
        // show-all and maps any other pick back to a code by its display text, not by index.
        stateList.add(0, "全部")
        filterDialog.addData(stateList)

        filterDialog.setOnItemSelectedListener(object: ListDialog.OnItemSelectedListener {
            override fun onItemSelected(index: Int, selectedItem: String) {
                if (index == 0) {
                    filterList(0)
                }else {
                    val partRealStatus = AppDictionary.getInstance().partRealStatusReverse[selectedItem]
                    // Text with no reverse entry leaves the list unchanged; a code string that is
                    // not a number makes toInt throw NumberFormatException.
                    partRealStatus?.let {
                        filterList(partRealStatus.toInt())
                    }
                }
            }
        })
    }

    /**
     * Filters only the loaded rows: 0 restores the whole list, -1 returns before the adapter is
     * notified, and any other value keeps rows whose realStatus equals it. Example: with rows of
     * status 1, 2 and 1, choosing 1 shows two rows, while choosing 3 shows none and makes the
     * empty view visible.
     */
    private fun filterList(partRealStatus: Int) {
        // Hidden first so an earlier empty result does not stay visible after another status or
        // show-all is chosen.
        emptyView.visibility = View.GONE
        when(partRealStatus) {
            0 -> adapter.setNewData(mData) //ALL
            -1 -> return //非法
            else -> {
                val newList = mutableListOf<PartItem>()
                for (item in mData) {
                    if (item.realStatus == partRealStatus) {
                        newList.add(item)
                    }
                }

                adapter.setNewData(newList)
                val tempList = mutableListOf<PartItem>()
                for (item in mData) {
                    if (item.realStatus == partRealStatus) {
                        tempList.add(item)
                    }
                }
                if (tempList.isEmpty()) {
                    emptyView.visibility = View.VISIBLE
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Runs on the main thread because it touches views. After ADD_SUCCESS it reloads the first
     * page of whichever mode is active, so the new part appears; other event codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusPosted(busEvent: BusEvents) {
        when(busEvent.what) {
            BusEvents.ADD_SUCCESS -> if (isInSearchMode) doFirstSearch(searchET.text.toString().trim()) else doQuery(true) // 器件新增后刷新列表
        }
    }

    private fun initTitleBar() {
        titleBar = findViewById(R.id.title_bar)
        val title = intent.getStringExtra("title")

        titleBar.titleTV.text = title

        //事件
        titleBar.addActionBarToLeft(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // filterDialog is created later by initDialog; this listener only reads it when clicked.
        titleBar.addActionBarToRight(R.id.it_ibn_right2, R.mipmap.btn_filter, object: View.OnClickListener {
            override fun onClick(v: View?) {
                filterDialog.show()
            }
        })

        // 区分组长和组员，组长不显示添加按钮
        val configSPF = ConfigSPF.getInstance().getConfigSPF("userInfo")
        // The stored user info is JSON under the userInfo key; isLeader equal to 1 hides the add
        // button, and any other value shows it.
        val itemStr: String? = configSPF.getString("userInfo", null)
        val userInfoItem: UserInfoItem = GsonUtil.getInstance().fromJson(itemStr, UserInfoItem::class.java)
        if (userInfoItem.isLeader != 1) {
            titleBar.addActionBarToRight(R.mipmap.btn_add, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Add mode passes no partId; the title, category and area carry over from this
                    // screen.
                    val addIntent = Intent(this@PartListActivity, PartAddActivity::class.java)
                    addIntent.putExtra("action", PartAddActivity.ACTION_ADD)
                    addIntent.putExtra("title", titleBar.titleTV.text as String)
                    addIntent.putExtra("partCatgCode", partCatgCode)
                    addIntent.putExtra("areaId", areaId)
                    startActivity(addIntent)
                }
            })//添加按钮
        }

    }

    private lateinit var titleBar: TitleBar
    private lateinit var filterDialog: ListDialog
    private fun initListener() {
        //下拉刷新、上拉加载
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter(){
            // In search mode, pulling down does not reload and only ends the refresh animation;
            // outside search mode it reloads page one.
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                if (isInSearchMode) {
                    //搜索模式
                    refreshLayout!!.finishRefreshing()
                } else {
                    //列表模式
                    doQuery(true) //从第一页加载
                }
            }

            // Serves both modes, because doQuery picks the search or list page counter from
            // isInSearchMode.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                doQuery(false)
            }
        })

        //搜索
        searchET.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Accepts both the keyboard's search action and a hardware Enter key.
                // doFirstSearch does not read isInSearchMode, so setting the flag afterwards is
                // enough for later load-more calls to page through the search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    ((event != null) && (event.keyCode == KeyEvent.KEYCODE_ENTER)))
                {
                    // 搜索
                    doFirstSearch(searchET.text.toString().trim()) //从第一页开始搜索
                    closeBoard()
                    isInSearchMode = true
                    return true
                }

                // Returning false leaves other editor actions to their default handling.
                return false
            }
        })

        //搜索框文本变化监听
        searchET.addTextChangedListener(object : TextWatcher {
            // Reacts only when the box is emptied: it leaves search mode and reloads list page
            // one. Typing alone never searches; a search starts only on the search action.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s)) {
                    isInSearchMode = false
                    doQuery(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        //点击列表
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                val intent = Intent(this@PartListActivity, PartAddActivity::class.java)
                intent.putExtra("action", PartAddActivity.ACTION_EDIT)
                intent.putExtra("title", titleBar.titleTV.text as String)
                // Reads the adapter's current data rather than mData, so the position matches the
                // filtered list as shown.
                val itemId = this@PartListActivity.adapter.data[position].partId
                intent.putExtra("partId", itemId)
                intent.putExtra("areaId", areaId)
                intent.putExtra("partCatgCode", partCatgCode)
                startActivity(intent)
            }
        })

        // Setting empty text fires afterTextChanged, which leaves search mode and reloads the
        // list.
        findViewById<View>(R.id.clear).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                searchET.setText("")
            }
        })
    }

    /**
     * Starts a new search at page 1 with reset true; later search pages come from doQuery while
     * isInSearchMode is set. An empty string is still sent as the search name.
     */
    private fun doFirstSearch(words: String) {
        // 搜索第一页
        emptyView.visibility = View.GONE
        page = 1

        val params = hashMapOf<String, Any>()
        params["areaId"] = areaId
        params["partCatgCode"] = partCatgCode
        params["searchPartName"] = words
        params["startPage"] = page
        params["pageSize"] = 10

        mPresenter.queryPartList(params, adapter, true, refreshLayout, emptyView)
    }

    /**
     * Builds one page request for either mode. Outside search, a refresh followed by two
     * load-mores asks for pages 1, 2 and 3. In search mode, after doFirstSearch sets page to 1,
     * two load-mores ask for pages 2 and 3.
     */
    private fun doQuery(isFirst: Boolean) {
        // 列表刷新
        emptyView.visibility = View.GONE

        val params = hashMapOf<String, Any>()

        //区域id
        params["areaId"] = areaId
        //器件类型
        params["partCatgCode"] = partCatgCode
        // 搜索
        if (isInSearchMode) {
            // The box text is read again for each page, so editing it between pages changes the
            // query for later pages.
            params["searchPartName"] = searchET.text.toString().trim()
            // In search mode isFirst is ignored: every call requests the next search page.
            params["startPage"] = ++page
        } else {
            if (isFirst) {
                pageOffSearch = 1       //下拉刷新
                params["startPage"] = pageOffSearch
            } else {
                pageOffSearch += 1      //上拉加载更多
                params["startPage"] = pageOffSearch
            }
        }
        params["pageSize"] = 10

        // Only a non-search refresh passes reset true here; every search page from doQuery passes
        // false, because the first search page comes through doFirstSearch.
        var isResetData: Boolean = if (isInSearchMode) { false } else { isFirst }
        mPresenter.queryPartList(params, adapter, isResetData, refreshLayout, emptyView)
    }
}
