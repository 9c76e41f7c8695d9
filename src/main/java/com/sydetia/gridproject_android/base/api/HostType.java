/*
 * Integer keys that choose which host an Api instance talks to, also used as keys in the Api
 * cache.
 */
package com.sydetia.gridproject_android.base.api;

/**
 * api类型
 */

public class HostType
{
    public static final int TYPE_BAIDU = 1;// 百度
    public static final int TYPE_ID_CARD = 2;// 腾讯云 获取身份证信息
    public static final int TYPE_APP = 3;//app服务
    public static final int TYPE_FILE_UPLOAD = 4;//上传文件
    public static final int TYPE_COUNT = 3;
}
