/*
 * Shows the system messages in a pull-to-refresh list and lets the user mark one as read. initView
 * builds the adapter over dataList and routes pull-down and load-more into doQuery, which sends a
 * page request to the presenter along with the adapter, refresh layout and empty view. The page
 * counter is shared by doQuery and showErrorTip, so a failed request can step it back. Tapping a
 * row shows the message in a dialog, and its button calls setRead, which marks the message read on
 * the server and in the adapter and posts a bus event.
 */
package com.sydetia.gridproject_android.app.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.MessageListContract
import com.sydetia.gridproject_android.app.contract.MessageListModel
import com.sydetia.gridproject_android.app.contract.MessageListPresenter
import com.sydetia.gridproject_android.app.event.BusEvents
import com.sydetia.gridproject_android.base.api.Api
import com.sydetia.gridproject_android.base.api.HostType
import com.sydetia.gridproject_android.base.item.SystemMessageItem
import com.sydetia.gridproject_android.base.widget.AlertDialog
import com.sydetia.gridproject_android.base.widget.ProgressDialog
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.BallPulseView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.zalritra.common.base.BaseFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class MessageSysListFrag : BaseFragment<MessageListPresenter, MessageListModel>(), MessageListContract.View {
    private lateinit var refreshLayout: TwinklingRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MessageSystemListAdapter
    private lateinit var emptyView:TextView
    /**
     * The adapter is built on this same list, so the rows show its contents.
     */
    private var dataList = ArrayList<SystemMessageItem>()
    /**
     * The next page number to request; a refresh sets it back to 1.
     */
    private var page =1

    private var dialogInterface : DialogInterface? = null
    /**
     * Created in initView, so showLoading and stopLoading depend on initView having run first.
     */
    private lateinit var dialog: ProgressDialog


    //==========     业务逻辑      ==========

    override fun initPresenter() {
        // Connects this fragment as the view and mModel as the model, so the presenter can call
        // back into showLoading, stopLoading and showErrorTip.
        mPresenter.setVM(this, mModel)
    }

    override fun initView() {
        dialog = ProgressDialog(context)
        adapter = MessageSystemListAdapter(dataList)

        // The lambda's own adapter parameter hides the field, so the body uses this.adapter, and
        // the local dialog hides the progress dialog field.
        adapter.setOnItemClickListener { adapter, view, i ->
            val dialog=  AlertDialog(context).builder()
            val item=this.adapter.getItem(i)!!
            dialog.setMsg(item.content).setNegativeButton("确定", View.OnClickListener {
                // The id, position and read flag are read from the adapter when the button is
                // pressed, before setRead changes the flag.
                setRead(this.adapter.getItem(i)!!.id,i,this.adapter.getItem(i)!!.isRead)
            }).setCancelable(false).show()
        }

        recyclerView = rootView.findViewById(R.id.recycle_view)
        emptyView = rootView.findViewById(R.id.emptyView)
        //设置刷新属性
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // The header shows a progress spinner for pull-to-refresh, and the ball-pulse bottom view
        // is shown during load-more.
        refreshLayout.setHeaderView( ProgressLayout(context))
        refreshLayout.setFloatRefresh(true)
        refreshLayout.setBottomView(BallPulseView(context).apply {
            setAnimatingColor(Color.parseColor("#aaaaaa"))
        })

        //***** Layout Manager *****/
        recyclerView.layoutManager= LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        initListener()

        // This triggers onRefresh and loads the first page on open; it must come after
        // initListener, or no listener would receive it.
        refreshLayout.startRefresh();
    }

    private fun initListener() {
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
               doQuery(true)
            }
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
               doQuery(false)
            }
        });
    }

    private fun doQuery(isRefresh:Boolean){
        if(isRefresh){
            page =1
        }
        // Sends the current page, then advances it: a refresh sends startPage 1 and leaves page at
        // 2, so the next load-more asks for page 2, 10 items each. showErrorTip steps back after a
        // failed one.
        val map=hashMapOf("startPage" to (page++), "pageSize" to 10)
        // isRefresh is passed so the presenter can tell a fresh first page from one to append.
        mPresenter.querySystemMessgaeList(map,adapter,isRefresh,refreshLayout,emptyView)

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
        // Only a failed list request comes here. A failed load-more (page 3 or later by now) is
        // asked again next time; a failed refresh leaves page at 2.
        if (page > 2) page--
    }

    companion object {
        fun newInstance(): MessageSysListFrag {
            val bundle = Bundle()
            // The fragment gets an empty argument bundle; nothing is read from it here.
            val f = MessageSysListFrag()
            f.arguments = bundle
            return f
        }
    }

    //==========     数据逻辑      ==========
    override fun getLayoutResource(): Int = R.layout.activity_message_list

    /**
     * readMsg is sent the id as a string and its response body is read as text on the io thread.
     * Success and failure are then handled on the main thread, and a failure shows its message, or
     * the exception text if there is none.
     */
    internal fun setRead(id: Int,pos:Int,isRead :String) {
        Api.getDefault(HostType.TYPE_APP)
                .readMsg(id.toString())
                .map { t -> t.string() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val item =adapter.getItem(pos)!!
                    item.isRead = "Y"
                    // Putting the changed item back at pos rebinds that row, so convert gives it
                    // the read colour.
                    adapter.setData(pos, item)
                    // isRead was taken when the item was tapped, before it is set to "Y" here, so
                    // BusEvents.SYSTEM_MESSAGE_SUCCESS is posted only for a message that was
                    // unread; opening an already read message posts nothing.
                    if(isRead=="N"){
                        EventBus.getDefault().post(BusEvents(BusEvents.SYSTEM_MESSAGE_SUCCESS))
                    }
                }, { e -> showToast(e.message ?: e.toString()) })
    }


}
