/*
 * Requests the staff list through the model and writes the parsed "staffs" array into a
 * ContactListAdapter. It finishes the refresh layout first, choosing the refresh or load-more end
 * by isRefresh. A refresh clears the adapter before the new page is appended. A non-"0" code shows
 * the server's "message" text, and a request error shows a generic tip.
 */
package com.sydetia.gridproject_android.app.contract

import com.sydetia.gridproject_android.app.acty.ContactListAdapter
import com.sydetia.gridproject_android.base.item.ContactItem
import com.sydetia.gridproject_android.base.utils.EmptyViewHelper
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.google.gson.reflect.TypeToken
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import io.reactivex.functions.Consumer

import org.json.JSONException
import org.json.JSONObject

class MideTroPresenter : MideTroContract.Presenter() {
    override fun queryMoniterList(map: Map<String, Any>, adapter: ContactListAdapter,isRefresh:Boolean, refreshLayout: TwinklingRefreshLayout) {
        mRxManage.add((mModel as MideTroContract.Model).queryMoniterList(map)
                .subscribe(Consumer {
                    // The layout is finished before any parsing, so it leaves its loading state
                    // even if the body turns out to be malformed.
                    if (isRefresh) refreshLayout.finishRefreshing() else refreshLayout.finishLoadmore()
                    val json = JSONObject(it)
                    if ("0" == json.getString("code")) {
                        try {
                            val personList = GsonUtil.getInstance().fromJson<List<ContactItem>>(json.getJSONObject("data").getJSONArray("staffs").toString(),
                                    object : TypeToken<List<ContactItem>>() {

                                    }.type)
                            if (isRefresh){
                                adapter.data.clear()
                            }
                            adapter.addData(personList)
                            // An empty page is thrown as a JSONException so that it shares the
                            // catch path with a missing key. The rows have already been appended
                            // by then, so the result is the same empty view and notify.
                            if (personList.isEmpty()) {
                                throw JSONException("Empty")
                            }
                            // The empty view is built from mContext and reassigned on every
                            // successful response, not only when the list is empty.
                            adapter.emptyView = EmptyViewHelper.getInstance().getEmptyView(mContext)
                            adapter.notifyDataSetChanged()
                        } catch (e: JSONException) {
                            adapter.emptyView = EmptyViewHelper.getInstance().getEmptyView(mContext)
                            adapter.notifyDataSetChanged()
                        }

                    } else {
                        // Only the server's own message text is shown here; the adapter and its
                        // empty view are left unchanged.
                        mView.showErrorTip(json.getString("message"))
                    }
                }, Consumer {
                    if (isRefresh) refreshLayout.finishRefreshing() else refreshLayout.finishLoadmore()
                    mView.showErrorTip("操作失败")

                })
        )
    }
}
