/*
 * Mutable result of reading an ID card: name, sex, birth date, id number and nation, all held as
 * strings.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 身份证识别结果（生日为 yyyy/M/d）
 */
public class IDCardItem {
    private String name;
    private String sex;
    /**
     * Month and day have no leading zero, so 5 January 1990 is stored as 1990/1/5; fixed-position
     * substrings and plain string comparison do not work on it.
     */
    private String birth;
    private String id;
    private String nation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }
}
