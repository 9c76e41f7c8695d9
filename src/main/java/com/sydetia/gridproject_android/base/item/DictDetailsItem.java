/*
 * Read-only detail of a knowledge-base document: its name, type name, creation time and content,
 * all held as strings behind getters.
 */
package com.sydetia.gridproject_android.base.item;

/** 知识库文档详情. */
public class DictDetailsItem {
    private String docName;
    private String kbsTypeName;
    private String createTime;
    private String content;

    public String getDocName() {
        return docName;
    }

    public String getKbsTypeName() {
        return kbsTypeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }
}
