// Stands in for the app's HTTPS server: every host name of the app's code reaches it through stubs/hosts, on
// 127.0.0.1:8072, with the key and certificate that the build writes to target/stub-tls/server.p12 (pom.xml). It answers the app's JSON endpoints, uploads, files and HTML pages from data held in memory,
// loaded at start from stubs/seed.json (lists given as "count" + "items" templates are generated here).
package com.jh.safe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    public static final int PORT = 8072;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static StubServer running;

    /** Everything the server holds (users, lists, goods, messages, uploads, apk ...); tests may read and change it. */
    public final JsonObject data;
    /** The requests received, as a server's access log keeps them: method and URI with its query. */
    public final List<String> log = new ArrayList<>();
    private final Map<String, String> outbox = new HashMap<>();      // phone -> last SMS code
    private final Map<String, String[]> sessions = new HashMap<>();  // JSESSIONID -> {phone, code}
    private final Map<String, JsonObject> tokens = new HashMap<>();  // token -> user
    private final Random random = new Random();
    private final Path files;
    private final HttpsServer http;
    private int seq;

    public static synchronized StubServer start() {
        try {
            if (running == null) running = new StubServer();
            return running;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (running != null) running.http.stop(0);
        running = null;
    }

    /** The SMS outbox: the last code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on https://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    private StubServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), UTF_8)).getAsJsonObject();
        for (String key : new ArrayList<>(data.keySet())) {
            JsonElement e = data.get(key);
            if (e.isJsonObject() && e.getAsJsonObject().has("count")) data.add(key, generate(e.getAsJsonObject()));
        }
        JsonArray goods = new JsonArray(), suppliers = arr("suppliers");
        for (JsonElement g : arr("goodsClassify")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("data")) {
                String type = str(c, "type");
                for (int n = 1; n <= c.getAsJsonObject().get("count").getAsInt(); n++) {
                    JsonElement s = suppliers.get((n - 1) % suppliers.size());
                    JsonObject item = new JsonObject();
                    item.addProperty("id", goods.size() + 1);
                    item.addProperty("type", type);
                    item.addProperty("specification", str(s, "code") + "-" + type.toUpperCase() + "-" + n);
                    item.addProperty("name", str(c, "name") + " " + str(item, "specification"));
                    item.addProperty("supplier", str(s, "name"));
                    item.addProperty("header", "/upload/goods/" + type + ".png");
                    goods.add(item);
                }
            }
        }
        data.add("goods", goods);
        files = Files.createTempDirectory("stub-server");
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.createContext("/", this::handle);
        http.start();
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream("target/stub-tls/server.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "changeit".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // item n of a generated list: template (n-1) % size with "{n}" and "{n%k}" (1..k) filled in, and id n
    private static JsonArray generate(JsonObject spec) {
        JsonArray items = spec.getAsJsonArray("items"), out = new JsonArray();
        for (int n = 1; n <= spec.get("count").getAsInt(); n++) {
            JsonObject item = fill(items.get((n - 1) % items.size()), n).getAsJsonObject();
            item.addProperty("id", n);
            out.add(item);
        }
        if (spec.has("fixed")) out.addAll(spec.getAsJsonArray("fixed"));
        return out;
    }

    private static JsonElement fill(JsonElement e, int n) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), fill(en.getValue(), n)));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(fill(x, n)));
            return a;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return e;
        return new JsonPrimitive(Pattern.compile("\\{n(?:%(\\d+))?\\}").matcher(e.getAsString()).replaceAll(
                m -> String.valueOf(m.group(1) == null ? n : (n - 1) % Integer.parseInt(m.group(1)) + 1)));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            log.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            String[] seg = ex.getRequestURI().getPath().split("/");
            String path = seg.length > 2 ? String.join("/", Arrays.copyOfRange(seg, 2, seg.length)) : seg[seg.length - 1];
            Map<String, String> p = new HashMap<>();
            List<Object[]> parts = new ArrayList<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) multipart(body, type, p, parts);
            else form(new String(body, UTF_8), p);
            Matcher sid = Pattern.compile("JSESSIONID=([^;]*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            Object out = route(path, "/" + seg[1], p, parts, sid.find() ? sid.group(1) : "");
            if (out instanceof JsonObject) send(ex, 200, "application/json;charset=utf-8", out.toString().getBytes(UTF_8));
            else if (out instanceof String) send(ex, 200, "text/html;charset=utf-8", ((String) out).getBytes(UTF_8));
            else if (out instanceof byte[]) send(ex, 200, type(path), (byte[]) out);
            else send(ex, 404, "text/plain", ("no such page: " + path).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private Object route(String path, String base, Map<String, String> p, List<Object[]> parts, String sid) throws IOException {
        JsonObject user = tokens.get(v(p, "token"));
        String[] seg = path.split("/");
        switch (path) {
            case "login2/user":
                return login(p, sid);
            case "regist2/user":
            case "vcode/reset2":
                return path.startsWith("vcode") && find("phone", v(p, "phone")) == null ? fail("手机号未注册") : sendCode(v(p, "phone"));
            case "login2/getInfo":
                return user == null ? expired() : info(ok(), user);
            case "personal/nickname":
            case "personal/gender":
            case "personal/age":
            case "personal/email":
            case "personal/city":
            case "setting/account":
            case "setting/phone":
                return change(user, seg[1], v(p, seg[1]));
            case "setting/p2":
                return password(user, p, sid);
            case "login/cancel":
                if (user == null) return expired();
                arr("users").remove(user);
                tokens.values().removeIf(u -> u == user);
                return ok();
            case "apk/download": {
                JsonObject r = ok();
                data.getAsJsonObject("apk").entrySet().forEach(en -> r.add(en.getKey(), en.getValue()));
                return r;
            }
            case "goods/carousel":
            case "goods/flagship":
                return page(arr(seg[1]), p);
            case "goods/search":
                return search(v(p, "scope"), v(p, "keywords"));
            case "goods/preclassify":
                return preclassify(v(p, "name"), v(p, "filter"));
            case "news":
                return page(arr("news"), p);
            case "knowledge/list":
            case "question/list":
                return page(filter(seg[0], o -> (str(o, "title") + str(o, "contents")).contains(v(p, "keywords"))), p);
            case "knowledge/detail":
            case "question/detail": {
                JsonObject item = byId(arr(seg[0]), v(p, "id"));
                return item == null ? fail("内容不存在") : with(ok(), "data", item);
            }
            case "tenders2":
                return page(filter("tenders", o -> ("0".equals(v(p, "classify")) || v(p, "classify").contains(str(o, "classify")))
                        && (v(p, "province").isEmpty() || v(p, "province").equals(str(o, "province")))
                        && (v(p, "city").isEmpty() || v(p, "city").equals(str(o, "city")))), p);
            case "scheme/classify":
                return with(ok(), "data", arr("schemeClassify"));
            case "scheme/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : filter("scheme", o -> "0".equals(v(p, "classify")) || v(p, "classify").equals(str(o, "classify")))) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("status", user != null && user.has("downloads") && user.getAsJsonArray("downloads").contains(o.get("id")) ? 1 : 0);
                    list.add(o);
                }
                return page(list, p);
            }
            case "scheme/download": {
                if (user == null) return expired();
                JsonObject item = byId(arr("scheme"), v(p, "id"));
                if (item == null) return fail("预案不存在");
                if (!user.has("downloads")) user.add("downloads", new JsonArray());
                if (!user.getAsJsonArray("downloads").contains(item.get("id"))) user.getAsJsonArray("downloads").add(item.get("id"));
                return ok();
            }
            case "scheme/u2":
            case "message2/u2":
            case "header2": {
                if (user == null) return expired();
                if (parts.isEmpty()) return fail("请选择文件");
                List<String> paths = store(parts, seg[0].replace("2", ""));
                if (path.startsWith("header")) {
                    user.addProperty("header", paths.get(0));
                    return with(ok(), "data", with(new JsonObject(), "imageUrl", new JsonPrimitive(paths.get(0))));
                }
                for (int i = 0; path.startsWith("scheme") && i < paths.size(); i++) {
                    JsonObject up = new JsonObject();
                    up.addProperty("account", str(user, "account"));
                    up.addProperty("classify", v(p, "classify"));
                    up.addProperty("name", (String) parts.get(i)[0]);
                    up.addProperty("path", paths.get(i));
                    up.addProperty("status", "待审核");
                    arr("uploads").add(up);
                }
                return with(ok(), "data", new JsonPrimitive(String.join(",", paths)));
            }
            case "message/sync": {
                JsonArray list = new JsonArray(), all = arr("messages");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject o = all.get(i).getAsJsonObject();
                    if (o.get("follow").getAsInt() == 0 && (str(o, "title") + str(o, "contents")).contains(v(p, "keywords"))) list.add(o);
                }
                return page(list, p);
            }
            case "message/detail": {
                JsonObject m = byId(arr("messages"), v(p, "id"));
                return m == null ? fail("留言不存在") : with(ok(), "data", thread(m));
            }
            case "message2/commit2":
                return commit(user, p);
            case "toContrast2":
                return contrast(p);
            case "toComment":
            case "toShareComment": {
                JsonObject m = byId(arr("messages"), v(p, "id"));
                if (m == null) return html("留言", "<p>留言不存在</p>");
                StringBuilder b = new StringBuilder();
                for (JsonElement e : thread(m)) {
                    b.append("<div><p><img src=\"").append(base).append(str(e, "header")).append("\" width=40> ")
                            .append(esc(str(e, "nickname"))).append(" ").append(str(e, "timestamp")).append("</p><p>")
                            .append(esc(str(e, "contents"))).append("</p>");
                    for (JsonElement u : e.getAsJsonObject().getAsJsonArray("imageUrl")) b.append("<img src=\"").append(base).append(u.getAsString()).append("\" width=100>");
                    b.append("</div><hr>");
                }
                return html(str(m, "title"), b + "<button onclick=\"yuge.jsCallAndroid()\">回复</button>");
            }
            case "privacy":
            case "toPrivacy": {
                JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(path);
                return html(str(page, "title"), "<p>" + esc(str(page, "text")) + "</p>");
            }
        }
        if (path.startsWith("goods/classify/")) return page(goods(seg[2], v(p, "filter")), p);
        if (seg[0].equals("html") && seg.length == 3 && Arrays.asList("news", "tenders", "carousel", "flagship").contains(seg[1])) {
            JsonObject item = byId(arr(seg[1]), seg[2]);
            if (item == null) return null;
            StringBuilder b = new StringBuilder();
            for (String k : new String[]{"source", "range", "notice", "issue_date", "contents"}) if (item.has(k)) b.append("<p>").append(esc(str(item, k))).append("</p>");
            return html(item.has("title") ? str(item, "title") : str(item, "name"), b.toString());
        }
        if (seg[0].equals("upload")) {
            Path f = files.resolve(path).normalize();
            if (f.startsWith(files) && Files.isRegularFile(f)) return Files.readAllBytes(f);
            String t = type(path);
            return t.equals("application/pdf") ? pdf() : t.startsWith("image/") ? PNG : ("stand-in file " + path).getBytes(UTF_8);
        }
        return null;
    }

    private JsonObject login(Map<String, String> p, String sid) {
        JsonObject user;
        if ("2".equals(p.get("type"))) {
            String why = check(sessions.get(sid), v(p, "account"), v(p, "passwd"));
            if (why != null) return fail(why);
            sessions.remove(sid);
            user = find("phone", v(p, "account"));
            if (user == null) user = register(v(p, "account"));
        } else {
            user = find("account", v(p, "account"));
            if (user == null) return fail("账号不存在");
            if (!user.has("passwd") || !str(user, "passwd").equals(v(p, "passwd"))) return fail("密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return with(info(ok(), user), "token", new JsonPrimitive(token));
    }

    private JsonObject register(String phone) {
        int id = maxId(arr("users")) + 1;
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("account", phone);
        u.addProperty("phone", phone);
        u.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        for (String k : new String[]{"gender", "age", "email", "city"}) u.addProperty(k, "");
        u.addProperty("wealth", 0);
        u.addProperty("header", "/upload/header/default.png");
        u.addProperty("level", 1);
        u.addProperty("userId", String.valueOf(10000 + id));
        u.addProperty("userSig", "sig-" + (10000 + id) + "-" + Integer.toHexString(random.nextInt()));
        arr("users").add(u);
        return u;
    }

    private JsonObject sendCode(String phone) {
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase(), code = String.format("%06d", random.nextInt(1000000));
        sessions.put(sid, new String[]{phone, code});
        outbox.put(phone, code);
        System.out.println("[SMS] " + phone + " " + code);
        JsonObject r = new JsonObject();
        r.addProperty("code", 10000);
        r.addProperty("desc", sid);
        return r;
    }

    private static String check(String[] session, String phone, String code) {
        return session == null ? "请先获取验证码" : !session[0].equals(phone) ? "手机号与验证码不匹配" : !session[1].equals(code) ? "验证码错误" : null;
    }

    private JsonObject change(JsonObject user, String field, String value) {
        if (user == null) return expired();
        if (field.equals("gender")) value = "1".equals(value) ? "男" : "女";
        JsonObject other = field.equals("account") || field.equals("phone") ? find(field, value) : null;
        if (other != null && other != user) return fail(field.equals("account") ? "账号已存在" : "手机号已被绑定");
        user.addProperty(field, value);
        return ok();
    }

    private JsonObject password(JsonObject user, Map<String, String> p, String sid) {
        if (user == null) return expired();
        if (v(p, "passwd").isEmpty()) return fail("请输入新密码");
        if ("1".equals(p.get("type"))) {
            String why = check(sessions.get(sid), str(user, "phone"), v(p, "vcode"));
            if (why != null) return fail(why);
            sessions.remove(sid);
        } else if (!user.has("passwd") || !str(user, "passwd").equals(v(p, "vcode"))) {
            return fail("原密码错误");
        }
        user.addProperty("passwd", v(p, "passwd"));
        return ok();
    }

    private JsonObject commit(JsonObject user, Map<String, String> p) {
        if (user == null) return expired();
        if (v(p, "title").isEmpty() && v(p, "contents").isEmpty()) return fail("请输入内容");
        JsonArray all = arr("messages");
        JsonObject to = byId(all, v(p, "id"));
        if (to == null && !v(p, "id").isEmpty()) return fail("留言不存在");
        JsonObject m = new JsonObject();
        m.addProperty("id", maxId(all) + 1);
        m.addProperty("follow", to == null ? 0 : to.get("follow").getAsInt() == 0 ? to.get("id").getAsInt() : to.get("follow").getAsInt());
        m.addProperty("nickname", str(user, "nickname"));
        m.addProperty("header", str(user, "header"));
        m.addProperty("title", v(p, "title"));
        m.addProperty("contents", v(p, "contents"));
        JsonArray images = new JsonArray();
        for (String s : v(p, "images").split(",")) if (!s.isEmpty()) images.add(s);
        m.add("imageUrl", images);
        m.addProperty("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        all.add(m);
        return ok();
    }

    // a message followed by its replies
    private JsonArray thread(JsonObject m) {
        JsonArray list = new JsonArray();
        list.add(m);
        list.addAll(filter("messages", o -> o.get("follow").getAsInt() == m.get("id").getAsInt()));
        return list;
    }

    private JsonObject search(String scope, String keywords) {
        JsonArray goods = new JsonArray(), suppliers = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement g : arr("goods")) {
            if (!"1".equals(scope) && str(g, "name").contains(keywords)) goods.add(g);
            if (!"2".equals(scope) && str(g, "supplier").contains(keywords) && seen.add(str(g, "supplier"))) {
                suppliers.add(with(new JsonObject(), "name", g.getAsJsonObject().get("supplier")));
            }
        }
        return with(with(ok(), "goods", goods), "supplier", suppliers);
    }

    // groups of one category name (all when empty) with the kinds that hold goods matching the filter
    private JsonObject preclassify(String name, String filter) {
        JsonArray groups = new JsonArray();
        for (JsonElement g : arr("goodsClassify")) {
            if (!name.isEmpty() && !name.equals(str(g, "name"))) continue;
            JsonArray kinds = new JsonArray();
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("data")) {
                if (goods(str(c, "type"), filter).size() > 0) kinds.add(with(with(new JsonObject(), "name", c.getAsJsonObject().get("name")), "type", c.getAsJsonObject().get("type")));
            }
            if (kinds.size() > 0) groups.add(with(with(new JsonObject(), "classify", g.getAsJsonObject().get("classify")), "data", kinds));
        }
        return with(ok(), "data", groups);
    }

    private JsonArray goods(String type, String filter) {
        return filter("goods", o -> str(o, "type").equals(type) && (str(o, "name").contains(filter) || str(o, "supplier").contains(filter)));
    }

    private String contrast(Map<String, String> p) {
        List<JsonObject> picked = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            JsonObject g = byId(arr("goods"), v(p, "id" + i));
            if (g != null) picked.add(g);
        }
        String title = "参数对比";
        for (JsonElement g : arr("goodsClassify")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("data")) if (str(c, "type").equals(v(p, "name"))) title = str(c, "name") + title;
        }
        StringBuilder b = new StringBuilder("<table border=1>");
        String[][] rows = {{"名称", "name"}, {"品牌", "supplier"}, {"型号", "specification"}};
        for (String[] row : rows) {
            b.append("<tr><th>").append(row[0]).append("</th>");
            for (JsonObject g : picked) b.append("<td>").append(esc(str(g, row[1]))).append("</td>");
            b.append("</tr>");
        }
        return html(title, b + "</table>");
    }

    private List<String> store(List<Object[]> parts, String kind) throws IOException {
        List<String> paths = new ArrayList<>();
        for (Object[] part : parts) {
            String name = (String) part[0];
            String path = "upload/" + kind + "/u" + ++seq + (name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "");
            Path f = files.resolve(path);
            Files.createDirectories(f.getParent());
            Files.write(f, (byte[]) part[1]);
            paths.add("/" + path);
        }
        return paths;
    }

    // ---- small JSON helpers ----

    private JsonArray arr(String key) {
        return data.getAsJsonArray(key);
    }

    private JsonArray filter(String key, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(key)) if (test.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    private JsonObject find(String field, String value) {
        for (JsonElement u : arr("users")) if (str(u, field).equals(value)) return u.getAsJsonObject();
        return null;
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) if (str(e, "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static int maxId(JsonArray list) {
        int max = 0;
        for (JsonElement e : list) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String v(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("code", 10000);
        r.addProperty("desc", "成功");
        return r;
    }

    private static JsonObject fail(String why) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 10001);
        r.addProperty("desc", why);
        return r;
    }

    private static JsonObject expired() {
        return fail("登录已失效,请重新登录");
    }

    // the user's data (without password, IM signature and downloads) and IM login info
    private static JsonObject info(JsonObject r, JsonObject user) {
        JsonObject d = user.deepCopy(), im = new JsonObject();
        for (String k : new String[]{"passwd", "userSig", "downloads"}) d.remove(k);
        im.add("userId", user.get("userId"));
        im.add("userSig", user.get("userSig"));
        return with(with(r, "data", d), "imlogininfo", im);
    }

    private static JsonObject page(JsonArray all, Map<String, String> p) {
        int size = Math.max(1, num(p.get("pageSize"), all.size())), page = Math.max(1, num(p.get("page"), 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject r = with(ok(), "data", list);
        r.addProperty("page", page);
        r.addProperty("pages", (all.size() + size - 1) / size);
        r.addProperty("pageSize", size);
        r.addProperty("counts", all.size());
        return r;
    }

    // ---- HTTP helpers ----

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    // fields go to p, parts that carry a filename go to files as {filename, bytes}
    private static void multipart(byte[] body, String type, Map<String, String> p, List<Object[]> files) {
        String s = new String(body, ISO_8859_1);
        for (String part : s.split(Pattern.quote("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8);
            byte[] content = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head), name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            if (file.find()) files.add(new Object[]{file.group(1), content});
            else if (name.find()) p.put(name.group(1), new String(content, UTF_8));
        }
    }

    private static String type(String path) {
        String t = URLConnection.guessContentTypeFromName(path.toLowerCase());
        return t != null ? t : path.toLowerCase().endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    // a minimal valid one-page PDF, its xref offsets counted as it is written
    private static byte[] pdf() {
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] /Resources << >> >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int at = b.length();
        b.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        return b.toString().getBytes(ISO_8859_1);
    }
}
