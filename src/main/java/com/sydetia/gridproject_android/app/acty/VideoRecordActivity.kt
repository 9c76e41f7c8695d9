/*
 * Lets the user record a video or take a photo with the system camera app and returns the saved
 * file to the caller as an activity result. A tap on the video or photo item calls capture, which
 * picks a new file, remembers it with its type, and launches the camera with a content URI to
 * write into; any other click finishes the activity. onActivityResult returns the remembered file
 * only when the capture reports success and the file exists.
 */
package com.sydetia.gridproject_android.app.acty

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.sydetia.gridproject_android.R
import java.io.File

val TYPE_VIDEO=0
val TYPE_IMAGE=1

/**
 * 拍摄视频或照片：交给系统相机拍到应用自己的文件里，返回 type（TYPE_VIDEO/TYPE_IMAGE）、
 * path（视频路径）、imagePath（照片路径）和 fileName
 */
class VideoRecordActivity : AppCompatActivity(), View.OnClickListener {
    private var file: File? = null
    private var type = TYPE_VIDEO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_record)
        findViewById<View>(R.id.avr_tv_video).setOnClickListener(this)
        findViewById<View>(R.id.avr_tv_photo).setOnClickListener(this)
        findViewById<View>(R.id.avr_tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.avr_tv_video -> capture(TYPE_VIDEO, MediaStore.ACTION_VIDEO_CAPTURE, Environment.DIRECTORY_MOVIES, ".mp4")
            R.id.avr_tv_photo -> capture(TYPE_IMAGE, MediaStore.ACTION_IMAGE_CAPTURE, Environment.DIRECTORY_PICTURES, ".jpg")
            else -> finish()
        }
    }

    /**
     * type also serves as the request code, 0 for video and 1 for image. The file goes in the
     * app's own external files folder for dir, named for example VID_ plus the current
     * milliseconds plus ".mp4".
     */
    private fun capture(type: Int, action: String, dir: String, suffix: String) {
        this.type = type
        val folder = getExternalFilesDir(dir)!!
        folder.mkdirs()
        val out = File(folder, (if (type == TYPE_VIDEO) "VID_" else "IMG_") + System.currentTimeMillis() + suffix)
        file = out
        // The write-permission flag lets the camera app write into this FileProvider URI.
        val uri: Uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", out)
        startActivityForResult(Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val out = file
        // requestCode is not checked; the type and file from the last capture decide the result,
        // and a failed or cancelled capture leaves this activity open.
        if (resultCode != Activity.RESULT_OK || out == null || !out.exists()) return
        val result = Intent().putExtra("type", type).putExtra("fileName", out.name)
        if (type == TYPE_VIDEO) result.putExtra("path", out.absolutePath) else result.putExtra("imagePath", out.absolutePath)
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
