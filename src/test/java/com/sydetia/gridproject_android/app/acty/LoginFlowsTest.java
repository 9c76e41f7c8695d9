/*
 * Walks the login screen's side routes under Robolectric: treaty and identity check, then a
 * password change; phone binding; a device-change request; the gesture lock; and changing the
 * server address. Each hop follows the same pattern: next(screen) waits for and takes the intent a
 * screen started, its class is checked, and AppTestSupport.launch starts it by hand. SMS codes are
 * not hard-coded; sentCode taps the send label and reads the code back from the server's smsCodes
 * table. Results are checked in views, toasts and the server's stored users and equipmentChanges.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.utils.GetDeviceId;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydetia.gridproject_android.AppTestSupport.draw;
import static com.sydetia.gridproject_android.AppTestSupport.logIn;
import static com.sydetia.gridproject_android.AppTestSupport.loginScreen;
import static com.sydetia.gridproject_android.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login's side flows, each from the login screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {
    /**
     * Replaced in changedServerAddressIsUsedByTheNextRequest, so tearDown stops whichever server
     * is current.
     */
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unsignedUserSignsProvesIdentityChangesPasswordAndLogsInWithIt() throws Exception {
        LoginActy login = loginScreen();
        AuthUserInfoActy auth = toIdentityCheck(login);
        // The code is requested for the same mobile number that toIdentityCheck typed.
        submit(auth, sentCode(auth, "13800000003"));
        Activity motify = next(auth, MotifyPwdActy.class);
        type(motify, R.id.acp_tv_password_new, "654321");
        type(motify, R.id.acp_tv_password_re, "654321");
        motify.findViewById(R.id.afp_tv_confirm).performClick();
        // Both the password screen and the identity check finish. The same login screen is then
        // used to log in with the new password.
        assertTrue(AppTestSupport.settle(motify::isFinishing));
        assertTrue(auth.isFinishing());
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        logIn(login, "member02", "654321");
        // member02 now reaches MainActy2, the screen member accounts get in these tests.
        assertEquals(MainActy2.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void identityCheckTakesAMobileNumberTypedWithATrailingSpace() throws Exception {
        AuthUserInfoActy auth = toIdentityCheck(loginScreen());
        // Even with the trailing space, the code sent to the bare number is accepted and the
        // password screen opens.
        type(auth, R.id.acp_tv_mobile, "13800000003 ");
        submit(auth, sentCode(auth, "13800000003"));
        next(auth, MotifyPwdActy.class);
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        AuthUserInfoActy auth = toIdentityCheck(loginScreen());
        // An extra digit makes the code wrong, e.g. 123456 becomes 1234560.
        submit(auth, sentCode(auth, "13800000003") + "0");
        assertTrue(AppTestSupport.settle(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // peekNextStartedActivity leaves the queue unchanged; null means no next screen was
        // started.
        assertNull(shadowOf(auth).peekNextStartedActivity());
    }

    @Test
    public void phoneBindingFinishesTheLogin() throws Exception {
        LoginActy login = loginScreen();
        logIn(login, "member03", "123456");
        // member03 has no verified phone, and the alert's positive button opens the binding
        // screen.
        alert("手机号未进行安全验证").findViewById(R.id.dlg_alert_pos).performClick();
        Activity bind = next(login, BindMobileNumActy.class);
        type(bind, R.id.et_phone, "13900000004");
        // The code is sent to the new number being bound, not to a stored one.
        type(bind, R.id.et_verify, sentCode(bind, "13900000004"));
        bind.findViewById(R.id.bt_submit).performClick();
        // Submitting the binding finishes the login screen, which then starts the main screen.
        assertTrue(AppTestSupport.settle(login::isFinishing));
        assertEquals(MainActy2.class.getName(), next(login).getComponent().getClassName());
        JSONObject user = server.find("users", "userCode", "member03");
        assertEquals("13900000004", user.getString("mobileNo"));
        // The server stores the device id that GetDeviceId computes for this app.
        assertEquals(GetDeviceId.getDeviceId(login, null, true), user.getString("equipmentId"));
    }

    @Test
    public void deviceChangeRequestIsStoredAndThenShownAsUnderReview() throws Exception {
        LoginActy login = loginScreen();
        logIn(login, "member04", "123456");
        // member04 is bound to another device; confirming the alert opens the change-request
        // screen.
        alert("检测到登录设备与绑定设备不一致，更换需提交系统审核").findViewById(R.id.dlg_alert_pos).performClick();
        Activity change = next(login, BindDeviceChangeActy.class);
        // No number is typed here, so the code goes to member04's mobile on record.
        type(change, R.id.et_verify, sentCode(change, "13800000005"));
        type(change, R.id.edt_reason, "换了新手机");
        change.findViewById(R.id.bt_submit).performClick();
        next(change, BindDeviceFinishActy.class);
        // The first stored request keeps the reason, the old device id on file and this device's
        // id.
        JSONObject apply = server.db().getJSONArray("equipmentChanges").getJSONObject(0);
        assertEquals("换了新手机", apply.getString("reasons"));
        assertEquals("device-0001", apply.getString("oldEquipmentId"));
        assertEquals(GetDeviceId.getDeviceId(login, null, true), apply.getString("equipmentId"));

        // A fresh login screen while the request is pending shows only the review alert: nothing
        // is started and the screen stays open.
        LoginActy again = loginScreen();
        logIn(again, "member04", "123456");
        alert("申请正在审核中，请耐心等待..");
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void gestureLockRefusesAWrongPatternAndUnlocksWithTheRightOne() throws Exception {
        LoginActy first = loginScreen();
        logIn(first, "member01", "123456");
        AppTestSupport.settle(first::isFinishing);
        // The lock needs two stores: the ConfigSPF flag set to "1" and the pattern "14789" in
        // gesture_lock, which is drawn below as cells 1, 4, 7, 8, 9.
        ConfigSPF.getInstance().getConfigSPF("is_open_gesture_lock").edit().putString("is_open_gesture_lock", "1").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("gesture_lock", 0).edit().putString("password", "14789").commit();
        // Built directly; with the lock on, it opens GestureLockActy without any password being
        // typed.
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        Activity lock = next(login, GestureLockActy.class);
        TextView state = lock.findViewById(R.id.tv_state);
        // 1-2-3 does not match 14789, so the state text shows the error and, after settle, the
        // login screen is still open.
        draw(lock, 1, 2, 3);
        assertEquals("手势密码错误", state.getText().toString());
        AppTestSupport.settle();
        assertFalse(login.isFinishing());
        // The matching pattern finishes both the lock and the login screen, and the main screen
        // follows.
        draw(lock, 1, 4, 7, 8, 9);
        assertEquals("手势密码正确", state.getText().toString());
        assertTrue(AppTestSupport.settle(login::isFinishing));
        assertTrue(lock.isFinishing());
        assertEquals(MainActy2.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void changedServerAddressIsUsedByTheNextRequest() throws Exception {
        // Both server-address tests set the debuggable flag before the login screen is built.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        LoginActy login = loginScreen();
        // The forgot-password intent is taken here so that the next() call below sees the
        // change-IP intent.
        login.findViewById(R.id.al_tv_forget).performClick();
        assertEquals(ForgetPasswordActy.class.getName(), next(login).getComponent().getClassName());
        login.findViewById(R.id.al_tv_change_ip).performClick();
        Activity changeIp = next(login, ChangeIpActy.class);
        // A second server on a new port replaces the first, which is stopped, so the login can
        // only succeed if the app uses the port saved below.
        GridServer old = server;
        server = GridServer.start();
        old.stop();
        // et_dot receives only the port number.
        type(changeIp, R.id.et_dot, String.valueOf(server.port()));
        changeIp.findViewById(R.id.bt_save).performClick();
        assertTrue(changeIp.isFinishing());
        logIn(login, "leader01", "123456");
        assertTrue(AppTestSupport.settle(login::isFinishing));
        // leader01 opens MainActivity, unlike the member accounts.
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void clearedServerPortIsRefusedAndTheSettingKept() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        LoginActy login = loginScreen();
        login.findViewById(R.id.al_tv_change_ip).performClick();
        Activity changeIp = next(login, ChangeIpActy.class);
        // An empty port brings the warning toast and keeps the screen open; the login below still
        // succeeds against the original server.
        type(changeIp, R.id.et_dot, "");
        changeIp.findViewById(R.id.bt_save).performClick();
        assertEquals("请输入正确的地址！", ShadowToast.getTextOfLatestToast());
        assertFalse(changeIp.isFinishing());
        logIn(login, "leader01", "123456");
        assertTrue(AppTestSupport.settle(login::isFinishing));
    }

    /** Login → treaty (unsigned member02) → sign after the countdown → the identity check, filled in. */
    private AuthUserInfoActy toIdentityCheck(LoginActy login) throws Exception {
        // member02 has not signed the treaty, so the login opens it instead of a main screen.
        logIn(login, "member02", "123456");
        Activity treaty = next(login, TreatyDetailActivity.class);
        TextView agree = treaty.findViewById(R.id.tv_agree);
        // The agree label becomes clickable only after a countdown, so the test waits for that.
        assertTrue(AppTestSupport.settle(agree::isClickable));
        agree.performClick();
        AuthUserInfoActy auth = (AuthUserInfoActy) next(treaty, AuthUserInfoActy.class);
        // Name, ID card and mobile are filled in but the code is not; callers request it and pass
        // it to submit.
        type(auth, R.id.acp_tv_name, "王小兵");
        type(auth, R.id.acp_tv_cardid, "110101199003071234");
        type(auth, R.id.acp_tv_mobile, "13800000003");
        return auth;
    }

    private static void submit(Activity auth, String code) {
        type(auth, R.id.acp_tv_code, code);
        auth.findViewById(R.id.tv_next).performClick();
    }

    /** Taps the screen's send-code label and reads the code the stand-in "sent" to the number. */
    private String sentCode(Activity screen, String mobileNo) {
        screen.findViewById(R.id.require_verify).performClick();
        // codes is fetched once before the wait, so the settle check relies on the server writing
        // new codes into this same JSONObject.
        JSONObject codes = server.db().getJSONObject("smsCodes");
        assertTrue(AppTestSupport.settle(() -> codes.containsKey(mobileNo)));
        return codes.getString(mobileNo);
    }

    /** The next activity the screen started. */
    private static Intent next(Activity screen) {
        // Taking the intent, not just peeking at it, lets successive calls return the screen's
        // started activities in order.
        AppTestSupport.settle(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Waits for the screen to start the given activity, and starts it. */
    private static Activity next(Activity screen, Class<? extends Activity> type) throws Exception {
        Intent intent = next(screen);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return AppTestSupport.launch(intent);
    }

    /** Waits for the confirm dialog with this message. */
    private static Dialog alert(String msg) {
        // Matches only the latest dialog when it is showing and its dlg_alert_msg text equals msg;
        // the null checks cover the case of no dialog yet and a dialog with another layout.
        assertTrue(AppTestSupport.settle(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null ? null : d.findViewById(R.id.dlg_alert_msg);
            return m != null && d.isShowing() && msg.equals(m.getText().toString());
        }));
        return ShadowDialog.getLatestDialog();
    }
}
