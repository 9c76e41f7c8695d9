/*
 * Read-only pair of a department id and name, exposed through getters with no setters.
 */
package com.sydetia.gridproject_android.base.item.events;

/** 任务接收部门 */
public class TasksDeptsItem {
    private int deptId;
    private String deptName;

    public int getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }
}
