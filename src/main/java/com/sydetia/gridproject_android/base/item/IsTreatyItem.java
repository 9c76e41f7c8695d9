/*
 * Carries three strings about signing an agreement. isSignTreaty is text rather than a boolean and
 * signDate is never parsed, so callers must interpret both values themselves.
 */
package com.sydetia.gridproject_android.base.item;

/***
 *是否签订三方协议
 */

public class IsTreatyItem {

    private String isSignTreaty;
    private String signDate;
    private String version;

    public String getIsSignTreaty() {
        return isSignTreaty;
    }

    public void setIsSignTreaty(String isSignTreaty) {
        this.isSignTreaty = isSignTreaty;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
