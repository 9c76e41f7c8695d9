/*
 * Loads staff or organisation lists into a ContactListAdapter. On code "0" each call parses an
 * array inside the data object with Gson, then replaces or appends the adapter's rows according to
 * isRefresh. A non-zero code shows the server's message, and a failed request shows a fixed tip.
 * In every outcome the refresh layout is stopped through finishRefreshLayout.
 */
package com.sydetia.gridproject_android.app.contract

import com.sydetia.gridproject_android.app.acty.ContactListAdapter
import com.sydetia.gridproject_android.base.item.ContactItem
import com.sydetia.gridproject_android.base.utils.EmptyViewHelper
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class ContactListPresenter : ContactListContract.Presenter() {


    override fun queryContactList(
        map: Map<String, Any>,
        adapter: ContactListAdapter,
        isRefresh: Boolean,
        refreshLayout: TwinklingRefreshLayout
    ) {
        // The subscription goes to mRxManage. An exception in the success lambda outside the try,
        // such as a missing code key, reaches the error lambda, which still stops the refresh
        // layout.
        mRxManage.add(
            mModel.queryContactList(map).subscribe({ s ->
                val obj = JSONObject(s)
                if ("0" == obj.getString("code")) {
                    try {
                        // Rows come from data.staffs. A missing data object or staffs array throws
                        // JSONException, and the catch sets the empty view.
                        val items = GsonUtil.getInstance().fromJson<List<ContactItem>>(
                                obj.getJSONObject("data").getJSONArray("staffs").toString(),
                            object : TypeToken<List<ContactItem>>() {}.type
                        )
                        // Clearing only on refresh lets a load-more call append the next page; for
                        // example, 20 rows followed by 20 more gives 40.
                        if (isRefresh) {
                            adapter.data.clear()
                        }
                        adapter.addData(items)
                        // An empty page has already gone through addData. The throw only moves to
                        // the catch, which sets the same empty view and redraws.
                        if (items.isEmpty()) throw JSONException("Empty")
                        adapter.setEmptyView(EmptyViewHelper.getInstance().getEmptyView(mContext))
                        adapter.notifyDataSetChanged()
                    } catch (e: JSONException) {
                        adapter.setEmptyView(EmptyViewHelper.getInstance().getEmptyView(mContext))
                        adapter.notifyDataSetChanged()
                    }

                } else {
                    mView.showErrorTip(obj.getString("message"))
                }
                finishRefreshLayout(refreshLayout)
            }, {
                mView.showErrorTip("操作失败")
                finishRefreshLayout(refreshLayout)
            })
        )

    }

    override fun querytOrgList(
        map: Map<String, Any>,
        adapter: ContactListAdapter,
        isRefresh: Boolean,
        refreshLayout: TwinklingRefreshLayout
    ) {
        mRxManage.add(
            mModel.querytOrgList(map).subscribe({ s ->
                val obj = JSONObject(s)
                if ("0" == obj.getString("code")) {
                    try {
                        // Follows the same flow as queryContactList but reads data.orgs. Its error
                        // lambda also sets the empty view before stopping the layout.
                        val items = GsonUtil.getInstance().fromJson<List<ContactItem>>(
                                obj.getJSONObject("data").getJSONArray("orgs").toString(),
                            object : TypeToken<List<ContactItem>>() {}.type
                        )
                        if (isRefresh) {
                            adapter.data.clear()
                        }
                        adapter.addData(items)
                        if (items.isEmpty()) throw JSONException("Empty")
                        adapter.setEmptyView(EmptyViewHelper.getInstance().getEmptyView(mContext))
                        adapter.notifyDataSetChanged()
                    } catch (e: JSONException) {
                        adapter.setEmptyView(EmptyViewHelper.getInstance().getEmptyView(mContext))
                        adapter.notifyDataSetChanged()
                    }

                } else {
                    mView.showErrorTip(obj.getString("message"))
                }
                finishRefreshLayout(refreshLayout)
            }, {
                adapter.setEmptyView(EmptyViewHelper.getInstance().getEmptyView(mContext))
                finishRefreshLayout(refreshLayout)
                mView.showErrorTip("操作失败")

            })
        )

    }


    /**
     * Stops both the load-more and the refresh animation, because this method is not told which of
     * the two started the request.
     */
    private fun finishRefreshLayout(refreshLayout: TwinklingRefreshLayout) {
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
    }
}
