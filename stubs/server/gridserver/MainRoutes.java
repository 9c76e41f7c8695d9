/*
 * Registers the main-screen handlers over the in-memory db filled from seed-main.json, and several
 * of them refuse a request that has no logged-in user. bulletin() works out read state on each
 * call: it clones a bulletin and sets isRead from the bulletinReads rows that match both the
 * bulletin id and the staff id. queryBulletinDetail appends such a row only while isRead is N, so
 * repeated opens add one row. Lists are sorted by createTime string, newest first, and paged by
 * GridServer.page.
 */
package gridserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static gridserver.GridServer.fail;
import static gridserver.GridServer.ok;
import static gridserver.GridServer.page;
import static gridserver.GridServer.slice;

/**
 * The main screens and what they open: logout, the public notices and system messages
 * with their read state per user, contacts (organisations and staff; table orgs), person
 * info with avatar upload, the uploads of every screen (files kept by GridServer.keepFile and served
 * back under files/{name}; the answer's msg and data hold the file's address), the area tree (the
 * areas under an area, or the grids of a community, a level below it, each with its areaLevel:
 * district 2, street 3, community 4, grid 5), and the leader's staff
 * tracks built from the stored GIS reports (table gisReports: staffId, gisInfo = JSON list of
 * {latitude, longitude}, createTime "yyyy-MM-dd HH:mm:ss").
 */
final class MainRoutes {
    private MainRoutes() {
    }

    static void register(GridServer s) throws IOException {
        s.seed("seed-main.json");

        s.on("logout", q -> {
            if (q.user == null) return fail("未登录");
            s.dropToken(q.token);
            return ok(null);
        });

        s.on("queryBulletins", q -> {
            if (q.user == null) return fail("未登录");
            List<JSONObject> all = new ArrayList<>();
            int unread = 0;
            for (Object o : s.db().getJSONArray("bulletins")) {
                JSONObject b = bulletin(s, (JSONObject) o, q.user);
                if ("N".equals(b.getString("isRead"))) unread++;
                all.add(b);
            }
            all.sort(Comparator.comparing((JSONObject b) -> b.getString("createTime")).reversed());
            JSONObject data = new JSONObject();
            data.put("bulletins", page(all, q));
            data.put("unreadCount", unread);
            return ok(data);
        });

        s.on("queryBulletinDetail", q -> {
            JSONObject b = s.find("bulletins", "id", q.param("id"));
            if (q.user == null || b == null) return fail("公告不存在");
            JSONObject detail = bulletin(s, b, q.user);
            if ("N".equals(detail.getString("isRead"))) {
                JSONObject read = new JSONObject();
                read.put("bulletinId", b.getInteger("id"));
                read.put("staffId", q.user.getInteger("staffId"));
                s.db().getJSONArray("bulletinReads").add(read);
            }
            return ok(detail);
        });

        s.on("queryMessages", q -> {
            if (q.user == null) return fail("未登录");
            List<JSONObject> mine = s.rows("messages", "staffId", q.user.get("staffId"));
            mine.sort(Comparator.comparing((JSONObject m) -> m.getString("createTime")).reversed());
            JSONObject data = new JSONObject();
            data.put("messages", page(mine, q));
            data.put("unreadCount", mine.stream().filter(m -> "N".equals(m.getString("isRead"))).count());
            return ok(data);
        });

        s.on("readMsg", q -> {
            JSONObject m = s.find("messages", "id", q.param("id"));
            if (q.user == null || m == null || !m.getString("staffId").equals(q.user.getString("staffId"))) {
                return fail("消息不存在");
            }
            m.put("isRead", "Y");
            return ok(null);
        });

        s.on("queryAllOrgs", q -> {
            String key = q.param("searchOrgName");
            List<JSONObject> orgs = new ArrayList<>();
            for (JSONObject org : s.rows("orgs", o -> key == null || o.getString("name").contains(key))) {
                JSONObject row = org.clone();
                row.put("staffNum", s.rows("staffs", "orgId", org.get("orgId")).size());
                orgs.add(row);
            }
            JSONObject data = new JSONObject();
            data.put("orgs", page(orgs, q));
            return ok(data);
        });

        s.on("queryOrgStaff", q -> {
            String key = q.param("searchStaffName");
            List<JSONObject> staffs = s.rows("staffs", st -> st.getString("orgId").equals(q.param("orgId"))
                    && (key == null || st.getString("name").contains(key)));
            JSONObject data = new JSONObject();
            data.put("staffs", page(staffs, q));
            return ok(data);
        });

        s.on("editUser", q -> {
            if (q.user == null) return fail("未登录");
            q.user.put("headPic", q.param("headerPic"));
            return ok(null);
        });

        s.on("uploadFile", q -> {
            Object[] file = null;
            for (Object[] u : q.uploads) if ("file".equals(u[0])) file = u;
            if (file == null) return fail("没有文件");
            String url = s.url(s.keepFile((String) file[1], (byte[]) file[2]));
            JSONObject r = ok(null);
            r.put("msg", url);
            r.put("data", url);
            return r;
        });

        s.on("queryAreas", q -> {
            List<JSONObject> children = new ArrayList<>();
            for (JSONObject a : s.rows("areas", "parentId", q.param("areaId"))) {
                children.add(area(a.getInteger("areaId"), a.getString("areaName"), a.getIntValue("areaLevel")));
            }
            JSONObject community = s.find("areas", "areaId", q.param("areaId"));
            // Grids are listed only when the area has no child areas, one level below the area's
            // own areaLevel; a community at level 4 gives grids at level 5.
            if (children.isEmpty()) {
                for (JSONObject g : s.rows("grids", "areaId", q.param("areaId"))) {
                    children.add(area(g.getInteger("gridId"), g.getString("gridName"), community.getIntValue("areaLevel") + 1));
                }
            }
            return ok(children);
        });

        s.on("service/bizStaffRoute/list", q -> {
            if (q.user == null) return fail("未登录");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : s.rows("users", u -> u.getIntValue("isLeader") == 0
                    && u.getString("areaId").equals(q.user.getString("areaId")))) {
                JSONObject row = new JSONObject();
                row.put("staffId", u.getInteger("staffId"));
                row.put("staffName", u.getString("staffName"));
                row.put("streetName", u.getString("streetName"));
                row.put("communityName", u.getString("communityName"));
                rows.add(row);
            }
            return ok(null).fluentPutAll(slice(rows, q));
        });

