/*
 * Drives the login screen: it restores remembered accounts from shared preferences, tries an
 * automatic login from a stored token, and otherwise lets the user type or pick a remembered
 * account and send the credentials to the presenter. Results come back through the
 * LoginContract.View callbacks. loginSuccess checks the leader flag and, when the device-binding
 * module is on, the phone and device verification state, then stores the account and opens the
 * next screen. userList is shared by the autocomplete adapter, the popup list and the
 * history-delete callback; it is saved as JSON under "user_account", and the current user is saved
 * under "userInfo".
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.LoginContract;
import com.sydetia.gridproject_android.app.model.LoginModel;
import com.sydetia.gridproject_android.app.presenter.LoginPresent;
import com.sydetia.gridproject_android.app.services.JPushSetAliasService;
import com.sydetia.gridproject_android.app.services.ProtectService;
import com.sydetia.gridproject_android.base.adapter.MarkerItemAdapter;
import com.sydetia.gridproject_android.base.adapter.MarkerItemAdapter2;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.IsTreatyItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.item.VersionItem;
import com.sydetia.gridproject_android.base.utils.ActivityUtils;
import com.sydetia.gridproject_android.base.utils.AppUpdateManager;
import com.sydetia.gridproject_android.base.utils.GetDeviceId;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.utils.SystemUtil;
import com.sydetia.gridproject_android.base.widget.AlertDialog;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for LoginPresent and LoginModel. It also receives popup item clicks,
 * history-delete clicks from MarkerItemAdapter2, and completion callbacks from BindMobileNumActy
 * and GestureLockActy, which resume the login flow those screens interrupted.
 */
