/*
 * List-row model for one work-log entry, drawn with item_daily: three daily counts, free-text
 * additions and a visit record.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

/**
 * 工作日志（行视图DailytemView）
 */
public class DailyItem extends Item {
    private String createDate;
    private int staffId;
    private int inspectionNum;
    private int reportNum;
    private int checkNum;
    private String additionalContent;
    /**
     * Stored as raw text, so readers must parse it into VisitItem objects before use; nothing here
     * validates it.
     */
    private String visitRecord;//走访记录，VisitItem数组的JSON文本

    @Override
    public int getItemLayoutId() {
        return R.layout.item_daily;
    }

    public String getCreateDate() { return createDate; }
    public int getStaffId() { return staffId; }
    public int getInspectionNum() { return inspectionNum; }
    public int getReportNum() { return reportNum; }
    public int getCheckNum() { return checkNum; }
    public String getAdditionalContent() { return additionalContent; }
    public String getVisitRecord() { return visitRecord; }
}
