/*
 * Lets the user give feedback on a task by picking a completion rate from a list dialog and
 * writing a description. The rate options are built in initView, and the chosen value is kept only
 * as the text of the rate view. The done button reads that text and the description and passes
 * them to checkConfim. checkConfim posts them to the task's completion endpoint. After a reply, it
 * shows the server's message, broadcasts an EventAddSuccess over EventBus after 500 ms and closes
 * the screen.
 */
package com.sydetia.gridproject_android.app.acty;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.widget.ListDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class CommunityTaskNegativeActy extends BaseActivity {

    /**
     * Read from the intent extra "taskId" and appended to the request path in checkConfim.
     */
    private int taskId;
    /**
     * Initial rate text taken from the intent and shown in the rate view before the user picks a
     * value.
     */
    private String rate;

    @Override
    public int getLayoutId() {
        return R.layout.acty_task_negative;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        TitleBar mTitleBar = findViewById(R.id.aem_tb_title);
        LinearLayout linearLayout = findViewById(R.id.ll_rwjd);
        TextView rateTv = findViewById(R.id.rwjd_text);
        EditText finalDescribeEd = findViewById(R.id.ed_result);
        final ListDialog mRateDialog = new ListDialog(mContext);
        final List<String> mRates = new ArrayList<>();
        // Builds 11 options, "0", "10", … "100", so the dialog only offers multiples of ten.
        for (int i = 0; i <= 100; i += 10) {
            mRates.add(i + "");
        }
        mRateDialog.setNewData(mRates);
        // The selection is written into rateTv, and the submit handler later parses that text, so
        // the view text is the only record of the chosen rate.
        mRateDialog.setOnItemSelectedListener((position, item) -> {
            rateTv.setText(mRates.get(position));
            mRateDialog.cancel();
        });
        linearLayout.setOnClickListener(v -> mRateDialog.show());
        // Falls back to -1 when the extra is absent, and that value would then end up in the
        // request URL.
        taskId = getIntent().getIntExtra("taskId", -1);
        finalDescribeEd.setText(getIntent().getStringExtra("finalDescribe"));
        rate = "0%";
        rate = getIntent().getStringExtra("rate");
        rateTv.setText(rate);
        mTitleBar.addActionBarToLeft(v -> finish());
        mTitleBar.addActionBarToRight(R.mipmap.btn_done_normal, v -> {
            // An empty description stops submission with a toast before any request is built.
            if (finalDescribeEd.getText() == null || finalDescribeEd.getText().toString().isEmpty()) {
                showToast("请填写反馈信息");
                return;
            }
            // The rate text must be plain digits here, since Integer.parseInt is applied to it
            // directly.
            checkConfim(Integer.parseInt(rateTv.getText().toString().trim()), finalDescribeEd.getText().toString().trim());
        });
        mTitleBar.titleTV.setText("任务反馈");
    }

    /**
     * Sends completeDesc and completionRate as the body, and the URL is the configured base plus
     * "task/grid/completion/" plus taskId (taskId 42 gives ".../task/grid/completion/42").
     */
    private void checkConfim(int s, String content) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("completeDesc", content);
        requestMap.put("completionRate", s);
        Api.getDefault(HostType.TYPE_APP).dailyTaskConfirm(ApiConstants.getNetConfig() + "task/grid/completion/" + taskId, requestMap)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // Because subscribeOn(io) sits downstream, this body read runs on the io
                        // thread, not the main thread.
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s1 -> {
                            // The reply's code field is not checked, so any parseable response
                            // shows its msg and closes the screen.
                            JSONObject object = JSON.parseObject(s1);
                            showToast(object.getString("msg"));
                            // The 500 ms delay lets the toast appear before the activity finishes.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventAddSuccess eventAddSuccess = new EventAddSuccess(true);
                                    eventAddSuccess.setWhat(90001);
                                    EventBus.getDefault().post(eventAddSuccess);
                                    finish();
                                }
                            }, 500);
                        }, throwable -> {
                            // Any error, network or parsing, gets the same generic failure toast,
                            // and the screen stays open.
                            showToast("操作失败");
                        }
                );
    }
}
