/*
 * Shows up to four video streams in a landscape full-screen grid. The user can pick one stream,
 * switch between a one-window and a four-window layout, mute streams, take a screenshot, and
 * record the picked stream with an ffmpeg binary. initView loads ffmpeg and reads the path list,
 * showNum and current from the intent. init then wires the controls, sets up one player per path
 * and starts a timer that every 3 seconds checks each player's state on the main thread. A player
 * in the error state is set up again twice and then marked failed, using the per-slot counters
 * videoFlag1 to videoFlag4. The 1-based current and currentVideo must always point at the same
 * slot, and onBackPressed hands showNum and current back to the caller.
 */
package com.sydetia.gridproject_android.app.acty

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.MideTroContract
import com.sydetia.gridproject_android.app.contract.MideTroModel
import com.sydetia.gridproject_android.app.contract.MideTroPresenter
import com.sydetia.gridproject_android.base.item.ContactItem
import com.sydetia.gridproject_android.base.moniter.custom.CommonUtil
import com.sydetia.gridproject_android.base.moniter.custom.CustomManager
import com.sydetia.gridproject_android.base.moniter.custom.CustomManagerFull
import com.sydetia.gridproject_android.base.moniter.custom.MultiSampleVideoFull
import com.sydetia.gridproject_android.base.moniter.custom.VideoUtil
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.zalritra.common.base.AppManager
import com.zalritra.common.base.BaseActivity
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener

import java.io.FileNotFoundException
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_full_moniter.*
import net.lucode.hackware.magicindicator.buildins.UIUtil

