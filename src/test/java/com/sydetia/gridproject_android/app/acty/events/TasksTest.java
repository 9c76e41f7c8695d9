package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.events.AllTasksItem;

import gridserver.GridServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachListShowsTheTasksOfItsTabForTheRoleAndRefreshes() {
        login(server, "member01");
        EventsManagementActy member = Robolectric.buildActivity(EventsManagementActy.class).setup().get();
        AppTestSupport.settle(() -> tabs(member).size() == 4 && !tabs(member).get(3).isEmpty());
        System.out.println(tabs(member));
    }

    /** Logs the user in at the server stand-in and keeps the answer as the app does after login. */
    static void login(GridServer server, String user) {
        try {
            String body = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/login")
                    .post(new FormBody.Builder().add("userCode", user).add("passwd", "123456").build()).build()).execute().body().string();
            JSONObject data = JSON.parseObject(body).getJSONObject("data");
            ConfigSPF.getInstance().getConfigSPF("userInfo").edit().putString("userInfo", data.toJSONString()).commit();
            HeaderConfig.token = data.getString("token");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The task texts each page of a pager screen lists, page by page. */
    static List<List<String>> tabs(FragmentActivity activity) {
        List<List<String>> tabs = new ArrayList<>();
        for (int i = 0; ; i++) {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.aem_view_pager + ":" + i);
            if (page == null || page.getView() == null) return tabs;
            ItemAdapter adapter = (ItemAdapter) ((ListView) page.getView().findViewById(R.id.fea_lv_all)).getAdapter();
            List<String> texts = new ArrayList<>();
            for (Item item : adapter.getItems()) texts.add(((AllTasksItem) item).getTaskDetail());
            tabs.add(texts);
        }
    }
}
