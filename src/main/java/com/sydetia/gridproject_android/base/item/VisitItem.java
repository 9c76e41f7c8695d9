/*
 * Carries one visit record's three text fields (interviewee, appeal and result) as a Serializable
 * bean with plain accessors; each field stays null until its setter is called.
 */
package com.sydetia.gridproject_android.base.item;

import java.io.Serializable;

public class VisitItem implements Serializable {
    private String interviewee;//被访人
    private String appeal;//群众诉求
    private String result;//处理结果

    public String getInterviewee() {
        return interviewee;
    }

    public void setInterviewee(String interviewee) {
        this.interviewee = interviewee;
    }

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
