/*
 * Shows the current service agreement and lets the user accept it only after a countdown. loadData
 * fetches the agreement from treaty/treatyDetail/-1 and fills in the version, date and HTML body.
 * startTimer then runs a java.util.Timer that posts a BusEvents each second. treatyPost,
 * registered with EventBus in onCreate, counts num down on the main thread and enables the agree
 * button at zero. Agreeing sends the version, userCode and treatyId to the presenter, whose
 * signTreaty callback opens AuthUserInfoActy with the user code and the oldPwd extra passed along;
 * onDestroy stops the timer and unregisters from EventBus.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.TreatyContract;
import com.sydetia.gridproject_android.app.event.BusEvents;
import com.sydetia.gridproject_android.app.model.TreatyModel;
import com.sydetia.gridproject_android.app.presenter.TreatyPresenter;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.config.AppDictionary;
import com.sydetia.gridproject_android.base.item.DictDetailsItem;
import com.sydetia.gridproject_android.base.item.TreatyDetailItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TreatyDetailActivity extends BaseActivity<TreatyPresenter, TreatyModel>
        implements TreatyContract.View, View.OnClickListener {
    private DictDetailsItem item;
    private WebView docContentTV;
    private TextView titleTV;
    private TextView createTimeTV;
    private String userCode;
    private Timer timer;
    private TimerTask timerTask;
    private TextView versionTV;
    private TextView agreeTV;
    private TextView backTV;
    private ProgressDialog dialog;
    /**
     * Set from the fetched agreement's id and sent when agreeing; it stays 0 if the fetch failed.
     */
    private int treatyId = 0;
    /**
     * Seconds left before agreeing is allowed; reset from the dictionary when the timer starts.
     */
    private int num = 3;
    private int docId;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        // Must exist before loadData, which shows it immediately.
        dialog = new ProgressDialog(mContext);
        userCode = getIntent().getStringExtra("userCode");
        // Called before the views are looked up; this works because the result is delivered on the
        // main thread, which cannot run it until initView has returned.
        loadData();
        titleTV  = findViewById(R.id.tv_title);
        docContentTV  = findViewById(R.id.tv_docContent);
        createTimeTV  = findViewById(R.id.tv_shijian);
        versionTV = findViewById(R.id.tv_version);
        agreeTV = findViewById(R.id.tv_agree);
        backTV = findViewById(R.id.tv_back);
        agreeTV.setOnClickListener(this);
        // Must follow setOnClickListener, which makes the view clickable; the button stays inert
        // until the countdown ends.
        agreeTV.setClickable(false);
        backTV.setOnClickListener(this);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        docContentTV.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Measuring with UNSPECIFIED on both sides lets the WebView report the full size
                // of the loaded HTML rather than a size limited by its parent.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);

                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                docContentTV.measure(w,h);

                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_treaty_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_agree:
                // The version sent is the text shown in the version view, which loadData set from
                // the fetched agreement.
                Map<String, Object> datas = new HashMap<>();
                datas.put("version", versionTV.getText().toString());
                datas.put("userCode", userCode);
                datas.put("treatyId", treatyId);
                mPresenter.signTreaty(datas);
                break;

            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void loadData(){
        dialog.show();
        Api.getDefault(HostType.TYPE_APP).treatyDetail(ApiConstants.getNetConfig()+"treaty/treatyDetail/-1")
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((str)->{
                    JSONObject jsonObject = JSON.parseObject(str);
                    TreatyDetailItem item = GsonUtil.getInstance().fromJson(
                            jsonObject.getString("data"), TreatyDetailItem.class);
                    // item here is the parsed response, a local that hides the field of the same
                    // name.
                    treatyId = item.getId();
                    versionTV.setText(item.getVersion());
                    createTimeTV.setText("更新时间:"+ item.getCreateDate());
                    docContentTV.loadDataWithBaseURL(null,item.getTreatyRichText(),"text/html","utf-8",null);
                    // A null dialog means onDestroy has already run, so the countdown and the
                    // delayed reveal are skipped.
                    if(dialog == null) return;
                    dialog.dismiss();
                    startTimer();
                    // The confirm area appears one second after the content loads, while the
                    // countdown is already running.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.ll_confim).setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                }, (e)->{
                    // On failure no timer starts, so the agree button stays disabled.
                    if(dialog != null) dialog.dismiss();
                    showToast("操作失败，请重试");
                });
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }


    private int getTimeGapFromDic(){
        // Example: a dictionary holding the single key "5" gives 5, an empty map keeps "3", and a
        // key that is not a number falls back to 3. With several entries, the last key in the
        // map's iteration order wins.
        Map<String, String> dics = AppDictionary.getInstance().getTreatyWaitTimeGap();
        String timeGap = "3";
        for(Map.Entry<String, String> entry : dics.entrySet()){
            timeGap  = entry.getKey();
        }

        try {
            return Integer.parseInt(timeGap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 3;
    }

    /**
     * Posts BusEvents.TREATY_WAITTING from the Timer thread after 200 ms and then every second, so
     * num counts timerGap seconds down. Example:
     * with a gap of 3, ticks arrive at 0.2 s, 1.2 s and 2.2 s, and num goes 2, 1, 0.
     */
    private void startTimer(){
        int timerGap = getTimeGapFromDic();
        num = timerGap;
        Log.e(TAG, "安全协议等待进入时间（秒）" + timerGap);
        timer = new Timer();
        timer.schedule(timerTask = new TimerTask() {
            @Override
            public void run() {
                BusEvents businessEvents = new BusEvents(BusEvents.TREATY_WAITTING);
                EventBus.getDefault().post(businessEvents);
            }
        }, 200, 1000);
    }

    /**
     * Runs on the main thread for every BusEvents posted, whatever its type, so each one counts as
     * a tick. At zero the button turns blue, becomes clickable and the timer is cancelled; before
     * that its label shows the remaining seconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void treatyPost(BusEvents businessEvents){
        num --;
        if(num <= 0){
            agreeTV.setText("同意");
            agreeTV.setBackgroundResource(R.drawable.btn_treaty_blue);
            agreeTV.setClickable(true);
            timer.cancel();
            timerTask.cancel();
        }else{
            agreeTV.setText("("+num + "s)同意");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the Timer thread from posting more ticks after the screen is gone.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Presenter callback after a successful sign; this activity is not finished, so it stays on
     * the back stack.
     */
    @Override
    public void signTreaty() {
        Intent intent = new Intent(TreatyDetailActivity.this, AuthUserInfoActy.class);
        intent.putExtra("oldPwd", getIntent().getStringExtra("oldPwd"));
        intent.putExtra("userCode", userCode);
        startActivity(intent);
    }
}
