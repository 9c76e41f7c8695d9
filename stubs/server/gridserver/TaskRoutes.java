/*
 * Handles tasks held in the in-memory db filled from seed-tasks.json. create() adds a task whose
 * creator is also its executor and on-site checker, writes its first taskHistory row and stores
 * any moi objects with a readable typeName. onsiteCheck() moves a WAITING_ONSITE_CHECK task to
 * CLOSED or PROCESSING, records an onsites row and logs the step in history. supervise() raises
 * superviseCount, which listTasks and statistics read. overdue() compares completedTime (for
 * closed tasks) or the current time against completedDeadline as strings.
 */
package gridserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static gridserver.GridServer.fail;
import static gridserver.GridServer.blank;
import static gridserver.GridServer.now;
import static gridserver.GridServer.ok;
import static gridserver.GridServer.slice;

/**
 * Tasks reported by grid members: the lists by tab, detail, attachments,
 * supervise records, history, related objects, supervise, remove, on-site check, statistics per
 * area or grid (a task is in the grid of the member who reported it); the report form's departments and the task itself; attachments bound to files that
 * uploadFile kept (MainRoutes); and the older event report form. Data in seed-tasks.json. The
 * report form's categories (queryDict, type event_catg) and its object pickers (queryResidents,
 * queryRooms, queryOrgs, queryParts of the user's area) are basic data's (BasicDataRoutes).
 *
 * A task moves WAITING_ASSIGNMENT (just reported) → … → WAITING_ONSITE_CHECK (handled, the
 * reporting grid member checks it on site) → CLOSED when the check passes, PROCESSING when not.
 * A task closed on creation starts CLOSED.
 */
final class TaskRoutes {
    private static final Map<String, String> TYPE_NAMES = Map.of("CCR_RESIDENT", "居民", "CCR_BUILDING_ROOM", "房屋",
            "CCR_COMPANY", "组织", "CCR_PART", "部件");

    private TaskRoutes() {
    }

    static void register(GridServer s) throws IOException {
        s.seed("seed-tasks.json");

        s.on("getAllTasks", q -> listTasks(s, q));
        s.on("getTaskDetail", q -> {
            JSONObject t = s.find("tasks", "id", q.param("id"));
            return t == null ? fail("任务不存在") : result(t);
        });
        s.on("queryListAttachment", q -> result(s.rows("taskAttachments", a -> (q.param("taskId") == null || same(a, "taskId", q.param("taskId")))
                && (q.param("onsiteId") == null || same(a, "onsiteId", q.param("onsiteId")))
                && (q.param("picType") == null || same(a, "picType", q.param("picType"))))));
        s.on("getByCondition", q -> result(s.rows("taskAttachments", "taskId", q.param("id"))));
        s.on("workTaskMoiList", q -> result(s.rows("taskMois", "taskId", q.param("taskId"))));
        s.on("workTaskHistory", q -> {
            List<JSONObject> list = s.rows("taskHistory", "rootTaskId", q.param("rootTaskId"));
            list.sort(Comparator.comparing((JSONObject h) -> h.getString("taskTime")).thenComparing(h -> h.getInteger("id")).reversed());
            return result(list);
        });
        s.on("listSupervise", q -> result(s.rows("supervises", "taskId", q.param("taskId"))));
        s.on("doSupervise", q -> supervise(s, q));
        s.on("removeTask", q -> {
            JSONObject t = s.find("tasks", "id", q.param("id"));
            if (t == null) return fail("任务不存在");
            s.db().getJSONArray("tasks").remove(t);
            return ok(null);
        });
        s.on("applyOnsiteCheck", q -> onsiteCheck(s, q));
        s.on("getOnsite", q -> {
            JSONObject o = s.find("onsites", "id", q.param("id"));
            if (o == null) return fail("核查记录不存在");
            JSONObject r = ok(null);
            r.put("result", o.getString("result"));
            r.put("detail", o.getString("detail"));
            return r;
        });
        s.on("bindAttachment", q -> {
            if (s.file(q.param("picPath")) == null) return fail("附件不存在");
            JSONObject a = new JSONObject();
            a.put("id", s.nextId("taskAttachments", "id"));
            if (q.param("taskId") != null) a.put("taskId", Integer.valueOf(q.param("taskId")));
            if (q.param("onsiteId") != null) a.put("onsiteId", Integer.valueOf(q.param("onsiteId")));
            a.put("picType", q.param("picType"));
            a.put("picPath", q.param("picPath"));
            a.put("picName", q.param("picName"));
            s.db().getJSONArray("taskAttachments").add(a);
            return ok(null);
        });
        s.on("taskStatistics", q -> statistics(s, q));

        // the report form
        s.on("listDeptsByLevel", q -> result(s.rows("depts", "level", q.param("level"))));
        s.on("createTask", q -> create(s, q));
        s.on("addNewEvent", q -> addEvent(s, q));
        s.on("addNewEventV2", q -> addEvent(s, q));
    }

