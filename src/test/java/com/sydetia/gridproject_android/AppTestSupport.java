package com.sydetia.gridproject_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.config.ConfigSPF;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gridserver.GridServer;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and AppStart: the server stand-in on loopback, the app's server settings
 * pointed at it, and waiting for the app's io work under Robolectric's paused main looper.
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
        Field cached = ConfigSPF.class.getDeclaredField("configSPF");
        cached.setAccessible(true);
        cached.set(null, null);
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
            JSONObject data = JSON.parseObject(Api.getDefault(3).login(form).blockingFirst().string()).getJSONObject("data");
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
