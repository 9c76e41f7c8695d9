/*
 * Holds one resident's personal, household, work and status data as a flat bean, and as an Item it
 * returns the house layout resource for its row. Values go in and out only through paired getters
 * and setters, with no constructor, validation or derived fields. Every reference field therefore
 * starts as null and residentId starts as 0. Dates and yes/no style values are kept as the strings
 * given.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

public class HouseHoldsItem extends Item {

    private String resType;
    private String militaryService;
    /**
     * birthDate, toLocalTime, retireTime, beginWorkTime, allowRetireTime and identifyExpiredDate
     * are all strings. Nothing here parses them or checks their format or order, so a retireTime
     * earlier than beginWorkTime is accepted.
     */
    private String birthDate;
    private String gender;
    private String name;
    private String nation;
    private String occupationStatus;
    /**
     * A primitive int, so an unset resident id reads as 0.
     */
    private int residentId;
    /**
     * age and height are boxed, so they stay null when absent. Assigning getAge() to an int, or
     * getHeight() to a double, unboxes the value and throws NullPointerException if it was never
     * set.
     */
    private Integer age;
    private String bloodType;
    private Double height;
    private String educationDegree;
    private String zzmm;
    private String religion;
    /**
     * isOnlyChild, isRoomResident, isOut and isRoomOwner are strings, not booleans. Their
     * accessors are named getIsX and setIsX, and callers compare text instead of testing a flag.
     */
    private String isOnlyChild;
    private String maritalStatus;
    private String relationHousehold;
    private String toLocalTime;
    private String retireTime;
    private String beginWorkTime;
    private String allowRetireTime;
    /**
     * Kept as text with no format check, so characters such as leading zeros or a trailing letter
     * are preserved as given.
     */
    private String identifyNo;
    private String oldName;
    private String birthAddress;
    private String nativePlace;
    private String accountType;
    private String householdType;
    private String householdAddr;
    /**
     * Stored as text, with no number format check.
     */
    private String tel;
    private String occupationType;
    private String mailAddr;
    private String unemployedReason;
    private String workUnit;
    private String unitType;
    private String unitAddress;
    private String career;
    private String technicalTitles;
    private String isRoomResident;
    private String isOut;
    private String isRoomOwner;
    /**
     * A single string; this class does not split it into parts.
     */
    private String label;
    private String identifyExpiredDate;

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getMilitaryService() {
        return militaryService;
    }

    public void setMilitaryService(String militaryService) {
        this.militaryService = militaryService;
    }

    public String getBirthDate() {
        return birthDate;
    }

    /**
     * The identifyExpiredDate accessors sit between getBirthDate and setBirthDate; where they sit
     * has no effect on behaviour.
     */
    public String getIdentifyExpiredDate() {
        return identifyExpiredDate;
    }

    public void setIdentifyExpiredDate(String identifyExpiredDate) {
        this.identifyExpiredDate = identifyExpiredDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * occupationType and occupationStatus are separate fields, each with its own accessors and no
     * link kept between them.
     */
    public String getOccupationType() {
        return occupationType;
    }

    public void setOccupationType(String occupationType) {
        this.occupationType = occupationType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getOccupationStatus() {
        return occupationStatus;
    }

    public void setOccupationStatus(String occupationStatus) {
        this.occupationStatus = occupationStatus;
    }

    public int getResidentId() {
        return residentId;
    }

    public void setResidentId(int residentId) {
        this.residentId = residentId;
    }

    /**
     * Returns the boxed value, which may be null; see the note on the age field.
     */
    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    /**
     * Returns the boxed value, which may be null.
     */
    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public String getEducationDegree() {
        return educationDegree;
    }

    public void setEducationDegree(String educationDegree) {
        this.educationDegree = educationDegree;
    }

    public String getZzmm() {
        return zzmm;
    }

    public void setZzmm(String zzmm) {
        this.zzmm = zzmm;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getIsOnlyChild() {
        return isOnlyChild;
    }

    public void setIsOnlyChild(String isOnlyChild) {
        this.isOnlyChild = isOnlyChild;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getRelationHousehold() {
        return relationHousehold;
    }

    public void setRelationHousehold(String relationHousehold) {
        this.relationHousehold = relationHousehold;
    }

    public String getToLocalTime() {
        return toLocalTime;
    }

    public void setToLocalTime(String toLocalTime) {
        this.toLocalTime = toLocalTime;
    }

    public String getRetireTime() {
        return retireTime;
    }

    public void setRetireTime(String retireTime) {
        this.retireTime = retireTime;
    }

    public String getBeginWorkTime() {
        return beginWorkTime;
    }

    public void setBeginWorkTime(String beginWorkTime) {
        this.beginWorkTime = beginWorkTime;
    }

    public String getAllowRetireTime() {
        return allowRetireTime;
    }

    public void setAllowRetireTime(String allowRetireTime) {
        this.allowRetireTime = allowRetireTime;
    }

    public String getIdentifyNo() {
        return identifyNo;
    }

    public void setIdentifyNo(String identifyNo) {
        this.identifyNo = identifyNo;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public String getBirthAddress() {
        return birthAddress;
    }

    public void setBirthAddress(String birthAddress) {
        this.birthAddress = birthAddress;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getHouseholdType() {
        return householdType;
    }

    public void setHouseholdType(String householdType) {
        this.householdType = householdType;
    }

    public String getHouseholdAddr() {
        return householdAddr;
    }

    public void setHouseholdAddr(String householdAddr) {
        this.householdAddr = householdAddr;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }


    public String getMailAddr() {
        return mailAddr;
    }

    public void setMailAddr(String mailAddr) {
        this.mailAddr = mailAddr;
    }

    public String getUnemployedReason() {
        return unemployedReason;
    }

    public void setUnemployedReason(String unemployedReason) {
        this.unemployedReason = unemployedReason;
    }

    public String getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getUnitAddress() {
        return unitAddress;
    }

    public void setUnitAddress(String unitAddress) {
        this.unitAddress = unitAddress;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getTechnicalTitles() {
        return technicalTitles;
    }

    public void setTechnicalTitles(String technicalTitles) {
        this.technicalTitles = technicalTitles;
    }

    public String getIsRoomResident() {
        return isRoomResident;
    }

    public void setIsRoomResident(String isRoomResident) {
        this.isRoomResident = isRoomResident;
    }

    public String getIsOut() {
        return isOut;
    }

    public void setIsOut(String isOut) {
        this.isOut = isOut;
    }

    public String getIsRoomOwner() {
        return isRoomOwner;
    }

    public void setIsRoomOwner(String isRoomOwner) {
        this.isRoomOwner = isRoomOwner;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Every instance returns the same house layout resource, whatever its field values.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_house;
    }
}
