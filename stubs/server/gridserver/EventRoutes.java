package gridserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events: the to-do list by user, detail, process steps, supervise, send back, reassign,
 * handle and check feedback with files, and area staff.
 * An event has one current handler (handlerStaffId); eventBusiStatus moves PROCESSING (to handle)
 * -> SITE_CHECKING (the reporter checks) -> CLOSED, or back to PROCESSING when the check fails.
 * Every action adds a row to eventProcesses. Files are kept by GridServer.keepFile; the seeded
 * events and steps name theirs (eventFiles, Base64) by file name.
 */
final class EventRoutes {
    private EventRoutes() {
    }

    static void register(GridServer s) throws java.io.IOException {
        s.seed("seed-events.json");
        Map<String, Object> kept = new HashMap<>();
        s.db().getJSONObject("eventFiles").forEach((name, data) -> kept.put(name, s.keepFile(name, Base64.getDecoder().decode((String) data))));
        for (String table : new String[]{"events", "eventProcesses"}) {
            for (JSONObject row : s.rows(table, r -> true)) {
                for (String k : new String[]{"pics", "audios"}) row.getJSONArray(k).replaceAll(n -> kept.getOrDefault(n, n));
            }
        }
        new EventRoutes().routes(s);
    }

    private GridServer s;

    private void routes(GridServer server) {
        s = server;
        s.on("queryEvents", this::queryEvents);
        s.on("getEventDetail", q -> {
            JSONObject e = s.find("events", "eventUniqueCode", q.param("eventUniqueCode"));
            return q.user == null ? GridServer.fail("请先登录") : e == null ? GridServer.fail("事件不存在") : GridServer.ok(detail(e, q.user));
        });
        s.on("queryEventProcessDetail", q -> {
            JSONObject p = s.find("eventProcesses", "processId", q.param("processId"));
            return p == null ? GridServer.fail("处理记录不存在") : GridServer.ok(processDetail(p));
        });
        s.on("queryAreaStaffs", q -> {
            JSONArray staffs = new JSONArray();
            for (JSONObject u : s.rows("users", "areaId", q.param("areaId"))) {
                staffs.add(new JSONObject().fluentPut("staffId", u.getInteger("staffId")).fluentPut("name", u.getString("staffName")));
            }
            return GridServer.ok(staffs);
        });
        s.on("eventSupervise", this::supervise);
        s.on("eventRotate", this::rotate);
        s.on("eventSendBack", this::sendBack);
        s.on("dealEvents", this::deal);
        s.on("dealEventsV2", this::deal);
        s.on("checkFeedback", this::check);
        s.on("checkFeedbackV2", this::check);
    }

    /** Status 1 (grid members) and 4 (leaders): the events waiting for the user, newest first. */
    private Object queryEvents(GridServer.Req q) {
        if (q.user == null) return GridServer.fail("请先登录");
        String status = q.param("eventProcessStatus");
        if (!"1".equals(status) && !"4".equals(status)) return GridServer.fail("不支持的事件状态");
        List<JSONObject> found = s.rows("events", e -> e.getString("areaId").equals(q.param("areaId")) && processEvent(e, q.user) == 1);
        found.sort((a, b) -> b.getString("reportTime").compareTo(a.getString("reportTime")));
        JSONArray events = new JSONArray();
        for (JSONObject e : GridServer.page(found, q)) events.add(listItem(e, q.user));
        return GridServer.ok(new JSONObject().fluentPut("events", events).fluentPut("total", found.size()));
    }

    private Object supervise(GridServer.Req q) {
        JSONObject e = s.find("events", "eventId", q.param("eventId"));
        if (q.user == null || q.user.getIntValue("isLeader") != 1) return GridServer.fail("无督办权限");
        if (e == null) return GridServer.fail("事件不存在");
        if ("CLOSED".equals(e.getString("eventBusiStatus"))) return GridServer.fail("事件已办结，无需督办");
        if ("Y".equals(e.getString("isSupervise"))) return GridServer.fail("该事件已督办");
        e.put("isSupervise", "Y");
        e.put("supervisedStaffName", q.user.getString("staffName"));
        e.put("supDate", GridServer.now());
        return GridServer.ok(null);
    }

    /** To the chosen staff member, or, with none chosen, to the leader of the event's area. */
    private Object rotate(GridServer.Req q) {
        JSONObject e = handled(q, "PROCESSING");
        if (e == null) return GridServer.fail("无权操作该事件");
        JSONObject to = q.param("staffId") != null ? s.find("users", "staffId", q.param("staffId")) : areaLeader(e);
        if (to == null || to.getInteger("staffId").equals(e.getInteger("handlerStaffId"))) return GridServer.fail("请选择其他人员");
        step(e, q.user, "EVENT_ARCHIVE_ROTATE", "转派", "转派给" + to.getString("staffName"), null);
        e.put("handlerStaffId", to.getInteger("staffId"));
        return GridServer.ok(null);
    }

