package com.sydetia.gridproject_android.app.acty;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.config.ConfigSPF;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** A logged-in user for the tests: the server's login answer kept as LoginActy keeps it. */
final class Session {
    private Session() {
    }

    static void login(String userCode) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("userCode", userCode);
        map.put("passwd", "123456");
        JSONObject user = JSON.parseObject(Api.getDefault(HostType.TYPE_APP).login(map).blockingFirst().string()).getJSONObject("data");
        ConfigSPF.getInstance().getConfigSPF("userInfo").edit().putString("userInfo", user.toJSONString()).commit();
        HeaderConfig.token = user.getString("token");
    }

    /** Forgets the screens that registered on EventBus, so that no later test's event reaches them. */
    static void end() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
