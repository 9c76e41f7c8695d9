package gridserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's back-end server (the host that Api.getDefault talks to for HostType.TYPE_APP
 * and TYPE_FILE_UPLOAD, at ApiConstants.getNetConfig()). A plain HTTP server on the loopback address
 * that keeps its data in memory, seeded from seed.json beside this class, and answers the paths
 * ApiService names with the envelope the presenters parse: {"code":"0","message":...,"msg":...,"data":...}.
 * A path is added with on("a/b/{id}", handler); the handler gets the query, form, JSON and
 * multipart parameters (and {path} parts) in Req.params and the user of the "token" header in
 * Req.user. A handler that returns bytes sends them as a file. Paths with no handler answer 404.
 * Each feature adds its paths in its own XxxRoutes class and its data in seed-xxx.json (seed()).
 */
public class GridServer {

    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        /** Every file part in order, as {part name, file name, bytes}, also when names repeat. */
        public final List<Object[]> uploads = new ArrayList<>();
        public JSONObject user;
        public String token;

        public String param(String key) {
            return params.get(key);
        }
    }

    private final List<String[]> patterns = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JSONObject db;
    private final HttpServer http;
    private final ExecutorService pool;

    public static GridServer start() throws IOException {
        return new GridServer();
    }

    private GridServer() throws IOException {
        try (InputStream in = GridServer.class.getResourceAsStream("seed.json")) {
            db = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "grid-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void routes() throws IOException {
        on("login", this::login);
        on("versionNum", q -> {
            JSONObject v = find("versions", "id", q.param("id"));
            return v == null ? fail("未找到版本信息") : ok(v);
        });
        on("isSignTreaty", this::isSignTreaty);
        on("treaty/treatyDetail/{id}", q -> {
            JSONObject t = "-1".equals(q.param("id")) ? currentTreaty() : find("treaties", "id", q.param("id"));
            return t == null ? fail("协议不存在") : ok(t);
        });
        on("treatyRead/signTreaty", this::signTreaty);
        on("config", q -> db.getJSONObject("config"));
        on("loadData", q -> ok(db.getJSONObject("dictionary")));
        on("files/{name}", q -> {
            byte[] content = file("files/" + q.param("name"));
            return content == null ? fail("文件不存在") : content;
        });
        LoginFlows.routes(this);
        KnowledgeRoutes.register(this);
        MainRoutes.register(this);
        EventRoutes.register(this);
        BasicDataRoutes.register(this);
        TaskRoutes.register(this);
        WorkRoutes.register(this);
        MonitorRoutes.register(this);
        PatrolRoutes.register(this);
    }

    private Object login(Req q) {
        JSONObject u = checkUser(q);
        if (u == null) return fail("用户名或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("userCode"));
        JSONObject data = u.clone();
        data.remove("passwd");
        data.put("token", token);
        return ok(data);
    }

    private Object isSignTreaty(Req q) {
        JSONObject u = checkUser(q);
        if (u == null) return fail("用户名或密码错误");
        JSONObject t = currentTreaty();
        JSONObject read = null;
        for (Object o : db.getJSONArray("treatyReads")) {
            JSONObject r = (JSONObject) o;
            if (u.getString("userCode").equals(r.getString("userCode")) && t.getString("version").equals(r.getString("version"))) read = r;
        }
        JSONObject data = new JSONObject();
        data.put("isSignTreaty", read == null ? "N" : "Y");
        data.put("signDate", read == null ? null : read.getString("signDate"));
        data.put("version", t.getString("version"));
        return ok(data);
    }

    private Object signTreaty(Req q) {
        JSONObject t = find("treaties", "id", q.param("treatyId"));
        if (find("users", "userCode", q.param("userCode")) == null || t == null) return fail("签署失败");
        JSONObject read = new JSONObject();
        read.put("userCode", q.param("userCode"));
        read.put("treatyId", t.getInteger("id"));
        read.put("version", t.getString("version"));
        read.put("signDate", now());
        db.getJSONArray("treatyReads").add(read);
        return ok(null);
    }

    private JSONObject checkUser(Req q) {
        JSONObject u = find("users", "userCode", q.param("userCode"));
        return u != null && u.getString("passwd").equals(q.param("passwd")) ? u : null;
    }

    private JSONObject currentTreaty() {
        JSONArray list = db.getJSONArray("treaties");
        return list.getJSONObject(list.size() - 1);
    }

    /**
     * Merges the top-level keys of another seed file beside this class into the data; the rows of a
     * table that is already there are added to it.
     */
    public void seed(String resource) throws IOException {
        try (InputStream in = GridServer.class.getResourceAsStream(resource)) {
            JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)).forEach((k, v) -> {
                if (v instanceof JSONArray && db.get(k) instanceof JSONArray) db.getJSONArray(k).addAll((JSONArray) v);
                else db.put(k, v);
            });
        }
    }

    /** Keeps an uploaded file under a new name; answers the path it is served back at, files/{name}. */
    public String keepFile(String fileName, byte[] content) {
        String name = UUID.randomUUID().toString().replace("-", "") + "_" + fileName;
        files.put(name, content);
        return "files/" + name;
    }

    /** The kept file that an address or path ending in files/{name} names, or null. */
    public byte[] file(String path) {
        int at = path == null ? -1 : path.lastIndexOf("files/");
        return at < 0 ? null : files.get(path.substring(at + 6));
    }

    /** Ends the session of a token (logout). */
    public void dropToken(String token) {
        tokens.remove(token);
    }

    public JSONObject db() {
        return db;
    }

    public void on(String pattern, Handler handler) {
        patterns.add(pattern.split("/"));
        handlers.add(handler);
    }

    public JSONObject find(String table, String key, Object value) {
        return rows(table, key, value).stream().findFirst().orElse(null);
    }

    /** The rows of a table that pass the test (none when there is no such table). */
    public List<JSONObject> rows(String table, Predicate<JSONObject> keep) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : db.containsKey(table) ? db.getJSONArray(table) : new JSONArray()) {
            if (keep.test((JSONObject) o)) list.add((JSONObject) o);
        }
        return list;
    }

    /** The rows of a table whose key holds the value (compared as text). */
    public List<JSONObject> rows(String table, String key, Object value) {
        return rows(table, r -> value != null && String.valueOf(r.get(key)).equals(String.valueOf(value)));
    }

    /** One more than the highest number under the key in the table. */
    public int nextId(String table, String key) {
        return rows(table, r -> true).stream().mapToInt(r -> r.getIntValue(key)).max().orElse(0) + 1;
    }

    /** The area and every area under it (table areas, by parentId). */
    public Set<String> areaTree(String areaId) {
        Set<String> ids = new HashSet<>();
        if (areaId == null) return ids;
        ids.add(areaId);
        for (int size = 0; size != ids.size(); ) {
            size = ids.size();
            for (JSONObject a : rows("areas", a -> ids.contains(a.getString("parentId")))) ids.add(a.getString("areaId"));
        }
        return ids;
    }

    /** The full address of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + "/" + path;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** One page by startPage (from 1) and pageSize; every row when there is no pageSize. */
    public static <T> List<T> page(List<T> rows, Req q) {
        int size = q.param("pageSize") == null ? rows.size() : Integer.parseInt(q.param("pageSize"));
        int from = Math.max(0, (Integer.parseInt(q.params.getOrDefault("startPage", "1")) - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** One page by offset (from 0) and limit as {rows, total}; every row when there is no limit. */
    public static JSONObject slice(List<?> rows, Req q) {
        int from = Integer.parseInt(q.params.getOrDefault("offset", "0"));
        int to = q.param("limit") == null ? rows.size() : from + Integer.parseInt(q.param("limit"));
        JSONObject r = new JSONObject();
        r.put("rows", rows.subList(Math.min(from, rows.size()), Math.min(to, rows.size())));
        r.put("total", rows.size());
        return r;
    }

    public static JSONObject ok(Object data) {
        JSONObject r = answer("0", "操作成功");
        r.put("data", data);
        return r;
    }

    public static JSONObject fail(String message) {
        return answer("1", message);
    }

    private static JSONObject answer(String code, String message) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        r.put("msg", message);
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
        int status = 404;
        String out = "{\"code\":\"404\",\"message\":\"not found\"}";
        byte[] raw = null;
        try {
            for (int i = 0; i < patterns.size(); i++) {
                Req q = new Req();
                if (!match(patterns.get(i), path, q.params)) continue;
                readParams(ex, q);
                synchronized (this) {
                    q.token = ex.getRequestHeaders().getFirst("token");
                    String code = tokens.get(q.token);
                    q.user = code == null ? null : find("users", "userCode", code);
                    Object r = handlers.get(i).handle(q);
                    if (r instanceof byte[]) raw = (byte[]) r;
                    else out = r instanceof String ? (String) r : JSON.toJSONString(r);
                }
                status = 200;
                break;
            }
        } catch (Exception e) {
            status = 500;
            out = JSON.toJSONString(fail(String.valueOf(e)));
        }
        byte[] body = raw != null ? raw : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream" : "application/json;charset=UTF-8");
        // the H5 map page (a file:// page in the app's WebView) reads these answers too
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static boolean match(String[] pattern, String[] path, Map<String, String> params) {
        if (pattern.length != path.length) return false;
        for (int i = 0; i < path.length; i++) {
            if (pattern[i].startsWith("{")) params.put(pattern[i].substring(1, pattern[i].length() - 1), path[i]);
            else if (!pattern[i].equals(path[i])) return false;
        }
        return true;
    }

    private static void readParams(HttpExchange ex, Req q) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), q.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), q.params);
        } else if (type.startsWith("application/json") && body.length > 0) {
            JSON.parseObject(new String(body, StandardCharsets.UTF_8)).forEach((k, v) -> q.params.put(k, v == null ? null : String.valueOf(v)));
        } else if (type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9);
            Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(split < 0 ? "" : new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                if (!m.find()) continue;
                byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (m.group(3) != null) q.uploads.add(new Object[]{m.group(1), m.group(3), content});
                q.params.put(m.group(1), m.group(3) != null ? m.group(3) : new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
