package gridserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Community tasks (main tasks, grid sub-tasks, detail with attachments, resident checks, feedback),
 * work logs (by month with filters, a day's log, supplement), and the work circle (list, add,
 * attachments, praise, comment, delete). Data from seed-work.json; the task attachments (taskFiles)
 * are kept by GridServer.keepFile.
 */
final class WorkRoutes {
    private WorkRoutes() {
    }

    static void register(GridServer s) throws IOException {
        s.seed("seed-work.json");
        JSONObject db = s.db();
        Map<String, String> kept = new HashMap<>();
        db.getJSONObject("taskFiles").forEach((k, v) -> kept.put(k, s.keepFile(k, String.valueOf(v).getBytes(StandardCharsets.UTF_8))));
        for (Object o : db.getJSONArray("dailyRecords")) {
            JSONObject r = (JSONObject) o;
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -r.getIntValue("daysAgo"));
            r.put("createDate", day(c.getTime()));
        }

        // community tasks
        s.on("mainTaskList", q -> page(q, s.rows("communityTasks", t -> t.getIntValue("parentId") == 0
                && q.user != null && t.getIntValue("areaId") == q.user.getIntValue("areaId")), t -> taskRow(s, t)));
        s.on("gridTaskList", q -> page(q, s.rows("communityTasks", t -> t.getIntValue("parentId") != 0 && t.getIntValue("status") != 10
                && q.user != null && t.getIntValue("gridId") == q.user.getIntValue("gridId")), t -> taskRow(s, t)));
        s.on("task/grid/app/list/{id}", q -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : s.rows("communityTasks", t -> String.valueOf(t.get("parentId")).equals(q.param("id")))) rows.add(taskRow(s, t));
            return GridServer.ok(rows);
        });
        s.on("task/grid/app/{id}", q -> {
            JSONObject t = s.find("communityTasks", "id", q.param("id"));
            if (t == null) return GridServer.fail("任务不存在");
            JSONObject d = taskRow(s, t);
            d.put("areaName", t.getString("areaName"));
            d.put("gridName", t.getString("gridName"));
            d.put("completeDesc", t.getString("completeDesc"));
            JSONObject owner = t.containsKey("files") ? t : s.find("communityTasks", "id", t.get("parentId"));
            JSONArray fileList = new JSONArray();
            for (Object o : owner == null || owner.getJSONArray("files") == null ? new JSONArray() : owner.getJSONArray("files")) {
                JSONObject f = (JSONObject) o;
                JSONObject bean = new JSONObject();
                bean.put("fileName", f.getString("fileName"));
                bean.put("fileDownloadUri", s.url(kept.get(f.getString("file"))));
                fileList.add(bean);
            }
            d.put("fileList", fileList);
            JSONArray residents = new JSONArray();
            for (Object o : t.getJSONArray("residents") == null ? new JSONArray() : t.getJSONArray("residents")) {
                JSONObject r = (JSONObject) o;
                JSONObject bean = new JSONObject();
                bean.put("residentId", r.getIntValue("residentId"));
                bean.put("taskId", t.getIntValue("id"));
                bean.put("checkStatus", r.getString("checkStatus"));
                bean.put("exceptionTypeName", r.getString("exceptionTypeName"));
                JSONObject resident = s.find("residents", "residentId", r.get("residentId"));
                JSONObject person = new JSONObject();
                person.put("name", resident.getString("name"));
                person.put("liveLocation", s.find("rooms", "roomId", resident.get("roomId")).getString("address"));
                bean.put("residentDO", person);
                residents.add(bean);
            }
            d.put("gridResidentDOList", residents);
            return GridServer.ok(d);
        });
        s.on("task/grid/completion/{id}", q -> {
            JSONObject t = s.find("communityTasks", "id", q.param("id"));
            if (t == null) return GridServer.fail("任务不存在");
            int rate = Integer.parseInt(q.param("completionRate"));
            t.put("completionRate", rate);
            t.put("completeDesc", q.param("completeDesc"));
            if (rate >= 100) t.put("status", 30);
            return GridServer.ok(null);
        });
        s.on("task/grid/check/{taskId}/{residentId}", q -> {
            JSONObject t = s.find("communityTasks", "id", q.param("taskId"));
            JSONArray residents = t == null ? null : t.getJSONArray("residents");
            JSONObject hit = null;
            int checked = 0;
            for (Object o : residents == null ? new JSONArray() : residents) {
                JSONObject r = (JSONObject) o;
                if (String.valueOf(r.get("residentId")).equals(q.param("residentId"))) {
                    r.put("checkStatus", "已核查");
                    hit = r;
                }
                if ("已核查".equals(r.getString("checkStatus"))) checked++;
            }
            if (hit == null) return GridServer.fail("核查对象不存在");
            t.put("completionRate", checked * 100 / residents.size());
            if (checked == residents.size()) t.put("status", 30);
            return GridServer.ok(null);
        });

        // work logs
        JSONArray logs = db.getJSONArray("dailyRecords");
        s.on("dailyRecord/list", q -> {
            JSONObject u = q.user;
            List<JSONObject> rows = s.rows("dailyRecords", r -> u != null
                    && (u.getIntValue("isLeader") == 1 ? u.getIntValue("areaId") == r.getIntValue("communityId") || u.getIntValue("areaId") == r.getIntValue("streetId")
                    : u.getIntValue("staffId") == r.getIntValue("staffId"))
                    && r.getString("createDate").compareTo(q.param("sTime")) >= 0 && r.getString("createDate").compareTo(q.param("eTime")) <= 0
                    && r.getString("staffName").contains(q.param("search"))
                    && same(q.param("streetId"), r.get("streetId")) && same(q.param("communityId"), r.get("communityId"))
                    && same(q.param("gridId"), r.get("gridId")));
            rows.sort(Comparator.comparing((JSONObject r) -> r.getString("createDate")).reversed().thenComparing(r -> r.getIntValue("staffId")));
            return page(q, rows, r -> r);
        });
        s.on("dailyDetail", q -> {
            for (JSONObject r : s.rows("dailyRecords", r -> String.valueOf(r.get("staffId")).equals(q.param("staffId")) && r.getString("createDate").equals(q.param("createDate")))) {
                return GridServer.ok(r);
            }
            JSONObject empty = new JSONObject();
            empty.put("staffId", Integer.parseInt(q.param("staffId")));
            empty.put("createDate", q.param("createDate"));
            return GridServer.ok(empty);
        });
        s.on("supplementDaily", q -> {
            JSONObject u = q.user;
            if (u == null) return GridServer.fail("请先登录");
            String today = day(new Date());
            JSONObject log = null;
            for (JSONObject r : s.rows("dailyRecords", r -> r.getIntValue("staffId") == u.getIntValue("staffId") && today.equals(r.getString("createDate")))) log = r;
            if (log == null) {
                JSONObject community = s.find("areas", "areaId", u.get("areaId"));
                log = new JSONObject();
                log.put("staffId", u.getIntValue("staffId"));
                log.put("staffName", u.getString("staffName"));
                log.put("communityId", u.getIntValue("areaId"));
                log.put("streetId", community == null ? 0 : community.getIntValue("parentId"));
                log.put("gridId", u.getIntValue("gridId"));
                log.put("createDate", today);
                logs.add(log);
            }
            log.put("additionalContent", q.param("additionalContent"));
            log.put("visitRecord", q.param("visitRecord"));
            return GridServer.ok(null);
        });

        // work circle
        JSONArray spaces = db.getJSONArray("workSpaces");
        JSONArray comments = db.getJSONArray("workComments");
        JSONArray praises = db.getJSONArray("workPraises");
        s.on("workSpacelist", q -> {
            List<JSONObject> rows = s.rows("workSpaces", w -> q.user != null && w.getIntValue("areaId") == q.user.getIntValue("areaId"));
            rows.sort(Comparator.comparing((JSONObject w) -> w.getString("createTime")).reversed());
            return GridServer.ok(GridServer.slice(rows, q));
        });
        s.on("createWorkSpace", q -> {
            if (q.user == null) return GridServer.fail("请先登录");
            if (q.param("processProgress") == null || q.param("processProgress").isEmpty()) return GridServer.fail("请选择完成进度");
            int id = Math.max(701, s.nextId("workSpaces", "id"));
            String now = GridServer.now();
            JSONObject w = new JSONObject();
            w.put("id", id);
            w.put("workSpaceId", id);
            w.put("areaId", q.user.getIntValue("areaId"));
            w.put("creator", q.user.getString("userCode"));
            w.put("creatorName", q.user.getString("staffName"));
            w.put("title", q.param("title"));
            w.put("detail", q.param("detail"));
            w.put("processProgress", q.param("processProgress"));
            w.put("createTime", now);
            w.put("updateTime", now);
            w.put("source", 1);
            w.put("files", q.param("files") == null ? new JSONArray() : JSON.parseArray(q.param("files")));
            spaces.add(w);
            return GridServer.ok(null);
        });
        s.on("workSpaceDetail", q -> {
            JSONObject w = s.find("workSpaces", "id", q.param("id"));
            if (w == null) return GridServer.fail("记录不存在");
            JSONObject r = GridServer.ok(null);
            r.put("result", w);
            return r;
        });
        s.on("listAttachmentAndroid", q -> {
            JSONObject w = s.find("workSpaces", "workSpaceId", q.param("workSpaceId"));
            if (w == null) return GridServer.fail("记录不存在");
            JSONArray list = new JSONArray();
            for (Object path : w.getJSONArray("files")) {
                // the detail puts http://ip:port before it: a path on this server, /files/{name}
                String file = String.valueOf(path);
                JSONObject a = new JSONObject();
                a.put("enclosurePath", file.substring(Math.max(0, file.lastIndexOf("/files/"))));
                list.add(a);
            }
            return GridServer.ok(list);
        });
        s.on("praiseList", q -> {
            StringBuilder names = new StringBuilder();
            int mine = 0;
            for (JSONObject p : s.rows("workPraises", p -> p.getString("id").equals(q.param("id")))) {
                names.append(names.length() > 0 ? "、" : "").append(p.getString("staffName"));
                if (q.user != null && q.user.getString("userCode").equals(p.getString("userCode"))) mine = 1;
            }
            JSONObject result = new JSONObject();
            result.put("status", mine);
            result.put("praises", names.toString());
            JSONObject r = GridServer.ok(null);
            r.put("result", result);
            return r;
        });
        s.on("praiseSave", q -> {
            if (q.user == null) return GridServer.fail("请先登录");
            List<JSONObject> mine = s.rows("workPraises", p -> p.getString("id").equals(q.param("id")) && q.user.getString("userCode").equals(p.getString("userCode")));
            if (!mine.isEmpty()) {
                praises.removeAll(mine);
            } else {
                JSONObject p = new JSONObject();
                p.put("id", q.param("id"));
                p.put("userCode", q.user.getString("userCode"));
                p.put("staffName", q.user.getString("staffName"));
                praises.add(p);
            }
            return GridServer.ok(null);
        });
        s.on("commentList", q -> {
            JSONArray list = new JSONArray();
            list.addAll(s.rows("workComments", c -> c.getString("id").equals(q.param("id"))));
            JSONObject r = GridServer.ok(null);
            r.put("result", list);
            return r;
        });
        s.on("commentSave", q -> {
            if (q.user == null) return GridServer.fail("请先登录");
            JSONObject c = new JSONObject();
            c.put("id", q.param("id"));
            c.put("commentName", q.user.getString("staffName"));
            c.put("commentContent", q.param("commentContent"));
            comments.add(c);
            return GridServer.ok(null);
        });
        s.on("deleteWorkSpace", q -> {
            JSONObject w = s.find("workSpaces", "workSpaceId", q.param("workSpaceId"));
            if (w == null) return GridServer.fail("记录不存在");
            if (q.user == null || !q.user.getString("userCode").equals(w.getString("creator"))) return GridServer.fail("只能删除自己发布的记录");
            spaces.remove(w);
            return GridServer.ok(null);
        });
    }

    /** A community task as the lists show it; a main task's rate and receivers come from its sub-tasks. */
    private static JSONObject taskRow(GridServer s, JSONObject t) {
        JSONObject row = new JSONObject();
        for (String k : new String[]{"id", "typeId", "typeName", "createUserName", "createTime", "dueDate", "desc", "status"}) row.put(k, t.get(k));
        List<JSONObject> subs = s.rows("communityTasks", x -> x.getIntValue("parentId") == t.getIntValue("id"));
        int rate = t.getIntValue("completionRate");
        String receivers = t.getString("gridName");
        if (!subs.isEmpty()) {
            int sum = 0;
            StringBuilder names = new StringBuilder();
            for (JSONObject x : subs) {
                sum += x.getIntValue("completionRate");
                names.append(names.length() > 0 ? "、" : "").append(x.getString("gridName"));
            }
            rate = sum / subs.size();
            receivers = names.toString();
        }
        row.put("completionRate", rate);
        row.put("receiverUser", receivers);
        row.put("overtimed", t.getIntValue("status") != 30 && t.getString("dueDate").compareTo(day(new Date())) < 0 ? 1 : 0);
        return row;
    }

    /** One page by offset/limit, each row as the view shows it, as {code, rows, total}. */
    private static JSONObject page(GridServer.Req q, List<JSONObject> all, Function<JSONObject, JSONObject> view) {
        return GridServer.ok(null).fluentPutAll(GridServer.slice(all.stream().map(view).collect(Collectors.toList()), q));
    }

    /** An empty filter matches everything. */
    private static boolean same(String filter, Object value) {
        return filter == null || filter.isEmpty() || filter.equals(String.valueOf(value));
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
