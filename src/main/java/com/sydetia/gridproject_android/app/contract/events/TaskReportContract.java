/*
 * Declares the model, view and presenter types for creating a task with attachments. Event
 * categories come back through a Flowable, departments by level through an Observable, and files
 * are uploaded as multipart parts through a Flowable, with a separate String-map call for binding.
 * The view gets typed lists for categories and departments and a String when creation succeeds. It
 * also has separate callbacks for upload success or failure and for bind success or failure.
 */
package com.sydetia.gridproject_android.app.contract.events;

import android.net.Uri;

import com.sydetia.gridproject_android.base.item.events.EventsDictItem;
import com.sydetia.gridproject_android.base.item.events.TasksDeptsItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public interface TaskReportContract {

    interface Model extends BaseModel {
        Flowable<String> queryEventCatgs(Map<String, String> mapParam);

        Observable<String> listDeptsByLevel(Map<String, Object> mapParam);

        Observable<String> create(Map<String, Object> map);

        Flowable<String> uploadFile(List<MultipartBody.Part> parts);

        Observable<String> bindAttachment(Map<String, String> mapParam);
    }

    interface View extends BaseView {
        void queryEventCatgsSuccess(List<EventsDictItem> list);

        void uploadSuccess(String s, Uri uri, String path);
        void OnUploadFail(int request,Uri uri,String filepath);
        void bindAttachmentSuccess(String s);

        /**
         * Fail takes no arguments, unlike OnUploadFail and bindAttachmentFail.
         */
        void Fail();

        void createTaskSuccess(String str);

        void listDeptsByLevelSuccess(List<TasksDeptsItem> list);

        void bindAttachmentFail(String code, String msg);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void queryEventCatgs(Map<String, String> map);

        public abstract void listDeptsByLevel(Map<String, Object> map);

        public abstract void create(Map<String, Object> map);

        /**
         * Takes an int count with the parts, Uri and path, in the same order as uploadFile in
         * WorkRecordReportContract.
         */
        public abstract void uploadFile(int count, List<MultipartBody.Part> parts,Uri uri,String filepath);
        public abstract void bindAttachment(Map<String, String> mapParam);
    }
}
