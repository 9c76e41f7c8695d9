/*
 * Pairs a key string with a value string, both set at construction and replaceable later through
 * the setters.
 */
package com.sydetia.gridproject_android.base.item;

public class LabelItem {

    private String LabelKey;
    private String LabelValue;

    /**
     * The fields start with capital letters, so LabelKey = labelKey assigns the field without
     * needing this.
     */
    public LabelItem(String labelKey, String labelValue) {
        LabelKey = labelKey;
        LabelValue = labelValue;
    }

    public String getLabelKey() {
        return LabelKey;
    }

    public void setLabelKey(String labelKey) {
        LabelKey = labelKey;
    }

    public String getLabelValue() {
        return LabelValue;
    }

    public void setLabelValue(String labelValue) {
        LabelValue = labelValue;
    }
}
