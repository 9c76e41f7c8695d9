/*
 * Read-only holder of the path of one work-circle attachment.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 工作圈附件
 */
public class WorkRecordAttachmentItem {
    private String enclosurePath;

    public String getEnclosurePath() { return enclosurePath; }
}
