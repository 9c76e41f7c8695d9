/*
 * Records each valid GIS report and derives patrols from those reports. report() appends the raw
 * report to gisReports. On isInspection 1 with no open patrol it starts one; otherwise it appends
 * the track to the open patrol, and on 2 closes that patrol by setting eTime. A patrol stays open
 * while its eTime is null. queryRouteList walks finished patrols newest first, skips those at or
 * after the sTime cursor, stops at PAGE rows and adds month and week counts to each row.
 */
package gridserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Patrols and positions: GIS reports of grid members (start / point / end of an inspection, the
 * periodic position), the inspection state and history built from them, route templates and grid
 * outlines, one patrol's walked track, and an area with its outline, grid members and events (the
 * events table of the events routes) for the H5 map. A report is kept in gisReports as sent
 * (staffId, gisInfo, isInspection, createTime); the staff tracks are read from there.
 * Tracks are "lon,lat;lon,lat" in Baidu coordinates; a report's gisInfo is [{latitude, longitude}].
 */
final class PatrolRoutes {
    private static final int PAGE = 10;

    private PatrolRoutes() {
    }

    static void register(GridServer s) throws IOException {
        s.seed("seed-patrol.json");
        s.on("reportGridMemberGisInfo", q -> report(s, q));
        s.on("queryRouteState", q -> {
            if (q.user == null) return GridServer.fail("请重新登录");
            JSONObject open = openPatrol(s, q.user.getIntValue("staffId"));
            JSONObject state = new JSONObject();
            state.put("isInspection", open == null ? "0" : "1");
            state.put("sTime", open == null ? null : open.getString("sTime"));
            return GridServer.ok(state);
        });
        s.on("queryRouteList", q -> {
            if (q.user == null) return GridServer.fail("请重新登录");
            List<JSONObject> done = finished(s, q.user.getIntValue("staffId"));
            String cursor = q.param("sTime");
            JSONArray page = new JSONArray();
            for (JSONObject p : done) {
                if (page.size() == PAGE) break;
                if (cursor != null && !cursor.isEmpty() && p.getString("sTime").compareTo(cursor) >= 0) continue;
                page.add(withCounts(p, done));
            }
            return GridServer.ok(page);
        });
        s.on("queryRouteInfo", q -> {
            if (q.user == null) return GridServer.fail("请重新登录");
            for (JSONObject p : finished(s, q.user.getIntValue("staffId"))) {
                if (p.getString("sTime").equals(q.param("sTime")) && p.getString("eTime").equals(q.param("eTime"))) return GridServer.ok(p);
            }
            return GridServer.fail("未查询到巡检信息");
        });
        s.on("queryRouteTemplate", q -> {
            if (q.user == null) return GridServer.fail("请重新登录");
            JSONObject route = s.find("routeTemplates", "staffId", q.user.get("staffId"));
            JSONObject grid = s.find("gridOutlines", "gridId", q.user.get("gridId"));
            if (route == null && grid == null) return GridServer.fail("未查询到巡检路线");
            JSONObject t = new JSONObject();
            t.put("gisInfo", route == null ? null : route.getString("gisInfo"));
            t.put("gridLocation", grid == null ? null : grid.getString("gridLocation"));
            return GridServer.ok(t);
        });
        s.on("queryArea", q -> {
            JSONObject area = s.find("areas", "areaId", q.param("areaId"));
            if (area == null) return GridServer.fail("区域不存在");
            JSONObject a = area.clone();
            JSONObject outline = s.find("areaOutlines", "areaId", q.param("areaId"));
            a.put("location", outline == null ? null : outline.getString("location"));
            JSONArray staffs = new JSONArray();
            for (JSONObject u : s.rows("users", u -> u.getIntValue("isLeader") == 0 && String.valueOf(u.get("areaId")).equals(q.param("areaId")))) {
                JSONObject staff = new JSONObject();
                staff.put("staffName", u.getString("staffName"));
                staff.put("gridName", u.getString("gridName"));
                staff.put("mobileNo", u.getString("mobileNo"));
                staffs.add(staff);
            }
            a.put("staffs", staffs);
            return GridServer.ok(a);
        });
        s.on("queryAreaEvents", q -> GridServer.ok(s.rows("events", "areaId", q.param("areaId"))));
    }

