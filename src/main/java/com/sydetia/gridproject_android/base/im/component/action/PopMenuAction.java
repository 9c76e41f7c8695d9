/*
 * One pop-up menu entry: the label shown by PopDialogAdapter and the listener run when the entry
 * is picked.
 */
package com.sydetia.gridproject_android.base.im.component.action;

/**
 * 弹出菜单的一项：名称与点击动作
 */
public class PopMenuAction {
    private String actionName;
    /**
     * Both fields start as null until their setters are called.
     */
    private PopActionClickListener actionClickListener;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public PopActionClickListener getActionClickListener() {
        return actionClickListener;
    }

    public void setActionClickListener(PopActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
}
