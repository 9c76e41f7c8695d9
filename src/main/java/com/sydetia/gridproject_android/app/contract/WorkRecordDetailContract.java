/*
 * Declares the model, view and presenter types for a work record detail screen covering the record
 * itself, its attachments, comments and praise, plus deleting the task. Every model call returns
 * the raw response as an Observable of String. The view receives typed results: a TaskDetailItem,
 * lists of attachment and comment items, or a count with a String for praise. Seven presenter
 * methods match seven model methods; six share names, and queryDetail stands where the model has
 * getWorkSpaceDetail.
 */
package com.sydetia.gridproject_android.app.contract;

import com.sydetia.gridproject_android.base.item.CommentItem;
import com.sydetia.gridproject_android.base.item.WorkRecordAttachmentItem;
import com.sydetia.gridproject_android.base.item.events.TaskDetailItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface WorkRecordDetailContract {

    interface Model extends BaseModel {
        Observable<String> getWorkSpaceDetail(Map<String, Object> map);

        Observable<String> listAttachmentAndroid(Map<String, Object> param);

        /**
         * deleteTask takes a bare int id, while every other call here takes an Object-valued map.
         */
        Observable<String> deleteTask(int taskId);

        Observable<String> commentList(Map<String, Object> param);

        Observable<String> commentSave(Map<String, Object> param);

        Observable<String> praiseList(Map<String, Object> param);

        Observable<String> praiseSave(Map<String, Object> param);

    }

    interface View extends BaseView {
        void queryDetailSuccess(TaskDetailItem detailItem);

        void listAttachmentAndroidSuccess(List<WorkRecordAttachmentItem> list);

        void queryCommentListSuccess(List<CommentItem> list);

        /**
         * Praise results arrive as an int size and a String rather than a typed list, unlike
         * queryCommentListSuccess.
         */
        void queryPraiseListSuccess(int size, String str);

        void commentSaveSuccess();

        void praiseSaveSuccess();

        void deleteTaskSuccess();
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void queryDetail(Map<String, Object> params);

        public abstract void listAttachmentAndroid(Map<String, Object> param);

        public abstract void deleteTask(int taskId);

        public abstract void commentList(Map<String, Object> param);

        public abstract void commentSave(Map<String, Object> param);

        public abstract void praiseList(Map<String, Object> param);

        public abstract void praiseSave(Map<String, Object> param);
    }

}
