/*
 * Holds one picture or video picked for a report; uri and the video flag are fixed at
 * construction, while both path fields change as uploads finish.
 */
package com.sydetia.gridproject_android.base.item;

import android.net.Uri;

/**
 * 待上报的一张图片或一段视频：uri用于显示，path为上传后服务端返回的路径；
 * 视频的videoPath先是本地文件路径，上传成功后换成服务端路径
 */
public class BindItem {
    private Uri uri;
    private boolean isVideo;
    private String videoPath;
    /**
     * Stays null until setPath is called, because the constructor does not set it.
     */
    private String path;

    public BindItem(Uri uri, boolean isVideo, String videoPath) {
        this.uri = uri;
        this.isVideo = isVideo;
        this.videoPath = videoPath;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
