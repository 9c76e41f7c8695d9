/*
 * Read-only list-row model for one staff member in the staff-track list, drawn with
 * item_grid_route; it carries the staff id plus the names of the staff member, street and
 * community.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

/**
 * 员工轨迹列表中的一名员工
 */
public class GridRouteItem extends Item {
    private int staffId;
    private String staffName;
    private String streetName;
    private String communityName;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_grid_route;
    }

    public int getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getCommunityName() {
        return communityName;
    }
}
