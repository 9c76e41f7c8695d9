/*
 * Holds one processing step of an event: its text, finish date, the staff member who handled it
 * with their mobile, and lists of audio and picture attachments. Every field is private and has a
 * getter but no setter. The nested EventPicsBean is a separate class from the top-level
 * EventPicsBean in this package, and unlike that one it is not Serializable.
 */
package com.sydetia.gridproject_android.base.item.events;

import java.util.List;

/**
 * 事件处理步骤详情
 */
public class EventProcessDetailItem {
    private int eventId;
    private String content;
    private String finishDate;
    private String processStaffName;
    private String processStaffMobile;
    /**
     * Null until something assigns it, because no empty list is created here, so check for null
     * before iterating.
     */
    private List<EventAudiosBean> eventAudios;
    private List<EventPicsBean> eventPics;

    public int getEventId() {
        return eventId;
    }

    public String getContent() {
        return content;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public String getProcessStaffName() {
        return processStaffName;
    }

    public String getProcessStaffMobile() {
        return processStaffMobile;
    }

    public List<EventAudiosBean> getEventAudios() {
        return eventAudios;
    }

    public List<EventPicsBean> getEventPics() {
        return eventPics;
    }

    public static class EventAudiosBean {
        private String audioPath;

        public String getAudioPath() {
            return audioPath;
        }
    }

    public static class EventPicsBean {
        private String picPath;

        public String getPicPath() {
            return picPath;
        }
    }
}
