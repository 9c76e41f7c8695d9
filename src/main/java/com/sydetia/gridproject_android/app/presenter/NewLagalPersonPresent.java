/*
 * Adds and edits a company, loads one company, and loads grid and dictionary lists for the view.
 * Every method follows one pattern: subscribe to the matching mModel request, give the Disposable
 * to mRxManage, and parse the reply with fastjson. On code "0" it calls the matching success
 * callback; any other code shows the server "message", and a failed request shows the generic
 * failure tip. The methods share no state in this class, so they can be called in any order and
 * several can run at once.
 */
package com.sydetia.gridproject_android.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.NewLegalPersonContract;
import com.sydetia.gridproject_android.base.item.DictItem;
import com.sydetia.gridproject_android.base.item.GridItem;
import com.sydetia.gridproject_android.base.item.LegalPeopleItem;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class NewLagalPersonPresent extends NewLegalPersonContract.Presenter {
    /**
     * On success only the server's "message" text is reported, not any data, so the view receives
     * whatever confirmation string the server sent.
     */
    @Override
    public void addCompany(Map map) {
        mRxManage.add(mModel.addCompany(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code"))) {
                    mView.addCompanyCallBack(object.getString("message"));
                } else {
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

    @Override
    public void queryCompany(Map map) {
        mRxManage.add(mModel.queryCompany(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code"))) {
                    // fastjson maps "data" into a LegalPeopleItem. A missing field yields null,
                    // and queryCompanySuccess receives it without a check.
                    LegalPeopleItem item = JSON.parseObject(object.getString("data"),LegalPeopleItem.class);
                    mView.queryCompanySuccess(item);
                } else {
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

    @Override
    public void editCompany(Map map) {
        mRxManage.add(mModel.editCompany(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code"))) {
                    // As in addCompany, success forwards the "message" text, so both add and edit
                    // end with a confirmation written by the server.
                    mView.editCompanySuccess(object.getString("message"));
                } else {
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

    @Override
    public void queryGrids(Map map) {
        mRxManage.add(mModel.queryGrids(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code"))) {
                    // parseArray builds a typed List<GridItem> from the "data" array without
                    // needing a TypeToken. A missing array gives null.
                    List<GridItem> items = JSON.parseArray(object.getString("data"), GridItem.class);
                    mView.queryGridsSuccess(items);
                } else {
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

    @Override
    public void queryDict(Map map) {
        mRxManage.add(mModel.queryDict(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code"))) {
                    // Dictionary entries are parsed the same way as grids, into a List<DictItem>.
                    List<DictItem> items = JSON.parseArray(object.getString("data"), DictItem.class);
                    mView.queryDictSuccess(items);
                } else {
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