public class LoginActy extends BaseActivity<LoginPresent, LoginModel> implements LoginContract.View,AdapterView.OnItemClickListener ,
        MarkerItemAdapter2.OnLabelClickListener,BindMobileNumActy.OnBindFinishListener ,GestureLockActy.OnGestureFinishListener {
    private View loginBT;
    private AutoCompleteTextView nameTV;
    private TextView passwordTV;
    private TextView forgetTV;
    private ToggleButton togglePwd;
    private TextView flagTV;
    private TextView changeIpTV;
    /**
     * Feeds the autocomplete suggestions of nameTV; getMemory rebuilds it each time the history is
     * reloaded.
     */
    private MarkerItemAdapter adapter;
    /**
     * Popup list adapter, created again on every opening of the account drop-down; onLabelClick
     * refreshes it after a deletion.
     */
    private MarkerItemAdapter2 adapter2;
    private ProgressDialog dialog;
    /**
     * Only created in setPopListView, so it stays null until the drop-down icon has been tapped at
     * least once.
     */
    private ListPopupWindow lpw;
    /**
     * Remembered accounts, most recent first; toMemory caps the list at five, and getMemory
     * replaces the whole list when stored history exists.
     */
    private List<UserInfoItem> userList = null;
    private String ch = "";
    private PopupWindow popWnd;



    /**
     * Kept so the exit button in the phone-verification dialog can pass the activity to
     * ActivityUtils.exitApp.
     */
    private Activity mActivity;
    /**
     * The three confirmation dialogs are kept in fields so onDestroy can dismiss whichever is
     * still showing.
     */
    private AlertDialog confirmDialog1;
    private AlertDialog confirmDialog2;
    private AlertDialog confirmDialog3;
    /**
     * The user currently logging in, set by loginSuccess or autoLogin. OnBindFinish and the
     * device-change dialog read it after the other screens return.
     */
    private UserInfoItem mInfo;
    private String userSig;


    @Override
    public int getLayoutId() {
        return R.layout.acty_login;
    }


    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        mActivity = this;
        addPermission();
        // These static registrations let the bind and gesture screens call back into this
        // instance; they must be in place before deviceCheck or autoLogin opens those screens.
        BindMobileNumActy.setOnFinishActyListener(this);
        GestureLockActy.setOnGestureFinishListener(this);
        dialog = new ProgressDialog(mContext);
        userList = new ArrayList<>();
        flagTV = (TextView) findViewById(R.id.al_tv_flag);
        nameTV = (AutoCompleteTextView) findViewById(R.id.al_tv_name);
        passwordTV = (TextView) findViewById(R.id.al_tv_password);
        forgetTV = (TextView) findViewById(R.id.al_tv_forget);
        forgetTV.setOnClickListener(v -> startActivity(new Intent(mContext, ForgetPasswordActy.class)));
        changeIpTV = (TextView) findViewById(R.id.al_tv_change_ip);
        loginBT = findViewById(R.id.al_tv_login);
        // Starts unclickable; updateLoginButton sets the final state once every listener is
        // attached.
        loginBT.setClickable(false);

        //按包名区分项目,设置标题
        if ((getApplicationInfo().packageName.contains("com.sydetia.gridproject_android_dlh"))
                ||(getApplicationInfo().packageName.contains("com.sydetia.gridproject_android_tl"))
                ||(getApplicationInfo().packageName.contains("com.sydetia.gridproject_android_xa"))) {
            flagTV.setText(getResources().getString(R.string.title_flag2));
            flagTV.setTextColor(getResources().getColor(R.color.flag_text1));
        }else {
            flagTV.setText(getResources().getString(R.string.title_flag));
            flagTV.setTextColor(getResources().getColor(R.color.flag_text));
        }

        // Runs before the text watchers are attached, so prefilling the most recent account here
        // does not trigger the password lookup.
        getMemory();

        //跳过登录界面,进入自动登录
        autoLogin();

        // 监听POPUPWIN可以显示的事件 下拉图标的点击事件
        nameTV.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which getMemory sets
                // only when history exists. A touch released within the icon's width from the
                // right edge opens the popup and consumes the event; for example, a 600px field
                // with a 48px icon reacts to x >= 552.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (nameTV.getCompoundDrawables()[2]
                            != null) {
                        if (event.getX()
                                >= (nameTV
                                .getWidth()
                                - nameTV
                                .getCompoundDrawables()[2]
                                .getBounds()
                                .width())) {
                            setPopListView();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // IP切换按钮 点击监听
        if (checkIsDebug(this)){
            changeIpTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(LoginActy.this, ChangeIpActy.class));
                }
            });
        }else {
            changeIpTV.setVisibility(View.GONE);
        }



        TextWatcher nameWatcher = new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Sets the suggestion threshold back to two characters before every edit. This
                // undoes the value 100 that onItemClick sets after a pick.
                nameTV.setThreshold(2);
                ch = nameTV.getText().toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //边输入边联想密码
                for (int i=0;i<userList.size();i++){
                    if (s.toString().equals(userList.get(i).getUserCode()) ) {
                        passwordTV.setText(userList.get(i).getPasswd());
                        break;
                    } else {
                        passwordTV.setText("");
                    }
                }

                updateLoginButton();
            }
        };
        TextWatcher passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                nameTV.setThreshold(2);
                ch = nameTV.getText().toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                updateLoginButton();

            }
        };

        nameTV.addTextChangedListener(nameWatcher);
        passwordTV.addTextChangedListener(passwordWatcher);
        loginBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is skipped only when both fields are empty.
                if (TextUtils.isEmpty(nameTV.getText()
                        .toString())
                        && TextUtils.isEmpty(
                        passwordTV.getText()
                                .toString())) {
                } else {
                    Map map = null;
                    try {
                        map = new HashMap();
                        map.put("userCode", nameTV.getText().toString());
                        map.put("passwd", passwordTV.getText().toString());
                        // unitType joins "android", the app versionName, device brand, OS version
                        // and a device id with underscores, in that order.
                        map.put("unitType",
                                "android" + "_"
                                        + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "_"
                                        + SystemUtil.getDeviceBrand() + "_"
                                        + SystemUtil.getSystemVersion() + "_"
                                        + GetDeviceId.getDeviceId(LoginActy.this,nameTV.getText().toString(),false));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // With the resource flag set, isSignTreaty checks the agreement before logging
                    // in; both paths end in mPresenter.login when they proceed.
                    if (getResources().getBoolean(R.bool.is_check_treaty)) {//需要先验证用户是否签署协议
                        isSignTreaty(map);
                    } else {
                        mPresenter.login(map);
                    }
                }
            }
        });

        togglePwd = (ToggleButton) findViewById(R.id.togglePwd);
        togglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it; the button
                // image swaps to match.
                if (isChecked) {
                    passwordTV.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    togglePwd.setBackgroundResource(R.mipmap.login_btn_pass2);
                } else {
                    passwordTV.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    togglePwd.setBackgroundResource(R.mipmap.login_btn_pass);
                }
            }
        });
        // Sets the button from whatever getMemory prefilled. This is needed because setting a
        // click listener makes a view clickable again.
        updateLoginButton();
    }

    private void addPermission(){
        // Requests storage, camera, phone, location and phone-state permissions under request code
        // 1. The rationale resumes at once without showing any text, and granted permissions need
        // no further step. Only permissions that were always denied lead to the library's default
        // settings dialog, which is skipped while the activity is finishing.
        AndPermission.with(this)
                .requestCode(1)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE"
                        ,"android.permission.CAMERA"
                        ,"android.permission.CALL_PHONE"
                        ,"android.permission.ACCESS_COARSE_LOCATION"
                        ,"android.permission.ACCESS_FINE_LOCATION"
                        , "android.permission.READ_PHONE_STATE"
                        ,"android.permission.READ_EXTERNAL_STORAGE"
                )
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {

                        rationale.resume();
                    }
                }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // 权限申请失败回调。
                if (AndPermission.hasAlwaysDeniedPermission(LoginActy.this, deniedPermissions)) {
                    // 用默认的提示语。
                    if (!isFinishing()) {
                        AndPermission.defaultSettingDialog(LoginActy.this, 1).show();
                    }

                }
            }
        }).start();
    }

    /**
     * The button is clickable and uses the active background only when both fields are non-empty.
     * For example, name "abc" with an empty password gives the unclickable background.
     */
    private void updateLoginButton() {

        if (!TextUtils.isEmpty(nameTV.getText()
                .toString())
                && !TextUtils.isEmpty(
                passwordTV.getText()
                        .toString())) {
            loginBT.setClickable(true);
            loginBT.setBackgroundResource(R.drawable.al_login_bg);
        } else {
            loginBT.setClickable(false);
            loginBT.setBackgroundResource(R.drawable.al_login_bg_unclickable);

        }
    }

    @Override
    public void showLoading(String title) {
        // Reuses the single ProgressDialog created in initView. showErrorTip, loginSuccess and
        // queryVersion close it, because stopLoading does nothing.
        dialog.setMsg(title);
        dialog.show();
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void showErrorTip(String msg) {
        // A null message closes the dialog without showing a toast.
        if (msg != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
        dialog.cancel();
    }


    @Override
    public void loginSuccess(String data) {
        // Parses the server data with fastjson and rejects any isLeader value other than 0 or 1.
        // Otherwise it attaches the typed password and userSig, so the saved record can prefill
        // later logins.
        dialog.cancel();
        //解析出用户保存值
        final UserInfoItem item = JSON.parseObject(data, UserInfoItem.class);
        if ((item.getIsLeader() != 0) && (item.getIsLeader() != 1)) {
            ToastUtil.show(mContext, "您没有登录权限", Toast.LENGTH_SHORT);
        } else {

            item.setPasswd(passwordTV.getText().toString());
            item.setUserSig(userSig);
            mInfo = item;

            //数据请求头token的赋值
            HeaderConfig.token = item.getToken();


            // When this returns true, the account is neither remembered nor navigated from. On the
            // phone-binding path, OnBindFinish later does both.
            if (deviceCheck(item)) {//true 表示在下面验证页面中，阻止登录
                return;
            }

            // Saves the account, opens the screen for its role, starts the alias service and
            // closes the login screen, in that order.
            toMemory(item);
            toNext(item);

            //jpush别名设置服务
            startService(new Intent(mContext, JPushSetAliasService.class));

            finish();
        }
    }

    /**
     * 跳转到下一个页面
     * @param item
     */
    private void toNext(UserInfoItem item){
        // Leaders (isLeader 1) go to MainActivity. Everyone else goes to MainActy2, and
        // ProtectService is started first unless the package name contains the _tl variant. From
        // API 26, startForegroundService is used because background service starts are restricted
        // there.
        if (item.getIsLeader() == 1) {
            startActivity(new Intent(mContext, MainActivity.class));
        }else {
            if (!getApplicationInfo().packageName.contains("com.sydetia.gridproject_android_tl")) {
                //启动为此程序设置的守护进程
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(new Intent(getBaseContext(), ProtectService.class));
                } else {
                    startService(new Intent(getBaseContext(), ProtectService.class));
                }
                Log.e(TAG, "ProtectService is running");
            } else {
                //该项目不启动守护进程
                Log.e(TAG, "ProtectService is not running");
            }



            startActivity(new Intent(mContext, MainActy2.class));
        }
    }

    @Override
    public void queryVersion(String data) {
        dialog.cancel();

        VersionItem item = GsonUtil.getInstance().fromJson(data, VersionItem.class);
        AppUpdateManager.checkAppUpdateState(mHandler,this ,false, item);
    }

    private void autoLogin() {

        // Auto-login needs a stored userInfo record with a non-empty token. A stored record
        // without a token leaves the user on this screen and sends no version query; an empty
        // record sends the version query instead.
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").
                getString("userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            //解析出用户保存值
            final UserInfoItem item = JSON.parseObject(userInfo, UserInfoItem.class);
            if (!TextUtils.isEmpty(item.getToken())) {

                mInfo = item;

                //数据请求头token的赋值
                HeaderConfig.token = item.getToken();

                String openGesture = ConfigSPF.getInstance().getConfigSPF("is_open_gesture_lock").getString("is_open_gesture_lock", "");
                // With the gesture lock set to "1", this activity stays open so OnGestureFinish
                // can resend the prefilled credentials. Otherwise it navigates straight on and
                // finishes.
                if ("1".equals(openGesture)) {
                    startActivity(new Intent(mContext, GestureLockActy.class));
                } else {
                    toNext(item);

                    finish();
                }
            }
        }else {
            //获取web版本号数据
            Map map = new HashMap();
            // The id value 2 is passed to versionNum as is; the response arrives in queryVersion.
            map.put("id", 2);
            mPresenter.versionNum(map);
            Log.e(TAG, "Login mPresenter.versionNum(map);\n");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    // 设置显示用户列表
    private void setPopListView() {

        // A new adapter and ListPopupWindow are built each time the popup opens, anchored under
        // nameTV and modal, so the popup takes focus while shown.
        adapter2 = new MarkerItemAdapter2(mContext, userList);
        lpw = new ListPopupWindow(this);

        lpw.setAdapter(adapter2);
        lpw.setAnchorView(nameTV);
        lpw.setModal(true);
        adapter2.setOnLabelClickListener(this);
        lpw.setOnItemClickListener(this);
        lpw.show();
    }
    // 下拉列表点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Copies the chosen account into both fields. This fires the text watchers, which also
        // match the password and enable the login button.
        UserInfoItem item = userList.get(position);

        nameTV.setText(item.getUserCode());
        passwordTV.setText(item.getPasswd());

        lpw.dismiss();
        // A threshold of 100 stops autocomplete suggestions from opening over the name just
        // picked; the next edit resets it to 2.
        nameTV.setThreshold(100);

    }
    // 历史记录
    public void getMemory() {
        // Reloads userList from "user_account" when it is stored. The right-hand drop-down icon
        // appears only for a non-empty list, and the first, most recent entry prefills both
        // fields. When nothing is stored, userList and the fields keep their current values.
        String temp = ConfigSPF.getInstance().getConfigSPF("user_account").getString("user_account", null);
        if (temp != null) {
            Gson gson = new Gson();
            userList = gson.fromJson(temp, new TypeToken<List<UserInfoItem>>() {
            }.getType());

            if (userList.size() > 0) {
                // 重新绘制 NameTV 的右侧拉长按钮
                Drawable dpu = getResources().getDrawable(R.mipmap.list_btn_select);
                // 这一步必须要做,否则不会显示.
                dpu.setBounds(0, 0, dpu.getMinimumWidth(), dpu.getMinimumHeight());
                nameTV.setCompoundDrawables(null, null, dpu, null);

                //默认情况下显示用户下历史登录中最近一个账号和密码
                nameTV.setText(userList.get(0).getUserCode());
                passwordTV.setText(userList.get(0).getPasswd());
            }else {
                nameTV.setCompoundDrawables(null, null, null, null);

            }
        }
        // 下拉框可以显示的 Item 条目
        adapter = new MarkerItemAdapter(mContext, userList, 5);
        nameTV.setAdapter(adapter);
    }
    // 添加内存
    public void toMemory(UserInfoItem item) {
        // Moves or inserts the account at the front, matched by userCode, and drops the last entry
        // when the list exceeds five. For example, [A,B,C,D,E] plus a new user F gives
        // [F,A,B,C,D], while logging in as C gives [C,A,B,D,E].
        if (userList.size() > 0) {
            int index = -1;
            for (int i = 0; i < userList.size(); i++) {
                if (item.getUserCode().equals(userList.get(i).getUserCode())) {
                    index = i;
                    break;
                }
            }
            if (index != -1){
                userList.remove(index);
                userList.add(0, item);
            }else {
                userList.add(0, item);
            }
            if (userList.size() > 5) {
                userList.remove(userList.size() - 1);
            }
        } else {
            userList.add(0, item);
        }
        ConfigSPF.getInstance().getConfigSPF("user_account").edit().putString(
                "user_account", JSON.toJSONString(userList)).apply();

        // This userInfo record, with its token, is what autoLogin reads on the next start.
        ConfigSPF.getInstance().getConfigSPF("userInfo").edit().putString("userInfo", JSON.toJSONString(item)).apply();

    }

    // 删除历史记录回调
    @Override
    public void onLabelClick(final int position) {
        // 删除历史记录
        userList.remove(position);// 删除集合中的元素
        ConfigSPF.getInstance().getConfigSPF("user_account").edit().putString(
                "user_account", JSON.toJSONString(userList)).apply();
        if (userList.size() == 0) {// 如果集合为0,全部删除完，清空输入框
            lpw.dismiss();
            nameTV.setText("");
            passwordTV.setText("");
        } else {
            adapter2.notifyDataSetChanged();// 通知Adapter
        }
        getMemory();
    }

    /**
     * 设备绑定验证
     *
     * @param item
     */
    private boolean deviceCheck(UserInfoItem item) {
        // Returns true when login must stop for verification. It is skipped when the module flag
        // is off or isAuthentication is null. A value of 0 opens the phone-verification dialog.
        // Otherwise, a device id that differs from the bound equipmentId shows the pending-review
        // dialog when isCheck is 1, or the change-request dialog for any other isCheck; a matching
        // id lets login continue.
        if (!getResources().getBoolean(R.bool.device_binding_module_is_opened)) {
            return false;
        }
        //获取账号信息时，返回的手机是否验证状态值为null时，不验证设备，直接登陆
        if (item.getIsAuthentication() == null) {
            return false;
        }
        Log.e(TAG, "device_binding_module_is_opened");
        if (item.getIsAuthentication() == 0) {//未验证，弹出验证对话框，阻止跳转页面
            showPhoneCheckView(item.getStaffId());

            return true;
        } else {//手机验证过
            // The id here is requested with null and true, while the login request passes the user
            // code and false.
            if (!GetDeviceId.getDeviceId(this, null, true).equals(item.getEquipmentId())) {
                //当前设备与数据库中绑定设备不一致
                //弹出设备变更申请/已申请，阻止跳转页面
                if ((item.getIsCheck() != null) && (item.getIsCheck() == 1)) {
                    showInCheckingView();
                } else {
                    showDeviceCheckView(item.getStaffId());
                }

                return true;
            } else {
                return false;
            }
        }
    }

    private void showPhoneCheckView(final int staffId) {
        // The dialog cannot be cancelled, so the user must either exit the app or open
        // BindMobileNumActy with the staff id; that screen's completion arrives in OnBindFinish.
        confirmDialog1 = new AlertDialog(this);
        confirmDialog1.builder().setMsg("手机号未进行安全验证")
                .setNegativeButton("退出应用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.exitApp(mActivity);
                    }
                })
                .setPositiveButton("去验证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActy.this, BindMobileNumActy.class);
                        intent.putExtra("staffId", staffId);
                        startActivity(intent);
                    }
                }).setCancelable(false).show();
    }

    private void showDeviceCheckView(final int staffId) {
        // The change request carries the staff name, old equipment id and mobile number from
        // mInfo, which loginSuccess set before deviceCheck ran. The cancel button's listener has
        // no action of its own.
        confirmDialog2 = new AlertDialog(this);
        confirmDialog2.builder().setMsg("检测到登录设备与绑定设备不一致，更换需提交系统审核").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("申请更换", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActy.this, BindDeviceChangeActy.class);
                intent.putExtra("staffId", staffId);
                intent.putExtra("staffName", mInfo.getStaffName());
                intent.putExtra("oldEquipmentId", mInfo.getEquipmentId());
                intent.putExtra("mobileNo", mInfo.getMobileNo());
                startActivity(intent);
            }
        }).setCancelable(false).show();
    }

    private void showInCheckingView() {
        confirmDialog3 = new AlertDialog(this);
        // Shown when a device-change request is already pending; the confirm button's listener
        // adds no action.
        confirmDialog3.builder().setMsg("申请正在审核中，请耐心等待..").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCancelable(false).show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still showing, so none outlives the activity's window.
        super.onDestroy();
        if (confirmDialog1 != null) {
            confirmDialog1.dismiss();
            confirmDialog1 = null;
        }
        if (confirmDialog2 != null) {
            confirmDialog2.dismiss();
            confirmDialog2 = null;
        }
        if (confirmDialog3 != null) {
            confirmDialog3.dismiss();
            confirmDialog3 = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * BindMobileNumActy手机绑定手机验证完成的回调
     */
    @Override
    public void OnBindFinish() {
        // Completes the login that deviceCheck stopped, using the mInfo saved in loginSuccess.
        // Navigation comes before saving the account here, the reverse of the order in
        // loginSuccess.
        toNext(mInfo);

        toMemory(mInfo);

        //jpush别名设置服务
        startService(new Intent(mContext, JPushSetAliasService.class));

        finish();
    }

    /**
     * GestureLockActy手势验证完成的回调
     */
    @Override
    public void OnGestureFinish() {
        // Runs after the gesture check passes. It logs in again with the name and password that
        // getMemory prefilled, building the same request as the login button but without the
        // agreement check. If both fields are empty, no request is sent.
        if (TextUtils.isEmpty(nameTV.getText()
                .toString())
                && TextUtils.isEmpty(
                passwordTV.getText()
                        .toString())) {
        } else {
            Map map = null;
            try {
                map = new HashMap();
                map.put("userCode", nameTV.getText().toString());
                map.put("passwd", passwordTV.getText().toString());
                map.put("unitType",
                        "android" + "_"
                                + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "_"
                                + SystemUtil.getDeviceBrand() + "_"
                                + SystemUtil.getSystemVersion() + "_"
                                + GetDeviceId.getDeviceId(LoginActy.this,nameTV.getText().toString(),false));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            mPresenter.login(map);
        }
    }

    /**
     * 判断是否签署协议
     */
    private void isSignTreaty(Map map) {
        // Calls the agreement endpoint on the io scheduler and handles the raw body on the main
        // thread. Code "0" with isSignTreaty "Y" continues to login with the same map. Code "0"
        // with any other value opens TreatyDetailActivity with the typed password and user code.
        // Any other code shows the server message, and a failed request shows a retry message.
        Api.getDefault(HostType.TYPE_APP).isSignTreaty((Map<String, Object>) map)
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject obj= JSON.parseObject(s);
                    if("0".equals(obj.get("code").toString())){
                        IsTreatyItem item = GsonUtil.getInstance().fromJson(obj.getString("data"), IsTreatyItem.class);
                        if ("Y".equals(item.getIsSignTreaty())) {//已签署协议
                            mPresenter.login(map);
                        } else {//跳到协议页面
                            Intent intent = new Intent(LoginActy.this, TreatyDetailActivity.class);
                            intent.putExtra("oldPwd", passwordTV.getText().toString());
                            intent.putExtra("userCode", nameTV.getText().toString());
                            startActivity(intent);
                        }
                    }else {
                        LoginActy.this.showToast(obj.get("message").toString());
                    }
                }, throwable -> LoginActy.this.showToast("操作失败，请重试"));
    }

}
