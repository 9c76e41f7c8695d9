/*
 * Holds one part record within a grid. It covers the part's category and parent category, a text
 * address and coordinates, the departments and people responsible for duty, maintenance and
 * ownership, and the compliance, archive, real-time and usage status codes. Each field is a
 * private value behind a getter and setter that store and return it unchanged, with no validation
 * or conversion. Numeric fields are boxed Integers, so an unset value reads null rather than 0.
 * The layout override returns 0 instead of a layout resource id.
 */
package com.sydetia.gridproject_android.base.item;

public class PartItem extends Item {
    /**
     * Because these ids are Integer, unboxing getPartId() or getGridId() into an int throws
     * NullPointerException when the value was never set. Compare them with equals, not ==, since
     * Integer identity holds only for cached small values.
     */
    private Integer partId;//部位ID
    private Integer partCatgId;//部位类型ID
    private String partCatgName;//部位类型名称
    /**
     * The parent category is stored alongside partCatgId and partCatgName with no link enforced:
     * setting a category updates neither its parent nor its name.
     */
    private Integer parentCatgId;//部位父类型ID
    private String parentCatgName;//部位父类型名称
    /**
     * Free text; no setter limits it to the two values listed beside it.
     */
    private String state;//状态 有效 ，无效
    private String partDesc;//部位描述
    private Integer areaId;//区域ID
    private Integer gridId;//网格ID
    private String gridName;//网格名
    private String partName;//部位名称
    /**
     * bdGisLocation and gisLocation are independent Strings; this class does not convert between
     * them, so updating one leaves the other as it was.
     */
    private String bdGisLocation;
    private String gisLocation;//gis坐标
    private String addressDesc;//部位地址描述
    private String partCode;//部位编码
    /**
     * The duty, keep and own groups each pair a department with a name and a phone; each field is
     * set on its own, so a group may be only partly filled.
     */
    private String dutyDepart;//负责人所属单位
    private String dutyRespName;//负责人姓名
    private String dutyTel;//负责人电话/手机
    private String keepDepart;//设备维护保养单位
    private String keepRespName;//设备维护保养责任人姓名
    private String keepTel;//设备维护保养责任人电话/手机
    private String ownDepart;//产权/管理单位
    private String ownRespName;//产权/管理单位责任人姓名
    private String ownTel;//产权/管理单位责任人电话/手机
    /**
     * These status codes are Integers: null means unset, and any other number, such as 3, is
     * stored as given, because no setter checks the 1/2 values noted here.
     */
    private Integer complianceStatus;//合规性 1 合规 2 不合规
    private Integer auditStatus;//是否归档 1 是 2 否
    private Integer realStatus;//是否上传实时数据
    private Integer usageStatus;//使用情况 1 正常使用 2 停用
    /**
     * Kept as an unparsed String, like the other dates in these item classes.
     */
    private String auditDate;//审核日期
    private String complianceDesc;//合规描述
    private String sourceFrom;//数据来源
    private String complianceRule;//合规规则
    public Integer getPartId() {
        return partId;
    }

    public void setPartId(Integer partId) {
        this.partId = partId;
    }

    public Integer getPartCatgId() {
        return partCatgId;
    }

    public void setPartCatgId(Integer partCatgId) {
        this.partCatgId = partCatgId;
    }

    public String getPartCatgName() {
        return partCatgName;
    }

    public void setPartCatgName(String partCatgName) {
        this.partCatgName = partCatgName;
    }

    public Integer getParentCatgId() {
        return parentCatgId;
    }

    public void setParentCatgId(Integer parentCatgId) {
        this.parentCatgId = parentCatgId;
    }

    public String getParentCatgName() {
        return parentCatgName;
    }

    public void setParentCatgName(String parentCatgName) {
        this.parentCatgName = parentCatgName;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public Integer getGridId() {
        return gridId;
    }

    public void setGridId(Integer gridId) {
        this.gridId = gridId;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getGisLocation() {
        return gisLocation;
    }

    public void setGisLocation(String gisLocation) {
        this.gisLocation = gisLocation;
    }

    public String getAddressDesc() {
        return addressDesc;
    }

    public void setAddressDesc(String addressDesc) {
        this.addressDesc = addressDesc;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public Integer getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(Integer realStatus) {
        this.realStatus = realStatus;
    }

    public Integer getUsageStatus() {
        return usageStatus;
    }

    public void setUsageStatus(Integer usageStatus) {
        this.usageStatus = usageStatus;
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

    public Integer getComplianceStatus() {
        return complianceStatus;
    }

    public void setComplianceStatus(Integer complianceStatus) {
        this.complianceStatus = complianceStatus;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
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

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public String getPartDesc() {
        return partDesc;
    }

    public String getBdGisLocation() {
        return bdGisLocation;
    }

    public void setBdGisLocation(String bdGisLocation) {
        this.bdGisLocation = bdGisLocation;
    }

    public void setPartDesc(String partDesc) {
        this.partDesc = partDesc;
    }

    /**
     * Returns 0 rather than an R.layout id like the one LegalPeopleItem and NonLegalPeopleItem
     * return. Since 0 is never a generated Android resource id, this value names no layout.
     */
    @Override
    public int getItemLayoutId() {
        return 0;
    }
}
