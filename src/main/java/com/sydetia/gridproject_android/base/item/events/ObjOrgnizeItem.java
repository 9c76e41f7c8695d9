/*
 * Holds one organization record as a plain mutable bean built on Item. A caller fills it through
 * the setters and reads it back through the getters. Apart from the accessors there are two pieces
 * of logic. getOrgType turns the stored orgTypeCode into a Chinese label, and getItemLayoutId ties
 * every instance to the item_house layout. No field is validated or derived from another, so
 * setOrgTypeCode has to run before getOrgType gives a label, and any mix of values, including null
 * Strings, is kept exactly as given.
 */
package com.sydetia.gridproject_android.base.item.events;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.Item;

public class ObjOrgnizeItem extends Item {

    /**
     * address and businessPlace are separate free-text strings, and nothing here keeps them
     * consistent with each other.
     */
    private String address;
    private String businessPlace;
    /**
     * gridId is a primitive int, so a record whose grid was never set reports 0 rather than null;
     * gridName is stored on its own and is never looked up from the id.
     */
    private int gridId;
    private String gridName;
    private String managerName;
    private String managerTel;
    private int orgId;
    private String orgName;
    /**
     * Raw type code that getOrgType maps to a label; when a new code appears, the switch in
     * getOrgType has to gain a matching case or the code itself is shown.
     */
    private String orgTypeCode;
    private String orgCode;
    /**
     * 注册码
     */
    private String regCode;
    /**
     * Kept as an unparsed string; this class checks none of its values.
     */
    private String orgStatus;
    //更改信息描述
    private String changeInfoDesc;

    /**
     * Every date in this block and the groups below is a String, so any ordering or expiry check,
     * such as docExpDate against today, needs the caller to parse it in whatever format the source
     * supplied.
     */
    private String docEffDate;
    private String docExpDate;
    private String docRegisterUnit;
    private String registerDate;


    /**
     * The cy group has the same four-part shape as the doc fields, except that its validity is
     * held as one descriptive string instead of separate start and end dates.
     */
    private String cyDocNo;
    private String cyEffDateDesc;
    private String cyRegisterUnit;
    private String cyRegisterDate;

    /**
     * The sl group repeats the cy layout field for field; the two groups are set and read
     * independently and never copied into each other.
     */
    private String slDocNo;
    private String slEffDateDesc;
    private String slRegisterUnit;
    private String slRegisterDate;




    /**
     * Name and phone fields come in pairs, but each field is set on its own, so a name can be
     * present while its phone is null.
     */
    private String wsMonitorName;
    private String wsMonitorTel;
    private String securiteName;
    private String securiteTel;



    private String businessScope;



    /**
     * workSquare and manageSquare are primitive doubles, so an area that was never set reads 0.0
     * and cannot be told apart from a real zero.
     */
    private double workSquare;

    private String orgTel;

    private String managerUnit;

    private double manageSquare;

    /**
     * Unlike the other numeric fields, this is a boxed Integer, so it stays null until set;
     * unboxing getEmpleeNum into an int without a null check throws NullPointerException.
     */
    private Integer empleeNum;


    /**
     * These religion fields are plain strings; nothing in this class links them to orgTypeCode, so
     * they can be filled for any organization type.
     */
    private String religionPlaceCode;
    private String religionClass;
    private String placeType;
    private String religionRegUnit;
    private String religionRegDate;

    /**
     * This holder of the duty role has a document type and number kept as free strings; no format
     * or type check is applied.
     */
    private String dutyName;
    private String dutyTel;
    private String dutyDocType;
    private String dutyDocNo;



    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessPlace() {
        return businessPlace;
    }

    public void setBusinessPlace(String businessPlace) {
        this.businessPlace = businessPlace;
    }

