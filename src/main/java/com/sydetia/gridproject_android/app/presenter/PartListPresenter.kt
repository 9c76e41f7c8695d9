/*
 * Fills the part list adapter from a query and ends the refresh or load-more animation once a
 * reply or error arrives. On a success code the parts array is appended to the adapter, after the
 * adapter is cleared first for a refresh. The adapter's empty view is then chosen by whether the
 * page had any parts. The caller passes the adapter, refresh layout and flag on each call, so the
 * list state lives in the adapter and not in the presenter.
 */
package com.sydetia.gridproject_android.app.presenter

import android.widget.TextView
import com.sydetia.gridproject_android.app.acty.PartListAdapter
import com.sydetia.gridproject_android.app.contract.PartListContract
import com.sydetia.gridproject_android.base.item.PartItem
import com.sydetia.gridproject_android.base.utils.EmptyViewHelper
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.google.gson.reflect.TypeToken
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.json.JSONObject

class PartListPresenter : PartListContract.Presenter(){
    override fun queryPartList(map: Map<String, Any>, adapter: PartListAdapter, isRefresh: Boolean, refreshLayout: TwinklingRefreshLayout, emptyView:TextView) {
        mRxManage.add((mModel as PartListContract.Model).queryPartList(map)
                .subscribe(Consumer {
                    val obj = JSONObject(it)
                    if("0"== obj.getString("code")){
                        try {
                            val list = GsonUtil.getInstance().fromJson<MutableList<PartItem>>(obj.getJSONObject("data").getJSONArray("parts").toString(),
                                    object : TypeToken<List<PartItem>>(){}.type)
                            // A refresh replaces the rows and a load-more appends to them. For
                            // example, 10 shown rows plus a page of 10 parts gives 20 after a
                            // load-more, but 10 after a refresh.
                            if(isRefresh){
                                adapter.data.clear()
                            }
                            adapter.addData(list)
                            // an empty page falls through to the empty view below
                            if(list.isEmpty()) throw JSONException("Empty")
                            adapter.setEmptyView(EmptyViewHelper.getInstance().getNothingView(mContext))
                            adapter.notifyDataSetChanged()
                        } catch (e: JSONException){
                            adapter.setEmptyView(EmptyViewHelper.getInstance().getEmptyView(mContext))
                            adapter.notifyDataSetChanged()
                        }
                    }else{
                        mView.showErrorTip(obj.getString("message"))
                    }
                    finishRefreshLayout(refreshLayout)
                },Consumer {
                    adapter.setEmptyView(EmptyViewHelper.getInstance().getEmptyView(mContext))
                    mView.showErrorTip("操作失败")
                    finishRefreshLayout(refreshLayout)
                }))
    }

    /**
     * Both indicators are stopped, which covers whichever gesture started this query.
     */
    private fun finishRefreshLayout(refreshLayout:TwinklingRefreshLayout){
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
    }
}