    /** The tab filters as the six list screens send them, for the tasks the user may see. */
    private static Object listTasks(GridServer s, GridServer.Req q) {
        JSONObject u = q.user;
        if (u == null) return fail("请先登录");
        String now = now();
        Set<String> areas = s.areaTree(q.param("areaId"));
        // Leaders see every task, while other users see only the tasks they created, execute or
        // check on site. Each other parameter narrows the list only when it is sent.
        List<JSONObject> list = s.rows("tasks", t -> (u.getIntValue("isLeader") == 1 || involves(t, u.getString("userCode")))
                && (q.param("areaId") == null || areas.contains(t.getString("areaId")))
                && (q.param("source") == null || q.param("source").equals(t.getString("source")))
                && (q.param("taskBase") == null || same(t, "taskBase", q.param("taskBase")))
                && (q.param("taskStatus") == null || q.param("taskStatus").equals(t.getString("taskStatus")))
                && (q.param("taskStatusNE") == null || !q.param("taskStatusNE").equals(t.getString("taskStatus")))
                && (q.param("superviseCountGE") == null || t.getIntValue("superviseCount") >= Integer.parseInt(q.param("superviseCountGE")))
                && (!"1".equals(q.param("completedOvertime")) || overdue(t, now)));
        list.sort(Comparator.comparing((JSONObject t) -> t.getString("createTime")).reversed());
        return slice(list, q);
    }

    private static Object supervise(GridServer s, GridServer.Req q) {
        JSONObject t = s.find("tasks", "id", q.param("taskId"));
        if (t == null) return fail("任务不存在");
        if (q.user == null || q.user.getIntValue("isLeader") != 1 || !"Y".equals(q.user.getString("authoritySupervision"))) return fail("没有督办权限");
        if ("CLOSED".equals(t.getString("taskStatus"))) return fail("任务已办结");
        JSONObject r = new JSONObject();
        r.put("id", s.nextId("supervises", "id"));
        r.put("taskId", t.getInteger("id"));
        r.put("creatorName", q.user.getString("staffName"));
        r.put("content", q.param("content"));
        r.put("superviseDatetime", now());
        s.db().getJSONArray("supervises").add(r);
        t.put("superviseCount", t.getIntValue("superviseCount") + 1);
        return ok(null);
    }

    private static Object onsiteCheck(GridServer s, GridServer.Req q) {
        JSONObject t = s.find("tasks", "id", q.param("id"));
        if (t == null) return fail("任务不存在");
        if (!"WAITING_ONSITE_CHECK".equals(t.getString("taskStatus"))) return fail("任务当前不需要核查");
        if (q.user == null || !q.user.getString("userCode").equals(t.getString("onsiteStaff"))) return fail("您不是该任务的核查人");
        boolean pass = "Y".equals(q.param("onsiteResult"));
        JSONObject o = new JSONObject();
        o.put("id", s.nextId("onsites", "id"));
        o.put("taskId", t.getInteger("id"));
        o.put("result", pass ? "Y" : "N");
        o.put("detail", q.param("onsiteDetail"));
        o.put("staffId", q.user.getInteger("staffId"));
        s.db().getJSONArray("onsites").add(o);
        String time = now();
        t.put("onsiteResult", o.getString("result"));
        t.put("onsiteDetail", q.param("onsiteDetail"));
        t.put("onsiteDatetime", time);
        t.put("taskStatus", pass ? "CLOSED" : "PROCESSING");
        if (pass) t.put("completedTime", time);
        history(s, t, q.user, "现场核查" + (pass ? "通过" : "不通过"), q.param("onsiteDetail"), "WAITING_ONSITE_CHECK",
                pass ? "WAITING_ONSITE_OK" : "WAITING_ONSITE_UNAUDIT", o.getInteger("id"));
        JSONObject r = ok(null);
        r.put("onsiteId", o.getInteger("id"));
        return r;
    }

