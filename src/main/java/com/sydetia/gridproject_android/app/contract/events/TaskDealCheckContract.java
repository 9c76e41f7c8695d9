/*
 * Declares the model, view and presenter types for a task's on-site check with attachments. They
 * cover applying for the check, uploading files as multipart parts through a Flowable, and binding
 * attachments by a String map. The presenter's uploadFile takes a Uri and path alongside the
 * parts, and the view's upload success and failure callbacks both carry a Uri and path. Binding
 * has separate success and failure callbacks, and the failure one carries a code and message.
 */
package com.sydetia.gridproject_android.app.contract.events;

import android.net.Uri;

import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public interface TaskDealCheckContract {
    interface Model extends BaseModel {
        Observable<String> applyOnsiteCheck(Map<String, Object> map);
        Flowable<String> uploadFile(List<MultipartBody.Part> parts);
        Observable<String> bindAttachment(Map<String, String> mapParam);
    }

    interface View extends BaseView {
        void applyOnsiteCheckSuccess(String str);
        /**
         * Fail takes no arguments, unlike OnUploadFail and bindAttachmentFail.
         */
        void Fail();
        void uploadSuccess(String s,Uri uri, String path);
        void OnUploadFail(Uri uri,String path);

        void bindAttachmentSuccess(String result);

        void bindAttachmentFail(String code, String msg);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void applyOnsiteCheck(Map<String, Object> map);
        public abstract void uploadFile(List<MultipartBody.Part> parts, Uri uri, String path);
        public abstract void bindAttachment(Map<String, String> mapParam);
    }
}
