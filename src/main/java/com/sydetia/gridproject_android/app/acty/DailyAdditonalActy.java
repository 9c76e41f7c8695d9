/*
 * Shows one day's log for a staff member and, in edit mode, lets the user add content and visit
 * records. initView reads isEdit, date and staffId from the intent and configures the title bar
 * and inputs. It then calls dailyDetail, which loads the day's additional content and visit list
 * into the EditText and the VisitInfoAdapter. In edit mode the done button calls edit, which
 * serializes the adapter's items to JSON and submits them with the content. After a reply, edit
 * finishes the activity after 500 ms and then calls the static OnFinishActyListener, which callers
 * must register beforehand through setOnFinishActyListener.
 */
package com.sydetia.gridproject_android.app.acty;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.VisitInfoAdapter;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.item.DailyItem;
import com.sydetia.gridproject_android.base.item.VisitItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

public class DailyAdditonalActy extends BaseActivity {

    private ListView visitList;
    private TextView visitAddTV;
    private VisitInfoAdapter adapter;
    /**
     * Starts with one blank VisitItem and is handed to the adapter as its initial data.
     */
    private List<VisitItem> list = new ArrayList<>();
    /**
     * Filled from the adapter only at submit time, in edit.
     */
    private List<VisitItem> relist = new ArrayList<>();
    private EditText contentEDT;
    /**
     * Held in yyyy-MM-dd form, and defaults to today when the intent carries no "date".
     */
    private String date;
    /**
     * Static, so it outlives this activity and stays registered until replaced by another
     * setOnFinishActyListener call.
     */
    private static OnFinishActyListener onFinishActyListener;
    private Integer mStaffId;
    private TextView dateTV;
    private String week;

    @Override
    public int getLayoutId() {
        return R.layout.acty_daily_additional;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // Defaults to true, so a caller that omits the extra opens the screen in edit mode.
        boolean isEdit = getIntent().getBooleanExtra("isEdit", true);
        date = getIntent().getStringExtra("date");
        // Defaults to 0 when the extra is absent, and is sent as staffId in dailyDetail.
        mStaffId = getIntent().getIntExtra("staffId", 0);
        // Seeds one empty row so the list shows an input row before the detail request returns.
        list.add(new VisitItem());
        adapter = new VisitInfoAdapter(this, list, isEdit);
        visitList = findViewById(R.id.visitList);
        visitAddTV = findViewById(R.id.tv_visit_add);
        visitList.setAdapter(adapter);
        visitAddTV.setOnClickListener(view -> {
            adapter.addItem(new VisitItem());
        });
        contentEDT = findViewById(R.id.ed_content);
        TitleBar mTitleBar = findViewById(R.id.acp_tb_title);
        mTitleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Edit mode shows the add button, enables the content field and adds a done action. View
        // mode hides the button (INVISIBLE keeps its space) and disables the field.
        if (isEdit) {
            mTitleBar.titleTV.setText("编辑日志");
            visitAddTV.setVisibility(View.VISIBLE);
            contentEDT.setEnabled(true);
            mTitleBar.addActionBarToRight(R.mipmap.btn_done_normal, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty content silently ignores the tap, with no toast and no request.
                    if (contentEDT.getText() == null || contentEDT.getText().toString().isEmpty()) {
                        return;
                    }
                    edit();
                }
            });
        } else {
            mTitleBar.titleTV.setText("日志详情");
            visitAddTV.setVisibility(View.INVISIBLE);
            contentEDT.setEnabled(false);
        }
        dateTV = findViewById(R.id.dateTV);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        // Without a date extra, both date and weekday come from now. Otherwise the passed date is
        // parsed with the same yyyy-MM-dd pattern to get its weekday.
        if (null == date) {
            date = TimeUtils.date2String(new Date(), sdf);
            week = TimeUtils.getChineseWeek(new Date());
        } else {
            week = TimeUtils.getChineseWeek(TimeUtils.string2Date(date, sdf));
        }
        dateTV.setText(date + " " + week);
        // Called after date is defaulted, so the detail request always has a createDate.
        dailyDetail();
    }

    private void dailyDetail() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("staffId", mStaffId);
        requestMap.put("createDate", date);
        Api.getDefault(HostType.TYPE_APP).dailyDetail(requestMap)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                JSONObject object = JSON.parseObject(s);
                                // The code is compared as the string "0", and any other value
                                // shows the server's msg instead.
                                if ("0".equals(object.getString("code"))) {
                                    DailyItem dailyItem = GsonUtil.getInstance().fromJson(object.getString("data"), DailyItem.class);
                                    // Existing text is overwritten only when the server returns
                                    // non-empty additional content.
                                    if (!"".equals(dailyItem.getAdditionalContent()) && null != dailyItem.getAdditionalContent()) {
                                        contentEDT.setText(dailyItem.getAdditionalContent());
                                    }
                                    // visitRecord arrives as a JSON array string and is parsed a
                                    // second time into a list. The cast to ArrayList relies on
                                    // Gson building an ArrayList for a List type.
                                    if (!"".equals(dailyItem.getVisitRecord()) && null != dailyItem.getVisitRecord()) {
                                        List<VisitItem> visitItemList = GsonUtil.getInstance().fromJson(
                                                dailyItem.getVisitRecord(), new TypeToken<List<VisitItem>>() {
                                                }.getType());
                                        adapter.setData((ArrayList<VisitItem>) visitItemList);
                                    }
                                } else {
                                    showToast(object.getString("msg"));
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showToast("操作失败");
                            }
                        }
                );
    }

    /**
     * Takes the adapter's current items, serializes them to a JSON string, and sends that string
     * as the visitRecord field alongside the trimmed additional content.
     */
    private void edit() {
        relist = adapter.getData();
        Gson gson = GsonUtil.getInstance();
        String visitRecord = gson.toJson(relist);
        Log.e("visitRecord", visitRecord);
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("additionalContent", contentEDT.getText().toString().trim());
        requestMap.put("visitRecord", visitRecord);
        Api.getDefault(HostType.TYPE_APP).supplementDaily(requestMap)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // The reply's code is not checked, so any parseable response shows
                                // its msg and closes the screen.
                                JSONObject object = JSON.parseObject(s);
                                showToast(object.getString("msg"));
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Finishes first and then notifies the static listener,
                                        // which is skipped when none has been registered.
                                        DailyAdditonalActy.this.finish();
                                        if (null != onFinishActyListener) {
                                            onFinishActyListener.OnFinishClick();
                                        }
                                    }
                                }, 500);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showToast("操作失败");
                            }
                        }
                );
    }

    /**
     * Callback that lets the opening screen react after a supplement has been submitted and this
     * screen has closed.
     */
    public interface OnFinishActyListener {
        void OnFinishClick();
    }

    /**
     * Replaces the single static listener shared by all instances of this activity.
     */
    public static void setOnFinishActyListener(OnFinishActyListener onFinishActyListener) {
        DailyAdditonalActy.onFinishActyListener = onFinishActyListener;
    }

}