    private static Object create(GridServer s, GridServer.Req q) {
        JSONObject in = q.param("task") == null ? null : JSON.parseObject(q.param("task"));
        if (in == null || blank(in.getString("taskDetail"))) return fail("任务描述不能为空");
        if (q.user == null) return fail("请先登录");
        int id = s.nextId("tasks", "id");
        String time = now();
        boolean closed = in.getIntValue("closeOnCreate") == 1;
        JSONObject t = new JSONObject();
        t.put("id", id);
        t.put("rootTaskId", id);
        // The job number is "RW", then the creation date's digits, then the id padded to four
        // digits; id 7 ends in 0007.
        t.put("jobNumber", "RW" + time.substring(0, 10).replace("-", "") + String.format("%04d", id));
        t.put("areaId", in.getInteger("areaId"));
        t.put("gridId", q.user.getInteger("gridId"));
        t.put("taskAddress", in.getString("taskAddress"));
        t.put("taskDetail", in.getString("taskDetail"));
        t.put("taskDate", in.getString("taskDate"));
        t.put("taskType", in.getString("taskType"));
        t.put("taskSubType", in.getString("taskSubType"));
        t.put("taskThreeType", in.getString("taskThreeType"));
        t.put("eventName", dictValue(s, in.getString("taskType")));
        t.put("subEventName", dictValue(s, in.getString("taskSubType")));
        t.put("threeEventName", dictValue(s, in.getString("taskThreeType")));
        t.put("closeOnCreate", in.getIntValue("closeOnCreate"));
        t.put("taskBase", in.getIntValue("taskBase"));
        t.put("urgency", in.getString("urgency"));
        t.put("gisInfo", in.getString("gisInfo"));
        t.put("taskGis", in.getString("taskGis"));
        t.put("receiver", q.param("receiver"));
        t.put("source", "网格员上报");
        t.put("createTime", time);
        t.put("createby", q.user.getString("userCode"));
        t.put("createbyUname", q.user.getString("staffName"));
        t.put("executor", q.user.getString("userCode"));
        t.put("onsiteStaff", q.user.getString("userCode"));
        t.put("superviseCount", 0);
        t.put("taskStatus", closed ? "CLOSED" : "WAITING_ASSIGNMENT");
        if (closed) t.put("completedTime", time);
        s.db().getJSONArray("tasks").add(t);
        history(s, t, q.user, closed ? "现场办结" : "网格员上报", in.getString("taskDetail"), null, t.getString("taskStatus"), 0);
        if (q.param("moi") != null) {
            for (Object o : JSON.parseArray(q.param("moi"))) {
                JSONObject m = (JSONObject) o;
                m.put("taskId", id);
                m.put("attrId", m.getInteger("attrId"));
                m.put("typeName", TYPE_NAMES.getOrDefault(m.getString("attrType"), m.getString("attrType")));
                s.db().getJSONArray("taskMois").add(m);
            }
        }
        JSONObject r = ok(null);
        r.put("id", String.valueOf(id));
        return r;
    }

    /** Task counts of an area and the areas under it, or of a grid (the area list offers a community's grids), for the statistics page. */
    private static Object statistics(GridServer s, GridServer.Req q) {
        JSONObject area = s.find("areas", "areaId", q.param("areaId"));
        JSONObject grid = s.find("grids", "gridId", q.param("areaId"));
        if (area == null && grid == null) return fail("区域不存在");
        String now = now();
        Set<String> areas = s.areaTree(q.param("areaId"));
        int total = 0, waiting = 0, dealing = 0, closed = 0, overtime = 0, supervised = 0;
        // When the id names an area, tasks anywhere in its area tree are counted; otherwise the id
        // is matched against the task's gridId.
        for (JSONObject t : s.rows("tasks", t -> area != null ? areas.contains(t.getString("areaId")) : same(t, "gridId", q.param("areaId")))) {
            boolean isClosed = "CLOSED".equals(t.getString("taskStatus"));
            total++;
            if ("WAITING_ONSITE_CHECK".equals(t.getString("taskStatus"))) waiting++;
            if (isClosed) closed++;
            else dealing++;
            if (overdue(t, now)) overtime++;
            // Only open tasks count as supervised, and closed tasks with supervisions are left
            // out.
            if (!isClosed && t.getIntValue("superviseCount") > 0) supervised++;
        }
        JSONObject d = new JSONObject();
        d.put("areaId", Integer.valueOf(q.param("areaId")));
        d.put("areaName", area != null ? area.getString("areaName") : grid.getString("gridName"));
        d.put("total", total);
        d.put("waiting", waiting);
        d.put("dealing", dealing);
        d.put("closed", closed);
        d.put("overtime", overtime);
        d.put("supervised", supervised);
        return ok(d);
    }

