package gridserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Video monitoring: the area tree's children (queryAreas), the grids of an area
 * (queryGrids), the camera parts (category 199) of an area's grids or of one grid (queryCameraPart, {"data":{"parts"}})
 * and found by name (listCamera, {"rows","total"}), each with its stream URL; and the video
 * platform's device groups (getDvcGroups) and device search by name (getDvcSearch), which take the
 * app user's own account and password. Data in seed-monitor.json: cameraParts, dvcGroups, and
 * more users / treatyReads (a district-level leader whose areas hold the cameras, who has signed
 * the treaty).
 */
final class MonitorRoutes {
    private MonitorRoutes() {
    }

    static void register(GridServer s) throws IOException {
        s.seed("seed-monitor.json");
        s.on("queryCameraPart", q -> {
            List<JSONObject> found = s.rows("cameraParts", "areaId", q.param("areaId"));
            found.addAll(s.rows("cameraParts", "gridId", q.param("areaId")));
            JSONObject data = new JSONObject();
            data.put("parts", GridServer.page(found, q));
            data.put("total", found.size());
            return GridServer.ok(data);
        });
        s.on("listCamera", q -> {
            String name = q.params.getOrDefault("partName", "");
            return GridServer.slice(s.rows("cameraParts", p -> String.valueOf(p.get("partCatgId")).equals(q.param("partCatgId"))
                    && p.getString("partName").contains(name)), q);
        });
        s.on("getDvcGroups", q -> {
            if (!platformUser(s, q)) return GridServer.fail("用户名或密码错误");
            JSONArray groups = new JSONArray();
            for (Object o : s.db().getJSONArray("dvcGroups")) {
                JSONObject g = (JSONObject) o;
                if (!"0".equals(q.param("deptId")) && !g.getString("deptId").equals(q.param("deptId"))) continue;
                JSONObject group = new JSONObject();
                group.put("deptId", g.getString("deptId"));
                group.put("deptName", g.getString("deptName"));
                group.put("dvcInfoList", devices(g, "", q.param("isOnline")));
                groups.add(group);
            }
            return GridServer.ok(groups);
        });
        s.on("getDvcSearch", q -> {
            if (!platformUser(s, q)) return GridServer.fail("用户名或密码错误");
            JSONArray groups = new JSONArray();
            for (Object o : s.db().getJSONArray("dvcGroups")) {
                JSONObject g = (JSONObject) o;
                JSONArray childs = new JSONArray();
                for (JSONObject d : devices(g, q.params.getOrDefault("name", ""), q.param("isOnline"))) {
                    JSONObject child = new JSONObject();
                    child.put("id", d.getString("dvcId"));
                    child.put("name", d.getString("dvcName"));
                    child.put("isOnline", d.getInteger("isOnline"));
                    childs.add(child);
                }
                if (childs.isEmpty()) continue;
                JSONObject group = new JSONObject();
                group.put("name", g.getString("deptName"));
                group.put("childs", childs);
                groups.add(group);
            }
            return GridServer.ok(groups);
        });
    }

    /** A group's devices whose name holds the text, only the online ones when isOnline is "1". */
    private static List<JSONObject> devices(JSONObject group, String name, String isOnline) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : group.getJSONArray("dvcInfoList")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("dvcName").contains(name) && (!"1".equals(isOnline) || d.getIntValue("isOnline") == 1)) found.add(d);
        }
        return found;
    }

    /** The video platform takes the app user's own account and password. */
    private static boolean platformUser(GridServer s, GridServer.Req q) {
        JSONObject u = s.find("users", "userCode", q.param("userName"));
        return u != null && u.getString("passwd").equals(q.param("password"));
    }
}
