/*
 * Holds one label name and whether it is selected; unlike the other items here, it does not extend
 * Item.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * @describe 自定义标签
 */
public class PersonAttrItem {

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    /**
     * Reads false until setSelected is called.
     */
    private boolean isSelected;

    private String labelName;


}