        s.on("selectStaffLocation", q -> {
            StringBuilder points = new StringBuilder();
            for (JSONObject report : s.rows("gisReports", r -> r.getString("staffId").equals(q.param("staffId"))
                    && r.getString("createTime").startsWith(q.param("createTime")))) {
                for (Object p : JSON.parseArray(report.getString("gisInfo"))) {
                    JSONObject point = (JSONObject) p;
                    // Points from every matching report are joined as "lon,lat" with ';' between
                    // them. A report matches when its createTime starts with the given text, so a
                    // "yyyy-MM-dd" day picks up all of that day's reports.
                    points.append(points.length() == 0 ? "" : ";")
                            .append(point.getString("longitude")).append(',').append(point.getString("latitude"));
                }
            }
            JSONObject r = ok(null);
            if (points.length() > 0) {
                JSONObject template = new JSONObject();
                template.put("gisInfo", points.toString());
                JSONObject info = new JSONObject();
                info.put("routeTemplateDO", template);
                r.put("staffRouteTemplateInfoDO", info);
            }
            return r;
        });
    }

    private static JSONObject bulletin(GridServer s, JSONObject b, JSONObject user) {
        JSONObject row = b.clone();
        boolean read = !s.rows("bulletinReads", r -> r.getString("bulletinId").equals(b.getString("id"))
                && r.getString("staffId").equals(user.getString("staffId"))).isEmpty();
        row.put("isRead", read ? "Y" : "N");
        return row;
    }

    private static JSONObject area(int id, String name, int level) {
        JSONObject a = new JSONObject();
        a.put("areaId", id);
        a.put("areaName", name);
        a.put("areaLevel", level);
        return a;
    }
}
