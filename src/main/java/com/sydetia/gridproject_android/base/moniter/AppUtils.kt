/*
 * Stateless helpers for device info and files. getImageContentUri maps an image file to a
 * MediaStore content URI, inserting a row when none matches the file's path. The file helpers open
 * a stream first, so a missing file throws. The properties reread build values on each access.
 */
package com.sydetia.gridproject_android.base.moniter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media

import java.io.File
import java.io.FileInputStream
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

object AppUtils {

    /**
     * 将文件转换成Uri
     *
     * @param activity
     * @param imageFile
     * @return content:///....
     */
    fun getImageContentUri(activity: Activity, imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        // Looks up the media row whose stored DATA path equals the file's absolute path, fetching
        // only the _ID column.
        val cursor = activity.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(Media._ID), Media.DATA + "=? ",
                arrayOf(filePath), null)
        // use closes the cursor whether or not a row is found; a null cursor goes straight to the
        // fallback branch.
        return cursor.use { if (cursor != null && cursor.moveToFirst()) {
            val id: Int = cursor.getInt(cursor.getColumnIndex(Media._ID))
            val baseUri = Uri.parse("content://media/external/images/media")
            Uri.withAppendedPath(baseUri, "" + id)
        } else {
            // With no matching row, an existing file is inserted by path and the insert's returned
            // URI is the result; otherwise null.
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(Media.DATA, filePath)
                activity.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } else {
                null
            }
        } }
    }


    /**
     * 获取文件大小
     */
    fun formetFileSize(path: String): String {
        val file = File(path)
        var fis: FileInputStream? = null
        var size = 0
        fis = FileInputStream(file)
        // available() supplies the byte count as an Int.
        size = fis.use { it.available() }

        val df = DecimalFormat("#.00")
        var fileSizeString = ""
        // Thresholds are powers of 1024; for example, 1536 gives 1.50KB and 512 gives 512.00B.
        if (size == 0) {
            fileSizeString = "0B"
        } else if (size < 1024) {
            fileSizeString = df.format(size.toDouble()) + "B"
        } else if (size < 1048576) {
            fileSizeString = df.format(size.toDouble() / 1024) + "KB"
        } else if (size < 1073741824) {
            fileSizeString = df.format(size.toDouble() / 1048576) + "MB"
        } else {
            fileSizeString = df.format(size.toDouble() / 1073741824) + "GB"
        }

        return fileSizeString
    }

    /**
     * 获取文件最后修改时间
     */
    fun getFileCreateDate(path: String): String {
        val file = File(path)
        var fis: FileInputStream? = null
        var lastModified = ""
        // Opening the stream makes a missing file throw FileNotFoundException before the timestamp
        // is read.
        fis = FileInputStream(file)
        fis.close()
        // Formats in the device's default time zone and locale.
        lastModified = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(file.lastModified()))

        return lastModified
    }

    /**
     * 获取安卓版本
     */
    val buildVersion: String
        get() = VERSION.RELEASE

    /**
     * 获取设备序列号
     */
    val buildSERIAL: String
        @SuppressLint("MissingPermission")
        get() = Build.SERIAL

    /**
     * 获取系统类型
     */
    val system: String
        get() = "android"
}