    /**
     * The older event report form: an event kept as EventRoutes keeps them (table events), its
     * pictures and voice (multipart parts "files") kept as uploads; closed when finished on site,
     * else with the area's leader to handle.
     */
    private static Object addEvent(GridServer s, GridServer.Req q) {
        if (blank(q.param("eventContent"))) return fail("事件描述不能为空");
        if (q.user == null) return fail("请先登录");
        int id = s.nextId("events", "eventId");
        boolean closed = "Y".equals(q.param("isFinishedOnSite"));
        String time = now();
        List<JSONObject> leaders = s.rows("users", u -> u.getIntValue("isLeader") == 1 && same(u, "areaId", q.param("areaId")));
        JSONObject e = new JSONObject(true);
        e.put("eventId", id);
        e.put("eventUniqueCode", "SJ" + time.substring(0, 10).replace("-", "") + String.format("%04d", id));
        e.put("areaId", Integer.valueOf(q.param("areaId")));
        e.put("gridId", q.user.getInteger("gridId"));
        for (String k : new String[]{"address", "eventContent", "eventType", "eventParentType", "eventHappenTime", "gisInfo"}) {
            e.put(k, q.param(k));
        }
        e.put("eventTypeName", dictValue(s, q.param("eventParentType")));
        e.put("eventName", dictValue(s, q.param("eventType")));
        e.put("reportTime", time);
        e.put("eventDeadLine", java.time.LocalDate.now().plusDays(3) + " 18:00:00");
        e.put("eventBusiStatus", closed ? "CLOSED" : "PROCESSING");
        e.put("isSupervise", "N");
        e.put("supervisedStaffName", "");
        e.put("supDate", "");
        e.put("reportStaffId", q.user.getInteger("staffId"));
        // The handler is the first leader found for the area. It stays null when the event is
        // finished on site or the area has no leader.
        e.put("handlerStaffId", closed || leaders.isEmpty() ? null : leaders.get(0).getInteger("staffId"));
        JSONArray pics = new JSONArray(), audios = new JSONArray(), mois = new JSONArray();
        for (Object[] u : q.uploads) {
            // A kept file whose path ends in .mp3 is listed as audio, and every other upload is
            // listed as a picture.
            String path = s.keepFile((String) u[1], (byte[]) u[2]);
            (path.endsWith(".mp3") ? audios : pics).add(path);
        }
        for (Object o : q.param("moi") == null ? new JSONArray() : JSON.parseArray(q.param("moi"))) {
            JSONObject m = (JSONObject) o;
            mois.add(new JSONObject(true).fluentPut("moiName", m.getString("moiName"))
                    .fluentPut("typeName", TYPE_NAMES.getOrDefault(m.getString("attrType"), m.getString("attrType"))).fluentPut("address", m.getString("address")));
        }
        e.put("pics", pics);
        e.put("audios", audios);
        e.put("mois", mois);
        s.db().getJSONArray("events").add(e);
        return ok(null);
    }

    private static void history(GridServer s, JSONObject t, JSONObject u, String title, String content, String in, String out, int onsiteId) {
        JSONObject h = new JSONObject();
        h.put("id", s.nextId("taskHistory", "id"));
        h.put("rootTaskId", t.getInteger("rootTaskId"));
        h.put("taskId", t.getInteger("id"));
        h.put("title", title);
        h.put("content", content);
        h.put("taskTime", now());
        h.put("createTime", h.getString("taskTime"));
        h.put("staffId", u.getInteger("staffId"));
        h.put("staffName", u.getString("staffName"));
        h.put("staffMobile", u.getString("mobileNo"));
        h.put("staffUserCode", u.getString("userCode"));
        h.put("taskStatusIn", in);
        h.put("taskStatusOut", out);
        h.put("onsiteId", onsiteId);
        s.db().getJSONArray("taskHistory").add(h);
    }

    private static JSONObject result(Object value) {
        JSONObject r = ok(null);
        r.put("result", value);
        return r;
    }

    private static boolean involves(JSONObject t, String userCode) {
        return userCode.equals(t.getString("createby")) || userCode.equals(t.getString("onsiteStaff")) || userCode.equals(t.getString("executor"));
    }

    /** Past its deadline: not done by now, or done after it. */
    private static boolean overdue(JSONObject t, String now) {
        String deadline = t.getString("completedDeadline");
        String done = "CLOSED".equals(t.getString("taskStatus")) ? t.getString("completedTime") : now;
        // If a task's deadline is "2024-01-01 18:00:00" and it closed at "2024-01-02 09:00:00",
        // the later string makes it overdue. A task with no deadline is never overdue.
        return deadline != null && done != null && done.compareTo(deadline) > 0;
    }

    private static String dictValue(GridServer s, String code) {
        return s.rows("dictTree", d -> "event_catg".equals(d.getString("type")) && d.getString("code").equals(code))
                .stream().map(d -> d.getString("value")).findFirst().orElse(null);
    }

    private static boolean same(JSONObject row, String key, String value) {
        return value != null && value.equals(row.getString(key));
    }
}
