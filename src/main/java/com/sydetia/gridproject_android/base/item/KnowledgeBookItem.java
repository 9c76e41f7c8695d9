/*
 * Read-only list entry for a knowledge document: a numeric id, the document name and its type
 * name.
 */
package com.sydetia.gridproject_android.base.item;

/** 知识典籍列表中的一篇文档. */
public class KnowledgeBookItem {
    private int docId;
    private String docName;
    private String kbsTypeName;

    public int getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public String getKbsTypeName() {
        return kbsTypeName;
    }
}
