/*
 * Shows the signed-in user's profile, read from the "userInfo" preferences entry, and lets them
 * replace the avatar. A change starts in the pick dialog and goes to the camera or the album. Each
 * result then passes through the system crop activity, whose result (request code 3) uploads the
 * cropped file. The returned URL is sent to the user-edit API, and finally the stored user JSON is
 * rewritten and a CHANGE_AVATAR event is posted. The camera file and the crop output file live in
 * lateinit fields that are saved and restored with the instance state, so a result arriving after
 * the activity is recreated still finds its file. builder, set up in initUserInfo, draws both the
 * first avatar and the changed one.
 */
package com.sydetia.gridproject_android.app.acty

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.event.BusEvents
import com.sydetia.gridproject_android.app.model.PartAddModel
import com.sydetia.gridproject_android.app.presenter.PartAddPresenter
import com.sydetia.gridproject_android.base.api.Api
import com.sydetia.gridproject_android.base.api.HostType
import com.sydetia.gridproject_android.base.config.ConfigSPF
import com.sydetia.gridproject_android.base.item.UserInfoItem
import com.sydetia.gridproject_android.base.utils.CameraUtil
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.sydetia.gridproject_android.base.widget.ListDialog
import com.sydetia.gridproject_android.base.widget.TitleBar
import com.zalritra.common.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

class PersonInfoActivity : BaseActivity<PartAddPresenter, PartAddModel>() {


    override fun getLayoutId(): Int {
        return R.layout.activity_person_info
    }

    override fun initPresenter() {
    }

    override fun initView() {
        val title = findViewById<TitleBar>(R.id.title_bar)
        val mNotiTitletv = title.titleTV as TextView
        mNotiTitletv.text = "个人信息"
        title.addActionBarToLeft(View.OnClickListener { finish() })
        initUserInfo()
        // It is enough to assign this after initUserInfo registers the click listener, because
        // openCamera and the crop branch only run after a user tap.
        rxPermissions=RxPermissions(this)
    }

