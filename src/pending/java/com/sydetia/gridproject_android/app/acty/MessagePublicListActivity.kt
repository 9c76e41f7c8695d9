/*
 * Shows a paged list of public notices. The list reloads from page 1 each time the screen resumes
 * and appends more pages when the user pulls up. initView builds the dialog, adapter and refresh
 * layout. Every pull, and the startRefresh call in onResume, goes through doQuery, which keeps the
 * page counter and hands the request to the presenter bound in initPresenter. Tapping a row opens
 * the detail screen for that notice. initView must assign the lateinit fields before onResume or
 * any loading callback runs.
 */
package com.sydetia.gridproject_android.app.acty

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.MessageListContract
import com.sydetia.gridproject_android.app.contract.MessageListModel
import com.sydetia.gridproject_android.app.contract.MessageListPresenter
import com.sydetia.gridproject_android.base.item.PublicMessageItem
import com.sydetia.gridproject_android.base.widget.ProgressDialog
import com.sydetia.gridproject_android.base.widget.TitleBar
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.BallPulseView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.zalritra.common.base.BaseActivity

class MessagePublicListActivity : BaseActivity<MessageListPresenter, MessageListModel>(), MessageListContract.View {

    /**
     * Contract callback. The dialog is lateinit, so this throws if it is called before initView
     * has assigned it.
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

    private lateinit var dialog: ProgressDialog
    private lateinit var adapter: MessagePublicListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: TwinklingRefreshLayout
    /**
     * This same list instance is handed to the adapter in initView, so the item-click position
     * indexes straight into it.
     */
    private var dataList: ArrayList<PublicMessageItem> = arrayListOf()
    /**
     * Next page number to request. doQuery sends the current value and then increments it.
     */
    private var page = 1

    @SuppressLint("MissingPermission")
    private fun initListener() {
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                doQuery(true)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                doQuery(false)

            }
        })
        // i is the clicked adapter position. The notice id is sent as a string extra and the read
        // state as a boolean extra.
        adapter.setOnItemClickListener { adapter, view, i ->
            Intent(mContext, MessagePublicDetailActivity::class.java).also {
                it.putExtra("id", dataList[i].id.toString())
                it.putExtra("isRead", dataList[i].getIsReadInBoolean())
                startActivity(it)
            }
        }
    }
    /**
     * startRefresh fires onRefresh, so the list reloads from page 1 on every resume, including
     * when the user comes back from the detail screen.
     */
    override fun onResume() {
        super.onResume()
        refreshLayout.startRefresh()
    }
    override fun initPresenter() {
        // Binds this view and the model to the presenter. Every query in doQuery goes through it.
        mPresenter.setVM(this, mModel)
    }

    override fun initView() {
        val bar = findViewById<TitleBar>(R.id.title_bar)
        bar.addActionBarToLeft(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val titleTV = bar.titleTV
        titleTV.text = "网格公告"
        dialog = ProgressDialog(mContext)
        adapter = MessagePublicListAdapter(dataList)
        recyclerView = findViewById(R.id.recycle_view)
        refreshLayout = findViewById(R.id.refresh_layout)
        refreshLayout.setHeaderView(ProgressLayout(mContext))
        refreshLayout.setFloatRefresh(true)
        val view2 = BallPulseView(mContext)
        view2.setAnimatingColor(Color.parseColor("#aaaaaa"))
        refreshLayout.setBottomView(view2)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        initListener()
    }


    /**
     * On refresh, page is reset to 1, startPage 1 is sent and page is left at 2. The next
     * load-more then sends 2 and leaves 3. Page size is fixed at 10.
     */
    private fun doQuery(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        val map = HashMap<String, Any>()
        map.put("startPage", page++)
        map.put("pageSize", 10)
        // The presenter receives the paging map, the adapter, the refresh flag and the layout.
        // This method keeps only the paging state.
        mPresenter.queryPublicMessgaeList(
            map,
            adapter, isRefresh, refreshLayout
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_list
    }
}
