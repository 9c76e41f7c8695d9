/*
 * Shows and edits the basic record of one room inside the host room-detail activity. On each
 * resume it fetches the room through the presenter using the activity's room id, and
 * queryRoomSuccess fills ten display text views, the phone field and four selector labels.
 * setEditMode swaps each display view with its parallel edit box, copying text across in both
 * directions, and shows the selector indicators. While editing, a text watcher keeps the
 * activity's right button enabled only when the five required fields are filled. uploadEdit reads
 * the edit boxes and selectors back, maps labels to dictionary codes and sends them to editRoom,
 * whose success returns the screen to view mode.
 */
package com.sydetia.gridproject_android.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.BasicDataRoomDetailActy;
import com.sydetia.gridproject_android.app.contract.HouseInfoContract;
import com.sydetia.gridproject_android.app.model.HouseInfoModel;
import com.sydetia.gridproject_android.app.presenter.HouseInfoPresenter;
import com.sydetia.gridproject_android.base.config.AppDictionary;
import com.sydetia.gridproject_android.base.item.HouseInfoItem;
import com.sydetia.gridproject_android.base.widget.ListDialog;
import com.zalritra.common.base.BaseFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 基础数据库房table第一个基本信息
 */

public class HouseInfoFragment extends BaseFragment<HouseInfoPresenter, HouseInfoModel> implements HouseInfoContract.View {
    /**
     * Pick-one dialogs for the rental flag, room use, room type and ancient type, built once in
     * initDialogs; each one writes the chosen label into its matching text view.
     */
    private ListDialog fangwuyongtuDialog, fangwufenleiDialog, chanquanleixingDialog, shifouchuzuDialog;
    // 是否处于可编辑状态
    private boolean isEditMode = false;
    // 右侧显示文本
    private TextView[] rightTVArr;
    // 右侧编辑文本
    private EditText[] rightETArr;
    // 图片集合
    private View[] imageArr;
    // 最右侧按钮切换状态
    private ImageButton imageButton;
    // 电话按钮
    private View callIcon;
    // 电话编辑框
    private EditText callEdit;
    /**
     * Created from the host activity in initView and used to ask for the call permission before
     * dialling.
     */
    private RxPermissions rxPermissions;
    // 电话
    private String phone;
    /**
     * Read from the host activity in onResume and sent again as the key of the edit request.
     */
    private int roomId;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        rxPermissions = new RxPermissions(getActivity());
        // The dialogs take their choices from AppDictionary here, so they list the dictionary
        // entries present when the view is built.
        initDialogs();
        // 基本数据编辑
        TextView tvAddress = rootView.findViewById(R.id.fhi_tv_address_content);
        TextView tvUnitCode = rootView.findViewById(R.id.fhi_tv_danyuanhao_content);
        TextView tvFloor = rootView.findViewById(R.id.fhi_tv_louceng_content);
        TextView tvRoomCode = rootView.findViewById(R.id.fhi_tv_fangwubianhao_content);
        TextView tvMianJi = rootView.findViewById(R.id.fhi_tv_fangwumianji_content);
        TextView tvYongMianJi = rootView.findViewById(R.id.fhi_tv_shiyongmianji_content);
        TextView tvSuoShuJuWeiHui = rootView.findViewById(R.id.fhi_tv_suoshujuweihui_content);
        TextView tvChanQuanZhengHaoMa = rootView.findViewById(R.id.fhi_tv_chanquanzhenghaoma_content);
        TextView tvChanQuanRenXingMing = rootView.findViewById(R.id.fhi_tv_chanquanrenxingming_content);
        TextView tvBeiZhu = rootView.findViewById(R.id.fhi_tv_beizhu_content);

        EditText etAddress = rootView.findViewById(R.id.fhi_et_address_content);
        EditText etUnitCode = rootView.findViewById(R.id.fhi_et_danyuanhao_content);
        EditText etFloor = rootView.findViewById(R.id.fhi_et_louceng_content);
        EditText etRoomCode = rootView.findViewById(R.id.fhi_et_fangwubianhao_content);
        EditText etMianJi = rootView.findViewById(R.id.fhi_et_fangwumianji_content);
        EditText etYongMinaJi = rootView.findViewById(R.id.fhi_et_shiyongmianji_content);
        EditText etSuoShuJuWeiHui = rootView.findViewById(R.id.fhi_et_suoshujuweihui_content);
        EditText etChanQuanZhengHaoMa = rootView.findViewById(R.id.fhi_et_chanquanzhenghaoma_content);
        EditText etChanQuanRenXingMing = rootView.findViewById(R.id.fhi_et_chanquanrenxingming_content);
        EditText etBeiZhu = rootView.findViewById(R.id.fhi_et_beizhu_content);

