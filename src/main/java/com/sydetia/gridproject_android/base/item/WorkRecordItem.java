/*
 * Read-only list-row model for one work-circle post, drawn with item_work_record. It carries ids,
 * the creator, title, detail, progress, create and update times, and a source code. Through Item
 * it can be passed whole in an Intent.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

import java.io.Serializable;

/**
 * 工作圈记录（行视图WorkRecordItemView）
 */
public class WorkRecordItem extends Item implements Serializable {
    private int id;
    private int workSpaceId;
    private String creator;//发布人userCode
    /**
     * The display name, kept separately from the creator code above.
     */
    private String creatorName;
    private String title;
    private String detail;
    private String processProgress;
    private String createTime;
    private String updateTime;
    /**
     * source is a plain int code, and its values are not defined here.
     */
    private int source;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_work_record;
    }

    public int getId() { return id; }
    public int getWorkSpaceId() { return workSpaceId; }
    public String getCreator() { return creator; }
    public String getCreatorName() { return creatorName; }
    public String getTitle() { return title; }
    public String getDetail() { return detail; }
    public String getProcessProgress() { return processProgress; }
    public String getCreateTime() { return createTime; }
    public String getUpdateTime() { return updateTime; }
    public int getSource() { return source; }
}
