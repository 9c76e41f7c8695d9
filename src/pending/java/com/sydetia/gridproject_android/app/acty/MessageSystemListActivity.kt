/*
 * Shows a paged list of system messages, set up the same way as the public notice list. Rows have
 * no click handling. A single refresh starts at the end of initView rather than on every resume.
 * Pull-down and pull-up both go through doQuery, which keeps the page counter and passes the
 * request to the presenter.
 */
package com.sydetia.gridproject_android.app.acty

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.MessageListContract
import com.sydetia.gridproject_android.app.contract.MessageListModel
import com.sydetia.gridproject_android.app.contract.MessageListPresenter
import com.sydetia.gridproject_android.base.item.SystemMessageItem
import com.sydetia.gridproject_android.base.widget.ProgressDialog
import com.sydetia.gridproject_android.base.widget.TitleBar
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.BallPulseView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.zalritra.common.base.BaseActivity

class MessageSystemListActivity : BaseActivity<MessageListPresenter, MessageListModel>(), MessageListContract.View {

    /**
     * Contract callback. The dialog is lateinit, so calling this before initView throws.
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
    private lateinit var adapter: MessageSystemListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: TwinklingRefreshLayout
    /**
     * This list instance is passed to the adapter in initView.
     */
    private var dataList: ArrayList<SystemMessageItem> = arrayListOf()
    /**
     * Next page to request. doQuery sends the current value and then increments it.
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


    }

    override fun initPresenter() {
        // Binds this view and the model to the presenter that serves querySystemMessgaeList.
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
        titleTV.text = "系统消息"
        dialog = ProgressDialog(mContext)
        adapter = MessageSystemListAdapter(dataList)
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
        // Placed after initListener so the refresh reaches the registered listener and loads page
        // 1. It runs once per creation, not on resume.
        refreshLayout.startRefresh()
    }


    /**
     * Example: a refresh sets page to 1, sends startPage 1 and leaves page at 2. A later load-more
     * sends 2 and leaves 3. Each request asks for 10 items.
     */
    private fun doQuery(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        val map = HashMap<String, Any>()
        map.put("startPage", page++)
        map.put("pageSize", 10)
        mPresenter.querySystemMessgaeList(
            map,
            adapter, isRefresh, refreshLayout
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_list
    }

}