        // Selector and edit indicators that setEditMode shows only while editing.
        imageArr = new View[]{
                rootView.findViewById(R.id.house_info_image_1),
                rootView.findViewById(R.id.house_info_image_2),
                rootView.findViewById(R.id.house_info_image_3),
                rootView.findViewById(R.id.house_info_image_5),
                rootView.findViewById(R.id.house_info_image_6),
                rootView.findViewById(R.id.shifouchuzu_iv),
                rootView.findViewById(R.id.fangwuyongtu_iv),
                rootView.findViewById(R.id.fangwufenlei_iv),
                rootView.findViewById(R.id.chanquanleixing_iv)
        };

        // The right-side button belongs to the host activity's layout, not this fragment's, so it
        // is found through getActivity(); updateRightResource checks it for null.
        imageButton = getActivity().findViewById(R.id.it_ibn_right);
        callEdit = rootView.findViewById(R.id.call_edit);
        callIcon = rootView.findViewById(R.id.call);
        callIcon.setOnClickListener(onClickListener);
        rootView.findViewById(R.id.shifouchuzu_select).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.fangwufenlei_select).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.fangwuyongtu_select).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.chanquanleixing_select).setOnClickListener(onClickListener);
        // The two arrays are parallel: index i in each holds the same field, and uploadEdit and
        // queryRoomSuccess depend on this order (0 address, 1 unitCode, 2 floor, 3 roomCode, 4
        // roomSquare, 5 useSquare, 6 community, 7 ancientCode, 8 ancientResidentName, 9 remarks,
        // named by the keys uploadEdit sends).
        rightTVArr = new TextView[]{tvAddress, tvUnitCode, tvFloor, tvRoomCode,
                tvMianJi, tvYongMianJi, tvSuoShuJuWeiHui, tvChanQuanZhengHaoMa, tvChanQuanRenXingMing, tvBeiZhu};
        rightETArr = new EditText[]{etAddress, etUnitCode, etFloor, etRoomCode,
                etMianJi, etYongMinaJi, etSuoShuJuWeiHui, etChanQuanZhengHaoMa, etChanQuanRenXingMing, etBeiZhu};
        // The watcher is attached to the five required fields and to the room-type label, so any
        // change to them re-checks whether the done button can be pressed.
        etAddress.addTextChangedListener(textWatcher);
        etUnitCode.addTextChangedListener(textWatcher);
        etFloor.addTextChangedListener(textWatcher);
        TextView tvFangWuFenLeiContent = rootView.findViewById(R.id.fangwufenlei_text);
        tvFangWuFenLeiContent.addTextChangedListener(textWatcher);
        ((TextView) rootView.findViewById(R.id.fangwuyongtu_text)).addTextChangedListener(textWatcher);
        etSuoShuJuWeiHui.addTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, Object> params = new HashMap<>();
        // The cast requires the host to be BasicDataRoomDetailActy; the id is kept for uploadEdit.
        roomId = ((BasicDataRoomDetailActy) getActivity()).getRoomItem().getRoomId();
        params.put("roomId", roomId);
        // Querying on each resume refreshes the record after returning from other screens; the
        // result arrives in queryRoomSuccess.
        mPresenter.queryRoom(params);
    }

    /**
     * Builds the edit request from the edit boxes, the selector labels and the phone field, then
     * calls editRoom; the reply is handled in editRoomSuccess. Text fields are sent as strings,
     * even when empty.
     */
    public void uploadEdit(){
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("address", rightETArr[0].getText().toString());
        params.put("unitCode", rightETArr[1].getText().toString());
        params.put("floor", rightETArr[2].getText().toString());
        params.put("roomCode", rightETArr[3].getText().toString());
        // The rental label becomes a flag: "是" gives "Y", any other non-empty label gives "N", and
        // an empty label gives an empty string.
        params.put("isRent", getIsOrNot(getTextInTextView(R.id.shifouchuzu_text)));
        // The reverse dictionaries map a shown label back to its code; if the label is empty or
        // not in the map, the key is left out. The roomUse and roomType codes are sent as
        // integers, while ancientType is sent as the code string.
        String ds = AppDictionary.getInstance().getRoomUseReverse().get(getTextInTextView(R.id.fangwuyongtu_text));
        if (!TextUtils.isEmpty(ds)){
            params.put("roomUse", Integer.parseInt(ds));
        }
        String dsFw = AppDictionary.getInstance().getRoomTypeReverse().get(getTextInTextView(R.id.fangwufenlei_text));
        if (!TextUtils.isEmpty(dsFw)){
            params.put("roomType", Integer.parseInt(dsFw));
        }
        params.put("roomSquare", rightETArr[4].getText().toString());
        params.put("useSquare", rightETArr[5].getText().toString());
        params.put("community", rightETArr[6].getText().toString());
        String ds2 = AppDictionary.getInstance().getAncientTypeReverse().get(getTextInTextView(R.id.chanquanleixing_text));
        if (!TextUtils.isEmpty(ds2))
        params.put("ancientType", ds2);
        params.put("ancientCode", rightETArr[7].getText().toString());
        params.put("ancientResidentName", rightETArr[8].getText().toString());
        params.put("ancientResidentMobile", callEdit.getText().toString());
        params.put("remarks", rightETArr[9].getText().toString());
        mPresenter.editRoom(params);
    }

    // 是否可以提交验证
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every keystroke or label change in the watched views.
            updateRightResource();
        }
    };

    // 右侧按钮更新
    private void updateRightResource() {
        // Only the fragment visible to the user updates the activity's button, which leaders
        // don't have.
        if (getUserVisibleHint() && imageButton != null) {
            // In edit mode the button becomes "done" only if all five required fields are
            // non-empty; otherwise it shows as disabled and ignores clicks. Outside edit mode it
            // shows the edit icon and stays clickable.
            if (isEditMode) {
                // 必填项不可为空
                if (getTextInTextView(R.id.fhi_et_address_content).length() > 0 &&
                        getTextInTextView(R.id.fhi_et_danyuanhao_content).length() > 0&&
                        getTextInTextView(R.id.fhi_et_louceng_content).length() > 0 &&
                        getTextInTextView(R.id.fangwuyongtu_text).length() > 0 &&
                        getTextInTextView(R.id.fhi_et_suoshujuweihui_content).length() > 0) {
                    imageButton.setImageResource(R.mipmap.btn_done_normal);
                    imageButton.setClickable(true);
                } else {
                    imageButton.setImageResource(R.mipmap.btn_done_disabled);
                    imageButton.setClickable(false);
                }
            } else {
                imageButton.setImageResource(R.mipmap.btn_edit);
                imageButton.setClickable(true);
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_house_info;
    }

    private void initDialogs() {
        shifouchuzuDialog = new ListDialog(getContext());
        // These two labels are the ones getIsOrNot and getRealIsOrNot convert.
        shifouchuzuDialog.addData(Arrays.asList(new String[]{"是", "否"}));
        shifouchuzuDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String name) {
                setText(R.id.shifouchuzu_text , name);
            }
        });
        fangwuyongtuDialog = new ListDialog(getContext());
        // Lists the dictionary's display values, which the reverse maps in uploadEdit turn back
        // into codes.
        fangwuyongtuDialog.addData(getStringListFromSet(AppDictionary.getInstance().getRoomUse()));
        fangwuyongtuDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String name) {
                setText(R.id.fangwuyongtu_text , name);
            }
        });
        fangwufenleiDialog = new ListDialog(getContext());
        fangwufenleiDialog.addData(getStringListFromSet(AppDictionary.getInstance().getRoomType()));
        fangwufenleiDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String name) {
                setText(R.id.fangwufenlei_text , name);
            }
        });
        chanquanleixingDialog = new ListDialog(getContext());
        chanquanleixingDialog.addData(getStringListFromSet(AppDictionary.getInstance().getAncientType()));
        chanquanleixingDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String name) {
                setText(R.id.chanquanleixing_text , name);
            }
        });
    }

    /**
     * Looks up the view in the fragment's own layout on every call; the id must name a TextView or
     * a subclass of it.
     */
    private void setText(int layoutId , String text){
        TextView editText = rootView.findViewById(layoutId);
        editText.setText(text);
    }

    /**
     * Also used with EditText ids, since EditText extends TextView.
     */
    private String getTextInTextView(int layoutId){
        TextView editText = rootView.findViewById(layoutId);
        return editText.getText().toString();
    }

    @Override
    public void showErrorTip(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void editRoomSuccess() {
        // After a successful save it hides the keyboard, leaves edit mode (which copies the edit
        // text into the display views) and resets the button icon directly.
        showToast("编辑成功");
        closeBoard();
        setEditMode(false);
        imageButton.setImageResource(R.mipmap.btn_edit);
    }

    @Override
    public void queryRoomSuccess(HouseInfoItem houseInfoItem) {
        // The display views are always refreshed, but the edit boxes are not, so a reply that
        // arrives while editing leaves the user's typing in place.
        rightTVArr[0].setText(houseInfoItem.getAddress());
        rightTVArr[1].setText(houseInfoItem.getUnitCode());
        rightTVArr[2].setText(houseInfoItem.getFloor()+"");
        rightTVArr[3].setText(houseInfoItem.getRoomCode());
        rightTVArr[4].setText(houseInfoItem.getRoomSquare()+"");
        rightTVArr[5].setText(houseInfoItem.getUseSquare()+"");
        rightTVArr[6].setText(houseInfoItem.getCommunity());
        rightTVArr[7].setText(houseInfoItem.getAncientCode());
        rightTVArr[8].setText(houseInfoItem.getAncientResidentName());
        rightTVArr[9].setText(houseInfoItem.getRemarks());
        // While editing, the phone field and the four selector labels keep what the user set.
        if (isEditMode) return;
        setText(R.id.call_edit,houseInfoItem.getAncientResidentMobile());
        setText(R.id.shifouchuzu_text,getRealIsOrNot(houseInfoItem.getIsRent()));
        // Room use and room type codes become string keys by appending an empty string; ancient
        // type is looked up as it is. A code missing from the dictionary gives null, which a
        // TextView shows as empty.
        setText(R.id.fangwuyongtu_text, AppDictionary.getInstance().getRoomUse().get(houseInfoItem.getRoomUse()+""));
        setText(R.id.fangwufenlei_text, AppDictionary.getInstance().getRoomType().get(houseInfoItem.getRoomType()+""));
        setText(R.id.chanquanleixing_text, AppDictionary.getInstance().getAncientType().get(houseInfoItem.getAncientType()));
    }

    /**
     * Collects only the map's values, in the map's iteration order; the keys are dropped, so a
     * dialog position cannot give back a code.
     */
    private List<String> getStringListFromSet(Map<String, String> strings){
        List<String> list = new ArrayList<>();
        for(Map.Entry<String,String> entry:strings.entrySet()){
            list.add(entry.getValue());
        }
        return list;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.call:
                    // The number is stored in the phone field, and the permission callback reads
                    // that field when the result arrives.
                    phone = callEdit.getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        // The call is placed only if CALL_PHONE is granted; a denial does nothing.
                        rxPermissions
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean){
                                            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                            startActivity(intentPhone);
                                        }
                                    }
                                });

                    } else {
                        showToast("手机号为空");
                    }
                    break;
                case R.id.shifouchuzu_select:
                    // Selectors open only in edit mode; taps in view mode are ignored.
                    if (isEditMode) {
                        shifouchuzuDialog.show();
                    }
                    break;
                case R.id.fangwuyongtu_select:
                    if (isEditMode) {
                        fangwuyongtuDialog.show();
                    }
                    break;
                case R.id.fangwufenlei_select:
                    if (isEditMode) {
                        fangwufenleiDialog.show();
                    }
                    break;
                case R.id.chanquanleixing_select:
                    if (isEditMode) {
                        chanquanleixingDialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * For example, "是" gives "Y" and "否" gives "N"; any other non-empty text also gives "N".
     */
    private String getIsOrNot(CharSequence str){
        if (TextUtils.isEmpty(str)) return "";
        if (str.equals("是")){
            return "Y";
        }else {
            return "N";
        }
    }

    /**
     * Inverse of getIsOrNot: "Y" gives "是", any other non-empty value gives "否", and null or empty
     * gives "".
     */
    private String getRealIsOrNot(CharSequence str){
        if (TextUtils.isEmpty(str)) return "";
        if (str.equals("Y")){
            return "是";
        }else {
            return "否";
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Entering edit mode copies each display text into its edit box; leaving copies each edit box
     * back, so the display shows what was typed, whether or not a save followed.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (isEditMode) {
            for (int i = 0; i < rightTVArr.length; i++) {
                rightTVArr[i].setVisibility(View.GONE);
                rightETArr[i].setVisibility(View.VISIBLE);
                rightETArr[i].setText(rightTVArr[i].getText().toString());
            }
            // The phone field stays a visible EditText, and focusability alone decides whether it
            // can be typed in.
            callEdit.setFocusable(true);
            callEdit.setFocusableInTouchMode(true);
            callIcon.setVisibility(View.GONE);
            for (View view : imageArr) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < rightTVArr.length; i++) {
                rightTVArr[i].setVisibility(View.VISIBLE);
                rightETArr[i].setVisibility(View.GONE);
                rightTVArr[i].setText(rightETArr[i].getText().toString());
            }
            callEdit.setFocusable(false);
            callEdit.setFocusableInTouchMode(false);
            // The call icon appears only when a number is present; for example, clearing the field
            // and leaving edit mode hides it.
            phone = callEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                callIcon.setVisibility(View.GONE);
            } else {
                callIcon.setVisibility(View.VISIBLE);
            }
            for (View view : imageArr) {
                view.setVisibility(View.GONE);

            }
        }
    }
}
