package com.sydetia.gridproject_android.base.item;

import android.net.Uri;

/**
 * 待上传的图片/视频：本地uri，上传成功后path为后台返回的路径
 */
public class BindItem {
    private final Uri uri;
    private final boolean isVideo;
    private String path;

    public BindItem(Uri uri, boolean isVideo, String path) {
        this.uri = uri;
        this.isVideo = isVideo;
        this.path = path;
    }

    public Uri getUri() { return uri; }
    public boolean isVideo() { return isVideo; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
