/*
 * Checks for a newer app build through the PgyUpdateManager SDK, shows an update popup, and either
 * downloads the APK with the system DownloadManager or hands the download URL to a browser.
 * checkAppUpdateState registers the SDK listener, and onUpdateAvailable leads into
 * showUpdateDialog. From there the upgrade button goes to downloadApk, which polls download status
 * on a Timer and calls installApk when the download succeeds. The popup, progress dialog, builder
 * and download id are shared state in this singleton, and destroy resets it. The order is check,
 * then dialog, then download, then install.
 */
package com.sydetia.gridproject_android.base.utils

import android.app.Activity
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.FileProvider

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.base.item.VersionItem
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import com.pgyersdk.update.javabean.AppBean
import com.zalritra.common.base.BaseActivity

import java.io.File
import java.util.Timer
import java.util.TimerTask

import kotlin.jvm.JvmStatic

/**
 * App 升级功能 这里独立出来
 */
object AppUpdateManager {
    /**
     * Suffix added by getApkName, so every APK file this object names ends in ".apk".
     */
    private const val APP_UPDATE_APK: String = ".apk"

    /**
     * Built once and reused across calls until destroy sets it back to null.
     */
    private var builder: PgyUpdateManager.Builder? = null
    var downloadManager: DownloadManager? = null
    /**
     * The id returned by enqueue, which the polling task uses to filter its query; destroy resets
     * it to 0.
     */
    var downloadId: Long = 0
    /**
     * Set to the version code of the build reported by onUpdateAvailable.
     */
    var  downloadVersion:String?=null
    /**
     * Created by showPro and updated from the Timer task; destroy dismisses it if it is showing.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Replaced on each showUpdateDialog call; openBrowser, downloadApk, the failure branch and
     * destroy all dismiss it.
     */
    private var popWnd: PopupWindow? = null

    /**
     *  app 更新模块检测
     */
    @JvmStatic
    fun checkAppUpdateState(mHandler: Handler,activity: Activity, isClose:Boolean, versionItem: VersionItem) {
        // A true isClose skips both building and registering, so no check happens at all.
        if (isClose) return

        if (builder == null) {
            // The listener captures the mHandler, activity and versionItem of the first call that
            // builds it. Later calls reuse this builder, so they keep the first arguments until
            // destroy clears it.
            builder = PgyUpdateManager.Builder()
                .setForced(true)
                .setUserCanRetry(false)
                .setDeleteHistroyApk(false)
                .setUpdateManagerListener(object : UpdateManagerListener {
                    override fun onNoUpdateAvailable() {
                        Log.d("pgyer", "there is no new version")
                    }

                    override fun onUpdateAvailable(appBean: AppBean) {
                        Log.d("pgyer", "there is new version can update" + "new versionCode is " + appBean.getVersionCode())
                        downloadVersion = appBean.getVersionCode()
                        showUpdateDialog(mHandler, activity, appBean,versionItem)
                    }

                    override fun checkUpdateFailed(e: Exception) {
                        Log.e("pgyer", "check update failed ", e)
                    }
                })

        }
        // Registers on every call, including calls that reuse the existing builder.
        builder?.register()
    }