    /**
     * Parsed once in initUserInfo; updateLocalAvatar changes the stored copy, not this object.
     */
    lateinit var infoItem: UserInfoItem
    private fun initUserInfo() {
        // Reads the JSON saved under key "userInfo" in the "userInfo" preferences file, with null
        // as the default when nothing is stored.
        val userInfoString = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null)
        infoItem = GsonUtil.getInstance().fromJson(userInfoString, UserInfoItem::class.java)
        // The error drawable follows gender: "1" gets the male default head and every other value
        // the female one, so a failed headPic load still shows a placeholder.
        val options = RequestOptions()
                .error(if (infoItem.gender=="1") R.mipmap.i_img_head_default_m else R.mipmap.i_img_head_default_f)
        var manager = Glide.with(this)
        builder = manager.asDrawable().apply(options)
        findViewById<TextView>(R.id.name).text =infoItem.staffName
        findViewById<TextView>(R.id.phone).text =infoItem.mobileNo
        // The position text is "areaName - jobName", and the job appears only with a non-empty
        // area. For example, area "A" with job "B" gives "A - B", while an empty area leaves the
        // view text null whatever the job is.
        var area: String? = null
        if (!TextUtils.isEmpty(infoItem.areaName)) {
            area = infoItem.areaName
            if (!TextUtils.isEmpty(infoItem.jobName)) {
                area = "$area - ${infoItem.jobName}"
            }
        }
        findViewById<TextView>(R.id.postion).text =area
        // Both branches load the same headPic; only the gender label differs, since the
        // placeholder was already chosen in options.
        if (infoItem.gender=="1") {
            builder.load(infoItem.headPic).into(findViewById<ImageView>(R.id.avatar))
            findViewById<TextView>(R.id.gender).text  ="男"
        } else {
            builder.load(infoItem.headPic).into(findViewById<ImageView>(R.id.avatar))
            findViewById<TextView>( R.id.gender).text ="女"
        }
        findViewById<View>(R.id.change_avatar).setOnClickListener{
            showChangePickDialog()
        }
    }



    /**
     * The dialog is built on first use and kept in changePickDialog, so later taps only show it
     * again; item 0 runs openCamera and item 1 hands off to CameraUtil.openAlbum.
     */
    private fun showChangePickDialog() {
        if (null == changePickDialog) {
            changePickDialog = ListDialog(mContext)
            changePickDialog!!.addData(Arrays.asList("拍照", "从相册选取"))
            changePickDialog!!.setOnItemSelectedListener { position, data ->
                when (position) {
                    0 -> openCamera()
                    1 -> CameraUtil.openAlbum(this)
                }
            }
        }
        changePickDialog!!.show()
    }

    private var changePickDialog: ListDialog? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_CANCELED stops here; any other result code goes on to the request-code
        // branches.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        when (requestCode) {
            2 -> // 从相册取图片
            {
                // With no result intent there is no image URI to crop, so nothing happens.
                if (data != null) {
                    val photoUri = data.data
                    startPhotoZoom(photoUri!!)
                }


            }
            TAKE_REQUEST_CODE -> {
                val photoUri: Uri
                // From Android N on, the camera file is offered as a content URI from this app's
                // ".fileprovider" authority, matching what openCamera gave the camera; below N it
                // is a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(mContext, applicationContext.getPackageName() + ".fileprovider", cameraPhotoFile)
                } else {
                    photoUri = Uri.fromFile(cameraPhotoFile)
                }
                startPhotoZoom(photoUri)
            }
            // For the crop result, storage permissions are requested before the file in
            // uriTempFile is uploaded; if they are refused nothing is uploaded and no message is
            // shown.
            3 -> {
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe{ isGranted ->
                            if (isGranted) {
                                uploadImage(uriTempFile)
                            }
                        }
            }
        }
    }

    private lateinit var rxPermissions:RxPermissions
    /**
     * This is the public Pictures folder on external storage, ending with a separator, and both
     * camera and crop files are created in it.
     */
    val path= Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator

    /**
     * The name carries the current time to the second (pattern yyyyMMdd_HHmmss), and callers
     * append ".jpg". Because path already ends in a separator, the extra "/IMG_" doubles it, which
     * java.io.File collapses when normalizing the path.
     */
    private fun getPhotoFileName(): String {
        val date = Date(System.currentTimeMillis())
        val format = SimpleDateFormat("yyyyMMdd_HHmmss")
        return  path+"/IMG_"+format.format(date)
    }
    /**
     * Set in openCamera or restored after recreation; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraPhotoFile:File
    /**
     * Camera and storage permissions are requested on every call. With mounted storage, the folder
     * is created if needed, a new time-named .jpg becomes cameraPhotoFile, and its content URI
     * goes to the camera as EXTRA_OUTPUT, so the photo is written to that file. Unmounted storage
     * leads to no action.
     */
    private fun openCamera() {
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
            if (granted) {
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    val file1 = File(path)
                    if (!file1.exists()) {
                        file1.mkdir()
                    }
                    val cameraFile1 = getPhotoFileName() + ".jpg"
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    cameraPhotoFile = File(cameraFile1)
                    // cameraPhotoUri only holds this URI for the intent; onActivityResult rebuilds
                    // its own URI from cameraPhotoFile.
                    cameraPhotoUri = FileProvider.getUriForFile(mContext, applicationContext.getPackageName() + ".fileprovider", cameraPhotoFile)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri)
                    startActivityForResult(intent, TAKE_REQUEST_CODE)
                }
            } else {
                showToast("权限被拒绝,需要相应的权限")
            }
        }


    }

    private lateinit var uriTempFile: File
    private lateinit var builder: RequestBuilder<Drawable>
    /**
     * Sends the image at photoUri to the system crop activity, asking for the result to be written
     * to a fresh file in path; the result returns as request code 3, which onActivityResult turns
     * into an upload.
     */
    private fun startPhotoZoom(photoUri: Uri) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(photoUri, "image/*")
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true")
        /**
         * aspectX aspectY 是宽高的比例
         */
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
/**
 * 要裁剪生成的宽高
 */
        intent.putExtra("outputX", 160)
        intent.putExtra("outputY", 160)
        // Lets the crop activity read a content URI, such as the FileProvider one built for the
        // camera photo.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val file1 = File(path)
            if (!file1.exists()) {
                file1.mkdir()
            }

        }
        // A new file is made for every crop, and uriTempFile is what the request-code-3 branch
        // uploads.
        uriTempFile=File(getPhotoFileName() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(uriTempFile))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3)
    }

    /**
     * This evaluates to 1095, distinct from codes 2 and 3, which onActivityResult also handles.
     */
    private val TAKE_REQUEST_CODE = 1000 + 95
    private var cameraPhotoUri: Uri? = null

    /**
     * Sends the file as a single multipart part named "file" to the file-upload host; the call
     * runs on the io scheduler and the response is handled on the main thread.
     */
    private fun uploadImage(mFile: File) {

        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mFile)
        Log.e("angussssss", "file path is ${mFile.path}")

        val part = MultipartBody.Part.createFormData("file", mFile.getName(), requestBody)
        val list = ArrayList<MultipartBody.Part>()
        list.add(part)
        Api.getDefault(HostType.TYPE_FILE_UPLOAD)
                .uploadFile(list)
                .map { t -> t.string() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ outLineBean ->
                    val jsonObject = JSON.parseObject(outLineBean)
                    // A "code" of "0" means success, and "msg" then carries the uploaded image
                    // URL; any other code, and any error from the call, shows the same toast.
                    if ("0" == jsonObject.getString("code")) {
                        var responseUrl = jsonObject.getString("msg")
                        changeAvatar(responseUrl,mFile.path)
                    } else {
                        showToast("上传出错啦")
                    }
                }
                ) { throwable ->
                    showToast("上传出错啦")
                }


    }

    /**
     * Saves the uploaded URL as "headerPic" through the user-edit API. On code "0" the avatar view
     * is reloaded from the local cropped file instead of the URL, and the stored profile is
     * updated; otherwise the server's "message" is shown.
     */
    private fun changeAvatar(avatarUrl: String,filePath: String) {
        val params=HashMap<String,String>()
        params.put("headerPic",avatarUrl)
        Api.getDefault(HostType.TYPE_APP)
                .editUser(params)
                .map { t -> t.string() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ outLineBean ->
                    val jsonObject = JSON.parseObject(outLineBean)
                    if ("0" == jsonObject.getString("code")) {
                        builder.load(filePath).into(findViewById<ImageView>(R.id.avatar))
                        updateLocalAvatar(avatarUrl)
                    } else {
                        showToast(jsonObject.getString("message"))
                    }
                }
                ) { throwable ->
                    showToast("修改头像出错啦")
                }
    }

    /**
     * Re-reads and re-parses the stored profile, replaces only headPic, and writes it back with
     * fastjson under the same key; apply() saves asynchronously.
     */
    private  fun updateLocalAvatar(avatarString: String){
        val userJsonStr = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        val userInfoItem = GsonUtil.getInstance().fromJson(userJsonStr, UserInfoItem::class.java);
        userInfoItem.setHeadPic(avatarString);
        ConfigSPF.getInstance().getConfigSPF("userInfo")
                .edit()
                .putString("userInfo", JSON.toJSONString(userInfoItem))
                .apply()
        // Subscribers get the uploaded avatar URL in obj.
        EventBus.getDefault().post(BusEvents(BusEvents.CHANGE_AVATAR).apply { obj=avatarString })

    }


    /**
     * Reading an unassigned lateinit field would throw, so only the paths set so far are saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::cameraPhotoFile.isInitialized) outState.putString("cameraPhotoFile", cameraPhotoFile.path)
        if (::uriTempFile.isInitialized) outState.putString("uriTempFile", uriTempFile.path)
    }

    /**
     * Restores the camera and crop paths so that a camera or crop result arriving after recreation
     * can find its file.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString("cameraPhotoFile")?.let { cameraPhotoFile = File(it) }
        savedInstanceState.getString("uriTempFile")?.let { uriTempFile = File(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
