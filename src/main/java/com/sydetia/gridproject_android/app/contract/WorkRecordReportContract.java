/*
 * Declares the model, view and presenter types for reporting a work record with uploaded files.
 * Uploads go through a Flowable of multipart parts, while creating the record returns an
 * Observable. The view gets upload success and failure callbacks that carry a Uri and file path,
 * plus a callback with no data when creation succeeds.
 */
package com.sydetia.gridproject_android.app.contract;

import android.net.Uri;

import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public interface WorkRecordReportContract {

    interface View extends BaseView {
        void createWorkSuccess();

        void uploadSuccess(String code, Uri uri, String filepath);

        /**
         * Takes an int request value with the Uri and path, where uploadSuccess takes a String
         * code instead.
         */
        void OnUploadFail(int request,Uri uri,String filepath);
    }

    interface Model extends BaseModel {
        Flowable<String> uploadFile(List<MultipartBody.Part> parts);

        Observable<String> create(Map<String, Object> param);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void uploadFile(int count, List<MultipartBody.Part> parts,Uri uri,String filepath);

        public abstract void create(Map<String, Object> param);
    }

}
