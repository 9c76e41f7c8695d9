/*
 * Two static file helpers: one returns a file's size in bytes, the other turns a Uri into a path
 * by handing it to getPathUtil.
 */
package com.sydetia.gridproject_android.base.im.utils;

import android.content.Context;
import android.net.Uri;

import com.sydetia.gridproject_android.base.utils.getPathUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 文件工具
 */
public class FileUtil {

    /** 文件大小（字节），文件不存在时抛出异常 */
    public static long getFileSize(File file) throws FileNotFoundException {
        // File.length() returns 0 for a missing file, so this check keeps a missing file apart
        // from an empty one.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return file.length();
    }

    /** Uri对应的文件路径 */
    public static String getPath(Context context, Uri uri) {
        return getPathUtil.getRealPathFromURI(context, uri);
    }
}
