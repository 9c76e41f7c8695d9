package com.sydetia.gridproject_android.base.item;

import android.net.Uri;

/**
 * 选中的图片或视频：本地Uri，是否视频，以及上传后（或视频的）文件路径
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

    public Uri getUri() {
        return uri;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