    private fun showUpdateDialog(mHandler: Handler,activity: Activity, appBean: AppBean,versionItem: VersionItem) {

        // isDownloaded empties the download directory and returns false, so the button takes the
        // download path rather than the install path.
        val isDownload = isDownloaded(appBean,activity)

        val view = LayoutInflater.from(activity).inflate(R.layout.popup_download_alert, null)
        popWnd = PopupWindow(activity)
        popWnd!!.setContentView(view)
        popWnd!!.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_rect))
        popWnd!!.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        popWnd!!.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        popWnd!!.setOutsideTouchable(false)
        // The popup appears after a 500 ms delay. The isFinishing check and the try/catch keep
        // showAtLocation from running against a window that is going away.
        mHandler.postDelayed(Runnable {
            if (!activity.isFinishing) {
                Log.e("pgyer", "activity.is not Finishing")
                try {
                    popWnd!!.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                Log.e("pgyer", "activity.isFinishing")
            }
        }, 500)
        // 当前版本
        val tv_currentVersion = view.findViewById<TextView>(R.id.tv_currentVersion)
        // 新的版本号
        val tv_newVersion = view.findViewById<TextView>(R.id.tv_newVersion)
        // 更新的内容
        val remark = view.findViewById<TextView>(R.id.remark)
        // 升级按钮
        val tv_update_ = view.findViewById<TextView>(R.id.tv_update_)
        // 取消按钮
        val tv_cancel_ = view.findViewById<TextView>(R.id.tv_cancel_)

        // Shows the installed version name next to the SDK's new version name.
        tv_currentVersion.setText("v " + BaseActivity.getAppVersionName(activity))
        tv_newVersion.setText("v " + appBean.getVersionName())
        // 判断是否已经下载过了。
        tv_update_.setText(if (isDownload) "点击安装" else "立即升级")
        remark.setText(appBean.getReleaseNote())
        // 升级按钮点击
        tv_update_.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                // When isDownload is true, the existing file at getApkPath is installed without
                // downloading again.
                if (isDownload) {
                    installApk(activity, getApkPath(activity, appBean.getVersionCode()))
                } else {
                    // Clearing the listener and clickability before downloadApk stops a second tap
                    // from queuing the same download twice.
                    if (canDownloadState(activity)) {
                        tv_update_.setClickable(false)
                        tv_update_.setOnClickListener(null)
                        tv_update_.setText("正在下载...")
                        downloadApk(activity, appBean);
                    } else {
                        // 跳转到浏览器下载
                        tv_update_.setText("打开浏览器下载")
                        // Used when the system download provider is disabled; openBrowser also
                        // dismisses the popup.
                        openBrowser(activity, appBean.getDownloadURL())
                    }
                }
            }
        })
        // Only "2" gives a plain dismiss. Any other value, null included, turns the cancel button
        // into one that exits the app.
        if ("2" == versionItem.isUpdate) {
            tv_cancel_.setText("稍后再说")
            tv_cancel_.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    popWnd!!.dismiss()
                }
            })
        } else {
            tv_cancel_.setText("退出应用")
            tv_cancel_.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    popWnd!!.dismiss()
                    ActivityUtils.exitApp(activity)
                }
            })
        }
    }

    /**
     * 清空下载目录中的文件，始终按未下载处理
     */
    private fun isDownloaded(appBean:AppBean, activity: Activity):Boolean {
        //value of apk file
        val apkFile = File(getApkPath(activity, appBean.getVersionCode()))
        // 下载目录
        val fl = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val dirPath = fl?.getAbsolutePath()
        val dir = File(dirPath)
        // Every file in the app's external Downloads directory is deleted, whatever the version
        // code.
        deleteDirWithFile(dir,appBean.getVersionCode())
        return  false
    }


    /**
     * 删除文件夹所有内容
     */
    private fun deleteDirWithFile(dir:File?, versionCode:String) {
        // Returns without doing anything when there is no directory to clear.
        if (dir == null || !dir.exists() || !dir.isDirectory()) return
        // listFiles returns direct children only, and File.delete removes a subdirectory only if
        // it is empty.
        for (file in dir.listFiles()!!) {
                file.delete(); // 删除所有文件
        }
    }

    /**
     * value of 本地 apk 文件路径
     */
    internal fun getApkPath(context:Context, versionCode:String):String {
        // For version code "12", this builds "<external files dir>/Download/Grid_12.apk", the same
        // place that downloadApk writes to.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.getAbsolutePath() + "/" + getApkName(versionCode)
    }

    private fun getApkName(versionCode: String):String {
        // For example, "12" becomes "Grid_12.apk".
        return "Grid_" + versionCode + APP_UPDATE_APK
    }

    /**
     * 跳转到浏览器
     */
    internal fun  openBrowser(ctx: Context, downloadURL:String) {
        popWnd?.dismiss()
        val intent = Intent()
        // A VIEW intent carrying an http(s) URI lets the system pick a browser to fetch the APK.
        intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(downloadURL)
        ctx.startActivity(intent)
    }

    /**
     * apk 文件下载
     */
    internal fun downloadApk(context: Context, appBean: AppBean) {
        val uri = Uri.parse(appBean.getDownloadURL())
        val request = DownloadManager.Request(uri)
        // 通知栏的下载进度通知控制
        // keep apk name is the same for overwriting
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // Writing to the same directory and name as getApkPath lets the success branch install the
        // file without looking up its location.
        request.setDestinationInExternalFilesDir(context,
                Environment.DIRECTORY_DOWNLOADS, getApkName(appBean.getVersionCode()))
        request.setTitle("智慧网格")
        request.setDescription("下载完后请点击打开")
        request.setMimeType("application/vnd.android.package-archive")
        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The request is queued with the system service, and the returned id identifies this
        // download in later queries.
        downloadId = downloadManager!!.enqueue(request)

        // The update popup is swapped for the progress dialog while the download runs.
        popWnd?.dismiss()
        showPro(context)
        val query = DownloadManager.Query()
        val timer = Timer()
        // The task runs on the Timer's own background thread, first at once and then every 1000
        // ms, until success, failure or an exception cancels the timer.
        val task = object :TimerTask() {
            override  fun run() {
                var cursor: Cursor? = null
                try {
                cursor = downloadManager!!.query(query.setFilterById(downloadId))
                if (cursor != null && cursor.moveToFirst()) {
                    // Paused, pending and running states keep polling and only refresh the
                    // progress below.
                    when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        DownloadManager.STATUS_PAUSED -> {}
                        DownloadManager.STATUS_PENDING -> {}
                        DownloadManager.STATUS_RUNNING ->
                            {

                                //正在下载，不做任何事情
                            }
                        DownloadManager.STATUS_SUCCESSFUL ->
                            //完成
                            {
                                if (progressDialog!!.isShowing())
                                    progressDialog!!.setProgress(100)
                                // The install is started first, and then the timer is cancelled so
                                // that the install does not fire again on the next tick.
                                installApk(context, getApkPath(context, appBean.getVersionCode()))
                                timer.cancel()
                                progressDialog?.dismiss()
                            }
                        // On failure the polling stops and both the progress dialog and the popup
                        // are closed.
                        DownloadManager.STATUS_FAILED ->
                            {
                                timer.cancel()
                                progressDialog?.dismiss()
                                popWnd!!.dismiss()
                            }
                    }
                    // Percent downloaded: 2,500,000 of 10,000,000 bytes gives 0.25 × 100, which is
                    // 25.
                    val per = (cursor.getDouble(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            / cursor.getDouble(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            * 100).toInt()
                    if (progressDialog!!.isShowing())
                        progressDialog!!.setProgress(per)
                }
                // The cursor is closed on each tick because the query opens a new one every
                // second.
                cursor?.close();
            } catch( e:Exception) {
                    // Any exception in a tick also stops the polling for good.
                    cursor?.close()
                    timer.cancel()
                    e.printStackTrace()
                }            }
            }
        // A delay of 0 and a period of 1000 ms.
        timer.schedule(task,0,1000)
    }

    /**
     * 更新应用
     */
    fun installApk(context:Context, path:String) {
        val apkFile = File(path)
        // 通过Intent安装APK文件
        val intent = Intent(Intent.ACTION_VIEW)
        // The context passed in from the Timer path need not be an Activity, and starting an
        // activity from a non-Activity context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // 行为：安装
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val apkUri = FileProvider.getUriForFile(context, "com.sydetia.gridproject_android.fileprovider", apkFile)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            // Below API 24, a plain file URI is accepted by the installer.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }


    @JvmStatic
    fun destroy() {
        // Clearing the builder makes the next checkAppUpdateState build a new listener that
        // captures fresh arguments.
        builder = null
        downloadManager = null
        downloadId = 0
        // Dismissing only when showing avoids acting on a popup that was never shown or is already
        // closed.
        if (popWnd != null && popWnd!!.isShowing) {
            popWnd!!.dismiss()
        }
        if (progressDialog != null && progressDialog!!.isShowing   ) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * 检测文件下载状态
     */
        internal fun canDownloadState(ctx: Context):Boolean {
        // getApplicationEnabledSetting throws when the download provider package is not present.
        // That case counts as unable to download, which sends the user to the browser.
        var state: Int;
        try {
            state = ctx.packageManager
                    .getApplicationEnabledSetting("com.android.providers.downloads")
        } catch (th:Throwable) {
        th.printStackTrace();
        return false;
    }
        // Any disabled state blocks DownloadManager use. Default and enabled states return true.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            return false
        }
        return true
    }

    /**
     * 展示 apk 下载进度
     */
    private fun showPro(context:Context) {
        try {
            // The dialog has a maximum of 100 to match the percent that the polling task computes,
            // and it cannot be cancelled by the user. Failures to create or show it are caught and
            // only printed.
            progressDialog = ProgressDialog(context);
            progressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog?.setMessage("当前下载进度:");
            progressDialog?.setCancelable(false);
            progressDialog?.show();
            progressDialog?.setMax(100);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
