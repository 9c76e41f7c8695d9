package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.model.RoomModel;

/**
 * 区域内的房间（分页、按房间号搜索），用作事件的关联对象：与楼栋的房间列表同一请求
 */
public class ObjRoomsByAreaModel extends RoomModel {
}
