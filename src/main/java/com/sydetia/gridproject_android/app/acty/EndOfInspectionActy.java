/*
 * Collects an end-of-inspection report and posts it to the server together with the staff id and
 * current location. The user picks one or more labels, which are loaded from AppDictionary, and
 * types content; a text watcher and a label-selection listener swap the done icon to reflect both
 * inputs. The right title-bar action calls doRequest, which validates the inputs and the location
 * from ProtectService, then sends the map built by generatePostMap to reportGridMemberGisInfo. On
 * a response code of "0" it clears two upload preferences, finishes, and notifies the static
 * listeners that other screens register beforehand.
 */
package com.sydetia.gridproject_android.app.acty;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.services.ProtectService;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.config.AppDictionary;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.LabelItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.donkingliang.labels.LabelsView;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class EndOfInspectionActy extends BaseActivity {

    private LabelsView labelsView;
    private TitleBar titleBar;
    private EditText et_content;
    /**
     * Static, so a caller can register before starting this activity; the value stays set across
     * instances until replaced.
     */
    private static OnFinishActyListener onFinishActyListener;
    private static OnTaskFinishListener onTaskFinishListener;
    private ProgressDialog dialog;
    /**
     * Created once and reused; generatePostMap clears it before each fill, so no key survives from
     * an earlier attempt.
     */
    private Map postMap;

    @Override
    public void initView() {
        labelsView = findViewById(R.id.labels);
        dialog = new ProgressDialog(mContext);
        titleBar = findViewById(R.id.title_bar);
        et_content = findViewById(R.id.et_content);

        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.titleTV.setText("巡检结束");
        // Clicking disables the image first so repeated taps cannot start a second request; each
        // failure path in doRequest turns it back on, and success does so after a delay.
        titleBar.addActionBarToRight(R.mipmap.btn_done_disabled, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.getActionBarToRightImage().setEnabled(false);
                doRequest();
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the icon changes here, not whether the image is clickable. This check uses
                // the untrimmed text, so content of only spaces shows the normal icon, while
                // doRequest trims it and rejects it.
                if (!et_content.getText().toString().equals("") && !labelsView.getSelectLabels().isEmpty()) {
                    titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_normal);
                } else {
                    titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_disabled);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        et_content.addTextChangedListener(textWatcher);

        labelsView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // The same check repeats here because either a text change or a label change can
                // complete or break the pair of inputs.
                if (!et_content.getText().toString().equals("") && !labelsView.getSelectLabels().isEmpty()) {
                    titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_normal);
                } else {
                    titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_disabled);
                }
            }
        });

        // Runs after the selection listener is attached, so the icon logic is already in place
        // when labels appear.
        initLabelView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_end_of_inspection;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Shows the progress dialog up front, so every early return must dismiss it and re-enable the
     * action image before returning.
     */
    private void doRequest() {
        dialog.show();
        if (labelsView.getSelectLabels().isEmpty()) {
            dialog.dismiss();
            showToast("请至少选择一个标签");
            titleBar.getActionBarToRightImage().setEnabled(true);
            return;
        }
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            dialog.dismiss();
            showToast("请输入巡检内容");
            titleBar.getActionBarToRightImage().setEnabled(true);
            return;
        }

        // Location counts as valid only when both coordinates are nonzero and neither equals
        // Double.MIN_VALUE, the smallest positive double. For example, a latitude of 0 sends
        // control to the else branch, which reports failure without any request.
        if (ProtectService.getLongitude() != 0 && ProtectService.getLatitude() != 0 && ProtectService.getLatitude() != Double.MIN_VALUE && ProtectService.getLongitude() != Double.MIN_VALUE) {
            Log.e(TAG, "主动上报位置end，经度为" + ProtectService.getInstantGisInfo());
            Api.getDefault(HostType.TYPE_APP)
                    .reportGridMemberGisInfo(generatePostMap())
                    .map(new Function<ResponseBody, String>() {
                        @Override
                        public String apply(ResponseBody responseBody) throws Exception {
                            // This map sits before observeOn, so the body is read into a string
                            // before the switch to the main thread.
                            return responseBody.string();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            JSONObject jsonObject = JSON.parseObject(s);
                            dialog.dismiss();
                            // Only the string "0" counts as success; any other code, or a missing
                            // one (getString gives null), goes to the failure branch.
                            if ("0".equals(jsonObject.getString("code"))) {
                                // 清空上传列表
                                ConfigSPF.getInstance().getConfigSPF("upload_gis_data").edit().putString("upload_gis_data", null).apply();
                                // Resets the stored flag so the GIS upload is marked as not
                                // started.
                                ConfigSPF.getInstance().getConfigSPF("upload_gis_is_start").edit().putBoolean("upload_gis_is_start", false).apply();

                                // finish is requested first; the listeners then run in the same
                                // callback, task-finish before finish-click.
                                finish();
                                if (onTaskFinishListener != null) {
                                    onTaskFinishListener.OnTaskFinish();
                                }
                                if (onFinishActyListener != null) {
                                    onFinishActyListener.OnFinishClick();
                                }
                                // Re-enables the action after 500 ms, posted on the handler
                                // inherited from BaseActivity.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        titleBar.getActionBarToRightImage().setEnabled(true);
                                    }
                                }, 500);


                            } else {
                                dialog.dismiss();
                                showToast("操作失败，请重试");
                                titleBar.getActionBarToRightImage().setEnabled(true);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Covers network errors and exceptions thrown while reading or parsing
                            // the response.
                            dialog.dismiss();
                            showToast("操作失败，请重试");
                            titleBar.getActionBarToRightImage().setEnabled(true);
                        }
                    });
        } else {
            // Reached when the location check fails; the user sees the same toast as for a server
            // failure.
            dialog.dismiss();
            showToast("操作失败，请重试");
            titleBar.getActionBarToRightImage().setEnabled(true);
            Log.e(TAG, "主动上报位置end，经纬度位置获取错误");
        }
    }

    /**
     * Builds four fixed keys plus "label", the selected label keys joined by commas. For example,
     * selected keys "a" and "b" give "a,b"; one key gives just that key with no comma; no
     * selection gives "". isInspection is always 2 here.
     */
    private Map generatePostMap() {
        if (postMap == null)
            postMap = new HashMap();
        postMap.clear();
        postMap.put("staffId", getStaffId());
        postMap.put("gisInfo", ProtectService.getInstantGisInfo());
        postMap.put("isInspection", 2);
        postMap.put("content", et_content.getText().toString().trim());
        List<LabelItem> list = labelsView.getSelectLabelDatas();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            stringBuffer.append(list.get(i).getLabelKey());
            if (i != list.size() - 1) {
                stringBuffer.append(",");
            }
        }
        postMap.put("label", stringBuffer.toString());
        return postMap;
    }

    /**
     * Returns 0 when no user info is stored; otherwise parses the stored JSON with Gson and
     * returns its staff id.
     */
    private int getStaffId() {
        String userInfoJson = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        if (userInfoJson != null) {
            UserInfoItem userInfoItem = GsonUtil.getInstance().fromJson(userInfoJson, UserInfoItem.class);
            return userInfoItem.getStaffId();
        } else {
            return 0;
        }
    }

    public interface OnFinishActyListener {
        void OnFinishClick();
    }

    /**
     * Replaces the one shared listener; passing null stops the callback.
     */
    public static void setOnFinishActyListener(OnFinishActyListener onFinishActyListener) {
        EndOfInspectionActy.onFinishActyListener = onFinishActyListener;
    }

    public interface OnTaskFinishListener {
        void OnTaskFinish();
    }

    /**
     * Same shared-static rule as the finish listener above.
     */
    public static void setOnTaskFinishListener(OnTaskFinishListener onTaskFinishListener) {
        EndOfInspectionActy.onTaskFinishListener = onTaskFinishListener;
    }

    /**
     * Labels other than the special one are inserted at index 0, so they appear in reverse
     * iteration order. Tracing entries A, B, special, C gives [A], [B,A], [B,A,special],
     * [C,B,A,special].
     */
    public void initLabelView() {
        ArrayList<LabelItem> data = new ArrayList<>();
        Map<String, String> map = AppDictionary.getInstance().getLabel();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // "其他事项" goes last, all other labels are put in front
            if ("其他事项".equals(entry.getValue())) {
                data.add(new LabelItem((String) entry.getKey(), (String) entry.getValue()));
            } else {
                data.add(0, new LabelItem((String) entry.getKey(), (String) entry.getValue()));
            }
            System.out.println("Key = " + (String) entry.getKey() + ", Value = " + (String) entry.getValue());

        }

        // The label shows its value, while the key is what generatePostMap sends.
        labelsView.setLabels(data, new LabelsView.LabelTextProvider<LabelItem>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, LabelItem data) {
                return data.getLabelValue();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it is not left showing once the activity is destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