    public int getGridId() {
        return gridId;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerTel() {
        return managerTel;
    }

    public void setManagerTel(String managerTel) {
        this.managerTel = managerTel;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Maps known codes to labels: "10" individual business, "20" urban residents' committee, "30"
     * religious activity venue, "40" unregistered organization, "50" illegal organization. Any
     * other code, for example "99", is returned unchanged. Because this is a switch on a String, a
     * null orgTypeCode throws NullPointerException instead of falling to default.
     */
    public String getOrgType() {
        switch (orgTypeCode) {
            case "10":
                return "个体工商户";
            case "20":
                return "城市居民委员会";
            case "30":
                return "宗教活动场所";
            case "40":
                return "非注册组织";
            case "50":
                return "非法组织";
            default:
                return orgTypeCode;
        }
    }

    /**
     * Returns the stored code untouched; use this for comparisons and getOrgType for display text.
     */
    public String getOrgTypeCode() {
        return orgTypeCode;
    }

    /**
     * Accepts any string without checking it against the codes getOrgType knows; passing null here
     * makes a later getOrgType call throw.
     */
    public void setOrgTypeCode(String orgTypeCode) {
        this.orgTypeCode = orgTypeCode;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getOrgStatus() {
        return orgStatus;
    }

    public void setOrgStatus(String orgStatus) {
        this.orgStatus = orgStatus;
    }

    public String getChangeInfoDesc() {
        return changeInfoDesc;
    }

    public void setChangeInfoDesc(String changeInfoDesc) {
        this.changeInfoDesc = changeInfoDesc;
    }

    public String getDocEffDate() {
        return docEffDate;
    }

    public void setDocEffDate(String docEffDate) {
        this.docEffDate = docEffDate;
    }

    public String getDocExpDate() {
        return docExpDate;
    }

    public void setDocExpDate(String docExpDate) {
        this.docExpDate = docExpDate;
    }

    public String getDocRegisterUnit() {
        return docRegisterUnit;
    }

    public void setDocRegisterUnit(String docRegisterUnit) {
        this.docRegisterUnit = docRegisterUnit;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getCyDocNo() {
        return cyDocNo;
    }

    public void setCyDocNo(String cyDocNo) {
        this.cyDocNo = cyDocNo;
    }

    public String getCyEffDateDesc() {
        return cyEffDateDesc;
    }

    public void setCyEffDateDesc(String cyEffDateDesc) {
        this.cyEffDateDesc = cyEffDateDesc;
    }

    public String getCyRegisterUnit() {
        return cyRegisterUnit;
    }

    public void setCyRegisterUnit(String cyRegisterUnit) {
        this.cyRegisterUnit = cyRegisterUnit;
    }

    public String getCyRegisterDate() {
        return cyRegisterDate;
    }

    public void setCyRegisterDate(String cyRegisterDate) {
        this.cyRegisterDate = cyRegisterDate;
    }

    public String getSlDocNo() {
        return slDocNo;
    }

    public void setSlDocNo(String slDocNo) {
        this.slDocNo = slDocNo;
    }

    public String getSlEffDateDesc() {
        return slEffDateDesc;
    }

    public void setSlEffDateDesc(String slEffDateDesc) {
        this.slEffDateDesc = slEffDateDesc;
    }

    public String getSlRegisterUnit() {
        return slRegisterUnit;
    }

    public void setSlRegisterUnit(String slRegisterUnit) {
        this.slRegisterUnit = slRegisterUnit;
    }

    public String getSlRegisterDate() {
        return slRegisterDate;
    }

    public void setSlRegisterDate(String slRegisterDate) {
        this.slRegisterDate = slRegisterDate;
    }

    public String getWsMonitorName() {
        return wsMonitorName;
    }

    public void setWsMonitorName(String wsMonitorName) {
        this.wsMonitorName = wsMonitorName;
    }

    public String getWsMonitorTel() {
        return wsMonitorTel;
    }

    public void setWsMonitorTel(String wsMonitorTel) {
        this.wsMonitorTel = wsMonitorTel;
    }

    public String getSecuriteName() {
        return securiteName;
    }

    public void setSecuriteName(String securiteName) {
        this.securiteName = securiteName;
    }

    public String getSecuriteTel() {
        return securiteTel;
    }

    public void setSecuriteTel(String securiteTel) {
        this.securiteTel = securiteTel;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public double getWorkSquare() {
        return workSquare;
    }

    public void setWorkSquare(double workSquare) {
        this.workSquare = workSquare;
    }

    public String getOrgTel() {
        return orgTel;
    }

    public void setOrgTel(String orgTel) {
        this.orgTel = orgTel;
    }

    public String getManagerUnit() {
        return managerUnit;
    }

    public void setManagerUnit(String managerUnit) {
        this.managerUnit = managerUnit;
    }

    public double getManageSquare() {
        return manageSquare;
    }

    public void setManageSquare(double manageSquare) {
        this.manageSquare = manageSquare;
    }

    public Integer getEmpleeNum() {
        return empleeNum;
    }

    public void setEmpleeNum(Integer empleeNum) {
        this.empleeNum = empleeNum;
    }

    public String getReligionPlaceCode() {
        return religionPlaceCode;
    }

    public void setReligionPlaceCode(String religionPlaceCode) {
        this.religionPlaceCode = religionPlaceCode;
    }

    public String getReligionClass() {
        return religionClass;
    }

    public void setReligionClass(String religionClass) {
        this.religionClass = religionClass;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public String getReligionRegUnit() {
        return religionRegUnit;
    }

    public void setReligionRegUnit(String religionRegUnit) {
        this.religionRegUnit = religionRegUnit;
    }

    public String getReligionRegDate() {
        return religionRegDate;
    }

    public void setReligionRegDate(String religionRegDate) {
        this.religionRegDate = religionRegDate;
    }

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public String getDutyTel() {
        return dutyTel;
    }

    public void setDutyTel(String dutyTel) {
        this.dutyTel = dutyTel;
    }

    public String getDutyDocType() {
        return dutyDocType;
    }

    public void setDutyDocType(String dutyDocType) {
        this.dutyDocType = dutyDocType;
    }

    public String getDutyDocNo() {
        return dutyDocNo;
    }

    public void setDutyDocNo(String dutyDocNo) {
        this.dutyDocNo = dutyDocNo;
    }

    /**
     * Overrides Item's layout hook, so every organization record binds to R.layout.item_house
     * whatever its type code is.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_house;
    }
}
