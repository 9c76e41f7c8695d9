/*
 * Fetches knowledge-base types, a document list and a single document's info from the app host,
 * each as a Flowable of raw response text. The three public methods only pick the Api call, and
 * toBody applies the shared body reading and threading.
 */
package com.sydetia.gridproject_android.app.model.knowledgebook;

import com.sydetia.gridproject_android.app.contract.knowledgebook.KnowledgeBookContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class KnowledgeBookModel implements KnowledgeBookContract.Model {

    @Override
    public Flowable<String> queryKnowledgeTypes(Map<String, Object> params) {
        return toBody(Api.getDefault(HostType.TYPE_APP).queryKbsTypes(params));
    }

    @Override
    public Flowable<String> getKnowledgeBookList(Map<String, Object> params) {
        return toBody(Api.getDefault(HostType.TYPE_APP).queryKbsDocs(params));
    }

    @Override
    public Flowable<String> queryKbsDocInfo(Map<String, Object> params) {
        return toBody(Api.getDefault(HostType.TYPE_APP).queryKbsDocInfo(params));
    }

    private static Flowable<String> toBody(Flowable<ResponseBody> call) {
        // An anonymous Function reads the entire body into a String; an IOException from string()
        // becomes onError.
        return call.map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
