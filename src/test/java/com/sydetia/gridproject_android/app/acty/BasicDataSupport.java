package com.sydetia.gridproject_android.app.acty;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.config.AppDictionary;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the basic-data tests: a logged-in user, the dictionaries, toasts. */
final class BasicDataSupport {
    private BasicDataSupport() {
    }

    /** Logs the user in at the server stand-in and keeps the answer as LoginActy does; loads the dictionaries. */
    static void loginAs(String user) throws Exception {
        AppTestSupport.loginAs(user);
        OkHttpClient http = new OkHttpClient();
        String dict = http.newCall(new Request.Builder().url(ApiConstants.getNetConfig() + "loadData")
                .post(new FormBody.Builder().build()).build()).execute().body().string();
        AppDictionary.getInstance().init(JSON.parseObject(dict).getString("data"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    /** Runs the looper until the toast shows the text. */
    static boolean toast(String text) {
        return AppTestSupport.settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the title bar's right button (edit / done). */
    static void tapRight(Activity activity) {
        activity.findViewById(R.id.it_ibn_right).performClick();
    }

    /** The texts of a list's rows (laid out first). */
    static java.util.List<String> rows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return AppTestSupport.texts(list);
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

    /** Starts the activity an intent names; destroyAll() ends it (and the timers some forms run). */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        started.add(org.robolectric.Robolectric.buildActivity(type, intent).setup());
        return started.get(started.size() - 1).get();
    }

    static void destroyAll() {
        for (org.robolectric.android.controller.ActivityController<?> c : started) c.pause().stop().destroy();
        started.clear();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static int count(ViewGroup list) {
        return list instanceof ListView ? ((ListView) list).getAdapter().getCount()
                : ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount();
    }
}
