/*
 * Holds one route template entry as a Serializable Item. Its text fields cover the inspection
 * flag, start and end times, content, label, completion flag, and map and grid data, alongside
 * month and week visibility flags and four int counters. Callers fill it through setters and read
 * it back through getters. No method derives one field from another, so each getter returns
 * exactly what was last set, or the default (null, false or 0). getItemLayoutId ties the item to
 * the item_patro layout.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

import java.io.Serializable;

public class RouteTemplateInfoItem extends Item implements Serializable {
    /**
     * Kept as a String rather than a boolean, so its getter is getIsInspection and any test of it
     * is a text comparison; it reads null until set.
     */
    private String isInspection;
    private String subscript;
    /**
     * Start and end times are raw strings, with no parsing and no check that sTime comes before
     * eTime.
     */
    private String sTime;
    private String eTime;
    private String content;
    private String label;//标签
    private String finFlag;//完成标志
    private String gisInsInfo;//地图信息
    private String gridLocation;//网格信息

    public String getGridLocation() {
        return gridLocation;
    }

    public void setGridLocation(String gridLocation) {
        this.gridLocation = gridLocation;
    }

    private String gisInfo;//地图信息

    /**
     * The accessor pairs use the isX/setX boolean form over the capitalised fields MonIsShow and
     * WeekIsShow; both read false until set.
     */
    public boolean isMonIsShow() {
        return MonIsShow;
    }

    public void setMonIsShow(boolean monIsShow) {
        MonIsShow = monIsShow;
    }

    public boolean isWeekIsShow() {
        return WeekIsShow;
    }

    public void setWeekIsShow(boolean weekIsShow) {
        WeekIsShow = weekIsShow;
    }

    private boolean MonIsShow;//月份是否显示
    private boolean WeekIsShow;//星期是否显示
    /**
     * The four counters are plain ints that default to 0 and accept any value, including negative
     * ones.
     */
    private int monNum;//月份未巡查的节点数量
    private int weekNum;//星期未巡查的节点数量
    private int abMonNum;//月份异常修改节点数量
    private int abWeekNum;//星期异常修改节点数量


    public String getIsInspection() {
        return isInspection;
    }

    public void setIsInspection(String isInspection) {
        this.isInspection = isInspection;
    }

    public String getSubscript() {
        return subscript;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }

    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public String getFinFlag() {
        return finFlag;
    }

    public void setFinFlag(String finFlag) {
        this.finFlag = finFlag;
    }

    public String getGisInsInfo() {
        return gisInsInfo;
    }

    public void setGisInsInfo(String gisInsInfo) {
        this.gisInsInfo = gisInsInfo;
    }

    public String getGisInfo() {
        return gisInfo;
    }

    public void setGisInfo(String gisInfo) {
        this.gisInfo = gisInfo;
    }


    public int getMonNum() {
        return monNum;
    }

    public void setMonNum(int monNum) {
        this.monNum = monNum;
    }

    public int getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(int weekNum) {
        this.weekNum = weekNum;
    }

    public int getAbMonNum() {
        return abMonNum;
    }

    public void setAbMonNum(int abMonNum) {
        this.abMonNum = abMonNum;
    }

    public int getAbWeekNum() {
        return abWeekNum;
    }

    public void setAbWeekNum(int abWeekNum) {
        this.abWeekNum = abWeekNum;
    }

    /**
     * Returning a different layout resource here changes the row layout this item reports; the
     * other Item subclasses return their own.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_patro;
    }
}
