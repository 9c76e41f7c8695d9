/*
 * Stands in for AutoUtils of AutoLayout (com.zhy.autolayout.utils), which no registry here
 * serves: no screen scaling, so a size comes back as given.
 */
package com.zhy.autolayout.utils;

public class AutoUtils {

    public static int getPercentWidthSizeBigger(int val) {
        return val;
    }
}
