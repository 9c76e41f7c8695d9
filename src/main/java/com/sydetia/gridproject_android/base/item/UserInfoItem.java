/*
 * Mutable, Serializable record of the signed-in user: login and session values, staff identity,
 * contact details, area and organisation placement, role flags and profile fields. Every field has
 * a plain getter and setter with no checks, so any code holding the object can change it. Because
 * the class is Serializable, the whole record can be written out or passed between components as
 * one value.
 */
package com.sydetia.gridproject_android.base.item;

import java.io.Serializable;

/**
 * 登录用户信息（登录接口返回，保存在 userInfo / user_account 中）
 */
public class UserInfoItem implements Serializable {
    private String userCode;
    private String passwd;
    /**
     * token and userSig sit alongside the profile fields and change only through their setters or
     * by replacing the object.
     */
    private String token;
    private String userSig;
    private int staffId;
    private String staffName;
    private String staffNum;
    private String mobileNo;
    private String equipmentId;
    /**
     * isAuthentication and isCheck are boxed, so they can be null; code that unboxes them into an
     * int throws NullPointerException when they were never set.
     */
    private Integer isAuthentication;
    private Integer isCheck;
    /**
     * isLeader, staffId, areaId and orgId are primitive ints, so an unset value reads as 0 and
     * cannot be told apart from a real 0.
     */
    private int isLeader;
    private int areaId;
    private String areaName;
    private String streetName;
    private String communityName;
    private String jobName;
    private String gender;
    private String headPic;
    /**
     * authoritySupervision is a String, and this class gives its values no meaning.
     */
    private String authoritySupervision;
    private int orgId;

    public String getUserCode() { return userCode; }
    public void setUserCode(String userCode) { this.userCode = userCode; }
    public String getPasswd() { return passwd; }
    public void setPasswd(String passwd) { this.passwd = passwd; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUserSig() { return userSig; }
    public void setUserSig(String userSig) { this.userSig = userSig; }
    public int getStaffId() { return staffId; }
    public void setStaffId(int staffId) { this.staffId = staffId; }
    public String getStaffName() { return staffName; }
    public void setStaffName(String staffName) { this.staffName = staffName; }
    public String getStaffNum() { return staffNum; }
    public void setStaffNum(String staffNum) { this.staffNum = staffNum; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public String getEquipmentId() { return equipmentId; }
    public void setEquipmentId(String equipmentId) { this.equipmentId = equipmentId; }
    public Integer getIsAuthentication() { return isAuthentication; }
    public void setIsAuthentication(Integer isAuthentication) { this.isAuthentication = isAuthentication; }
    public Integer getIsCheck() { return isCheck; }
    public void setIsCheck(Integer isCheck) { this.isCheck = isCheck; }
    public int getIsLeader() { return isLeader; }
    public void setIsLeader(int isLeader) { this.isLeader = isLeader; }
    public int getAreaId() { return areaId; }
    public void setAreaId(int areaId) { this.areaId = areaId; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public String getStreetName() { return streetName; }
    public void setStreetName(String streetName) { this.streetName = streetName; }
    public String getCommunityName() { return communityName; }
    public void setCommunityName(String communityName) { this.communityName = communityName; }
    public String getJobName() { return jobName; }
    public void setJobName(String jobName) { this.jobName = jobName; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getHeadPic() { return headPic; }
    public void setHeadPic(String headPic) { this.headPic = headPic; }
    public String getAuthoritySupervision() { return authoritySupervision; }
    public void setAuthoritySupervision(String authoritySupervision) { this.authoritySupervision = authoritySupervision; }
    public int getOrgId() { return orgId; }
    public void setOrgId(int orgId) { this.orgId = orgId; }
}
