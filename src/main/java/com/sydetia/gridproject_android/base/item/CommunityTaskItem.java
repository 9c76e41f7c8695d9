/*
 * List-row model for a community task, inflated from item_community_task_view; every field is a
 * String, completion rate included. Extending Item makes it Serializable, so it can travel in an
 * Intent or Bundle.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

/**
 * 社区任务列表项（行视图CommunityTaskView）
 */
public class CommunityTaskItem extends Item {
    private String type;
    private String createUser;
    private String receiverUser;
    private String createDate;
    private String dueDate;
    private String describe;
    private String completionRate;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_community_task_view;
    }

    public String getType() { return type; }
    public String getCreateUser() { return createUser; }
    public String getReceiverUser() { return receiverUser; }
    public String getCreateDate() { return createDate; }
    public String getDueDate() { return dueDate; }
    public String getDescribe() { return describe; }
    public String getCompletionRate() { return completionRate; }
}
