/*
 * Loads part categories through PartCatgContract.Model and passes the parsed list to the view, or
 * a fixed no-data tip when the list is empty.
 */
package com.sydetia.gridproject_android.app.presenter

import android.widget.TextView
import com.sydetia.gridproject_android.app.contract.PartCatgContract
import com.sydetia.gridproject_android.base.item.PartCatgItem
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.google.gson.reflect.TypeToken
import com.zalritra.common.util.ListUtil
import io.reactivex.functions.Consumer
import org.json.JSONObject

class PartCatgPresenter : PartCatgContract.Presenter(){
    override fun queryPartCatgs(map: Map<String, String>,emptyView:TextView) {
        mRxManage.add((mModel as PartCatgContract.Model).queryPartCatgs(map)
                .subscribe(Consumer {
                    val obj = JSONObject(it)
                    val list = GsonUtil.getInstance().fromJson<MutableList<PartCatgItem>>(obj.getJSONArray("data").toString(),
                            object : TypeToken<List<PartCatgItem>>(){}.type)
                    // Gson turns a data value of [] into an empty list. When ListUtil.isEmpty
                    // reports that, the view gets the no-data tip in place of querySuccess. A
                    // missing data array throws earlier and ends in the failure tip.
                    if(ListUtil.isEmpty(list)){
                        mView.showErrorTip("暂无部件数据")
                    }else{
                        mView.querySuccess(list)
                    }
                },Consumer {
                    mView.showErrorTip("操作失败")
                }))
    }

}
