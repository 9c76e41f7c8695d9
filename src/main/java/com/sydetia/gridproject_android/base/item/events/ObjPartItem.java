/*
 * Holds one managed part or facility record as a plain mutable bean built on Item, filled through
 * its setters and read back through its getters. The fields are plain values: ids, codes, a
 * location string, status numbers, and three parallel contact groups. The class never reads one
 * field to derive another. Its only override returns the item_house2 layout, so it renders with a
 * different layout from the organization record even though both come from the same package.
 */
package com.sydetia.gridproject_android.base.item.events;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.Item;

public class ObjPartItem extends Item {

    /**
     * addressDesc and gisLocation are independent strings; the location is never parsed or checked
     * against the address here.
     */
    private String addressDesc;
    /**
     * Every id field (areaId, gridId, partCatgId, partId) is a primitive int, so an unset id reads
     * 0.
     */
    private int areaId;
    private String complianceDesc;
    private String complianceRule;
    /**
     * The duty, keep and own groups each hold a department, a responsible person's name and a
     * phone in the same three-field pattern; each field is set separately, so a group can be
     * partly filled.
     */
    private String dutyDepart;
    private String dutyRespName;
    /**
     * This dutyTel is its own field and shares nothing with the dutyTel of the organization
     * record.
     */
    private String dutyTel;
    private String gisLocation;
    private int gridId;
    private String keepDepart;
    private String keepRespName;
    private String keepTel;
    private String ownDepart;
    private String ownRespName;
    private String ownTel;
    private int partCatgId;
    private String partCode;
    private String partDesc;
    private int partId;
    private String partName;
    /**
     * realStatus and usageStatus are ints, while state is a String; no value range or mapping to
     * text is defined in this class.
     */
    private int realStatus;
    private String sourceFrom;
    private String state;
    private int usageStatus;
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

    /**
     * Binds every part record to R.layout.item_house2.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_house2;
    }
}
