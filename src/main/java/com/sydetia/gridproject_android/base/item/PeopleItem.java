/*
 * Mutable list-row model for a person, inflated from item_people; it holds a name and a sex, and
 * sex is a free String rather than an enum.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

/**
 * 人员（行视图PeopleItemView）
 */
public class PeopleItem extends Item {
    private String name;
    private String sex;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_people;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
}
