/*
 * Read-only pair of a commenter's name and the comment text; there are no setters.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 工作圈评论
 */
public class CommentItem {
    private String commentName;
    private String commentContent;

    public String getCommentName() { return commentName; }
    public String getCommentContent() { return commentContent; }
}
