/*
 * Shows a paged, pull-to-refresh list of knowledge-book documents, with keyword search, a type
 * filter, and a tap that opens a detail screen. initView wires the views and listeners, reads the
 * stored user's areaId, starts the first refresh and asks the presenter for the type dictionary.
 * queryKnowledgeTypesDone then fills the filter dialog. Every list load goes through
 * mPresenter.getKnowledgeBookList with a params map, the adapter and the refresh layout, plus a
 * flag for whether the result starts a fresh first page. Search and plain browsing keep separate
 * page counters, and isInSearchMode decides which one doQuery advances.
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.knowledgebook.KnowledgeBookContract
import com.sydetia.gridproject_android.app.model.knowledgebook.KnowledgeBookModel
import com.sydetia.gridproject_android.app.presenter.knowledgebook.KnowledgeBookPresenter
import com.sydetia.gridproject_android.base.config.ConfigSPF
import com.sydetia.gridproject_android.base.item.DictDetailsItem
import com.sydetia.gridproject_android.base.item.DictionaryItem
import com.sydetia.gridproject_android.base.item.KnowledgeBookItem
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
import com.zalritra.common.util.ListUtil

class KnowledgeBookListActivity : BaseActivity<KnowledgeBookPresenter, KnowledgeBookModel>(), KnowledgeBookContract.View {

    override fun initPresenter() {
        mPresenter.setVM(this, mModel)
    }

    private lateinit var titleBar: TitleBar
    private lateinit var recycleView: RecyclerView
    private lateinit var refreshLayout: TwinklingRefreshLayout
    private lateinit var searchET: EditText
    private lateinit var clearSearchIV: ImageView
    private lateinit var adapter: KnowledgeListAdapter
    private lateinit var filterDialog: ListDialog
    /**
     * Keeps -1 unless a stored UserInfoItem is parsed in initView.
     */
    private var areaId = -1
    /**
     * Page counter for search results. doFirstSearch resets it to 1, and each search load-more
     * pre-increments it, so the next request asks for page 2.
     */
    private var page = 1
    /**
     * Page counter for the unfiltered list. Pull-to-refresh resets it to 1, and each load-more
     * pre-increments it.
     */
    private var pageOffSearch = 1

    /**
     * Set after an IME search action and cleared when the search box becomes empty. While it is
     * true, pull-to-refresh is ignored and load-more pages through search results.
     */
    private var isInSearchMode = false
    private var mData: List<KnowledgeBookItem> = ArrayList()
    /**
     * Maps each type's display value to its dictionary code. Here it is only checked for
     * emptiness, to decide whether the filter is ready.
     */
    private var knowledgeTypes = HashMap<String, String>()


    override fun initView() {
        clearSearchIV = findViewById(R.id.clear) as ImageView
        initTitleBar()
        searchET = findViewById(R.id.search_key) as EditText
        refreshLayout = findViewById(R.id.refresh_layout) as TwinklingRefreshLayout
        val headerView = ProgressLayout(mContext)
        refreshLayout.setHeaderView(headerView)
        val bottomView = BallPulseView(mContext)
        bottomView.setAnimatingColor(Color.parseColor("#aaaaaa"))
        refreshLayout.setBottomView(bottomView)
        refreshLayout.setFloatRefresh(true)
        adapter = KnowledgeListAdapter(mData)
        recycleView = findViewById(R.id.recycle_view) as RecyclerView
        recycleView.layoutManager = LinearLayoutManager(mContext)
        recycleView.adapter = adapter
        initListener()
        //默认区域
        val userInfoStr = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null)
        // areaId changes only when a non-null UserInfoItem comes back.
        val userInfoItem = GsonUtil.getInstance().fromJson(userInfoStr, UserInfoItem::class.java)
        if (userInfoItem != null) {
            areaId = userInfoItem.areaId
        }
        // initListener has already run, so the refresh listener is in place for this first load.
        refreshLayout.startRefresh()
        // The dialog must exist before queryKnowledgeTypes, because its callback adds entries to
        // filterDialog, which is lateinit.
        initDialog()
        mPresenter.queryKnowledgeTypes()
    }

    private fun getStringListFromSet(map: Map<String, String>): ArrayList<String> {
        val list = ArrayList<String>()
        for ((_, value) in map) {
            list.add(value)
        }
        return list
    }

    private fun initDialog() {
        filterDialog = ListDialog(mContext)
        filterDialog.setOnItemSelectedListener(object : ListDialog.OnItemSelectedListener {
            override fun onItemSelected(pos: Int, selectedItem: String) {
                // Position 0 is the catch-all entry that queryKnowledgeTypesDone adds first, so it
                // clears the filter. Every other position filters by the selected display text.
                if (pos == 0) {
                    filterList(null)
                } else {
                    filterList(selectedItem)
                }
            }
        })
    }

    /**
     * Filters on the client over mData by exact kbsTypeName match, with no request sent. A null
     * status restores mData unfiltered.
     */
    private fun filterList(status: String?) {
        if (status == null) {
            adapter.setNewData(mData)
        } else {
            val filteredList = ArrayList<KnowledgeBookItem>()
            for (aData in mData) {
                if (aData.kbsTypeName == status) {
                    filteredList.add(aData)
                }
            }
            adapter.setNewData(filteredList)
        }
    }

    override fun queryKnowledgeTypesDone(items: MutableList<DictionaryItem>?) {
        // Added before the types so it sits at position 0, which onItemSelected treats as no
        // filter.
        filterDialog.addSingleData("全部")
        for (item in items!!) {
            // A repeated value overwrites the earlier code in the map, but it is still appended to
            // the dialog again.
            knowledgeTypes.put(item.value, item.code)
            filterDialog.addSingleData(item.value)
        }
    }


    private fun initTitleBar() {
        titleBar = findViewById(R.id.title_bar) as TitleBar
        val titleTV = titleBar.titleTV
        titleTV.text = "知识典籍"
        titleBar.addActionBarToLeft(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        titleBar.addActionBarToRight(R.id.it_ibn_right2, R.mipmap.btn_filter, object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The dialog list always holds the catch-all entry once types have loaded, so the
                // map-size check is what catches an empty dictionary.
                if (knowledgeTypes.size == 0 || ListUtil.isEmpty(filterDialog.stringList)) {
                    showToast("请等待筛选数据加载完成")
                } else
                    filterDialog.show()
            }
        })
    }

    private fun initListener() {
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                // In search mode, pull-to-refresh ends at once without a request. Search results
                // are reloaded only by a new search.
                if (isInSearchMode) {
                    refreshLayout!!.finishRefreshing()
                    return
                }
                doQuery(true)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                doQuery(false)
            }
        })
        searchET.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, i: Int, keyEvent: KeyEvent?): Boolean {
                // Accepts either the keyboard's search action or an Enter key event.
                if (i == EditorInfo.IME_ACTION_SEARCH || keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    doFirstSearch(searchET.text.toString().trim())
                    closeBoard()
                    // Set after doFirstSearch, which passes its first-page flag directly. Later
                    // load-mores then take the search branch of doQuery.
                    isInSearchMode = true
                    return true
                }
                return false
            }
        })
        searchET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Empty text, whether typed away or cleared with the clear icon, leaves search
                // mode and reloads the first page of the full list.
                if (TextUtils.isEmpty(editable)) {
                    isInSearchMode = false
                    clearSearchIV.setImageResource(R.mipmap.btn_cancelsearch_disabled)
                    doQuery(true)
                } else {
                    clearSearchIV.setImageResource(R.mipmap.btn_cancelsearch_normal)
                }
            }
        })

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(this@KnowledgeBookListActivity, KnowledgeBookDetailActivity::class.java)
                // position indexes the adapter's current data, which may be filtered, so the docId
                // belongs to the row that was tapped.
                val item = this@KnowledgeBookListActivity.adapter!!.getItem(position)
                intent.putExtra("docId", item!!.docId)
                startActivity(intent)
            }
        })

        findViewById<View>(R.id.clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The TextWatcher above reacts to this empty text, handling the mode switch and
                // reload.
                searchET.setText("")
            }
        })
    }

    /**
     * Starts a search at page 1 and passes true, so the presenter treats the result as a fresh
     * list.
     */
    private fun doFirstSearch(searchStr: String) {
        page = 1
        val params = HashMap<String, Any>()
        params["searchDocName"] = searchStr
        params["startPage"] = page
        params["pageSize"] = 10
        mPresenter.getKnowledgeBookList(params, adapter, true, refreshLayout)
    }

    /**
     * Builds params for refresh and load-more. For example, while browsing, two load-mores request
     * pages 2 and 3, and a pull-to-refresh then requests page 1 again. In search mode the search
     * term is re-read from the box and the search page counter advances.
     */
    private fun doQuery(reFirstPage: Boolean) {
        val params = HashMap<String, Any>()
        if (isInSearchMode) {
            params["searchDocName"] = searchET.text.toString().trim()
            params["startPage"] = (++page)
        } else if (reFirstPage) {
            pageOffSearch = 1
            params["startPage"] = 1
        } else {
            params["startPage"] = (++pageOffSearch)
        }
        params["pageSize"] = 10
        // The fresh-list flag is true only for a browsing refresh. Load-mores in either mode pass
        // false.
        mPresenter.getKnowledgeBookList(params, adapter, !isInSearchMode && reFirstPage, refreshLayout)
    }

    override fun queryKbsDocInfoDone(items: DictDetailsItem?) {

    }

    override fun showErrorTip(msg: String?) {
        showToast(msg)
    }

    override fun showLoading(title: String?) {

    }

    override fun stopLoading() {

    }

    override fun getLayoutId(): Int {
        return R.layout.acty_konwledge_book
    }

}
