/*
 * Drives the part add and edit screen: each method asks PartAddContract.Model for a reply, parses
 * the JSON text and calls back into mView. Add and edit check the reply's code field, treating "0"
 * as success and otherwise showing the server's message. The three queries read the data field
 * into PartItem, PartCatgItem or GridItem objects through Gson. Each subscription is handed to
 * mRxManage, and a request error shows one fixed failure tip.
 */
package com.sydetia.gridproject_android.app.presenter

import com.alibaba.fastjson.JSON
import com.sydetia.gridproject_android.app.contract.PartAddContract
import com.sydetia.gridproject_android.base.item.GridItem
import com.sydetia.gridproject_android.base.item.PartCatgItem
import com.sydetia.gridproject_android.base.item.PartItem
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Consumer
import org.json.JSONObject

class PartAddPresenter : PartAddContract.Presenter(){
    override fun addPartData(map: Map<String, Any>) {
        mRxManage.add((mModel as PartAddContract.Model).addPartData(map)
                .subscribe(Consumer {
                    // The code is compared as text, and fastjson's getString turns a numeric 0
                    // into "0" so it still matches. A missing code gives null and falls to the
                    // message branch.
                    var obj = JSON.parseObject(it)
                    if("0"==(obj.getString("code"))){
                        mView.addSuccess()
                    }else{
                        mView.showErrorTip(obj.getString("message"))
                    }
                },Consumer {
                    mView.showErrorTip("操作失败")
                }))
    }

    override fun editPart(map: Map<String, Any>) {
        mRxManage.add((mModel as PartAddContract.Model).editPart(map)
                .subscribe(Consumer {
                    val obj = JSON.parseObject(it)
                    if("0"==(obj.getString("code"))){
                        mView.editSuccess()
                    }else{
                        mView.showErrorTip(obj.getString("message"))
                    }
                },Consumer {
                    mView.showErrorTip("操作失败")
                }))
    }

    override fun queryPart(map: Map<String, Any>) {
        mRxManage.add((mModel as PartAddContract.Model).queryPart(map)
                .subscribe(Consumer {
                    val obj = JSONObject(it)
                    // getJSONObject throws if data is absent or not an object. RxJava's lambda
                    // subscriber then routes that exception to the error consumer below, so the
                    // user sees the failure tip.
                    val part = GsonUtil.getInstance().fromJson(obj.getJSONObject("data").toString(),PartItem::class.java) as PartItem
                    mView.querySuccess(part)
                },Consumer {
                    mView.showErrorTip("操作失败")
                }))
    }

    override fun queryParentPartCatg(map: Map<String, Any>) {
        mRxManage.add((mModel as PartAddContract.Model).queryParentPartCatg(map).subscribe(Consumer {
            val obj = JSONObject(it)
            // The anonymous TypeToken keeps the generic element type, so Gson builds PartCatgItem
            // objects rather than untyped maps.
            val list = GsonUtil.getInstance().fromJson<MutableList<PartCatgItem>>(obj.getJSONArray("data").toString(),object:TypeToken<List<PartCatgItem>>(){}.type)
            mView.queryParentPartCatg(list)
        },Consumer {
            mView.showErrorTip("操作失败")
        }))
    }

    override fun queryGrids(map: Map<String, Any>) {
        mRxManage.add((mModel as PartAddContract.Model).queryGrids(map)
                .subscribe(Consumer {
                    val obj = JSONObject(it)
                    val list = GsonUtil.getInstance().fromJson<MutableList<GridItem>>(obj.getJSONArray("data").toString(),object : TypeToken<List<GridItem>>(){}.type)
                    mView.queryGridDone(list)
                },Consumer {
                    mView.showErrorTip("操作失败")
                }))
    }

}
