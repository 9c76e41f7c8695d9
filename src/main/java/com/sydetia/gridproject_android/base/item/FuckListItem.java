/*
 * Describes one list row as a left text, a right text and a set of boolean display flags, and
 * reports its row layout through the overridden getItemLayoutId. The three constructors chain
 * toward the nine-argument one, so each shorter form fills defaults for the trailing flags. Every
 * value can later be replaced through plain setters.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

public class FuckListItem extends Item {

    private String leftInfo;
    private String rightInfo;
    private boolean isEditMode;
    /**
     * The three isRight* flags are separate booleans, and nothing in this class stops a caller
     * from setting more than one of them at once.
     */
    private boolean isRightEditView;
    private boolean isRightSpinner;
    private boolean isRightTimePicker;
    private boolean hasBottonLine;
    private boolean isShow;
    private boolean isRequired;
    /**
     * No constructor sets isPhone, so it stays false until setPhone is called.
     */
    private boolean isPhone;

    /**
     * Shortest form: it passes isShow = true, and the next constructor adds isRequired = false.
     * For example, new FuckListItem("a", "b", true, false, false, false, true) gives a shown, not
     * required row with hasBottonLine true.
     */
    public FuckListItem(String leftInfo, String rightInfo, boolean isEditMode, boolean isRightEditView, boolean isRightSpinner, boolean isRightTimePicker, boolean hasBottonLine) {
        this(leftInfo, rightInfo, isEditMode, isRightEditView, isRightSpinner, isRightTimePicker, hasBottonLine, true);
    }

    /**
     * Keeps the caller's isShow and fixes isRequired to false.
     */
    public FuckListItem(String leftInfo, String rightInfo, boolean isEditMode, boolean isRightEditView, boolean isRightSpinner, boolean isRightTimePicker, boolean hasBottonLine, boolean isShow) {
        this(leftInfo, rightInfo, isEditMode, isRightEditView, isRightSpinner, isRightTimePicker, hasBottonLine, isShow, false);
    }

    /**
     * The only constructor that stores values. The order of the assignments does not matter,
     * because none of them reads another field.
     */
    public FuckListItem(String leftInfo, String rightInfo, boolean isEditMode, boolean isRightEditView, boolean isRightSpinner, boolean isRightTimePicker, boolean hasBottonLine, boolean isShow, boolean isRequired) {
        this.leftInfo = leftInfo;
        this.isEditMode = isEditMode;
        this.isRightEditView = isRightEditView;
        this.isRightSpinner = isRightSpinner;
        this.isRightTimePicker = isRightTimePicker;
        this.hasBottonLine = hasBottonLine;
        this.rightInfo = rightInfo;
        this.isShow = isShow;
        this.isRequired = isRequired;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getRightInfo() {
        return rightInfo;
    }

    public void setRightInfo(String rightInfo) {
        this.rightInfo = rightInfo;
    }

    public String getLeftInfo() {
        return leftInfo;
    }

    public void setLeftInfo(String leftInfo) {
        this.leftInfo = leftInfo;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public boolean isRightEditView() {
        return isRightEditView;
    }

    public void setRightEditView(boolean rightEditView) {
        isRightEditView = rightEditView;
    }

    public boolean isRightSpinner() {
        return isRightSpinner;
    }

    public void setRightSpinner(boolean rightSpinner) {
        isRightSpinner = rightSpinner;
    }

    public boolean isRightTimePicker() {
        return isRightTimePicker;
    }

    public void setRightTimePicker(boolean rightTimePicker) {
        isRightTimePicker = rightTimePicker;
    }

    public boolean isHasBottonLine() {
        return hasBottonLine;
    }

    public void setHasBottonLine(boolean hasBottonLine) {
        this.hasBottonLine = hasBottonLine;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setPhone(boolean phone) {
        isPhone = phone;
    }

    /**
     * Every FuckListItem returns the same layout resource, whatever its flags, so any difference
     * between rows comes from the flag values and not from the layout choice.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_fuck_list;
    }
}
