package gridserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Basic data: grids, dictionaries (queryDict, table dictTree: part and company
 * categories, the task report's event categories), buildings, units and rooms with their totals,
 * residents and their labels, companies, non-legal organisations (table nonLegalOrgs), part
 * categories and parts. Seeded from seed-basic.json; lists filter by area (the area and the areas
 * under it, or a grid, as queryAreas in MainRoutes offers them), keyword and page. The task report's
 * object pickers read the residents, rooms, organisations and parts of the user's area from here.
 */
final class BasicDataRoutes {

    /** Form fields stored as numbers (the app parses them into int/Integer fields). */
    private static final Set<String> INTS = new HashSet<>(Arrays.asList("roomId", "buildingId", "unitId", "residentId",
            "gridId", "areaId", "companyId", "orgId", "partId", "partCatgId", "parentCatgId", "realStatus", "usageStatus",
            "complianceStatus", "auditStatus", "employeeNum", "partyNum", "ghNum", "roomUse", "roomType", "floor",
            "empleeNum", "businessCatg", "busiCatgId"));
    private static final Set<String> DOUBLES = new HashSet<>(Arrays.asList("height", "roomSquare", "useSquare",
            "workSquare", "manageSquare"));

    private final GridServer s;

    private BasicDataRoutes(GridServer s) {
        this.s = s;
    }

    static void register(GridServer s) throws java.io.IOException {
        s.seed("seed-basic.json");
        BasicDataRoutes r = new BasicDataRoutes(s);
        s.on("queryGrids", q -> GridServer.ok(r.inArea("grids", q)));
        s.on("queryDict", r::dict);
        // houses and residents
        s.on("queryBuildingAndResident", r::totals);
        s.on("queryBuildings", q -> r.page("buildings", r.buildings(q), q));
        s.on("queryGridBuildings", r::gridBuildings);
        s.on("queryRooms", r::rooms);
        s.on("listBuildingUnitByBuildingId", q -> GridServer.ok(s.rows("units", u -> q.param("buildingId").equals(u.getString("buildingId")))));
        s.on("addRoom", r::addRoom);
        s.on("queryRoom", q -> r.one("rooms", "roomId", q, "房屋不存在"));
        s.on("editRoom", q -> r.edit("rooms", "roomId", q, "房屋不存在"));
        s.on("queryResidentsInRoom", q -> GridServer.ok(r.residents(s.rows("residents", p -> q.param("roomId").equals(p.getString("roomId"))))));
        s.on("queryResidents", r::residentsOfArea);
        s.on("queryResident", q -> {
            JSONObject p = s.find("residents", "residentId", q.param("residentId"));
            return p == null ? GridServer.fail("住户不存在") : GridServer.ok(r.resident(p));
        });
        s.on("addResident", r::addResident);
        s.on("editResident", q -> r.edit("residents", "residentId", q, "住户不存在"));
        s.on("service/{ext}/remove", q -> r.label("service/" + q.param("ext"), q.param("residentId"), false));
        s.on("service/{ext}/{action}/{residentId}", q -> r.label("service/" + q.param("ext"), q.param("residentId"), true));
        s.on("resident/extPartyMember/remove", q -> r.label("resident/extPartyMember", q.param("residentId"), false));
        s.on("resident/extPartyMember/addToParty/{residentId}", q -> r.label("resident/extPartyMember", q.param("residentId"), true));
        // companies, organisations, parts
        s.on("queryCompanies", q -> r.page("companies", r.named("companies", "companyName", q.param("searchCompanyName"), q), q));
        s.on("queryCompany", q -> r.one("companies", "companyId", q, "法人不存在"));
        s.on("addCompany", q -> r.add("companies", "companyId", q, "添加成功"));
        s.on("editCompany", q -> r.edit("companies", "companyId", q, "法人不存在"));
        s.on("queryOrgs", q -> r.page("orgs", r.named("nonLegalOrgs", "orgName", q.param("searchOrgName"), q), q));
        s.on("queryOrg", q -> r.one("nonLegalOrgs", "orgId", q, "组织不存在"));
        s.on("addOrg", q -> r.add("nonLegalOrgs", "orgId", q, "添加成功"));
        s.on("editOrg", q -> r.edit("nonLegalOrgs", "orgId", q, "组织不存在"));
        s.on("queryParts", r::parts);
        s.on("queryPart", q -> {
            JSONObject p = s.find("parts", "partId", q.param("partId"));
            return p == null ? GridServer.fail("部件不存在") : GridServer.ok(r.part(p));
        });
        s.on("addPart", q -> r.add("parts", "partId", q, "添加成功"));
        s.on("editPart", q -> r.edit("parts", "partId", q, "部件不存在"));
    }

    // ---- areas, grids, dictionaries

    private List<JSONObject> inArea(String table, GridServer.Req q) {
        Set<String> areas = s.areaTree(q.param("areaId"));
        return s.rows(table, o -> areas.contains(o.getString("areaId")) || areas.contains(o.getString("gridId")));
    }

    private Object dict(GridServer.Req q) {
        String parent = q.param("parentCode") == null ? "0" : q.param("parentCode");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : s.rows("dictTree", d -> d.getString("type").equals(q.param("type")) && d.getString("parentCode").equals(parent))) {
            JSONObject item = new JSONObject(true);
            item.put("code", d.getString("code"));
            item.put("value", d.getString("value"));
            item.put("icon", d.getString("icon"));
            list.add(item);
        }
        return GridServer.ok(list);
    }

    // ---- buildings, rooms, residents

    private List<JSONObject> buildings(GridServer.Req q) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : inArea("buildings", q)) {
            JSONObject item = b.clone();
            List<JSONObject> rooms = s.rows("rooms", r -> b.getString("buildingId").equals(r.getString("buildingId")));
            item.put("gridName", gridName(b));
            item.put("totalRoomNum", rooms.size());
            item.put("realHouseholdNum", rooms.stream().filter(r -> !residentsOf(r).isEmpty()).count());
            list.add(item);
        }
        return list;
    }

    private Object totals(GridServer.Req q) {
        List<JSONObject> buildings = inArea("buildings", q);
        Set<String> ids = new HashSet<>();
        for (JSONObject b : buildings) ids.add(b.getString("buildingId"));
        List<JSONObject> rooms = s.rows("rooms", r -> ids.contains(r.getString("buildingId")));
        int empty = 0, rent = 0, people = 0, floating = 0;
        for (JSONObject r : rooms) {
            List<JSONObject> residents = residentsOf(r);
            if (residents.isEmpty()) empty++;
            if ("Y".equals(r.getString("isRent"))) rent++;
            people += residents.size();
            floating += residents.stream().filter(p -> "2".equals(p.getString("resType"))).count();
        }
        JSONObject data = new JSONObject(true);
        data.put("buildingNum", buildings.size());
        data.put("roomNum", rooms.size());
        data.put("emptyRoomNum", empty);
        data.put("rentRoomNum", rent);
        data.put("totalResidentNum", people);
        data.put("floatingResidentNum", floating);
        data.put("gridNum", inArea("grids", q).size());
        return GridServer.ok(data);
    }

    /** The leader's view: the area's grids with their members and buildings, and the grid leader. */
    private Object gridBuildings(GridServer.Req q) {
        List<JSONObject> all = buildings(q);
        List<JSONObject> grids = new ArrayList<>();
        for (JSONObject g : GridServer.page(inArea("grids", q), q)) {
            JSONObject item = new JSONObject(true);
            item.put("gridName", g.getString("gridName"));
            JSONArray staff = new JSONArray();
            for (JSONObject u : s.rows("users", u -> g.getString("gridId").equals(u.getString("gridId")))) staff.add(staff(u));
            item.put("staffDOs", staff);
            JSONArray buildings = new JSONArray();
            for (JSONObject b : all) if (g.getString("gridId").equals(b.getString("gridId"))) buildings.add(b);
            item.put("buildings", buildings);
            grids.add(item);
        }
        Set<String> areas = s.areaTree(q.param("areaId"));
        List<JSONObject> leaders = s.rows("users", u -> u.getIntValue("isLeader") == 1 && areas.contains(u.getString("areaId")));
        JSONObject data = new JSONObject(true);
        data.put("gridInfoVOs", grids);
        data.put("gridLeader", leaders.isEmpty() ? null : staff(leaders.get(0)));
        return GridServer.ok(data);
    }

    private static JSONObject staff(JSONObject u) {
        JSONObject staff = new JSONObject(true);
        staff.put("staffId", u.getIntValue("staffId"));
        staff.put("name", u.getString("staffName"));
        staff.put("contactMobile", u.getString("mobileNo"));
        return staff;
    }

    /** Rooms of a building, or of an area (as related objects); searchRoomCode narrows them. */
    private Object rooms(GridServer.Req q) {
        Set<String> buildings = new HashSet<>();
        if (q.param("buildingId") != null) buildings.add(q.param("buildingId"));
        else for (JSONObject b : inArea("buildings", q)) buildings.add(b.getString("buildingId"));
        String key = q.param("searchRoomCode");
        List<JSONObject> rooms = new ArrayList<>();
        for (JSONObject r : s.rows("rooms", r -> buildings.contains(r.getString("buildingId"))
                && (key == null || r.getString("roomCode").contains(key)))) {
            JSONObject item = r.clone();
            item.put("totalResidentNum", residentsOf(r).size());
            item.put("useTypeName", s.db().getJSONObject("dictionary").getJSONArray("roomUse").stream()
                    .map(o -> (JSONObject) o).filter(d -> d.getString("code").equals(r.getString("roomUse")))
                    .map(d -> d.getString("value")).findFirst().orElse(""));
            rooms.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("rooms", GridServer.page(rooms, q));
        return GridServer.ok(data);
    }

    private Object addRoom(GridServer.Req q) {
        JSONObject unit = s.find("units", "unitId", q.param("unitId"));
        if (unit == null || !unit.getString("buildingId").equals(q.param("buildingId"))) return GridServer.fail("请选择单元号");
        String code = q.param("addhomeRoomNumber");
        if (!s.rows("rooms", r -> unit.getString("unitId").equals(r.getString("unitId")) && code.equals(r.getString("roomCode"))).isEmpty()) {
            return GridServer.fail("该单元已有此门牌号");
        }
        JSONObject building = s.find("buildings", "buildingId", unit.getString("buildingId"));
        JSONObject room = new JSONObject(true);
        room.put("roomId", s.nextId("rooms", "roomId"));
        room.put("buildingId", building.getIntValue("buildingId"));
        room.put("unitId", unit.getIntValue("unitId"));
        room.put("unitCode", unit.getString("unitCode"));
        room.put("unitName", unit.getString("unitName"));
        room.put("floor", number("floor", q.param("addhomeFloorNumber")));
        room.put("roomCode", code);
        room.put("address", building.getString("address") + unit.getString("unitCode") + unit.getString("unitName") + code + "室");
        room.put("community", building.getString("community"));
        s.db().getJSONArray("rooms").add(room);
        return GridServer.ok(null);
    }

    private List<JSONObject> residentsOf(JSONObject room) {
        return s.rows("residents", p -> room.getString("roomId").equals(p.getString("roomId")));
    }

    private List<JSONObject> residents(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list) out.add(resident(p));
        return out;
    }

    /** A resident as the app reads it: the age follows from the birth date. */
    private JSONObject resident(JSONObject p) {
        JSONObject item = p.clone();
        String birth = p.getString("birthDate");
        if (birth != null && birth.length() >= 4) {
            item.put("age", java.time.Year.now().getValue() - Integer.parseInt(birth.substring(0, 4)));
        }
        return item;
    }

    private Object residentsOfArea(GridServer.Req q) {
        Set<String> buildings = new HashSet<>();
        for (JSONObject b : inArea("buildings", q)) buildings.add(b.getString("buildingId"));
        Set<String> rooms = new HashSet<>();
        for (JSONObject r : s.rows("rooms", r -> buildings.contains(r.getString("buildingId")))) rooms.add(r.getString("roomId"));
        String key = q.param("searchResidentName");
        List<JSONObject> list = s.rows("residents", p -> rooms.contains(p.getString("roomId"))
                && (key == null || p.getString("name").contains(key)));
        JSONObject data = new JSONObject();
        data.put("residents", GridServer.page(residents(list), q));
        return GridServer.ok(data);
    }

    private Object addResident(GridServer.Req q) {
        if (s.find("rooms", "roomId", q.param("roomId")) == null) return GridServer.fail("房屋不存在");
        if (s.find("residents", "identifyNo", q.param("identifyNo")) != null) return GridServer.fail("该身份证号码已登记");
        return add("residents", "residentId", q, "添加成功");
    }

    /** Adds or removes one label (personnel type) of a resident; the label names are kept space-separated. */
    private Object label(String path, String residentId, boolean add) {
        JSONObject p = s.find("residents", "residentId", residentId);
        String code = s.db().getJSONObject("personAttrPaths").getString(path);
        if (p == null || code == null) return GridServer.fail("操作失败");
        String name = s.db().getJSONObject("dictionary").getJSONArray("personnelType").stream().map(o -> (JSONObject) o)
                .filter(d -> code.equals(d.getString("code"))).map(d -> d.getString("value")).findFirst().orElse(code);
        List<String> labels = new ArrayList<>();
        for (String l : String.valueOf(p.getString("label") == null ? "" : p.getString("label")).split(" ")) if (!l.isEmpty()) labels.add(l);
        if (add == labels.contains(name)) return GridServer.fail(add ? "已有该标签" : "没有该标签");
        if (add) labels.add(name);
        else labels.remove(name);
        p.put("label", String.join(" ", labels));
        return GridServer.ok(null);
    }

    // ---- companies, organisations, parts

    private List<JSONObject> named(String table, String nameKey, String key, GridServer.Req q) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : inArea(table, q)) {
            if (key != null && !o.getString(nameKey).contains(key)) continue;
            JSONObject item = o.clone();
            item.put("gridName", gridName(o));
            list.add(item);
        }
        return list;
    }

    /** Parts of the area, of a top category (partCatgCode) if given, narrowed by name. */
    private Object parts(GridServer.Req q) {
        String catg = q.param("partCatgCode");
        String key = q.param("searchPartName");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : inArea("parts", q)) {
            JSONObject parent = catg(p.getString("parentCatgId"));
            if (catg != null && (parent == null || !catg.equals(parent.getString("parentCode")))) continue;
            if (key != null && !p.getString("partName").contains(key)) continue;
            list.add(part(p));
        }
        JSONObject data = new JSONObject();
        data.put("parts", GridServer.page(list, q));
        return GridServer.ok(data);
    }

    private JSONObject part(JSONObject p) {
        JSONObject item = p.clone();
        JSONObject parent = catg(p.getString("parentCatgId"));
        JSONObject catg = catg(p.getString("partCatgId"));
        item.put("parentCatgName", parent == null ? null : parent.getString("value"));
        item.put("partCatgName", catg == null ? null : catg.getString("value"));
        item.put("gridName", gridName(p));
        return item;
    }

    private JSONObject catg(String code) {
        List<JSONObject> found = s.rows("dictTree", d -> "part_catg".equals(d.getString("type")) && d.getString("code").equals(code));
        return found.isEmpty() ? null : found.get(0);
    }

    // ---- records

    private String gridName(JSONObject o) {
        JSONObject g = s.find("grids", "gridId", o.getString("gridId"));
        return g == null ? o.getString("gridName") : g.getString("gridName");
    }

    private Object one(String table, String idKey, GridServer.Req q, String missing) {
        JSONObject o = s.find(table, idKey, q.param(idKey));
        if (o == null) return GridServer.fail(missing);
        JSONObject item = o.clone();
        item.put("gridName", gridName(o));
        return GridServer.ok(item);
    }

    private Object add(String table, String idKey, GridServer.Req q, String message) {
        JSONObject o = new JSONObject(true);
        o.put(idKey, s.nextId(table, idKey));
        put(o, q, idKey);
        if (o.get("areaId") == null && o.get("roomId") == null) {
            JSONObject grid = s.find("grids", "gridId", o.get("gridId"));
            if (grid != null) o.put("areaId", grid.getIntValue("areaId"));
            else if (q.user != null) o.put("areaId", q.user.getIntValue("areaId"));
        }
        s.db().getJSONArray(table).add(o);
        JSONObject r = GridServer.ok(null);
        r.put("message", message);
        return r;
    }

    private Object edit(String table, String idKey, GridServer.Req q, String missing) {
        JSONObject o = s.find(table, idKey, q.param(idKey));
        if (o == null) return GridServer.fail(missing);
        put(o, q, idKey);
        JSONObject r = GridServer.ok(null);
        r.put("message", "编辑成功");
        return r;
    }

    private static void put(JSONObject o, GridServer.Req q, String idKey) {
        q.params.forEach((k, v) -> {
            if (!k.equals(idKey)) o.put(k, number(k, v));
        });
    }

    private static Object number(String key, String value) {
        if (value == null) return null;
        if (INTS.contains(key)) return value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
        if (DOUBLES.contains(key)) return value.trim().isEmpty() ? null : Double.valueOf(value.trim());
        return value;
    }

    /** A page of a list under data.<table> (buildings, companies, orgs). */
    private Object page(String table, List<JSONObject> list, GridServer.Req q) {
        JSONObject data = new JSONObject();
        data.put(table, GridServer.page(list, q));
        return GridServer.ok(data);
    }
}
