/*
 * Shows public notice messages as a pull-to-refresh list that loads ten rows per page. Each
 * resume, pull-down or pull-up builds a startPage/pageSize map in doQuery and passes it to the
 * presenter along with the adapter, the refresh layout and the empty view. The page counter is
 * shared by doQuery and showErrorTip, which steps it back after a failed request. Tapping a row
 * opens the detail screen with the row's id and read flag, and posts a bus event first if the row
 * is unread.
 */
package com.sydetia.gridproject_android.app.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.acty.MessagePublicDetailActivity
import com.sydetia.gridproject_android.app.contract.MessageListContract
import com.sydetia.gridproject_android.app.contract.MessageListModel
import com.sydetia.gridproject_android.app.contract.MessageListPresenter
import com.sydetia.gridproject_android.app.event.BusEvents
import com.sydetia.gridproject_android.base.item.PublicMessageItem
import com.sydetia.gridproject_android.base.widget.ProgressDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.BallPulseView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.zalritra.common.base.BaseFragment

import org.greenrobot.eventbus.EventBus

/**
 * Description   : [公示信息消息]
 */
class MessagePubListFrag : BaseFragment<MessageListPresenter, MessageListModel>(), MessageListContract.View {
    override fun showErrorTip(msg: String?) {
        showToast(msg)
        // Only a failed request comes here. A failed load-more (page 3 or later by now) is asked
        // again next time; a failed refresh leaves page at 2.
        if (page > 2) page--
    }

    override fun stopLoading() {
        dialog.dismiss()
    }

    override fun showLoading(title: String) {
        dialog.setMsg(title)
        dialog.show()
    }

    /**
     * Number of the next page to request. It starts at 1, is reset to 1 on every refresh and is
     * post-incremented by doQuery.
     */
    private var page = 1
    /**
     * The same list is handed to the adapter in initView, and the click handler indexes it by the
     * tapped position, so it must hold the rows the adapter shows.
     */
    private var dataList = arrayListOf<PublicMessageItem>()
    /**
     * Created in initView, so showLoading and stopLoading must not be called before the view is
     * set up.
     */
    private lateinit var dialog: ProgressDialog
    private lateinit var adapter: MessagePublicListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var refreshLayout: TwinklingRefreshLayout

    companion object {
        /**
         * The arguments bundle stays empty because the fragment reads no arguments.
         */
        fun newInstance(): MessagePubListFrag {
            val args = Bundle()
            val fragment = MessagePubListFrag()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_message_list
    }

    override fun initPresenter() {
        // Gives the presenter this view and the model, so its callbacks come back to showLoading,
        // stopLoading and showErrorTip.
        mPresenter.setVM(this, mModel)
    }

    /**
     * Must run after initView has assigned refreshLayout and adapter, because both are lateinit.
     */
    private fun initListener() {
        // 下拉刷新 / 上拉加载更多
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                doQuery(true)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                doQuery(false)
            }
        })
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            // The id goes out as a string and the read flag as a boolean. For an unread row, the
            // event is posted before the detail screen starts.
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val intent = Intent(context, MessagePublicDetailActivity::class.java)
                intent.putExtra("id", dataList[i].id.toString())
                intent.putExtra("isRead", dataList[i].isReadInBoolean)
                if(!dataList[i].isReadInBoolean){
                    var events: BusEvents = BusEvents(BusEvents.PUBLIC_MESSAGE_SUCCESS)
                    EventBus.getDefault().post(events)
                }
                startActivity(intent)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 every time the fragment resumes, including on return from the detail
        // screen, so the read state of each row is fetched again.
        doQuery(true)
    }

    override fun initView() {
        dialog = ProgressDialog(context)

        // The adapter has to exist before it is bound to the RecyclerView and before initListener
        // attaches its click listener.
        adapter = MessagePublicListAdapter(dataList)
        recyclerView = rootView.findViewById<RecyclerView>(R.id.recycle_view)
        emptyView = rootView.findViewById<TextView>(R.id.emptyView)
        refreshLayout = rootView.findViewById<TwinklingRefreshLayout>(R.id.refresh_layout)

        refreshLayout.setHeaderView(ProgressLayout(context));

        //开启悬浮模式
        refreshLayout.setFloatRefresh(true);
        val footView = BallPulseView(context)
        // Sets the colour of the load-more footer animation.
        footView.setAnimatingColor(Color.parseColor("#aaaaaa"))
        refreshLayout.setBottomView(footView)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        initListener()
    }

    private fun doQuery(isRefresh: Boolean) {
        if(isRefresh){
            page = 1
        }
        var map = HashMap<String, Any>()
        // Sends the current page, then advances it: a refresh sends startPage 1 and leaves page at
        // 2, so the next load-more asks for page 2. showErrorTip steps back after a failed one.
        map.put("startPage", page++)
        map.put("pageSize", 10)
        // The presenter gets the UI pieces directly, so filling the list, finishing the refresh
        // and showing the empty view happen outside this fragment.
        mPresenter.queryPublicMessgaeList(map,adapter,isRefresh, refreshLayout, emptyView)
    }
}