    /** Back to the last one before the handler who took part in the event. */
    private Object sendBack(GridServer.Req q) {
        JSONObject e = handled(q, "PROCESSING");
        if (e == null) return GridServer.fail("无权操作该事件");
        if (GridServer.blank(q.param("processContent"))) return GridServer.fail("请输入回退原因");
        Integer back = null;
        for (JSONObject p : steps(e)) {
            if (!p.getInteger("processStaffId").equals(e.getInteger("handlerStaffId"))) back = p.getInteger("processStaffId");
        }
        if (back == null) return GridServer.fail("没有可回退的人员");
        step(e, q.user, "EVENT_SEND_BACK", "回退", "已回退", q.param("processContent"));
        e.put("handlerStaffId", back);
        return GridServer.ok(null);
    }

    /** The handler's result: on to the reporter, who checks it on site. */
    private Object deal(GridServer.Req q) {
        JSONObject e = handled(q, "PROCESSING");
        if (e == null) return GridServer.fail("无权处理该事件");
        if (GridServer.blank(q.param("processContent"))) return GridServer.fail("请输入处理内容");
        JSONObject p = step(e, q.user, "EVENT_PROCESS", "处理", "已处理，待核查", q.param("processContent"));
        keepFiles(q, p);
        e.put("eventBusiStatus", "SITE_CHECKING");
        e.put("handlerStaffId", e.getInteger("reportStaffId"));
        return GridServer.ok(null);
    }

    /** Passed: closed. Not passed: back to the one who handled it last. */
    private Object check(GridServer.Req q) {
        JSONObject e = handled(q, "SITE_CHECKING");
        if (e == null) return GridServer.fail("无权核查该事件");
        String pass = q.param("isFeedbackPass");
        if (!"Y".equals(pass) && !"N".equals(pass)) return GridServer.fail("请选择核查结果");
        if (GridServer.blank(q.param("processContent"))) return GridServer.fail("请输入核查内容");
        Integer dealer = null;
        for (JSONObject p : steps(e)) {
            if ("EVENT_PROCESS".equals(p.getString("eventAction"))) dealer = p.getInteger("processStaffId");
        }
        JSONObject p = step(e, q.user, "EVENT_CHECK", "核查", "Y".equals(pass) ? "已办结" : "核查未通过，退回处理", q.param("processContent"));
        p.put("isFeedbackPass", pass);
        keepFiles(q, p);
        e.put("eventBusiStatus", "Y".equals(pass) ? "CLOSED" : "PROCESSING");
        e.put("handlerStaffId", "Y".equals(pass) ? null : dealer);
        return GridServer.ok(null);
    }

    /** The event of the request when the user is its handler and it is in the given status. */
    private JSONObject handled(GridServer.Req q, String status) {
        JSONObject e = s.find("events", "eventId", q.param("eventId"));
        if (q.user == null || e == null || !status.equals(e.getString("eventBusiStatus"))) return null;
        return q.user.getInteger("staffId").equals(e.getInteger("handlerStaffId")) ? e : null;
    }

    private JSONObject step(JSONObject e, JSONObject user, String action, String actionName, String statusName, String content) {
        JSONObject p = new JSONObject(true).fluentPut("processId", s.nextId("eventProcesses", "processId")).fluentPut("eventId", e.getInteger("eventId"))
                .fluentPut("eventAction", action).fluentPut("eventActionName", actionName).fluentPut("eventStatusName", statusName)
                .fluentPut("content", content).fluentPut("finishDate", GridServer.now()).fluentPut("processStaffId", user.getInteger("staffId"))
                .fluentPut("pics", new JSONArray()).fluentPut("audios", new JSONArray());
        s.db().getJSONArray("eventProcesses").add(p);
        return p;
    }

    /** Keeps each uploaded file (GridServer.keepFile); audio files go with the step's voice notes. */
    private void keepFiles(GridServer.Req q, JSONObject p) {
        for (Object[] u : q.uploads) {
            String name = (String) u[1];
            p.getJSONArray(name.endsWith(".mp3") || name.endsWith(".mp4") ? "audios" : "pics").add(s.keepFile(name, (byte[]) u[2]));
        }
    }

    private List<JSONObject> steps(JSONObject e) {
        return s.rows("eventProcesses", "eventId", e.get("eventId"));
    }

    private JSONObject areaLeader(JSONObject e) {
        return s.rows("users", u -> u.getIntValue("isLeader") == 1 && u.getString("areaId").equals(e.getString("areaId"))).stream().findFirst().orElse(null);
    }

    /** 1 waiting for the user, 2 in hand elsewhere, 3 closed. */
    private static int processEvent(JSONObject e, JSONObject user) {
        if ("CLOSED".equals(e.getString("eventBusiStatus"))) return 3;
        return user.getInteger("staffId").equals(e.getInteger("handlerStaffId")) ? 1 : 2;
    }

