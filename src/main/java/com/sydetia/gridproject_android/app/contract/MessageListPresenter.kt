/*
 * Loads the public-notice and system-message lists and fills the adapters it is given. Each query
 * subscribes to a model Flowable of raw JSON and registers the subscription with mRxManage. When
 * the code is "0", it parses the list array with Gson. A refresh clears the adapter first and
 * shows or hides emptyView depending on whether the page is empty; a load-more only appends. The
 * success and error paths both end with finishRefreshLayout, and the system list also clears all
 * JPush notifications after a successful load.
 */
package com.sydetia.gridproject_android.app.contract

import android.view.View
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.alibaba.fastjson.JSON
import com.sydetia.gridproject_android.app.MyApplication
import com.sydetia.gridproject_android.app.fragment.MessagePublicListAdapter
import com.sydetia.gridproject_android.app.fragment.MessageSystemListAdapter
import com.sydetia.gridproject_android.base.config.ConfigSPF
import com.sydetia.gridproject_android.base.item.PublicMessageItem
import com.sydetia.gridproject_android.base.item.SystemMessageItem
import com.sydetia.gridproject_android.base.item.UserInfoItem
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.google.gson.reflect.TypeToken
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import io.reactivex.functions.Consumer

import org.json.JSONException
import org.json.JSONObject

class MessageListPresenter : MessageListContract.Presenter() {


    /**
     * isRefresh picks the paging mode: true replaces the adapter contents, false appends one more
     * page. For example, a refresh that returns zero bulletins clears the adapter, shows emptyView
     * and adds an empty list.
     */
    override fun queryPublicMessgaeList(map: Map<String, Any>, adapter: MessagePublicListAdapter, isRefresh: Boolean, refreshLayout: TwinklingRefreshLayout, emptyView: TextView) {
        mRxManage.add((mModel as MessageListContract.Model).queryPublicMessgaeList(map).subscribe(Consumer {
            val `object` = JSONObject(it);
            // Any code other than "0" skips the list update and shows no tip; only the refresh
            // layout is finished below.
            if ("0" == `object`.getString("code")) {
                try {
                    val messageList = GsonUtil.getInstance().fromJson<List<PublicMessageItem>>(`object`.getJSONObject("data").getJSONArray("bulletins").toString(),
                            object : TypeToken<List<PublicMessageItem>>() {

                            }.type)
                    // emptyView is changed only on refresh, so an empty load-more page leaves the
                    // loaded rows and the empty view as they were.
                    if (isRefresh) {
                        adapter.data.clear()
                        if (messageList.isEmpty()) {
                            emptyView.visibility = View.VISIBLE
                        } else {
                            emptyView.visibility = View.GONE
                        }
                    }
                    adapter.addData(messageList)
                    adapter.notifyDataSetChanged()

                } catch (e: JSONException) {
                    if (isRefresh) {
                        emptyView.visibility = View.VISIBLE
                    }
                }
            }
            // This runs for every successful response, whatever its code, so the layout always
            // leaves its loading state.
            finishRefreshLayout(refreshLayout)
        },
                Consumer { throwable ->
                    mView.showErrorTip("操作失败")
                    // On a request error the empty view is shown only on refresh, so a failed
                    // load-more does not cover the rows already loaded.
                    if (isRefresh) {
                        emptyView.visibility = View.VISIBLE
                    }
                    finishRefreshLayout(refreshLayout)
                }))
    }

    /**
     * 将所有的公告消息标记为已读状态
     */
    private fun markAllPublicMessageIntoReadState(){
        //读取用户角色信息
        val data = ConfigSPF.getInstance().getConfigSPF("userInfo")
        val userInfo = JSON.parseObject(data.getString("userInfo",""), UserInfoItem::class.java)
        //标记为已读
        JPushInterface.clearAllNotifications(MyApplication.getAppContext());
    }


    /**
     * 系统消息列表查询
     */
    override fun querySystemMessgaeList(map: Map<String, Any>, adapter: MessageSystemListAdapter, isRefresh: Boolean, refreshLayout: TwinklingRefreshLayout, emptyView: TextView){
        // This mirrors the public query but reads the "messages" array and uses the system-message
        // adapter.
        mRxManage.add((mModel as MessageListContract.Model).querySystemMessgaeList(map).subscribe(Consumer {
            val `object` = JSONObject(it);
            if ("0" == `object`.getString("code")) {
                try {
                    val messageList = GsonUtil.getInstance().fromJson<List<SystemMessageItem>>(`object`.getJSONObject("data").getJSONArray("messages").toString(),
                            object : TypeToken<List<SystemMessageItem>>() {

                            }.type)
                    if (isRefresh) {
                        adapter.data.clear()
                        if (messageList.isEmpty()) {
                            emptyView.visibility = View.VISIBLE
                        } else {
                            emptyView.visibility = View.GONE
                        }
                    }
                    adapter.addData(messageList)
                    // The read-marking step below runs only after a parse succeeds, on refresh and
                    // load-more alike; a parse failure or a non-"0" code skips it.
                    adapter.notifyDataSetChanged()
                    //标记所有的消息为已读
                    markAllPublicMessageIntoReadState()

                } catch (e: JSONException) {
                    if (isRefresh) {
                        emptyView.visibility = View.VISIBLE
                    }
                }
            }
            finishRefreshLayout(refreshLayout)
        },
                Consumer { throwable ->
                    mView.showErrorTip("操作失败")
                    if (isRefresh) {
                        emptyView.visibility = View.VISIBLE
                    }
                    finishRefreshLayout(refreshLayout)
                }))
    }

    /**
     * 结束上拉刷新/下拉加载
     * @param refreshLayout
     */
    private fun finishRefreshLayout(refreshLayout: TwinklingRefreshLayout) {
        // Both states are ended whichever gesture started the request, so the caller does not need
        // to say which one is active.
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
    }


}
