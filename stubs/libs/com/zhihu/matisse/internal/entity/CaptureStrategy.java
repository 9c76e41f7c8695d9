/*
 * Stands in for CaptureStrategy of Matisse (com.zhihu.matisse.internal.entity), which no registry
 * here serves: where a captured photo would be shared from (the app asks for no capture).
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
