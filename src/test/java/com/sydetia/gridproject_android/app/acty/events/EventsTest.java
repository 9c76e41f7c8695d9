package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.fragment.events.WaitDealEventsFrg;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.events.AllEventsItem;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(75_000, 0));
        // Android binds FileDownloader's download service when asked; under Robolectric the test does.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void toDoPageListsTheEventsWaitingForTheUser() throws Exception {
        assertEquals(List.of("SJ202012010001"), todo("member01"));
        assertEquals(List.of("SJ202012020001", "SJ202011280001"), todo("leader01"));
    }

    @Test
    public void detailShowsTheEventItsStepsObjectsAndVoice() throws Exception {
        EventsDeatilActy detail = detail("member01", "SJ202012010001");
        assertEquals("楼道堆放杂物，影响通行", text(detail, R.id.aedd_tv_desc));
        assertEquals("处理中", text(detail, R.id.aedd_tv_status));
        assertEquals("滨河街道 - 滨河社区 - 滨河社区第一网格", text(detail, R.id.aedd_tv_wanggeaddress));
        RecyclerView steps = detail.findViewById(R.id.aedd_rv_progress);
        assertEquals(2, steps.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.aedd_rv_duixiang)).getAdapter().getItemCount());
        assertEquals("处理", text(detail, R.id.aedd_tv_deal));
        assertTrue(AppTestSupport.settle(() -> detail.findViewById(R.id.aedd_voice_line).getVisibility() == View.VISIBLE));
        assertEquals("01'15", text(detail, R.id.aedd_tv_voicetime));
    }

    /** Logs the user in on the server and keeps the answer as the app does after its login. */
    private void login(String user) throws Exception {
        Map<String, Object> form = new HashMap<>();
        form.put("userCode", user);
        form.put("passwd", "123456");
        JSONObject data = JSON.parseObject(Api.getDefault(3).login(form).blockingFirst().string()).getJSONObject("data");
        HeaderConfig.token = data.getString("token");
        ConfigSPF.getInstance().getConfigSPF("userInfo").edit().putString("userInfo", data.toJSONString()).commit();
    }

    /** The to-do page as the main screen hosts it, and the codes of the events it lists. */
    private List<String> todo(String user) throws Exception {
        login(user);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, WaitDealEventsFrg.newInstance()).commitNow();
        ListView list = host.findViewById(R.id.fea_lv_all);
        AppTestSupport.settle(() -> list.getAdapter().getCount() > 0 || host.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((AllEventsItem) list.getAdapter().getItem(i)).getEventUniqueCode());
        }
        return codes;
    }

    private EventsDeatilActy detail(String user, String code) throws Exception {
        login(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventsDeatilActy.class).putExtra("eventUniqueCode", code);
        EventsDeatilActy detail = (EventsDeatilActy) AppTestSupport.launch(intent);
        AppTestSupport.settle(() -> !TextUtils.isEmpty(text(detail, R.id.aedd_tv_desc)));
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
