/*
 * A message holding an int code for what happened, usually one of the constants below, and three
 * untyped payload slots.
 */
package com.sydetia.gridproject_android.app.event;

public class BusEvents {

    // 更换头像
    public final static int CHANGE_AVATAR = 0x111;

    // 添加成功
    public static final int ADD_SUCCESS = 0x121;

    // 版本更新
    public static final int VERSION_SUCCESS = 0x131;

    // 系统消息
    public static final int SYSTEM_MESSAGE_SUCCESS = 0x141;

    // 公众消息
    public static final int PUBLIC_MESSAGE_SUCCESS = 0x161;

    // 通知选择
    public static final int CHECK_SHOW_BOTTOM_BTN = 0x151;

    // 替换动画的bitmap
    public static final int REPLACE_PATH = 0x171;

    //查看待办
    public static final int WAITTING_DEAL = 0X181;

    //模板
    public static final int TREATY_WAITTING = 0X191;

    /**
     * Only the code is set here; obj, obj2 and obj3 start null until the sender fills them.
     */
    public BusEvents(int what) {
        this.what = what;
    }

    public int what;

    public Object obj;

    public Object obj2;

    public Object obj3;
}