    private JSONObject listItem(JSONObject e, JSONObject user) {
        JSONObject item = new JSONObject(true);
        for (String k : new String[]{"eventId", "eventUniqueCode", "address", "eventContent", "eventType", "eventTypeName",
                "eventName", "eventParentType", "eventHappenTime", "reportTime", "eventBusiStatus", "isSupervise"}) {
            item.put(k, e.get(k));
        }
        item.put("gisInfo", e.getString("gisInfo"));
        item.put("eventBusiStatusName", statusName(e));
        item.put("eventStatus", statusName(e));
        item.put("eventProcessEvent", processEvent(e, user));
        item.put("isOverTime", !"CLOSED".equals(e.getString("eventBusiStatus")) && e.getString("eventDeadLine").compareTo(GridServer.now()) < 0 ? "Y" : "N");
        item.put("eventPics", paths(e.getJSONArray("pics"), "picPath"));
        return item;
    }

    private JSONObject detail(JSONObject e, JSONObject user) {
        JSONObject d = listItem(e, user);
        JSONObject grid = s.find("grids", "gridId", e.get("gridId"));
        JSONObject community = s.find("areas", "areaId", e.get("areaId"));
        JSONObject street = community == null ? null : s.find("areas", "areaId", community.get("parentId"));
        d.put("gridId", e.get("gridId"));
        d.put("areaName", street == null ? null : street.getString("areaName"));
        d.put("firstGridName", community == null ? null : community.getString("areaName"));
        d.put("gridName", grid == null ? null : grid.getString("gridName"));
        d.put("eventDeadLine", e.getString("eventDeadLine"));
        d.put("enventGisInfo", e.getString("gisInfo"));
        d.put("supervisedStaffName", e.getString("supervisedStaffName"));
        d.put("supDate", e.getString("supDate"));
        d.put("eventAudios", paths(e.getJSONArray("audios"), "audioPath"));
        d.put("eventMois", e.getJSONArray("mois"));
        JSONArray actions = new JSONArray();
        if (processEvent(e, user) == 1 && "PROCESSING".equals(e.getString("eventBusiStatus"))) {
            actions.add(action("EVENT_PROCESS", "处理", 0));
            actions.add(action("EVENT_ARCHIVE_ROTATE", "转派", user.getIntValue("isLeader") == 1 ? 1 : 0));
            actions.add(action("EVENT_SEND_BACK", "回退", 0));
        } else if (processEvent(e, user) == 1) {
            actions.add(action("EVENT_CHECK", "核查", 0));
        }
        d.put("processEventActions", actions);
        JSONArray details = new JSONArray();
        for (JSONObject p : steps(e)) {
            JSONObject staff = s.find("users", "staffId", p.get("processStaffId"));
            details.add(new JSONObject(true).fluentPut("processId", p.get("processId")).fluentPut("eventAction", p.get("eventAction"))
                    .fluentPut("eventActionName", p.get("eventActionName")).fluentPut("eventStatusName", p.get("eventStatusName"))
                    .fluentPut("finishDate", p.get("finishDate")).fluentPut("isFeedbackPass", p.get("isFeedbackPass"))
                    .fluentPut("isFinishedOnSite", p.get("isFinishedOnSite"))
                    .fluentPut("processStaffName", staff.getString("staffName")).fluentPut("processStaffMobile", staff.getString("mobileNo")));
        }
        d.put("eventProcessDetails", details);
        return d;
    }

    private JSONObject processDetail(JSONObject p) {
        JSONObject staff = s.find("users", "staffId", p.get("processStaffId"));
        return new JSONObject(true).fluentPut("eventId", p.get("eventId")).fluentPut("content", p.get("content"))
                .fluentPut("finishDate", p.get("finishDate")).fluentPut("processStaffName", staff.getString("staffName"))
                .fluentPut("processStaffMobile", staff.getString("mobileNo"))
                .fluentPut("eventPics", paths(p.getJSONArray("pics"), "picPath"))
                .fluentPut("eventAudios", paths(p.getJSONArray("audios"), "audioPath"));
    }

    private static String statusName(JSONObject e) {
        switch (e.getString("eventBusiStatus")) {
            case "PROCESSING":
                return "处理中";
            case "SITE_CHECKING":
                return "现场核查中";
            default:
                return "已办结";
        }
    }

    private static JSONObject action(String action, String name, int needNextStaff) {
        return new JSONObject(true).fluentPut("eventAction", action).fluentPut("eventActionName", name).fluentPut("needNextStaff", needNextStaff);
    }

    /** Kept files' paths as full addresses on this server, e.g. [{"picPath": "http://127.0.0.1:port/files/x_a.png"}]. */
    private JSONArray paths(JSONArray names, String key) {
        JSONArray list = new JSONArray();
        for (Object n : names) list.add(new JSONObject().fluentPut(key, s.url(String.valueOf(n))));
        return list;
    }
}
