/*
 * Issues two independent requests, one for a route template and one for route info by parameters.
 * Each parses a code-"0" response's data into a RouteTemplateInfoItem and hands it to its own view
 * callback. Both subscriptions are added to mRxManage, and both report errors the same way.
 */
package com.sydetia.gridproject_android.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.RouteTemplateContract;
import com.sydetia.gridproject_android.base.item.RouteTemplateInfoItem;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class RouteTemplatePresenter extends RouteTemplateContract.Presenter {

    /**
     * Takes no parameters, so the model decides which template is fetched.
     */
    @Override
    public void queryRouteTemplate() {
        mRxManage.add(((RouteTemplateContract.Model) mModel).queryRouteTemplate().subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                if ("0".equals(object.getString("code"))){
                    // The data field is mapped with fastjson; an error code shows the server's
                    // "message" text.
                    RouteTemplateInfoItem detail = JSON.parseObject(object.getString("data"),RouteTemplateInfoItem.class);
                    mView.queryTmpSuccess(detail);
                }else {
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A request failure, including one thrown inside the success handler, shows the
                // fixed "操作失败" (operation failed) tip.
                mView.showErrorTip("操作失败");
            }
        }));
    }

    @Override
    public void queryRouteInfo(Map postMap) {
        mRxManage.add(((RouteTemplateContract.Model) mModel).queryRouteInfo(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                if ("0".equals(object.getString("code"))){
                    // Same parsing as the template call, but the result goes to queryInfoSuccess.
                    RouteTemplateInfoItem detail = JSON.parseObject(object.getString("data"),RouteTemplateInfoItem.class);
                    mView.queryInfoSuccess(detail);
                }else {
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");
            }
        }));
    }
}
