/*
 * Declares the model, view and presenter types for a task detail screen. It covers the task
 * itself, its attachments, a MoiItem list from workTaskMoiList, its history and supervision
 * records, and actions to supervise and remove the task. Every model call takes a String-to-String
 * map and returns the raw response as an Observable of String. The view receives typed results,
 * one item or ArrayList per query, and argument-free callbacks named for doSupervise and
 * removeTask.
 */
package com.sydetia.gridproject_android.app.contract.events;

import com.sydetia.gridproject_android.base.item.SuperviseItem;
import com.sydetia.gridproject_android.base.item.TaskHistoryItem;
import com.sydetia.gridproject_android.base.item.events.AttachmentItem;
import com.sydetia.gridproject_android.base.item.events.MoiItem;
import com.sydetia.gridproject_android.base.item.events.TaskDetailItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

public interface TaskDetailContract {

    interface Model extends BaseModel {
        Observable<String> getTaskDetail(Map<String, String> map);
        Observable<String> queryListAttachment(Map<String, String> map);
        Observable<String> workTaskMoiList(Map<String, String> map);
        Observable<String> workTaskHistory(Map<String, String> map);
        Observable<String> listSupervise(Map<String, String> map);
        Observable<String> doSupervise(Map<String, String> map);
        Observable<String> removeTask(Map<String, String> map);
    }

    interface View extends BaseView {
        void queryDetailSuccess(TaskDetailItem mInfo);
        /**
         * Attachments arrive as an ArrayList of AttachmentItem, the same type and callback name
         * that TaskProcessDetailContract uses.
         */
        void queryAttachmentsSuccess(ArrayList<AttachmentItem> list);
        void workTaskMoiListSuccess(ArrayList<MoiItem> list);
        void queryWorkTaskHistorySuccess(ArrayList<TaskHistoryItem> list);
        void queryListSuperviseSuccess(ArrayList<SuperviseItem> list);
        /**
         * doSuperviseSuccess and removeTaskSuccess take no arguments, so no response data from
         * those two actions reaches the view through them.
         */
        void doSuperviseSuccess();
        void removeTaskSuccess();
    }

    /**
     * queryDetail and queryAttachments do not share names with the Model's getTaskDetail and
     * queryListAttachment. The other Presenter methods match their Model names.
     */
    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void queryDetail(Map<String, String> map);
        public abstract void queryAttachments(Map<String, String> map);
        public abstract void workTaskMoiList(Map<String, String> map);
        public abstract void workTaskHistory(Map<String, String> map);
        public abstract void listSupervise(Map<String, String> map);
        public abstract void doSupervise(Map<String, String> map);
        public abstract void removeTask(Map<String, String> map);
    }
}
