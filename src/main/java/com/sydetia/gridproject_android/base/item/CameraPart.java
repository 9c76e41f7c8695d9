/*
 * Carries one record of thirty-nine fields through plain getter and setter pairs, with no
 * validation and no derived values. Text fields start as null and numeric fields as 0 until a
 * setter assigns them. Because no method reads more than its own field, the object holds no rule
 * of its own about consistency between fields. Every such rule lies with the code that fills or
 * reads it.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * Each getter returns its field as stored, and each setter overwrites it without a check, so a
 * later set silently replaces an earlier one.
 */
public class CameraPart {
    private String addressDesc;
    /**
     * areaId and gridId are plain ints; this class keeps no link between them or to any other
     * record.
     */
    private int areaId;
    /**
     * auditStatus, complianceStatus, realStatus and usageStatus accept any int. No allowed codes
     * are defined here, so callers must supply and check their meaning.
     */
    private int auditStatus;
    /**
     * bdGisLocation and gisLocation are separate strings. Nothing here converts one into the other
     * or keeps them in step, so updating one leaves the other unchanged.
     */
    private String bdGisLocation;
    /**
     * cameraUrl is kept as raw text with no parsing or format check, so a malformed value is
     * stored as given.
     */
    private String cameraUrl;
    private String complianceDesc;
    private String complianceRule;
    private int complianceStatus;
    /**
     * createTime, modifyDate and updateTime are longs, so values beyond the int range fit. This
     * class fixes no unit or time zone for them and does not order them.
     */
    private long createTime;
    /**
     * The duty, keep and own prefixes each repeat the same four contact strings (Depart, Mail,
     * RespName, Tel). Each group is set on its own, and nothing copies one group into another.
     */
    private String dutyDepart;
    private String dutyMail;
    private String dutyRespName;
    private String dutyTel;
    private String geoCode;
    private String gisLocation;
    private int gridId;
    /**
     * id and partId are two independent ints; the class does not tie them together or require them
     * to differ.
     */
    private int id;
    private String keepDepart;
    private String keepMail;
    private String keepRespName;
    private String keepTel;
    private long modifyDate;
    private int modifyby;
    private String moiCode;
    private String ownDepart;
    private String ownMail;
    private String ownRespName;
    private String ownTel;
    /**
     * partCatgId is an int with no lookup or range check here.
     */
    private int partCatgId;
    private String partCode;
    private String partDesc;
    private int partId;
    private String partName;
    private int realStatus;
    private String sourceFrom;
    /**
     * state is a String while the other status fields are ints, so it cannot be compared with them
     * numerically.
     */
    private String state;
    private long updateTime;
    private int usageStatus;
    private String vendor;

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

    public String getCameraUrl() {
        return cameraUrl;
    }

    public void setCameraUrl(String cameraUrl) {
        this.cameraUrl = cameraUrl;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDutyDepart() {
        return dutyDepart;
    }

    public void setDutyDepart(String dutyDepart) {
        this.dutyDepart = dutyDepart;
    }

    public String getDutyMail() {
        return dutyMail;
    }

    public void setDutyMail(String dutyMail) {
        this.dutyMail = dutyMail;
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

    public String getGeoCode() {
        return geoCode;
    }

    public void setGeoCode(String geoCode) {
        this.geoCode = geoCode;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeepDepart() {
        return keepDepart;
    }

    public void setKeepDepart(String keepDepart) {
        this.keepDepart = keepDepart;
    }

    public String getKeepMail() {
        return keepMail;
    }

    public void setKeepMail(String keepMail) {
        this.keepMail = keepMail;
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

    public long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public int getModifyby() {
        return modifyby;
    }

    public void setModifyby(int modifyby) {
        this.modifyby = modifyby;
    }

    public String getMoiCode() {
        return moiCode;
    }

    public void setMoiCode(String moiCode) {
        this.moiCode = moiCode;
    }

    public String getOwnDepart() {
        return ownDepart;
    }

    public void setOwnDepart(String ownDepart) {
        this.ownDepart = ownDepart;
    }

    public String getOwnMail() {
        return ownMail;
    }

    public void setOwnMail(String ownMail) {
        this.ownMail = ownMail;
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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUsageStatus() {
        return usageStatus;
    }

    public void setUsageStatus(int usageStatus) {
        this.usageStatus = usageStatus;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
