package com.sydetia.gridproject_android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sydetia.gridproject_android.app.acty.LoginActy;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.config.ConfigSPF;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import gridserver.GridServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and AppStart: the server stand-in on loopback, the app's server settings
 * pointed at it, waiting for the app's io work under Robolectric's paused main looper, and the
 * steps a user takes on any screen (log in, type, pick from a list dialog, draw a pattern).
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Starts the server stand-in and points the app's own ip_config/port_config settings at it.
     * ConfigSPF keeps the preferences of the application it first saw, so it is renewed for each
     * test's application.
     */
    public static GridServer startServer() throws Exception {
        ReflectionHelpers.setStaticField(ConfigSPF.class, "configSPF", null);
        GridServer server = GridServer.start();
        ConfigSPF.getInstance().getConfigSPF("ip_config").edit().putString("ip_config", "127.0.0.1").commit();
        ConfigSPF.getInstance().getConfigSPF("port_config").edit().putString("port_config", String.valueOf(server.port())).commit();
        Api.sRetrofitManager.clear();
        return server;
    }

    /**
     * Logs the user (password 123456) in at the server stand-in and keeps the answer as LoginActy
     * keeps it: the user with the password as "userInfo", the token for the request headers.
     */
    public static JSONObject loginAs(String user) {
        Map<String, Object> form = new HashMap<>();
        form.put("userCode", user);
        form.put("passwd", "123456");
        try {
            JSONObject data = JSON.parseObject(Api.getDefault(HostType.TYPE_APP).login(form).blockingFirst().string()).getJSONObject("data");
            data.put("passwd", "123456");
            ConfigSPF.getInstance().getConfigSPF("userInfo").edit().putString("userInfo", data.toJSONString()).commit();
            HeaderConfig.token = data.getString("token");
            return data;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds or 10 s pass; the looper's clock moves on with
     * the real one, so delayed tasks run too.
     */
    public static boolean settle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets io work that was started finish, running the main looper meanwhile. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        settle(() -> System.currentTimeMillis() > end);
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the screen started last. */
    public static Activity launchNext(Activity from) throws ClassNotFoundException {
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /**
     * A new login screen as after a logout (no user kept), the permissions it asks for granted, so
     * that no permission screen comes first.
     */
    public static LoginActy loginScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().clear().commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LoginActy.class).setup().get();
    }

    /** Types the user and password into the login screen and taps login. */
    public static void logIn(Activity login, String user, String password) {
        type(login, R.id.al_tv_name, user);
        type(login, R.id.al_tv_password, password);
        login.findViewById(R.id.al_tv_login).performClick();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A setting as the app keeps it: the value under its own name in the preferences of that name (null when none). */
    public static String prefs(String name) {
        return Objects.toString(RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).getAll().get(name), null);
    }

    /** Taps a view until the list dialog it opens offers the entry (the list may still be loading), and picks it. */
    public static void pick(View tapped, String entry) {
        int[] at = {-1};
        boolean offered = settle(() -> {
            tapped.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.dlg_list_lv) : null;
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (entry.equals(list.getAdapter().getItem(i))) at[0] = i;
            }
            return at[0] >= 0;
        });
        if (!offered) throw new AssertionError(entry + " not offered");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_list_lv)).performItemClick(null, at[0], at[0]);
    }

    /** The fragment of that type on the screen, once it has its view. */
    public static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
        Fragment[] found = new Fragment[1];
        boolean shown = settle(() -> (found[0] = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && f.getView() != null).findFirst().orElse(null)) != null);
        if (!shown) throw new AssertionError("no " + type.getSimpleName());
        return type.cast(found[0]);
    }

    /** The phone's last GPS fix. */
    public static void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Android binds FileDownloader's download service (its own process) when asked; under Robolectric
     * the test does, in this one process, where the new service takes over the snapshot flow that the
     * app's side of the library set up in an earlier test: hand it back.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Scrolls a list to its end and drags its refresh layout up, as a user asks for the next page. */
    public static void pullUp(RecyclerView list, View layout) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(() -> !list.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        float[] ys = {300, 280, 0, 0};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
    }

    /** Draws a pattern on a lock screen through the view's own touch handling, from dot centre to dot centre (1-9, row by row). */
    public static void draw(Activity lock, int... dots) {
        View pattern = lock.findViewById(R.id.gesturelock);
        float cell = Math.min(pattern.getWidth(), pattern.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = (pattern.getWidth() - 3 * cell) / 2 + cell * ((dot - 1) % 3 + 0.5f);
            float y = (pattern.getHeight() - 3 * cell) / 2 + cell * ((dot - 1) / 3 + 0.5f);
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown on a screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