    /** isInspection 1 starts a patrol, 0 adds a point to the running one, 2 ends it with content and labels. */
    private static Object report(GridServer s, GridServer.Req q) {
        JSONObject staff = s.find("users", "staffId", q.param("staffId"));
        if (staff == null) return GridServer.fail("人员不存在");
        JSONArray points = JSON.parseArray(q.param("gisInfo"));
        if (points == null || points.isEmpty()) return GridServer.fail("位置信息为空");
        String now = GridServer.now();
        StringBuilder track = new StringBuilder();
        JSONObject r = new JSONObject();
        r.put("staffId", staff.getIntValue("staffId"));
        r.put("gisInfo", q.param("gisInfo"));
        r.put("isInspection", q.param("isInspection"));
        r.put("createTime", now);
        s.db().getJSONArray("gisReports").add(r);
        for (Object o : points) {
            JSONObject p = (JSONObject) o;
            track.append(track.length() == 0 ? "" : ";").append(p.getDoubleValue("longitude")).append(",").append(p.getDoubleValue("latitude"));
        }
        JSONObject open = openPatrol(s, staff.getIntValue("staffId"));
        if ("1".equals(q.param("isInspection")) && open == null) {
            open = new JSONObject();
            open.put("staffId", staff.getIntValue("staffId"));
            open.put("sTime", now);
            open.put("gisInsInfo", track.toString());
            s.db().getJSONArray("patrols").add(open);
        } else if (open != null) {
            open.put("gisInsInfo", open.getString("gisInsInfo") + ";" + track);
            if ("2".equals(q.param("isInspection"))) {
                String label = q.param("label") == null ? "" : q.param("label");
                open.put("eTime", now);
                open.put("content", q.param("content"));
                open.put("label", label);
                // Ended without labels (as on logout) counts as an abnormal finish.
                open.put("finFlag", label.isEmpty() ? "1" : "0");
            }
        }
        return GridServer.ok(null);
    }

    private static JSONObject openPatrol(GridServer s, int staffId) {
        return s.rows("patrols", p -> p.getIntValue("staffId") == staffId && p.getString("eTime") == null).stream().findFirst().orElse(null);
    }

    /** The staff member's finished patrols, newest first. */
    private static List<JSONObject> finished(GridServer s, int staffId) {
        List<JSONObject> done = s.rows("patrols", p -> p.getIntValue("staffId") == staffId && p.getString("eTime") != null);
        done.sort((a, b) -> b.getString("sTime").compareTo(a.getString("sTime")));
        return done;
    }

    /** The patrol with the numbers of patrols (and abnormal ones) in its month and its week (Monday first). */
    private static JSONObject withCounts(JSONObject p, List<JSONObject> all) throws ParseException {
        int mon = 0, abMon = 0, week = 0, abWeek = 0;
        for (JSONObject o : all) {
            boolean abnormal = "1".equals(o.getString("finFlag"));
            if (o.getString("sTime").substring(0, 7).equals(p.getString("sTime").substring(0, 7))) {
                mon++;
                if (abnormal) abMon++;
            }
            if (weekStart(o.getString("sTime")).equals(weekStart(p.getString("sTime")))) {
                week++;
                if (abnormal) abWeek++;
            }
        }
        JSONObject r = p.clone();
        r.put("monNum", mon);
        r.put("abMonNum", abMon);
        r.put("weekNum", week);
        r.put("abWeekNum", abWeek);
        return r;
    }

    private static String weekStart(String time) throws ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(day.parse(time.substring(0, 10)));
        // (DAY_OF_WEEK + 5) % 7 is the number of days since Monday. Sunday (1) gives 6, Monday (2)
        // gives 0 and Saturday (7) gives 5, so the date steps back to that week's Monday.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return day.format(c.getTime());
    }
}