/*
* 全屏监控界面
*/
class FullMoniterActivity :
        BaseActivity<MideTroPresenter, MideTroModel>(),
        MideTroContract.View, View.OnClickListener {

    /**
     * The player of the selected slot. init assigns it from current, and it must be assigned
     * before hideFourVideo or showFourVideo read its layout params.
     */
    private lateinit var currentVideo: MultiSampleVideoFull

    //全屏暂停时的播放状态
    private var isPause = false
    /**
     * Assigned in initView before loadFFMpegBinary runs. The click handler, stopFFmpeg and every
     * lifecycle method read it afterwards to check for or stop a running recording.
     */
    lateinit var ffmpeg: FFmpeg

    //视频源集合
    private var pathList: ArrayList<String>? = null
    //阴影
    private var isShowShadow = false
    //每一个条目
    private var rlList: ArrayList<RelativeLayout>? = null
    //当前显示视频个数
    private var showNum = 4
    //当前选中的视频
    private var current = 1
    //收集MultiSampleVideo的集合
    private var videoList: ArrayList<MultiSampleVideoFull>? = null
    //扫描的定时器
    private var timer: Timer? = null
    /**
     * The timer task that guard schedules. checkVideoIsShow cancels it once every slot has failed
     * past its retries, and onDestroy cancels it as well.
     */
    private var task: TimerTask? = null
    /**
     * Per-slot error counters, one per play tag "1" to "4". A count of 0 or 1 triggers a replay, 2
     * marks the player failed, and each error check adds one. All four go back to 0 once every
     * counter is above 2.
     */
    private var videoFlag1 = 0
    private var videoFlag2 = 0
    private var videoFlag3 = 0
    private var videoFlag4 = 0

    /**
     * Registers the activity with AppManager, hides the action bar, then makes the window full
     * screen through the immersion bar when one exists and through the window flags in any case.
     */
    override fun doBeforeSetcontentView() {
        AppManager.getAppManager().addActivity(this)
        if (supportActionBar != null)
            supportActionBar!!.hide()
        // 设置全屏
        if (mImmersionBar != null)
            mImmersionBar.reset().fullScreen(true).init()

        // 进入全屏
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    //初始化ffmpeg
    private fun loadFFMpegBinary() {
        // loadBinary reports its result through callbacks, which only log. Recording later depends
        // on the binary having loaded. An unsupported device hides the record button here.
        try {
            ffmpeg.loadBinary(object : LoadBinaryResponseHandler() {
                override fun onStart() {
                    Log.d("ffmpeg-loadBinary", "onStart")
                }

                override fun onFailure() {
                    Log.d("ffmpeg-loadBinary", "onFailure")
                }

                override fun onSuccess() {
                    Log.d("ffmpeg-loadBinary", "onSuccess")
                }

                override fun onFinish() {
                    Log.d("ffmpeg-loadBinary", "onFinish")
                }
            })
        } catch (e: FFmpegNotSupportedException) {
            e.printStackTrace()
            cb_video.visibility = View.GONE
        }
    }

    /**
     * One listener for every control. cb_full leaves the screen like Back does, cb_screen,
     * cb_sound, cb_video and cb_view act on the selected player, and iv1 to iv4 select a slot.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cb_full -> {
                onBackPressed()
            }
            R.id.cb_screen -> {

                // A screenshot needs at least one source. With an empty list, a toast asks the
                // user to set up sources instead.
                if (pathList!!.size > 0) {
                    shotImage()
                } else {
                    showToast("请设置视频源")
                }
            }

            // Acts only while the selected player is playing. All four are muted first, then the
            // selected one takes the checkbox state (checked means muted), so at most the selected
            // stream can be heard.
            R.id.cb_sound -> {
                // 状态 2 为播放中
                if (currentVideo.currentState == 2) {
                    (videoPlayer1.gsyVideoManager as CustomManagerFull).setNeedMute(true)
                    (videoPlayer2.gsyVideoManager as CustomManagerFull).setNeedMute(true)
                    (videoPlayer3.gsyVideoManager as CustomManagerFull).setNeedMute(true)
                    (videoPlayer4.gsyVideoManager as CustomManagerFull).setNeedMute(true)
                    (currentVideo.gsyVideoManager as CustomManagerFull).setNeedMute(cb_sound.isChecked())

                }
            }
            // The CheckBox flips its checked state before this listener runs, so a checked box
            // here means the user has just asked to start recording, and an unchecked one means
            // stop.
            R.id.cb_video -> {

                if (cb_video.isChecked()) {
                    if (pathList!!.size > 0) {
                        // The full command is -i, the selected path, the copy options, then an
                        // output file. For current = 2, the input is pathList[1] and the output is
                        // VideoUtil.getPath() followed by the current millisecond time and ".ts".
                        // Both streams are copied without re-encoding.
                        val cmd2 = ("-acodec copy -bsf:a aac_adtstoasc "
                                + "-vcodec copy")
                        val regex = Regex(" ")
                        // The options are split on single spaces, so each space in the string
                        // starts a new ffmpeg argument. Limit 0 means no limit. The dropLastWhile
                        // removes trailing empty pieces. Input and output paths stay whole.
                        val list = listOf("-i", pathList!![current - 1]) + regex.split(input = cmd2, limit = 0) +
                                (VideoUtil.getPath() + System.currentTimeMillis() + ".ts")

                        val command = list.dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (command.isNotEmpty()) {
                            execFFmpegBinary(command)
                            showToast("准备开始录制，请勿点击其他视频源或者离开此界面")
                        } else {
                            showToast("录制视频参数有误")
                        }
                    } else {
                        // With no sources, a running command is killed; otherwise the box is
                        // simply unchecked again, since there is nothing to record.
                        if (ffmpeg.isFFmpegCommandRunning && cb_video.isChecked()) {
                            ffmpeg.killRunningProcesses()
                            showToast("停止录制")
                        } else {
                            cb_video.setChecked(false)
                        }
                    }
                } else {
                    // Unchecking stops a running recording. If nothing is running, the box just
                    // stays unchecked.
                    if (ffmpeg.isFFmpegCommandRunning) {
                        ffmpeg.killRunningProcesses()
                        showToast("停止录制")
                    } else {
                        cb_video.setChecked(false)
                    }
                }
            }
            // A checked cb_view means one-window mode: unchecking restores the four windows and
            // checking enlarges the selected one.
            R.id.cb_view -> {

                if (currentVideo != null) {

                    if (!cb_view.isChecked()) {
                        showFourVideo()
                    } else {
                        hideFourVideo()
                    }
                }
            }

            R.id.iv1 -> {
                // stopFFmpeg must run before current changes, because it compares the tapped slot
                // with the old selection. For example, while slot 2 records, tapping iv1 kills the
                // recording, but tapping iv2 keeps it.
                stopFFmpeg(1)
                // The shadow flips on every tap of any slot, so taps alternate between showing and
                // hiding rl_shadow.
                isShowShadow = !isShowShadow
                showShadow()

                rl1.setBackgroundResource(R.drawable.shape_video_select)
                rl2.setBackgroundResource(R.drawable.shape_video_un_select)
                rl3.setBackgroundResource(R.drawable.shape_video_un_select)
                rl4.setBackgroundResource(R.drawable.shape_video_un_select)
                // Syncs the sound box with this player's mute flag: checked means muted, the same
                // meaning the cb_sound branch uses.
                cb_sound.setChecked((videoPlayer1.gsyVideoManager as CustomManagerFull).isNeedMute())
                current = 1
                currentVideo = videoPlayer1

                // Checks the state right away instead of waiting for the next timer tick. A player
                // in the error state is counted toward its retries here as well.
                checkVideoIsShow(currentVideo)
            }
            // Same steps as iv1 for slot 2.
            R.id.iv2 -> {
                stopFFmpeg(2)
                isShowShadow = !isShowShadow
                showShadow()

                rl2.setBackgroundResource(R.drawable.shape_video_select)
                rl1.setBackgroundResource(R.drawable.shape_video_un_select)
                rl3.setBackgroundResource(R.drawable.shape_video_un_select)
                rl4.setBackgroundResource(R.drawable.shape_video_un_select)
                cb_sound.setChecked((videoPlayer2.gsyVideoManager as CustomManagerFull).isNeedMute())
                current = 2
                currentVideo = videoPlayer2
                checkVideoIsShow(currentVideo)
            }
            // Same steps as iv1 for slot 3.
            R.id.iv3 -> {
                stopFFmpeg(3)
                isShowShadow = !isShowShadow
                showShadow()
                rl3.setBackgroundResource(R.drawable.shape_video_select)
                rl1.setBackgroundResource(R.drawable.shape_video_un_select)
                rl2.setBackgroundResource(R.drawable.shape_video_un_select)
                rl4.setBackgroundResource(R.drawable.shape_video_un_select)
                cb_sound.setChecked((videoPlayer3.gsyVideoManager as CustomManagerFull).isNeedMute())
                current = 3
                currentVideo = videoPlayer3
                checkVideoIsShow(currentVideo)
            }
            // Same steps as iv1 for slot 4.
            R.id.iv4 -> {
                stopFFmpeg(4)
                isShowShadow = !isShowShadow
                showShadow()
                rl4.setBackgroundResource(R.drawable.shape_video_select)
                rl1.setBackgroundResource(R.drawable.shape_video_un_select)
                rl2.setBackgroundResource(R.drawable.shape_video_un_select)
                rl3.setBackgroundResource(R.drawable.shape_video_un_select)
                cb_sound.setChecked((videoPlayer4.gsyVideoManager as CustomManagerFull).isNeedMute())
                current = 4
                currentVideo = videoPlayer4
                checkVideoIsShow(currentVideo)
            }
        }
    }

    /**
     * Creates the timer only once. Every 3000 ms, starting after a first 3000 ms delay, it posts a
     * check of all four players to the main thread.
     */
    private fun guard() {
        if (timer == null) {
            timer = Timer()
            task = object : TimerTask() {
                override fun run() {
                    // TimerTask.run runs on the timer's own thread, so the view work is posted to
                    // the main thread through mHandler.
                    mHandler.post {
                        checkVideoIsShow(videoPlayer1 as MultiSampleVideoFull)
                        checkVideoIsShow(videoPlayer2 as MultiSampleVideoFull)
                        checkVideoIsShow(videoPlayer3 as MultiSampleVideoFull)
                        checkVideoIsShow(videoPlayer4 as MultiSampleVideoFull)
                    }
                }
            }
            timer!!.schedule(task, 3000, 3000)

        }
    }

    /**
     * Wires the controls, gives each player a position and a tag that map it back to its slot,
     * then sets up only the slots that have a path.
     */
    private fun init() {
        iv1.setOnClickListener(this)
        iv2.setOnClickListener(this)
        iv3.setOnClickListener(this)
        iv4.setOnClickListener(this)
        cb_view.setOnClickListener(this)
        cb_sound.setOnClickListener(this)
        cb_full.setOnClickListener(this)
        cb_screen.setOnClickListener(this)
        cb_video.setOnClickListener(this)

        videoList = ArrayList()
        videoList!!.add(videoPlayer1)
        videoList!!.add(videoPlayer2)
        videoList!!.add(videoPlayer3)
        videoList!!.add(videoPlayer4)
        videoPlayer1.setPlayPosition(1)
        videoPlayer2.setPlayPosition(2)
        videoPlayer3.setPlayPosition(3)
        videoPlayer4.setPlayPosition(4)

        // The tag string is the 1-based slot number. rePlay and checkVideoIsShow turn it back into
        // a pathList index (tag minus 1) and use it to pick the matching error counter.
        videoPlayer1.setPlayTag("1")
        videoPlayer2.setPlayTag("2")
        videoPlayer3.setPlayTag("3")
        videoPlayer4.setPlayTag("4")

        rlList = ArrayList()

        // All four frames start hidden, and only the frames that get a source are made visible
        // below.
        rl1.visibility = RelativeLayout.GONE
        rl2.visibility = RelativeLayout.GONE
        rl3.visibility = RelativeLayout.GONE
        rl4.visibility = RelativeLayout.GONE

        rlList!!.add(rl1)
        rlList!!.add(rl2)
        rlList!!.add(rl3)
        rlList!!.add(rl4)


        // The nested checks set up a player only when the list is long enough for it. For example,
        // with two paths rl1 and rl2 become visible, players 3 and 4 are never set up, and the
        // timer still starts. Only player 1 starts with sound.
        if (pathList!!.size > 0) {
            rl1.visibility = RelativeLayout.VISIBLE
            videoPlayer1.setUp(pathList!![0], false, "")
            //播放时默认第一个视频有声音
            (videoPlayer1.gsyVideoManager as CustomManagerFull).setNeedMute(false)
            videoPlayer1.startPlayLogic()
            // show() is called only for a non-empty path. An empty path leaves the player set up
            // but without that call.
            if ("" != pathList!![0]) {
                videoPlayer1.show()

            }

            if (pathList!!.size > 1) {
                rl2.visibility = RelativeLayout.VISIBLE
                videoPlayer2.setUp(pathList!![1], false, "")
                (videoPlayer2.gsyVideoManager as CustomManagerFull).setNeedMute(true)
                videoPlayer2.startPlayLogic()

                if ("" != pathList!![1]) {
                    videoPlayer2.show()

                }
                if (pathList!!.size > 2) {
                    rl3.visibility = RelativeLayout.VISIBLE
                    videoPlayer3.setUp(pathList!![2], false, "")
                    (videoPlayer3.gsyVideoManager as CustomManagerFull).setNeedMute(true)
                    videoPlayer3.startPlayLogic()

                    if ("" != pathList!![2]) {
                        videoPlayer3.show()

                    }
                    if (pathList!!.size > 3) {
                        rl4.visibility = RelativeLayout.VISIBLE
                        videoPlayer4.setUp(pathList!![3], false, "")
                        (videoPlayer4.gsyVideoManager as CustomManagerFull).setNeedMute(true)
                        videoPlayer4.startPlayLogic()

                        if ("" != pathList!![3]) {
                            videoPlayer4.show()

                        }
                    }
                }
            }
            //开启线程扫描视频播放状态
            guard()
        }
        // current must be 1 to 4. Any other value from the intent leaves the lateinit currentVideo
        // unassigned, and hideFourVideo or showFourVideo would then throw.
        when (current) {
            1 -> currentVideo = videoPlayer1
            2 -> currentVideo = videoPlayer2
            3 -> currentVideo = videoPlayer3
            4 -> currentVideo = videoPlayer4
        }

    }

    //隐藏其他视频框
    private fun hideOther(current: Int) {
        // Hides the three frames other than the selected one. The selected frame keeps whatever
        // visibility it had.
        when (current) {
            1 -> {
                rl2.visibility = RelativeLayout.GONE
                rl3.visibility = RelativeLayout.GONE
                rl4.visibility = RelativeLayout.GONE
            }
            2 -> {
                rl1.visibility = RelativeLayout.GONE
                rl3.visibility = RelativeLayout.GONE
                rl4.visibility = RelativeLayout.GONE
            }
            3 -> {
                rl1.visibility = RelativeLayout.GONE
                rl2.visibility = RelativeLayout.GONE
                rl4.visibility = RelativeLayout.GONE
            }
            4 -> {
                rl1.visibility = RelativeLayout.GONE
                rl2.visibility = RelativeLayout.GONE
                rl3.visibility = RelativeLayout.GONE
            }
        }
    }

    //显示其他视频框
    private fun showOther() {
        // Shows the frames for the first pathList.size slots. rlList holds four frames, so this
        // relies on there being at most four paths.
        for (i in 0 until pathList!!.size) {
            rlList!![i].visibility = RelativeLayout.VISIBLE
        }
    }

    override fun showMoniterList(items: List<ContactItem>) {
        TODO("not implemented")
    }

    override fun showLoading(title: String?) {
        TODO("not implemented")
    }

    override fun stopLoading() {
        TODO("not implemented")
    }

    override fun showErrorTip(msg: String?) {
        TODO("not implemented")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_full_moniter
    }

    override fun initPresenter() {
        mPresenter.setVM(this, mModel)
    }

    /**
     * Locks the screen to landscape and prepares ffmpeg first, because later clicks and lifecycle
     * callbacks use the field. A missing path list finishes the activity before init runs.
     */
    override fun initView() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        //初始化FFmpeg
        ffmpeg = FFmpeg.getInstance(this)
        loadFFMpegBinary()
        //获取数据
        pathList = intent.getStringArrayListExtra("list")
        // The extras default to four windows and slot 1 when the caller sends none.
        showNum = intent.getIntExtra("showNum", 4)
        current = intent.getIntExtra("current", 1)
        if (pathList != null) {
            init()
        } else {
            showToast("资源错误，请重试")
            finish()
            return
        }
        // Only showNum 1 gives the single-window layout. Any other value gives four windows.
        if (showNum == 1) {
            hideFourVideo()

        } else {
            showFourVideo()
        }

    }

    //只显示当前视频窗口
    private fun hideFourVideo() {
        // Enlarges the selected player to 576 by 324 dp, twice the 288 by 162 dp of the
        // four-window layout. It sets showNum so onBackPressed reports the mode, and checks
        // cb_view so the next tap switches back.
        showNum = 1
        cb_view.setChecked(true)
        val lp = currentVideo.getLayoutParams()
        lp.height = UIUtil.dip2px(this, 324.0)
        lp.width = UIUtil.dip2px(this, 576.0)
        currentVideo.setLayoutParams(lp)
        hideOther(current)
    }

    //显示四个视频窗口
    private fun showFourVideo() {
        // Shrinks only the selected player back to 288 by 162 dp, then shows every frame that has
        // a source.
        showNum = 4
        cb_view.setChecked(false)

        val lp = currentVideo.getLayoutParams()
        lp.height = UIUtil.dip2px(this, 162.0)
        lp.width = UIUtil.dip2px(this, 288.0)
        currentVideo.setLayoutParams(lp)
        showOther()
    }

    //停止录制
    private fun stopFFmpeg(position: Int) {
        // Kills a running recording only when the selection moves to another slot. Tapping the
        // slot already selected lets the recording go on.
        if (ffmpeg.isFFmpegCommandRunning) {
            if (current != position) {
                ffmpeg.killRunningProcesses()
                cb_video.setChecked(false)
                showToast("停止录制")
            }
        }
    }

    //执行命令
    private fun execFFmpegBinary(command:Array<String>) {
        try {
            // execute returns at once and reports through the handler. A failure shows an error
            // toast and unchecks the record box.
            ffmpeg.execute(command, object : ExecuteBinaryResponseHandler() {
                override fun onFailure(s: String?) {
                    Log.d(TAG, "on failure : ffmpeg " + s!!)
                    showToast("信号源有错误！")
                    cb_video.setChecked(false)
                }

                override fun onSuccess(s: String?) {
                    Log.d(TAG, "on success : ffmpeg " + s!!)
                }

                override fun onProgress(s: String?) {
                    Log.d(TAG, "Progress command : ffmpeg " + s!!)
                }

                override fun onStart() {
                    Log.d(TAG, "Started command : ffmpeg $command")
                }

                override fun onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg $command")
                }

            })
        } catch (e: FFmpegCommandAlreadyRunningException) {
            e.printStackTrace()
            Log.d(TAG, "FFmpegCommandAlreadyRunningException : ffmpeg $e")
        }

    }

    //重新连接视频
    private fun rePlay(video: MultiSampleVideoFull) {
        Log.i("state video.playTag", "视频" + video.playTag + "连接超时，正在进行重连..." + videoFlag1)
        // Maps the tag back to its path and starts it again: tag "3" uses pathList[2].
        video.setUp(pathList!![video.playTag.toInt() - 1], false, "")
        video.startPlayLogic()
    }

    //查看视频状态
    private fun checkVideoIsShow(video: MultiSampleVideoFull?) {
        // Shared by the timer and the slot taps. It hides the overlays of a working player and
        // drives the retry count of a failed one.
        if (video != null) {
            Log.i("state", "MultiSampleVideoFull.playTag=" + video.playTag + "  state==" + video.currentState)

            // 状态 2 为播放中，3 为缓冲中，7 为出错
            if (video.currentState == 2 ||
                    video.currentState == 3) {
                video.hideNoImage()
                video.hide()
            } else {
                if (video.currentState == 7) {
                    // The retry is posted to run after this method returns. For slot 1, the first
                    // two error checks replay (count 0 to 1, then 1 to 2), the third calls
                    // loadFaild (count 2 to 3), and later checks only raise the count.
                    mHandler.post {
                        when (video.playTag) {
                            "1" -> {
                                if (videoFlag1 < 2) {
                                    rePlay(video)
                                }
                                if (videoFlag1 == 2) {
                                    video.loadFaild()
                                }
                                videoFlag1++
                            }
                            "2" -> {
                                if (videoFlag2 < 2) {
                                    rePlay(video)
                                }
                                if (videoFlag2 == 2) {
                                    video.loadFaild()
                                }
                                videoFlag2++
                            }

                            "3" -> {
                                if (videoFlag3 < 2) {
                                    rePlay(video)
                                }
                                if (videoFlag3 == 2) {
                                    video.loadFaild()
                                }
                                videoFlag3++
                            }
                            "4" -> {
                                if (videoFlag4 < 2) {
                                    rePlay(video)
                                }
                                if (videoFlag4 == 2) {
                                    video.loadFaild()
                                }
                                videoFlag4++
                            }
                        }

                        // Only when all four counters are above 2 is the task cancelled and the
                        // counters reset. One slot that never reaches 3 keeps the checks running.
                        if (videoFlag1 > 2 && videoFlag2 > 2 && videoFlag3 > 2 && videoFlag4 > 2) {
                            //取消线程
                            task!!.cancel()
                            videoFlag1 = 0
                            videoFlag2 = 0
                            videoFlag3 = 0
                            videoFlag4 = 0
                            Log.i("state video.playTag", "重置?")
                        }
                    }
                }
                // Runs at once for every state except 2 and 3, including the error state, ahead of
                // the posted retry.
                video.showNoImage()
            }

            // This looks at the path of the video being checked. An empty path puts the no-image
            // view on that video.
            if (pathList!!.size >= video.playTag.toInt()) {
                if (pathList!![video.playTag.toInt() - 1] == "") {
                    video.showNoImage()
                }
            }
        }
    }


    //显示阴影
    private fun showShadow() {
        // Matches rl_shadow to isShowShadow, which each slot tap flips.
        if (isShowShadow) {
            rl_shadow.visibility = View.VISIBLE
        } else {
            rl_shadow.visibility = View.GONE
        }
    }

    //截图
    private fun shotImage() {
        // taskShotPic returns the bitmap through the listener. The listener saves it and reports
        // the outcome with a toast, or only logs when no bitmap comes back.
        currentVideo.taskShotPic(
                GSYVideoShotListener {
                    if (it != null) {
                        try {
                            CommonUtil.saveBitmap(it)
                        } catch (e: FileNotFoundException) {
                            Log.d("shotImage", "save fail ")
                            e.printStackTrace()
                            showToast("截图失败")
                            // Leaves the listener early so the success toast does not follow a
                            // failed save.
                            return@GSYVideoShotListener
                        }

                        Log.d("shotImage", "save success ")
                        showToast("截图成功")
                    } else {
                        Log.d("shotImage", "get bitmap fail ")
                    }
                }
        )
    }

    override fun onBackPressed() {

        // When backFromWindowFull returns true, Back ends here and the activity stays open.
        if (CustomManagerFull.backFromWindowFull(this, "")) {
            return
        }

        // Returns the layout mode and the 1-based selection as RESULT_OK, so the caller can
        // restore both.
        var i = Intent()
        i.putExtra("showNum", showNum)
        i.putExtra("current", current)
        setResult(Activity.RESULT_OK, i)

        finish()

    }

    override fun onPause() {
        super.onPause()

        // Each player is paused on its own, with its own try block, so an exception from one does
        // not stop the others from pausing. Players without a media player are skipped.
        if (videoPlayer1.gsyVideoManager.getMediaPlayer() != null && videoPlayer1.gsyVideoManager.getMediaPlayer().isPlaying()) {
            try {
                videoPlayer1.gsyVideoManager.getMediaPlayer().pause();
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
        if (videoPlayer2.gsyVideoManager.getMediaPlayer() != null && videoPlayer2.gsyVideoManager.getMediaPlayer().isPlaying()) {
            try {
                videoPlayer2.gsyVideoManager.getMediaPlayer().pause();
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
        if (videoPlayer3.gsyVideoManager.getMediaPlayer() != null && videoPlayer3.gsyVideoManager.getMediaPlayer().isPlaying()) {
            try {
                videoPlayer3.gsyVideoManager.getMediaPlayer().pause();
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
        if (videoPlayer4.gsyVideoManager.getMediaPlayer() != null && videoPlayer4.gsyVideoManager.getMediaPlayer().isPlaying()) {
            try {
                videoPlayer4.gsyVideoManager.getMediaPlayer().pause();
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
        isPause = true
        // A recording is killed when the screen loses focus, and the record box is reset to match.
        if (ffmpeg.isFFmpegCommandRunning) {
            ffmpeg.killRunningProcesses()
            cb_video.setChecked(false)
            showToast("停止录制")
        }
    }

    override fun onResume() {
        super.onResume();
        // After CustomManager.onResumeAll, any player that has a media player but is not playing
        // is started again, each in its own try block.
        CustomManager.onResumeAll()
        if (videoPlayer1.gsyVideoManager.getMediaPlayer() != null && !videoPlayer1.gsyVideoManager.getMediaPlayer().isPlaying()) {
            try {
                videoPlayer1.gsyVideoManager.getMediaPlayer().start();
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
        if (videoPlayer2.gsyVideoManager.getMediaPlayer() != null && !videoPlayer2.gsyVideoManager.getMediaPlayer().isPlaying()) {
            try {
                videoPlayer2.gsyVideoManager.getMediaPlayer().start();
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }

        if (videoPlayer3.gsyVideoManager.getMediaPlayer() != null && !videoPlayer3.gsyVideoManager.getMediaPlayer().isPlaying()) {
            try {
                videoPlayer3.gsyVideoManager.getMediaPlayer().start();
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }

        if (videoPlayer4.gsyVideoManager.getMediaPlayer() != null && !videoPlayer4.gsyVideoManager.getMediaPlayer().isPlaying()) {
            try {
                videoPlayer4.gsyVideoManager.getMediaPlayer().start();
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }

        isPause = false
        // A command still running at resume is killed without a toast, and the record box is
        // unchecked.
        if (ffmpeg.isFFmpegCommandRunning) {
            ffmpeg.killRunningProcesses()
            cb_video.setChecked(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the videos, stops any recording, then cancels the task and the timer, so no more
        // state checks are posted to mHandler after destruction.
        CustomManagerFull.clearAllVideo()

        if (ffmpeg.isFFmpegCommandRunning) {
            ffmpeg.killRunningProcesses()
            cb_video.setChecked(false)
            showToast("停止录制")
        }
        if(task!=null){
        task!!.cancel()
        task=null
        }
        timer?.cancel()
        timer = null

    }
}
