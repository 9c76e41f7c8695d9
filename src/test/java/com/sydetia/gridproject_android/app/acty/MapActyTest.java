/*
 * Opens the map screen for area 201 and checks that its WebView loads the bundled map page and
 * registers the activity itself as the JavaScript interface named bridge. The test then acts as
 * the page: post sends form requests built from the server URL, area id and channel the bridge
 * reports. The replies feed the bridge calls that open an event's detail and close the window.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.EventsDeatilActy;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActyTest {
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A request as the page makes it: a form post to the server the bridge names. */
    private static String post(MapActy bridge, String path) throws Exception {
        // getServerUrl is joined directly to the path, with no separator added here.
        HttpURLConnection c = (HttpURLConnection) new URL(bridge.getServerUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("areaId=" + bridge.getDefaultAreaId() + "&channel=" + bridge.getChannel()).getBytes(StandardCharsets.UTF_8));
        }
        // The page is loaded from a file URL, so the server's replies must allow any origin for
        // the page's requests to be readable.
        assertEquals("*", c.getHeaderField("Access-Control-Allow-Origin"));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theMapPageShowsTheAreaAndItsBridgeOpensAnEventsDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActy.class).putExtra("areaId", "201");
        MapActy map = Robolectric.buildActivity(MapActy.class, intent).setup().get();
        WebView web = map.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/html/map/index.html", shadowOf(web).getLastLoadedUrl());
        // The object registered under "bridge" must be the activity itself for this cast to
        // succeed.
        MapActy bridge = (MapActy) shadowOf(web).getJavascriptInterface("bridge");

        JSONObject area = JSON.parseObject(post(bridge, "queryArea")).getJSONObject("data");
        assertEquals("滨河社区", area.getString("areaName"));
        assertEquals("13800000002", area.getJSONArray("staffs").getJSONObject(0).getString("mobileNo"));
        // The first area event's unique code is what the page would hand to goToEventDetail.
        String code = JSON.parseObject(post(bridge, "queryAreaEvents")).getJSONArray("data").getJSONObject(0).getString("eventUniqueCode");
        bridge.goToEventDetail(code);
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(EventsDeatilActy.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("eventUniqueCode"));

        // closeWindow finishes the map activity.
        bridge.closeWindow();
        assertTrue(map.isFinishing());
    }
}
