/*
 * Fetches one public notice by the id in the launching intent and fills the detail screen with it.
 * getDetail requests the record on an IO thread, checks the JSON code on the main thread and
 * passes the parsed PublicMessageItem to mapItemIntoText, which shows either plain text or rich
 * HTML in a WebView. In the HTML view, a long press on an image offers to save it; DownPicUtil
 * reports the saved path, and handler adds that file to the media store.
 */
package com.sydetia.gridproject_android.app.acty

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.ContactListContract
import com.sydetia.gridproject_android.app.contract.ContactListModel
import com.sydetia.gridproject_android.app.contract.ContactListPresenter
import com.sydetia.gridproject_android.base.api.Api
import com.sydetia.gridproject_android.base.api.HostType
import com.sydetia.gridproject_android.base.config.ConfigSPF
import com.sydetia.gridproject_android.base.item.ContactItem
import com.sydetia.gridproject_android.base.item.PublicMessageItem
import com.sydetia.gridproject_android.base.utils.DownPicUtil
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.sydetia.gridproject_android.base.widget.ProgressDialog
import com.zalritra.common.base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 *@function：公示信息详情
 *
 */
class MessagePublicDetailActivity : BaseActivity<ContactListPresenter, ContactListModel>() ,ContactListContract.View{

    private lateinit var dialog: ProgressDialog
    private var dialogInterface : DialogInterface? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_message_detail
    }

    override fun showLoading(title: String) {
        dialog.setMsg(title)
        dialog.show()
    }

    override fun stopLoading() {
        dialog.dismiss()
    }

    override fun showErrorTip(msg: String) {
        showToast(msg)
    }

    override fun showContactList(items: List<ContactItem>) {

    }

    override fun initPresenter() {
        mPresenter.setVM(this, mModel)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        // Created before getDetail below, because stopLoading on either result path dismisses this
        // lateinit dialog and would throw if it were unset.
        dialog = ProgressDialog(mContext)
        initListener()
        var id = intent.getStringExtra("id")
        getDetail(id)

    }

    /**
     * 拼接网页内容
     */
    private fun getHtmlData(bodyHTML: String): String? {
        // Wraps the fragment in a full page whose viewport matches the device width and whose
        // style caps every img at the page width, so large pictures shrink to fit.
        var head = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width:100% !important; width:auto; height:auto;}</style>"+
                "</head><body style:'height:auto;max-width: 100%; width:auto;'>";
        var foot = "</body></html>";

        return head + bodyHTML+foot;
    }

    private fun getDetail(id: String) {
        // The body is read to a string inside map, so that read runs on the IO scheduler; parsing
        // and view updates run on the main thread.
        Api.getDefault(HostType.TYPE_APP).queryBulletinDetail(id)
                .map { return@map it.string() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    var jsonObject = JSONObject(it)
                    // Only a code of "0" counts as success and leads to Gson parsing of data; any
                    // other code, or an error reaching the second lambda, shows the same failure
                    // toast.
                    if("0".equals(jsonObject.getString("code"))){
                        var item = GsonUtil.getInstance().fromJson(jsonObject.getJSONObject("data").toString(), PublicMessageItem::class.java)
                        mapItemIntoText(item)
                    }else{
                        showToast("获取详情失败！")
                    }
                    stopLoading()
                }, {
                    stopLoading()
                    showToast("获取详情失败！")
                })
    }

    private fun mapItemIntoText(item:PublicMessageItem){
        findViewById<TextView>(R.id.title).text = item.bulletinTitle
        findViewById<TextView>(R.id.release_person).text = "发布人："+item.publishStaffName
        // Drops the last three characters of createTime, so a 19-character value is shown as its
        // first 16.
        findViewById<TextView>(R.id.time).text = item.createTime.dropLast(3)
        // Null or empty rich text falls back to the plain bulletinMsg in the TextView; otherwise
        // the WebView is shown and the TextView is hidden.
        if(item.bulletinRichText== null || item.bulletinRichText.isEmpty()){
            findViewById<WebView>(R.id.web_view).visibility = View.GONE
            findViewById<TextView>(R.id.content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.content).text = item.bulletinMsg
        }else{
            findViewById<TextView>(R.id.content).visibility = View.GONE
            findViewById<WebView>(R.id.web_view).visibility = View.VISIBLE

            var webSeting = findViewById<WebView>(R.id.web_view).settings
            webSeting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //设置 网页自适应
            webSeting.javaScriptEnabled = true;//是否允许执行js，默认为false，网页的某些效果就无法正常显示。设置true时，应考虑全面，防止被XSS攻击
            webSeting.setSupportZoom(true);//设置是否支持变焦
            webSeting.builtInZoomControls = true;

            findViewById<WebView>(R.id.web_view).isHorizontalScrollBarEnabled = false  //水平不显示
            findViewById<WebView>(R.id.web_view).isVerticalScrollBarEnabled = false   //垂直不显示

            // Host and port come from stored settings, defaulting to empty strings, and form the
            // base URL so relative image and link paths in the HTML resolve against that server.
            val ip = ConfigSPF.getInstance().getConfigSPF("ip_config").getString("ip_config","")
            val port = ConfigSPF.getInstance().getConfigSPF("port_config").getString("port_config","")
            findViewById<WebView>(R.id.web_view).loadDataWithBaseURL("http://"+ip+":"+port+"/",getHtmlData(item.bulletinRichText),"text/html","UTF-8",null)

            findViewById<WebView>(R.id.web_view).setOnLongClickListener {
                val webView: WebView = findViewById<WebView>(R.id.web_view)
                val hitTestResult: WebView.HitTestResult = webView.getHitTestResult()
                val type: Int = hitTestResult.getType()
                // Only an image, or an image inside a link, opens the save dialog; for these hit
                // types getExtra holds the image URL.
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    /**
                     * 弹出AlertDialog
                     */
                    val builder = com.sydetia.gridproject_android.base.widget.AlertDialog(mContext)
                    builder.builder()
                            .setMsg("保存图片到本地")
                            .setPositiveButton("保存", View.OnClickListener {
                                findViewById<WebView>(R.id.web_view).post(Runnable {
                                    val webView: WebView = findViewById<WebView>(R.id.web_view)
                                    val hitTestResult: WebView.HitTestResult = webView.getHitTestResult()

                                    DownPicUtil.downPic(hitTestResult.getExtra(), object : DownPicUtil.DownFinishListener {

                                        override fun getDownPath(picPath: String) {
                                            // The saved path travels to handleMessage as the
                                            // message object, so the media store insert and the
                                            // toast run on the handler's thread rather than
                                            // wherever the download callback fires.
                                            val message: Message = Message.obtain()
                                            message.obj = picPath
                                            handler.sendMessage(message)
                                        }
                                    })
                                })
                            })
                    builder.setNegativeButton("取消", View.OnClickListener{
                    })
                            .setCancelable(false).show()
                }
                // Returning true consumes every long press, image or not, so the WebView's own
                // long-press handling does not run.
                true

            }


        }
    }


    private fun initListener() {

    }


    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to the main thread's looper.
     */
    var handler: Handler = object : Handler()
    // handle message
    {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val picSource: String = msg.obj as String
            // Takes the text after the last slash as the title: for /a/b/pic.jpg the split yields
            // "", "a", "b", "pic.jpg", so fileName is pic.jpg; a path without slashes is used
            // whole.
            val fullFileName: Array<String> = picSource.split("/").toTypedArray()
            val fileName: String = fullFileName[fullFileName.size - 1]
            MediaStore.Images.Media.insertImage(applicationContext
                    .getContentResolver(), picSource, fileName, null
            )
            // 保存图片后发送广播通知更新数据库
            val uri= Uri.parse("file://" + picSource)

            var intent: Intent = Intent();
            intent.action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
            intent.data = uri
            applicationContext.sendBroadcast(intent)

            Toast.makeText(mContext, "图片保存成功", Toast.LENGTH_LONG).show()
        }
    }

}
