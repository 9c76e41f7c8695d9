/*
 * Read-only detail of one reported event: identity, address and content, status, area and grid
 * names, report time, type, supervision and deadline, a location string, and five lists of
 * actions, pictures, audio, involved objects and processing steps. Getters return the stored lists
 * directly, so a change made through one reference is seen through all of them.
 */
package com.sydetia.gridproject_android.base.item.events;

import java.util.List;

/**
 * 事件详情
 */
public class EventDetailItem {
    private int eventId;
    private String eventUniqueCode;
    private String address;
    private String eventContent;
    /**
     * Status is carried both as a code string and as a display name; they are separate fields, and
     * nothing here keeps them in step.
     */
    private String eventBusiStatus;
    private String eventBusiStatusName;
    private int eventProcessEvent;
    private String areaName;
    /**
     * firstGridName, secondGridName and gridName are three independent strings, and gridId is the
     * only numeric grid reference.
     */
    private String firstGridName;
    private String secondGridName;
    private String gridName;
    private int gridId;
    private String reportTime;
    private String eventTypeName;
    private String eventName;
    /**
     * isSupervise is a String flag; supervisedStaffName and supDate are plain strings stored
     * beside it, and nothing here links them.
     */
    private String isSupervise;
    private String supervisedStaffName;
    private String supDate;
    private String eventDeadLine;
    /**
     * The location is a single string; this class does not split it into coordinates, unlike
     * GisInfoEntity, which holds two doubles.
     */
    private String enventGisInfo;
    private List<ProcessEventActionsBean> processEventActions;
    private List<EventPicsBean> eventPics;
    private List<EventAudiosBean> eventAudios;
    /**
     * EventMoisBean adds no members, so all of its fields come from MoiItem.
     */
    private List<EventMoisBean> eventMois;
    private List<EventProcessDetailsBean> eventProcessDetails;

    public int getEventId() {
        return eventId;
    }

    public String getEventUniqueCode() {
        return eventUniqueCode;
    }

    public String getAddress() {
        return address;
    }

    public String getEventContent() {
        return eventContent;
    }

    public String getEventBusiStatus() {
        return eventBusiStatus;
    }

    public String getEventBusiStatusName() {
        return eventBusiStatusName;
    }

    public int getEventProcessEvent() {
        return eventProcessEvent;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getFirstGridName() {
        return firstGridName;
    }

    public String getSecondGridName() {
        return secondGridName;
    }

    public String getGridName() {
        return gridName;
    }

    public int getGridId() {
        return gridId;
    }

    public String getReportTime() {
        return reportTime;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getIsSupervise() {
        return isSupervise;
    }

    public String getSupervisedStaffName() {
        return supervisedStaffName;
    }

    public String getSupDate() {
        return supDate;
    }

    public String getEventDeadLine() {
        return eventDeadLine;
    }

    public String getEnventGisInfo() {
        return enventGisInfo;
    }

    public List<ProcessEventActionsBean> getProcessEventActions() {
        return processEventActions;
    }

    public List<EventPicsBean> getEventPics() {
        return eventPics;
    }

    public List<EventAudiosBean> getEventAudios() {
        return eventAudios;
    }

    public List<EventMoisBean> getEventMois() {
        return eventMois;
    }

    public List<EventProcessDetailsBean> getEventProcessDetails() {
        return eventProcessDetails;
    }

    /**
     * Each picture entry and each audio entry wraps just one path string.
     */
    public static class EventPicsBean {
        private String picPath;

        public String getPicPath() {
            return picPath;
        }
    }

    public static class EventAudiosBean {
        private String audioPath;

        public String getAudioPath() {
            return audioPath;
        }
    }

    /**
     * 涉及对象，同任务的MoiItem
     */
    public static class EventMoisBean extends MoiItem {
    }

    /**
     * 处理流程中的一步
     */
    public static class EventProcessDetailsBean {
        /**
         * One processing step: processId plus the action code and name, status name, finish date,
         * two flags, and the handling staff member's name and mobile.
         */
        private int processId;
        private String eventAction;
        private String eventActionName;
        private String eventStatusName;
        private String finishDate;
        /**
         * isFeedbackPass and isFinishedOnSite are Strings, not booleans, so callers compare their
         * text.
         */
        private String isFeedbackPass;
        private String isFinishedOnSite;
        private String processStaffName;
        private String processStaffMobile;

        public int getProcessId() {
            return processId;
        }

        public String getEventAction() {
            return eventAction;
        }

        public String getEventActionName() {
            return eventActionName;
        }

        public String getEventStatusName() {
            return eventStatusName;
        }

        public String getFinishDate() {
            return finishDate;
        }

        public String getIsFeedbackPass() {
            return isFeedbackPass;
        }

        public String getIsFinishedOnSite() {
            return isFinishedOnSite;
        }

        public String getProcessStaffName() {
            return processStaffName;
        }

        public String getProcessStaffMobile() {
            return processStaffMobile;
        }
    }
}
