/*
 * Holds one enterprise record for a grid. It covers identity and registration data, area and grid
 * ids, counts of staff and of party, union, women's and youth members, yes/no style flags, and the
 * names and phones of the people responsible for fire and production safety. Each field is a
 * private value with a getter and setter that store and return it unchanged, with no validation,
 * conversion or cross-field checks. Beyond that state, the class only overrides getItemLayoutId,
 * which returns the same row layout id as NonLegalPeopleItem.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

/**
 * Overrides Item's getItemLayoutId; every other member is state that callers may fill through the
 * setters in any order.
 */
public class LegalPeopleItem extends Item {
    private String address;//企业地址
    /**
     * The int ids and counts read 0 when never set, so a stored 0 cannot be told apart from a
     * missing value; callers needing that distinction must track it elsewhere.
     */
    private int areaId;//区域ID
    /**
     * busiCatgId and businessCatg are separate ints that no setter reconciles, and
     * businessCatgName is not derived from either of them.
     */
    private int busiCatgId;//商户业务类型(企业) ，字典表，一部分
    private int businessCatg;//商户业务类型(个体) ，字典表，一部分
    private String businessCatgName;//业务类型名称
    private String companyCode;//工商注册号
    private int companyId;//企业ID
    private String companyName;//企业名称
    private String dutyDocNo;//消防安全责任人证件号码
    private String dutyName;//消防安全责任人姓名
    private String dutyTel;//消防安全责任人电话/手机
    /**
     * No setter checks that sub-counts fit inside employeeNum: employeeNum 10 with partyNum 25 is
     * stored as given, and negative counts are accepted too.
     */
    private int employeeNum;//企业员工人数
    private int ghNum;//企业工会人数
    private int gridId;//网格ID
    private String gridName;//网格名
    /**
     * The is* flags are Strings, not booleans, so whatever text is set, including null, comes back
     * verbatim; nothing in this class maps them to true or false.
     */
    private String isFireKeyUnit;//是否消防重点单位
    private String isFitParty;//所在工作是否适合建立党组织
    private String isHasGh;//是否建有工会
    private String isHasParty;//是否有党支部
    private String isHasWomenOrg;//是否建有妇联组织
    private String isHasYouth;//是否有共同青年组织 ,字典
    private String isSafeKeyUnit;//是否安全重点单位
    private String isSecuriteKeyUnit;//是否防爆炸重点单位
    private int partyNum;//企业党员人数
    /**
     * Kept as an unparsed String, so its format is whatever the setter received.
     */
    private String registerDate;//注册日期
    private String safeDegree;// 企业安全生产标准化等级
    private String safeType;// 企业安全生产类别
    private String securiteDutyName;//安全生产负责人
    private String securiteDutyTel;//安全生产负责人电话/手机
    private String tel;//联系电话
    /**
     * Unlike its camel-case neighbours, this name keeps its underscores in getWomen_org_num and
     * setWomen_org_num, so renaming the field means renaming both accessors.
     */
    private int women_org_num;//妇女组织委员数量
    private int youthNum;//青年团成员数量

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getBusiCatgId() {
        return busiCatgId;
    }

    public void setBusiCatgId(int busiCatgId) {
        this.busiCatgId = busiCatgId;
    }

    public int getBusinessCatg() {
        return businessCatg;
    }

    public void setBusinessCatg(int businessCatg) {
        this.businessCatg = businessCatg;
    }

    public String getBusinessCatgName() {
        return businessCatgName;
    }

    public void setBusinessCatgName(String businessCatgName) {
        this.businessCatgName = businessCatgName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDutyDocNo() {
        return dutyDocNo;
    }

    public void setDutyDocNo(String dutyDocNo) {
        this.dutyDocNo = dutyDocNo;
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

    public int getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(int employeeNum) {
        this.employeeNum = employeeNum;
    }

    public int getGhNum() {
        return ghNum;
    }

    public void setGhNum(int ghNum) {
        this.ghNum = ghNum;
    }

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

    public String getIsFireKeyUnit() {
        return isFireKeyUnit;
    }

    public void setIsFireKeyUnit(String isFireKeyUnit) {
        this.isFireKeyUnit = isFireKeyUnit;
    }

    public String getIsFitParty() {
        return isFitParty;
    }

    public void setIsFitParty(String isFitParty) {
        this.isFitParty = isFitParty;
    }

    public String getIsHasGh() {
        return isHasGh;
    }

    public void setIsHasGh(String isHasGh) {
        this.isHasGh = isHasGh;
    }

    public String getIsHasParty() {
        return isHasParty;
    }

    public void setIsHasParty(String isHasParty) {
        this.isHasParty = isHasParty;
    }

    public String getIsHasWomenOrg() {
        return isHasWomenOrg;
    }

    public void setIsHasWomenOrg(String isHasWomenOrg) {
        this.isHasWomenOrg = isHasWomenOrg;
    }

    public String getIsHasYouth() {
        return isHasYouth;
    }

    public void setIsHasYouth(String isHasYouth) {
        this.isHasYouth = isHasYouth;
    }

    public String getIsSafeKeyUnit() {
        return isSafeKeyUnit;
    }

    public void setIsSafeKeyUnit(String isSafeKeyUnit) {
        this.isSafeKeyUnit = isSafeKeyUnit;
    }

    public String getIsSecuriteKeyUnit() {
        return isSecuriteKeyUnit;
    }

    public void setIsSecuriteKeyUnit(String isSecuriteKeyUnit) {
        this.isSecuriteKeyUnit = isSecuriteKeyUnit;
    }

    public int getPartyNum() {
        return partyNum;
    }

    public void setPartyNum(int partyNum) {
        this.partyNum = partyNum;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getSafeDegree() {
        return safeDegree;
    }

    public void setSafeDegree(String safeDegree) {
        this.safeDegree = safeDegree;
    }

    public String getSafeType() {
        return safeType;
    }

    public void setSafeType(String safeType) {
        this.safeType = safeType;
    }

    public String getSecuriteDutyName() {
        return securiteDutyName;
    }

    public void setSecuriteDutyName(String securiteDutyName) {
        this.securiteDutyName = securiteDutyName;
    }

    public String getSecuriteDutyTel() {
        return securiteDutyTel;
    }

    public void setSecuriteDutyTel(String securiteDutyTel) {
        this.securiteDutyTel = securiteDutyTel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getWomen_org_num() {
        return women_org_num;
    }

    public void setWomen_org_num(int women_org_num) {
        this.women_org_num = women_org_num;
    }

    public int getYouthNum() {
        return youthNum;
    }

    public void setYouthNum(int youthNum) {
        this.youthNum = youthNum;
    }

    /**
     * Returns R.layout.item_house, the same id NonLegalPeopleItem returns, so both record types
     * report a single row layout.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_house;
    }
}
