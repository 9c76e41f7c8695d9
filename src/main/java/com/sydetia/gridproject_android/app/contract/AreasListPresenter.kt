/*
 * Requests the area list, checks the response's code field and loads the parsed MapPathItem list
 * into the given adapter, or shows the server's message as an error tip.
 */
package com.sydetia.gridproject_android.app.contract

import com.sydetia.gridproject_android.base.adapter.AreaListAdapter
import com.sydetia.gridproject_android.base.item.MapPathItem
import com.sydetia.gridproject_android.base.utils.GsonUtil

import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class AreasListPresenter : AreasListContract.Presenter() {


    override fun queryAreasList(map: Map<String, Any>, adapter: AreaListAdapter) {
        // The subscription goes to mRxManage. A failed request, or an exception thrown in the
        // success lambda, such as a missing code key, ends in the fixed error tip.
        mRxManage.add(
            mModel.queryAreasList(map)
                .subscribe({ s ->
                    val obj = JSONObject(s)
                    if ("0" == obj.getString("code")) {
                        try {
                            val items = GsonUtil.getInstance().fromJson<List<MapPathItem>>(
                                    obj.getString("data").toString(),
                                object : TypeToken<List<MapPathItem>>() {}.type
                            )
                            adapter.clear()
                            adapter.setData(items)
                            // The adapter already holds the empty list here, so the throw only
                            // jumps to the catch, which redraws the same way.
                            if (items.isEmpty()) throw JSONException("Empty")
                            adapter.notifyDataSetChanged()
                        } catch (e: JSONException) {
                            adapter.notifyDataSetChanged()
                        }

                    } else {
                        mView.showErrorTip(obj.getString("message"))
                    }
                }, {
                    mView.showErrorTip("操作失败")
                })
        )

    }


}
