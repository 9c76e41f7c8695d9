/*
 * Holds one non-legal-person organisation record, whose kind is given by orgTypeCode. Its fields
 * cover identity and registration, licence and permit documents, religious-site details, areas,
 * staff count and the people responsible for it. Getters and setters store and return values
 * unchanged, without validation. The one derived value is getOrgType, which turns orgTypeCode into
 * a Chinese display name and passes unknown codes through. getItemLayoutId returns the same row
 * layout id as LegalPeopleItem.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

/**
 * Nothing here ties a field to a kind of organisation, so any field may be set or left null
 * whatever orgTypeCode holds.
 */
public class NonLegalPeopleItem extends Item {
    private String address;// 地址
    private String businessPlace;//营业场所
    /**
     * gridId and orgId are primitive ints and read 0 when never set.
     */
    private int gridId;//网格id
    private String managerName;//企业的责任人姓名
    private String managerTel;//企业的责任人电话
    private int orgId;//组织ID
    private String orgName;//组织名称
    /**
     * Held as a String, not an int, so getOrgType matches it by exact text.
     */
    private String orgTypeCode;//组织类型 1：个体工商户；2：城市居民委员会；3：宗教活动场所；4：非注册组织；5：非法组织
    private String gridName;//网格名称
    /**
     * orgCode and regCode are stored separately; no getter falls back from one to the other when
     * one is missing.
     */
    private String orgCode;//统一社会信用代码
    private String regCode;//工商注册号
    private String orgStatus;//主体状态
    private String changeInfoDesc;//变更信息
    /**
     * docEffDate and docExpDate are independent Strings; no setter parses them or compares them
     * with each other.
     */
    private String docEffDate;//营业执照有效期
    private String docExpDate;//营业执照有效期
    private String docRegisterUnit;//营业执照发证单位
    private String registerDate;//注册日期
    /**
     * The cy*, sl* and religion* groups are plain Strings, each set on its own, so nothing
     * requires a group to be filled as a whole.
     */
    private String cyDocNo;//证书编号
    private String cyEffDateDesc;//经营期限有效期
    private String cyRegisterUnit;//经营期限发证单位
    private String cyRegisterDate;//经营期限发证日期
    private String slDocNo;//许可编号
    private String slEffDateDesc;//许可期限有效期
    private String slRegisterUnit;//许可期限发证单位
    private String slRegisterDate;//许可期限发证日期
    private String wsMonitorName;//外商投资企业联系人姓名
    private String wsMonitorTel;//外商投资企业联系人电话
    private String securiteName;//防爆企业联系人姓名
    private String securiteTel;//防爆企业联系人电话
    private String businessScope;//经营范围

    /**
     * workSquare and manageSquare are primitive doubles, so unset areas read 0.0, while empleeNum
     * is an Integer and reads null when unset.
     */
    private double workSquare;//建筑面积
    private String orgTel;//非注册组织电话
    private String managerUnit;//非注册组织所属单位
    private double manageSquare;//场所管理面积
    /**
     * Integer rather than int: unboxing getEmpleeNum() into an int throws NullPointerException
     * when it was never set.
     */
    private Integer empleeNum;//从业人员数量
    private String religionPlaceCode;//宗教场所代码
    private String religionClass;//宗教类别
    private String placeType;//场所类别
    private String religionRegUnit;//宗教场所登记单位
    private String religionRegDate;//宗教场所登记日期
    /**
     * dutyName and dutyTel are stored apart from managerName and managerTel; setting one pair
     * leaves the other unchanged.
     */
    private String dutyName;//负责人姓名
    private String dutyTel;//负责人联系电话
    private String dutyDocType;//负责人证件类型
    private String dutyDocNo;//负责人证件号码;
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
     * Maps orgTypeCode to its display name with a String switch. For example, "3" gives 宗教活动场所,
     * while an unmatched code such as "6", "01" or " 1" is returned unchanged. Java's switch on a
     * String throws NullPointerException for null, so orgTypeCode must be set before this is
     * called.
     */
    public String getOrgType() {
        switch (orgTypeCode) {
            // Each case returns at once, so no case falls through into the next.
            case "1":
                return "个体工商户";
            case "2":
                return "城市居民委员会";
            case "3":
                return "宗教活动场所";
            case "4":
                return "非注册组织";
            case "5":
                return "非法组织";
        }
        // Reached only when no case matched, so a caller still gets the raw code back for an
        // unknown type instead of an empty result.
        return orgTypeCode;
    }
    /**
     * Returns the stored code, whereas getOrgType returns its display name; setOrgTypeCode changes
     * the result of both.
     */
    public String getOrgTypeCode() {
        return orgTypeCode;
    }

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
     * Same R.layout.item_house id as LegalPeopleItem, whatever the value of orgTypeCode.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_house;
    }
}
