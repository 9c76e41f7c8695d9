/*
 * Callback run when an entry of a pop-up menu is chosen, given a position and an arbitrary data
 * object.
 */
package com.sydetia.gridproject_android.base.im.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
