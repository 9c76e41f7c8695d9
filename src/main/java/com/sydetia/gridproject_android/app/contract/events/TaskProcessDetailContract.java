/*
 * Declares the model, view and presenter types for a task's process detail. Loading on-site data
 * gives the view an OnSiteItem, and listing attachments gives it an ArrayList of AttachmentItem.
 * Both calls take a String-to-String map, and the model answers with Observables of String.
 */
package com.sydetia.gridproject_android.app.contract.events;

import com.sydetia.gridproject_android.base.item.OnSiteItem;
import com.sydetia.gridproject_android.base.item.events.AttachmentItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

public interface TaskProcessDetailContract {

    interface Model extends BaseModel {
    Observable<String> getOnsite(Map<String,String> map);
    Observable<String> queryListAttachment(Map<String, String> map);
    }

    interface View extends BaseView {
    void queryOnsiteSuccess(OnSiteItem mInfo);
    void queryAttachmentsSuccess(ArrayList<AttachmentItem> list);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getOnsite(Map<String, String> map);
        public abstract void queryAttachments(Map<String, String> map);
    }
}
