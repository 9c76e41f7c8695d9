/*
 * Shows the resident's personnel-type labels as a checkable list and adds or removes each label on
 * the server when it is tapped. initView reads the resident id and current label text from the
 * intent, builds one PersonAttrItem per dictionary value and marks those the label text contains.
 * onLabelClick picks an add or remove path through urlModel, and addPersonAttr or delPersonAttr
 * calls the server, flipping the checkbox and item only when the reply code is "0". On destroy,
 * the names still selected are joined with tabs and passed to the static OnFinishActyListener, and
 * pending requests are dropped.
 */
package com.sydetia.gridproject_android.app.acty;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.ItemDecoration;
import com.sydetia.gridproject_android.base.adapter.PersonAttrListAdapter;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.config.AppDictionary;
import com.sydetia.gridproject_android.base.dragset.widget.FullyLinearLayoutManager;
import com.sydetia.gridproject_android.base.item.PersonAttrItem;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class PersonAttributeActy extends BaseActivity implements PersonAttrListAdapter.OnLabelClickListener {

    /**
     * Rows backing the adapter; each item's selected flag is what onDestroy reports, so it must
     * only change after the server accepts the change.
     */
    private List<PersonAttrItem> mData;
    private PersonAttrListAdapter adapter;
    private List<String> list;

    private RecyclerView recyclerView;
    /**
     * Resident id from the intent, defaulting to 0; it is appended to add paths and sent as a form
     * field on removes.
     */
    private int residentId;
    /**
     * Holds every in-flight request so onDestroy can drop them together and no reply callback
     * touches this screen after it is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Static, so it outlives this screen: the caller registers it before launching and it is read
     * once in onDestroy.
     */
    private static OnFinishActyListener onFinishActyListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_attr_list;
    }

    private ProgressDialog dialog;

    @Override
    public void initView() {
        dialog = new ProgressDialog(mContext);
        // The 0 default is used as-is in request paths when the extra is missing.
        residentId = getIntent().getIntExtra("residentId", 0);
        mData = new ArrayList<>();
        TitleBar titleBar = findViewById(R.id.title_bar);//调用添加顶部导航
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonAttributeActy.this.finish();

            }
        });
        titleBar.titleTV.setText("标签编辑");
        String label = getIntent().getStringExtra("label");

        recyclerView = findViewById(R.id.recycle_view);
        // Display names in the map's iteration order; these names are later turned back into type
        // keys through the reverse dictionary.
        list = getStringListFromSet(AppDictionary.getInstance().getPersonnelType());

        for (int i = 0; i < list.size(); i++) {
            PersonAttrItem item = new PersonAttrItem();
            item.setLabelName(list.get(i));
            // Substring check, so a label text such as "A\tB\t" selects both A and B; an empty or
            // missing label leaves every row unselected.
            if (!TextUtils.isEmpty(label) && label.contains(list.get(i))) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            mData.add(item);
        }

        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemDecoration());
        adapter = new PersonAttrListAdapter(mData);
        adapter.setOnLabelClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 从map集合中获取到其中所有的值
     *
     * @param map 数据类型为键值对的map集合
     * @return 一个字符串集合，存有map中所有的值
     **/
    private List<String> getStringListFromSet(Map<String, String> map) {
        List<String> data = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            data.add(entry.getValue());
        }
        return data;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onLabelClick(CheckBox checkBox, PersonAttrItem item) {
        // The first argument is true when the row is not yet selected, which makes urlModel return
        // the add path (index 0); a selected row gets the remove path (index 1).
        String url = urlModel(!item.isSelected(), (String) AppDictionary.getInstance().getPersonnelTypeReverse().get(item.getLabelName()));
        if (item.isSelected()) {
            delPersonAttr(checkBox, item, url);
        } else {
            addPersonAttr(checkBox, item, url);
        }
    }

    /**
     * Must be set before this screen is destroyed for the result to be delivered; passing null
     * turns the callback off.
     */
    public static void setOnFinishActyListener(OnFinishActyListener onFinishActyListener) {
        PersonAttributeActy.onFinishActyListener = onFinishActyListener;
    }

    public interface OnFinishActyListener {
        void OnAttrChange(String attr);
    }

    @Override
    protected void onDestroy() {
        // Names are joined with a trailing tab each, so selecting A and B yields "A\tB\t" and
        // selecting nothing yields "".
        List<PersonAttrItem> list = adapter.getmList();
        StringBuilder attrName = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                attrName.append(list.get(i).getLabelName()).append("\t");
            }
        }
        if (onFinishActyListener != null) {
            onFinishActyListener.OnAttrChange(attrName.toString());
        }
        // Clearing disposes pending requests so their callbacks do not run against destroyed
        // views.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Add requests carry the resident id as the last path segment, e.g. type "3" and id 42 give
     * "/service/extDisabled/addToDisabled/42".
     */
    private void addPersonAttr(final CheckBox checkBox, final PersonAttrItem item, String url) {
        dialog.show();
        disposables.add(Api
                .getDefault(HostType.TYPE_APP)
                .addPersonAttr(url + residentId)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // Read on the io thread, since subscribeOn sits below this map, so the
                        // body is not read on the main thread.
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        // The progress dialog is closed on both the success and error paths so it
                        // never stays open.
                        dialog.cancel();
                        JSONObject jsonObject = JSON.parseObject(json);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // Only code "0" changes the state; any other code leaves the row as it
                            // was and shows the server's msg text.
                            checkBox.setChecked(true);
                            item.setSelected(true);
                        } else {
                            Toast.makeText(PersonAttributeActy.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialog.cancel();
                        showToast("操作失败，请重试");

                    }
                }));
    }

    /**
     * Unlike adds, removes go to the upload host with the resident id as a multipart form field
     * and the bare remove path.
     */
    private void delPersonAttr(final CheckBox checkBox, final PersonAttrItem item, String url) {
        dialog.show();
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        requestBodyBuilder.addFormDataPart("residentId", residentId + "");
        // Only the parts are passed on; the built body itself is not sent.
        List<MultipartBody.Part> parts = requestBodyBuilder.build().parts();
        disposables.add(Api
                .getDefault(HostType.TYPE_FILE_UPLOAD)
                .delPersonAttr(url, parts)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        dialog.cancel();
                        JSONObject jsonObject = JSON.parseObject(json);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // The row is cleared only after the server confirms, keeping the item
                            // flag matched to the server.
                            checkBox.setChecked(false);
                            item.setSelected(false);
                        } else {
                            Toast.makeText(PersonAttributeActy.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialog.cancel();
                        showToast("操作失败，请重试");

                    }
                }));
    }

    /**
     * 输入参数为标签状态和标签类型
     *
     * @param status 标签是否选中: true 未选中，点击后即将选中；false 已选中，点击后即将取消选中
     * @param type   标签种类
     * @return 返回添加或删除某种类型标签的接口路径
     */
    private String urlModel(Boolean status, String type) {
        String s = "{\n" +
                "                 \"1\":[\"/service/extPetition/addToPetition/\",\"/service/extPetition/remove\"],///< 上访\n" +
                "                 \"2\":[\"/service/extEvil/addToEvil/\",\"/service/extEvil/remove\"],///< 涉教\n" +
                "                 \"3\":[\"/service/extDisabled/addToDisabled/\",\"/service/extDisabled/remove\"],///< 残疾人员\n" +
                "                 \"4\":[\"/service/extFocusYouth/addToYouth/\",\"/service/extFocusYouth/remove\"],///< 青少年人群\n" +
                "                 \"5\":[\"/service/extFreeCrime/addToFreeCrime/\",\"/service/extFreeCrime/remove\"],///< 刑满释放人员\n" +
                "                 \"6\":[\"/service/extHiv/addToHiv/\",\"/service/extHiv/remove\"],///< 艾滋病患者\n" +
                "                 \"7\":[\"/service/extPsycho/addToPsycho/\",\"/service/extPsycho/remove\"],///< 精神病患者\n" +
                "                 \"8\":[\"/service/extCorrection/addToCorrection/\",\"/service/extCorrection/remove\"],///< 矫正人员\n" +
                "                 \"9\":[\"/service/extDrug/addToDrug/\",\"/service/extDrug/remove\"],///< 吸毒人员\n" +
                "                 \"10\":[\"/service/extOldMan/addToOldMan/\",\"/service/extOldMan/remove\"],///< 老年人\n" +
                "                 \"11\":[\"/service/extWorker/addToWorker/\",\"/service/extWorker/remove\"],///< 农民工\n" +
                "                 \"12\":[\"/service/extExservice/addToExservice/\",\"/service/extExservice/remove\"],///< 退伍军人\n" +
                "                 \"13\":[\"/service/extHelp/addToHelp/\",\"/service/extHelp/remove\"],///< 需救助人员\n" +
                "                 \"14\":[\"/service/extLowIncome/addToLowIncome/\",\"/service/extLowIncome/remove\"],///< 低保人员\n" +
                "                 \"15\":[\"/service/extUnemployed/addToUnemployed/\",\"/service/extUnemployed/remove\"],///< 失业人员\n" +
                "                 \"16\":[\"/service/extCollegeGraduate/addToCollege/\",\"/service/extCollegeGraduate/remove\"],///< 高校毕业生\n" +
                "                 \"17\":[\"/resident/extPartyMember/addToParty/\",\"/resident/extPartyMember/remove\"],///< a党员信息\n" +
                "}";
        JSONObject url = (JSONObject) JSONObject.parse(s);
        JSONArray urlParts = url.getJSONArray(type);
        if (status) {
            return urlParts.getString(0);
        } else {
            return urlParts.getString(1);
        }

    }
}
