/*
 * Groups one grid's id and name with the list of CameraPart records attached to it. CameraPart is
 * a non-static inner class of flat descriptive, status and contact fields for one part, each with
 * a matching getter and setter. Nothing links the outer gridId to the gridId of each part; they
 * are separate fields set independently.
 */
package com.sydetia.gridproject_android.base.item;

import java.util.List;

/**
 * 公共部件列表
 */

public class GridItemAndPart {

    private int gridId;
    private String gridName;
    /**
     * Null until setCameraPartList is called. The getter returns this same list reference, so a
     * caller that adds or removes entries changes this object's contents.
     */
    private List<CameraPart> cameraPartList;

    public int getGridId() {
        return gridId;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public List<CameraPart> getCameraPartList() {
        return cameraPartList;
    }

    public void setCameraPartList(List<CameraPart> cameraPartList) {
        this.cameraPartList = cameraPartList;
    }

    /**
     * Declared without static, so every CameraPart belongs to an enclosing GridItemAndPart
     * instance, and code outside this class must write outer.new CameraPart() to create one
     * directly.
     */
    public class CameraPart {

        private String addressDesc;
        /**
         * An int with no explicit default, so an areaId that was never set reads as 0.
         */
        private int areaId;
        /**
         * The four int status fields (auditStatus, complianceStatus, realStatus, usageStatus)
         * default to 0 when never set, so here a 0 cannot be told apart from a missing value.
         */
        private int auditStatus;
        /**
         * gisLocation and bdGisLocation are two separate strings; this class never converts
         * between them or parses either one.
         */
        private String bdGisLocation;
        private String complianceDesc;
        /**
         * complianceRule and complianceDesc are stored as given; this class enforces no link
         * between them and complianceStatus.
         */
        private String complianceRule;
        private int complianceStatus;
        /**
         * The duty, keep and own fields form three parallel contact groups, each with a
         * department, a responsible name and a phone string.
         */
        private String dutyDepart;
        private String dutyRespName;
        private String dutyTel;
        private String gisLocation;
        /**
         * The grid id of this part alone, independent of the enclosing object's gridId field.
         */
        private int gridId;
        private String keepDepart;
        private String keepRespName;
        private String keepTel;
        private String ownDepart;
        private String ownRespName;
        private String ownTel;
        /**
         * partId, partCode and partCatgId are separate identifiers. The two int ones read as 0
         * when unset, while partCode stays null.
         */
        private int partCatgId;
        private String partCode;
        private String partDesc;
        private int partId;
        private String partName;
        private int realStatus;
        private String sourceFrom;
        /**
         * Unlike the int status fields, state is a string, so it can be null and the 0 default
         * does not apply to it.
         */
        private String state;
        private int usageStatus;
        /**
         * Stored as a plain string, with no URL format check.
         */
        private String videoUrl;

        public String getAddressDesc() {
            return addressDesc;
        }

        public void setAddressDesc(String addressDesc) {
            this.addressDesc = addressDesc;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public String getBdGisLocation() {
            return bdGisLocation;
        }

        public void setBdGisLocation(String bdGisLocation) {
            this.bdGisLocation = bdGisLocation;
        }

        public String getComplianceDesc() {
            return complianceDesc;
        }

        public void setComplianceDesc(String complianceDesc) {
            this.complianceDesc = complianceDesc;
        }

        public String getComplianceRule() {
            return complianceRule;
        }

        public void setComplianceRule(String complianceRule) {
            this.complianceRule = complianceRule;
        }

        public int getComplianceStatus() {
            return complianceStatus;
        }

        public void setComplianceStatus(int complianceStatus) {
            this.complianceStatus = complianceStatus;
        }

        public String getDutyDepart() {
            return dutyDepart;
        }

        public void setDutyDepart(String dutyDepart) {
            this.dutyDepart = dutyDepart;
        }

        public String getDutyRespName() {
            return dutyRespName;
        }

        public void setDutyRespName(String dutyRespName) {
            this.dutyRespName = dutyRespName;
        }

        public String getDutyTel() {
            return dutyTel;
        }

        public void setDutyTel(String dutyTel) {
            this.dutyTel = dutyTel;
        }

        public String getGisLocation() {
            return gisLocation;
        }

        public void setGisLocation(String gisLocation) {
            this.gisLocation = gisLocation;
        }

        public int getGridId() {
            return gridId;
        }

        public void setGridId(int gridId) {
            this.gridId = gridId;
        }

        public String getKeepDepart() {
            return keepDepart;
        }

        public void setKeepDepart(String keepDepart) {
            this.keepDepart = keepDepart;
        }

        public String getKeepRespName() {
            return keepRespName;
        }

        public void setKeepRespName(String keepRespName) {
            this.keepRespName = keepRespName;
        }

        public String getKeepTel() {
            return keepTel;
        }

        public void setKeepTel(String keepTel) {
            this.keepTel = keepTel;
        }

        public String getOwnDepart() {
            return ownDepart;
        }

        public void setOwnDepart(String ownDepart) {
            this.ownDepart = ownDepart;
        }

        public String getOwnRespName() {
            return ownRespName;
        }

        public void setOwnRespName(String ownRespName) {
            this.ownRespName = ownRespName;
        }

        public String getOwnTel() {
            return ownTel;
        }

        public void setOwnTel(String ownTel) {
            this.ownTel = ownTel;
        }

        public int getPartCatgId() {
            return partCatgId;
        }

        public void setPartCatgId(int partCatgId) {
            this.partCatgId = partCatgId;
        }

        public String getPartCode() {
            return partCode;
        }

        public void setPartCode(String partCode) {
            this.partCode = partCode;
        }

        public String getPartDesc() {
            return partDesc;
        }

        public void setPartDesc(String partDesc) {
            this.partDesc = partDesc;
        }

        public int getPartId() {
            return partId;
        }

        public void setPartId(int partId) {
            this.partId = partId;
        }

        public String getPartName() {
            return partName;
        }

        public void setPartName(String partName) {
            this.partName = partName;
        }

        public int getRealStatus() {
            return realStatus;
        }

        public void setRealStatus(int realStatus) {
            this.realStatus = realStatus;
        }

        public String getSourceFrom() {
            return sourceFrom;
        }

        public void setSourceFrom(String sourceFrom) {
            this.sourceFrom = sourceFrom;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getUsageStatus() {
            return usageStatus;
        }

        public void setUsageStatus(int usageStatus) {
            this.usageStatus = usageStatus;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        /**
         * Like every setter here, it stores the value as given, null included, with no trimming or
         * checks.
         */
        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
