// Stands in for the app's backend: a small replacement on the JDK's HTTP server (see README).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static server.Json.obj;

/**
 * Stands in for the app's backend: the API, HTML pages, images and update package on
 * http://127.0.0.1:18080/, lesson videos (with Range support) on https://127.0.0.1:18443/.
 * State lives in memory, seeded from data.json; the HTTPS certificate is in stub.p12 (both in the
 * directory given, stubs/server by default). Start alone from the project root:
 * javac -d /tmp/stub-server stubs/server/server/*.java && java -cp /tmp/stub-server server.StubServer
 */
public class StubServer {
    public static final String HTTP = "http://127.0.0.1:18080/";
    public static final String HTTPS = "https://127.0.0.1:18443/";
    /** Password of stub.p12, which is also the trust store of the JVM running the app. */
    public static final String STORE_PASS = "stubserver";
    /** Key of the app's EncryptUtils calls (signed page tokens and bridge commands). */
    static final String KEY = "YWJjZEAyMDE1QHN3aWZ0QGRkYyNhZmdj";
    private static final List<String> USER_CALLS = Arrays.asList("purchased", "details", "arrange",
            "obtain_address", "add_address", "order", "tutoringorder", "ordercheck");

    static class User {
        String phone, passwd;
        final Map<String, Long> owned = new HashMap<>(); // course id -> end (epoch s), 0 = no end
        final List<Object> addresses = new ArrayList<>();
        final List<String> feedback = new ArrayList<>();
        long vipEnd;
    }

    static class Order {
        String id, course, amount, title; // course null = VIP membership
        User user;
        int months;
        boolean paid;
    }

    private final File dir;
    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> courses = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> teachers = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String lastOrderId;
    private String lastRange;
    private HttpServer http;
    private HttpsServer https;

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/server"));
        System.out.println("StubServer: listening on " + HTTP + " and " + HTTPS);
    }

    /** Starts a server with fresh state seeded from stubs/server/data.json (paths from the project root). */
    public static StubServer start() throws Exception {
        return start(new File("stubs/server"));
    }

    public static StubServer start(File dir) throws Exception {
        StubServer s = new StubServer(dir);
        s.listen();
        return s;
    }

    private StubServer(File dir) throws IOException {
        this.dir = dir;
        data = map(Json.parse(new String(read(new FileInputStream(new File(dir, "data.json"))), StandardCharsets.UTF_8)));
        for (Object o : list(data.get("courses"))) courses.put(str(map(o).get("id")), map(o));
        for (Object o : list(data.get("teachers"))) teachers.put(str(map(o).get("id")), map(o));
        for (Object o : list(data.get("users"))) {
            Map<String, Object> m = map(o);
            User u = new User();
            u.phone = str(m.get("phone"));
            u.passwd = str(m.get("passwd"));
            users.put(u.phone, u);
            tokens.put(str(m.get("token")), u);
            for (Map.Entry<String, Object> e : map(m.get("owns")).entrySet()) {
                int months = num(e.getValue());
                u.owned.put(e.getKey(), months == 0 ? 0L : addMonths(now(), months));
            }
            if (m.get("address") != null) u.addresses.add(m.get("address"));
        }
    }

    private void listen() throws Exception {
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        });
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "stub.p12"))) {
            ks.load(in, STORE_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, STORE_PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS classes look up EC parameters by provider order when first used; under
        // Robolectric Conscrypt comes first and throws on some curves, so they start without it.
        Provider first = Security.getProviders()[0];
        if (!first.getName().startsWith("SUN")) {
            Security.removeProvider(first.getName());
            try {
                ssl.createSSLEngine();
            } finally {
                Security.insertProviderAt(first, 1);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 18443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/video/", this::video);
        https.setExecutor(pool);
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** The code last sent to this phone by capcha (also printed to the log), null if none. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Id of the order created last (by order, tutoringorder or the VIP page). */
    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** Test-only: the Range header of the last video request (null when it had none). */
    public synchronized String lastRange() {
        return lastRange;
    }

    /** Test-only: sets a field of data.json's "app" (ver, compel; md5 announces that md5 instead of the package's). */
    public synchronized void setApp(String key, Object value) {
        map(data.get("app")).put(key, value);
    }

    /** Test-only: sets a field of a course of data.json (intro, title, ...). */
    public synchronized void setCourse(String id, String key, Object value) {
        courses.get(id).put(key, value);
    }

    // ---- HTTP: API, pages, images, update package

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            byte[] body = read(ex.getRequestBody());
            Map<String, Object> app = map(data.get("app"));
            if (path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.substring(4, path.length() - 4)));
            } else if (path.equals(apkPath(str(app.get("ver"))))) {
                send(ex, 200, "application/vnd.android.package-archive", apk(str(app.get("ver"))));
            } else if (path.startsWith("live/") && path.endsWith(".m3u8")) {
                Map<String, Object> c = courses.get(path.substring(5, path.length() - 5));
                String v = c == null ? null : firstVideo(c);
                if (v == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n"
                        + videoUrl(v) + "\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
            } else if (isPage(path)) {
                int[] code = {200};
                String html;
                synchronized (this) {
                    html = page(path, ex.getRequestMethod(), new String(body, StandardCharsets.UTF_8), code);
                }
                send(ex, code[0], "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, Object> q = body.length == 0 ? new HashMap<String, Object>()
                        : map(Json.parse(new String(body, StandardCharsets.UTF_8)));
                Map<String, Object> reply;
                synchronized (this) {
                    reply = api(path, q);
                }
                if (reply == null) send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> api(String name, Map<String, Object> q) throws Exception {
        User u = tokens.get(str(q.get("token")));
        String id = str(q.containsKey("instance_id") ? q.get("instance_id") : q.get("id"));
        Map<String, Object> c = courses.get(id);
        switch (name) {
            case "capcha": {
                String phone = str(q.get("phone"));
                int event = num(q.get("event"));
                if (event == 1 && users.containsKey(phone)) return err(301, "该手机号已注册");
                if (event == 2 && !users.containsKey(phone)) return err(301, "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("StubServer: capcha code for " + phone + " (event " + event + "): " + code);
                return ok("");
            }
            case "register": {
                String phone = str(q.get("user"));
                int event = num(q.get("event"));
                if (!str(q.get("code")).equals(codes.get(phone))) return err(301, "验证码错误");
                User x = users.get(phone);
                if (event == 1 && x != null) return err(301, "该手机号已注册");
                if (event != 1 && x == null) return err(301, "该手机号未注册");
                if (x == null) {
                    x = new User();
                    x.phone = phone;
                    users.put(phone, x);
                }
                codes.remove(phone);
                x.passwd = str(q.get("passwd"));
                return ok(event == 1 ? newToken(x) : "");
            }
            case "login": {
                User x = users.get(str(q.get("user")));
                if (x == null || !x.passwd.equalsIgnoreCase(str(q.get("passwd")))) return err(301, "用户名或密码错误");
                return ok(newToken(x));
            }
            case "check_update": {
                Map<String, Object> app = map(data.get("app"));
                String ver = str(app.get("ver"));
                if (!newer(ver, str(q.get("ver")))) return ok("");
                return ok(obj("ver", ver, "path", HTTP + apkPath(ver), "md5", app.containsKey("md5") ? app.get("md5") : md5(apk(ver)),
                        "compel", num(app.get("compel")), "desc", app.get("desc")));
            }
            case "pagefirst": {
                List<Object> ad = new ArrayList<>(), groups = new ArrayList<>();
                for (Object o : list(data.get("banners"))) {
                    Map<String, Object> b = map(o);
                    ad.add(obj("id", b.get("id"), "title", b.get("title"), "url", b.get("url"), "path", img(b.get("pic"))));
                }
                for (Object o : list(data.get("types"))) {
                    Map<String, Object> t = map(o);
                    List<Object> cards = new ArrayList<>();
                    for (Map<String, Object> x : courses.values()) {
                        if (num(x.get("off")) == 1 || !str(x.get("type")).equals(str(t.get("id")))) continue;
                        cards.add(obj("id", str(x.get("id")), "title", x.get("title"), "pic", img(x.get("pic")),
                                "price", x.get("price"), "tutoring", num(x.get("tutoring"))));
                    }
                    if (!cards.isEmpty()) groups.add(obj("name", t.get("name"), "conkey", "type", "convalue", str(t.get("id")), "list", cards));
                }
                return ok(obj("ad", ad, "inslist", groups));
            }
            case "course_list": {
                List<String> keys = new ArrayList<>(Arrays.asList("type"));
                for (Object o : list(data.get("filters"))) keys.add(str(map(o).get("key")));
                List<Object> rows = new ArrayList<>();
                next:
                for (Map<String, Object> x : courses.values()) {
                    if (num(x.get("off")) == 1) continue;
                    for (String k : keys) {
                        String v = str(q.get(k));
                        if (!v.isEmpty() && !v.equals("0") && !v.equals(str(x.get(k)))) continue next;
                    }
                    rows.add(obj("id", str(x.get("id")), "title", x.get("title"), "date", startDate(x) + "至" + endDate(x),
                            "teacher", teachers(x), "price", x.get("price"), "sell", str(x.get("sold")), "tutoring", num(x.get("tutoring"))));
                }
                return ok(obj("filter", data.get("filters"), "list", page(rows, q, 10)));
            }
            case "exercise": {
                List<Object> types = new ArrayList<>();
                int total = 0;
                for (Object o : list(data.get("exercise"))) {
                    Map<String, Object> e = map(o);
                    int n = list(e.get("q")).size();
                    total += n;
                    types.add(obj("id", num(e.get("id")), "title", e.get("title"), "level", 1, "parentid", 0, "count", n, "already", 0));
                }
                return ok(obj("is_login", u == null ? 0 : 1, "question_count", total, "user_count", 0, "question_type", types));
            }
            case "course_info": {
                if (c == null) return err(301, "课程不存在");
                Long end = u == null ? null : u.owned.get(id);
                return ok(obj("id", id, "title", c.get("title"), "price", c.get("price"), "current_person", num(c.get("sold")),
                        "price_range", str(c.get("price_range")), "order_end_time", end == null ? 0 : end,
                        "statr_date", startDate(c), "end_date", endDate(c), "class_hour", list(c.get("lessons")).size(),
                        "person_num", num(c.get("person_num")), "is_free", num(c.get("is_free")), "buyer", end == null ? 0 : 1));
            }
            case "share_detail":
                if (c == null) return err(301, "课程不存在");
                return ok(obj("title", c.get("title"), "content", c.get("intro"), "pic", img(c.get("pic")), "url", HTTP + "course_detail/" + id));
            case "course_arrange": {
                if (c == null) return err(301, "课程不存在");
                List<Object> rows = new ArrayList<>();
                for (Object o : list(c.get("lessons"))) {
                    Map<String, Object> l = map(o);
                    rows.add(obj("title", l.get("title"), "start_time", l.get("date"), "begin_time", l.get("begin"), "end_time", l.get("end")));
                }
                return ok(obj("list", rows));
            }
            case "pay_notify": {
                Order o = orders.get(str(q.get("order_id")));
                if (o == null) return err(301, "订单不存在");
                pay(o);
                return ok(obj("order_id", o.id, "status", 2));
            }
        }
        if (!USER_CALLS.contains(name)) return null;
        if (u == null) return err(100, "请先登录");
        switch (name) {
            case "purchased": {
                List<Object> rows = new ArrayList<>();
                int status = num(q.get("status"));
                for (Map<String, Object> x : courses.values()) {
                    int s = num(x.get("status"));
                    if (!owns(u, str(x.get("id")))) continue;
                    if (q.containsKey("status") && !(status == 3 ? x.get("live") != null : status == 1 ? s >= 1 : s == status)) continue;
                    rows.add(classRow(x));
                }
                return ok(obj("im", obj("sig", md5((u.phone + KEY).getBytes(StandardCharsets.UTF_8))), "list", page(rows, q, 30)));
            }
            case "details":
            case "arrange": {
                if (c == null || !owns(u, id)) return err(306, "您还没有购买该课程");
                List<Object> rows = new ArrayList<>();
                int published = 0;
                List<Object> lessons = list(c.get("lessons"));
                for (int i = 0; i < lessons.size(); i++) {
                    Map<String, Object> l = map(lessons.get(i));
                    List<Object> video = new ArrayList<>();
                    if (l.get("video") != null) {
                        published++;
                        video.add(obj("desc", "高清", "type", 1, "url", videoUrl(str(l.get("video")))));
                    }
                    rows.add(obj("number", String.valueOf(i + 1), "title", l.get("title"), "video", video,
                            "start_time", l.get("date"), "begin_time", " " + l.get("begin")));
                }
                if (name.equals("arrange")) {
                    Map<String, Object> l0 = map(lessons.get(0));
                    return ok(obj("course_title", c.get("title"), "teacher", teacherNames(c), "start_time", startDate(c),
                            "end_time", endDate(c), "list", rows, "title", c.get("title"), "time", l0.get("begin") + "-" + l0.get("end")));
                }
                c.put("plays", (long) num(c.get("plays")) + 1);
                String type = "";
                for (Object o : list(data.get("types"))) if (str(map(o).get("id")).equals(str(c.get("type")))) type = str(map(o).get("name"));
                return ok(obj("class_list", rows, "teacher", teachers(c), "course_title", c.get("title"), "course_type_title", type,
                        "plays", str(c.get("plays")), "publish_num", String.valueOf(published), "plan_total", String.valueOf(lessons.size()),
                        "start_date", startDate(c), "end_date", endDate(c), "introduction", c.get("intro")));
            }
            case "obtain_address":
                return ok(u.addresses);
            case "add_address":
                u.addresses.add(0, obj("recipient", str(q.get("recipient")), "phone", str(q.get("phone")),
                        "address", str(q.get("address")), "areaid", num(q.get("areaid"))));
                return ok("");
            case "order":
            case "tutoringorder": {
                if (c == null || num(c.get("off")) == 1) return err(302, "课程已下架");
                boolean monthly = num(c.get("tutoring")) == 2;
                if (!monthly && u.owned.containsKey(id)) return err(305, "您已经购买过该课程");
                int limit = num(c.get("person_num"));
                if (limit > 0 && !u.owned.containsKey(id) && num(c.get("sold")) >= limit) return err(304, "该课程报名人数已满");
                int months = monthly ? Math.max(1, num(q.get("num"))) : 1;
                Order o = newOrder(u, id, months, amount(c, months), str(c.get("title")));
                if (!monthly && num(c.get("is_free")) == 1) {
                    pay(o);
                    return ok(obj("order_info", obj("order_id", o.id)));
                }
                return ok(obj("order_info", obj("order_id", o.id, "amount", o.amount),
                        "pay_info", num(q.get("pay_platform")) == 2 ? ali(o) : wx(o)));
            }
            case "ordercheck": {
                Order o = orders.get(str(q.get("order_id")));
                if (o == null || o.user != u) return err(301, "订单不存在");
                return ok(obj("order_id", o.id, "status", o.paid ? 2 : 1));
            }
        }
        return null;
    }

    private static boolean isPage(String path) {
        for (String p : new String[] {"course_detail/", "teacher/", "exercise_detail/", "pagevip", "feedback"}) {
            if (path.startsWith(p)) return true;
        }
        return false;
    }

    private String page(String path, String method, String body, int[] code) throws Exception {
        String rest = path.substring(path.indexOf('/') + 1);
        if (path.startsWith("course_detail/") && courses.containsKey(rest)) {
            Map<String, Object> c = courses.get(rest);
            StringBuilder b = new StringBuilder("<p>" + esc(c.get("intro")) + "</p><p>" + esc(startDate(c) + "至" + endDate(c))
                    + "，共" + list(c.get("lessons")).size() + "课时</p><ol>");
            for (Object o : list(c.get("lessons"))) b.append("<li>").append(esc(map(o).get("title"))).append("</li>");
            return html(str(c.get("title")), b + "</ol>");
        }
        if (path.startsWith("teacher/") && courses.containsKey(rest)) {
            StringBuilder b = new StringBuilder();
            for (Object o : list(courses.get(rest).get("teachers"))) {
                Map<String, Object> t = teachers.get(str(o));
                b.append("<div><img src=\"").append(img(t.get("photo"))).append("\"><h3>").append(esc(t.get("name")))
                        .append("</h3><p>").append(esc(t.get("intro"))).append("</p></div>");
            }
            return html("老师介绍", b.toString());
        }
        if (path.startsWith("exercise_detail/")) {
            for (Object o : list(data.get("exercise"))) {
                if (!str(map(o).get("id")).equals(rest)) continue;
                StringBuilder b = new StringBuilder("<ol>");
                for (Object x : list(map(o).get("q"))) b.append("<li>").append(esc(x)).append("</li>");
                return html(str(map(o).get("title")), b + "</ol>");
            }
        }
        boolean vip = path.startsWith("pagevip");
        if (!vip && !path.startsWith("feedback")) {
            code[0] = 404;
            return html("出错了", "<p>页面不存在</p>");
        }
        Map<String, Object> signed;
        try {
            signed = map(Json.parse(decrypt(path.substring(vip ? 7 : 8))));
        } catch (Exception e) {
            code[0] = 403;
            return html("出错了", "<p>签名无效</p>");
        }
        User u = tokens.get(str(signed.get("token")));
        String scheme = vip ? "stbapp://bridge.example?" : "bjdagong://bjdagong.com.cn?";
        String back = link(scheme, obj("operation", "back"), "返回");
        String title = vip ? "会员中心" : "意见反馈";
        if (u == null) return html(title, "<p>请先登录</p>" + back);
        if (!vip) {
            if (method.equals("POST")) {
                String text = "";
                for (String kv : body.split("&")) if (kv.startsWith("content=")) text = URLDecoder.decode(kv.substring(8), "UTF-8").trim();
                if (!text.isEmpty()) {
                    u.feedback.add(text);
                    System.out.println("StubServer: feedback from " + u.phone + ": " + text);
                    return html(title, "<p>感谢您的反馈！</p>" + back);
                }
            }
            return html(title, "<form method=\"post\"><textarea name=\"content\"></textarea>"
                    + "<button type=\"submit\">提交</button></form>" + back);
        }
        StringBuilder b = new StringBuilder(u.vipEnd > now() ? "<p>会员有效期至" + day(u.vipEnd) + "</p>" : "<p>您还不是会员</p>");
        for (Object o : list(data.get("vip"))) {
            int months = num(map(o).get("months"));
            Order order = null;
            for (Order x : orders.values()) if (x.user == u && x.course == null && x.months == months && !x.paid) order = x;
            if (order == null) order = newOrder(u, null, months, str(map(o).get("price")), months + "个月会员");
            b.append("<p>").append(order.title).append(" ￥").append(order.amount).append(' ');
            for (String platform : new String[] {"1", "2"}) {
                b.append(link(scheme, obj("operation", "member", "pay_platform", platform, "order_sn", order.id,
                        "pay", obj("wx", wx(order), "alipay", ali(order))), platform.equals("1") ? "微信支付" : "支付宝支付")).append(' ');
            }
            b.append("</p>");
        }
        return html(title, b + back);
    }

    // ---- HTTPS: lesson videos

    private void video(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/video/".length());
            name = name.endsWith(".mp4") ? name.substring(0, name.length() - 4) : "";
            boolean known = false;
            for (Map<String, Object> c : courses.values()) {
                for (Object l : list(c.get("lessons"))) known |= name.equals(map(l).get("video"));
            }
            if (!known) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, Object> cfg = map(data.get("video"));
            byte[] b = videoBytes(name, num(cfg.get("size")));
            int from = 0, to = b.length - 1, status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            synchronized (this) {
                lastRange = range;
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] r = range.substring(6).split("-", -1);
                from = Integer.parseInt(r[0]);
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            }
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, to - from + 1);
            OutputStream out = ex.getResponseBody();
            int chunk = Math.max(1, num(cfg.get("chunk")));
            for (int i = from; i <= to; i += chunk) {
                out.write(b, i, Math.min(chunk, to - i + 1));
                out.flush();
                Thread.sleep(num(cfg.get("delay_ms")));
            }
        } catch (IOException | InterruptedException e) {
            // the client went away (paused or cancelled download)
        } finally {
            ex.close();
        }
    }

    // ---- rules

    private boolean owns(User u, String course) {
        Long end = u.owned.get(course);
        return end != null && (end == 0 || end > now());
    }

    private Order newOrder(User u, String course, int months, String amount, String title) {
        Order o = new Order();
        o.id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", orders.size() + 1);
        o.user = u;
        o.course = course;
        o.months = months;
        o.amount = amount;
        o.title = title;
        orders.put(o.id, o);
        lastOrderId = o.id;
        return o;
    }

    /** Marks an order paid: the course is owned (a monthly one extended by its months), or the VIP time extended. */
    private void pay(Order o) {
        if (o.paid) return;
        o.paid = true;
        User u = o.user;
        if (o.course == null) {
            u.vipEnd = addMonths(Math.max(now(), u.vipEnd), o.months);
            return;
        }
        Map<String, Object> c = courses.get(o.course);
        Long end = u.owned.get(o.course);
        if (end == null) c.put("sold", (long) num(c.get("sold")) + 1);
        u.owned.put(o.course, num(c.get("tutoring")) == 2 ? addMonths(Math.max(now(), end == null ? 0 : end), o.months) : 0L);
    }

    private static String amount(Map<String, Object> c, int months) {
        for (String p : str(c.get("price_range")).split(",")) {
            String[] kv = p.split(":");
            if (kv.length == 2 && kv[0].trim().equals(String.valueOf(months))) return kv[1].trim();
        }
        return new BigDecimal(str(c.get("price"))).multiply(BigDecimal.valueOf(months)).toPlainString();
    }

    private Map<String, Object> wx(Order o) throws Exception {
        String ts = String.valueOf(now()), nonce = md5((o.id + ts).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        String req = "appid=YOUR_WX_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000001&prepayid=wx" + o.id + "&timestamp=" + ts;
        return obj("appid", "YOUR_WX_APP_ID", "partnerid", "1900000001", "prepayid", "wx" + o.id, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", ts, "sign", md5((req + "&key=" + KEY).getBytes(StandardCharsets.UTF_8)).toUpperCase());
    }

    private Map<String, Object> ali(Order o) throws Exception {
        String s = "out_trade_no=" + o.id + "&subject=" + o.title + "&total_fee=" + o.amount;
        return obj("appstr", s + "&sign=" + md5((s + KEY).getBytes(StandardCharsets.UTF_8)));
    }

    private Map<String, Object> classRow(Map<String, Object> c) {
        String id = str(c.get("id"));
        Map<String, Object> l0 = map(list(c.get("lessons")).get(0));
        Map<String, Object> r = obj("instance_id", id, "title", c.get("title"), "teacher", teacherNames(c),
                "start_time", startDate(c) + " " + l0.get("begin"), "class_hour", String.valueOf(list(c.get("lessons")).size()),
                "status", num(c.get("status")), "day", startDate(c), "week", week(startDate(c)),
                "begin", l0.get("begin") + "-" + l0.get("end"), "liveing", 0);
        if (c.get("live") != null) {
            int online = 0;
            for (User x : users.values()) if (owns(x, id)) online++;
            r.put("live", obj("hls", HTTP + "live/" + id + ".m3u8"));
            r.put("ilvb_chat", obj("group_id", "group" + id, "group_member_num", String.valueOf(online)));
            r.put("liveing", num(map(c.get("live")).get("living")));
        }
        return r;
    }

    private List<Object> teachers(Map<String, Object> c) {
        List<Object> l = new ArrayList<>();
        for (Object o : list(c.get("teachers"))) {
            Map<String, Object> t = teachers.get(str(o));
            l.add(obj("id", str(t.get("id")), "name", t.get("name"), "photo", img(t.get("photo"))));
        }
        return l;
    }

    private String teacherNames(Map<String, Object> c) {
        StringBuilder b = new StringBuilder();
        for (Object o : list(c.get("teachers"))) b.append(b.length() > 0 ? "、" : "").append(teachers.get(str(o)).get("name"));
        return b.toString();
    }

    private static String startDate(Map<String, Object> c) {
        return str(map(list(c.get("lessons")).get(0)).get("date"));
    }

    private static String endDate(Map<String, Object> c) {
        List<Object> l = list(c.get("lessons"));
        return str(map(l.get(l.size() - 1)).get("date"));
    }

    private static String firstVideo(Map<String, Object> c) {
        for (Object l : list(c.get("lessons"))) if (map(l).get("video") != null) return str(map(l).get("video"));
        return null;
    }

    private static List<Object> page(List<Object> rows, Map<String, Object> q, int defaultSize) {
        int size = q.containsKey("size") ? Math.max(1, num(q.get("size"))) : defaultSize;
        int from = Math.min(rows.size(), (Math.max(1, num(q.get("page"))) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private String newToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String t = hex(b);
        tokens.put(t, u);
        return t;
    }

    private static boolean newer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    // ---- generated files: images, update package, videos

    private static String img(Object name) {
        return HTTP + "img/" + name + ".png";
    }

    private static String videoUrl(String name) {
        return HTTPS + "video/" + name + ".mp4";
    }

    private static String apkPath(String ver) {
        return "apk/shitubang-" + ver + ".apk";
    }

    private byte[] apk(String ver) {
        return files.computeIfAbsent("apk" + ver, k -> {
            byte[] b = new byte[65536];
            byte[] v = ("shitubang " + ver + " update package\n").getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < b.length; i++) b[i] = v[i % v.length];
            return b;
        });
    }

    private byte[] videoBytes(String name, int size) {
        return files.computeIfAbsent("video" + name, k -> {
            byte[] b = new byte[size];
            for (int i = 0; i < size; i++) b[i] = (byte) (name.hashCode() + i * 31 + (i >> 9));
            byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
            System.arraycopy(ftyp, 0, b, 0, Math.min(size, ftyp.length));
            return b;
        });
    }

    /** A small PNG of one solid colour derived from the name (teacher photos square, others 16:9). */
    private byte[] png(String name) throws IOException {
        byte[] cached = files.get("png" + name);
        if (cached != null) return cached;
        int w = name.startsWith("teacher") ? 48 : 96, h = 48 + (name.startsWith("teacher") ? 0 : 6);
        int[] palette = {0x4a90d9, 0xe5734a, 0x5cb85c, 0xf0ad4e, 0x9b59b6, 0x1abc9c, 0xd9534f, 0x607d8b};
        int col = palette[(name.hashCode() & 0x7fffffff) % palette.length];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) raw.write(new byte[] {(byte) (col >> 16), (byte) (col >> 8), (byte) col});
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        files.put("png" + name, out.toByteArray());
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] b) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(b);
        out.write(new byte[] {(byte) (b.length >>> 24), (byte) (b.length >>> 16), (byte) (b.length >>> 8), (byte) b.length});
        out.write(t);
        out.write(b);
        long v = crc.getValue();
        out.write(new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }

    // ---- helpers

    /** The scheme of the app's EncryptUtils: AES/ECB/PKCS5Padding keyed with the key string's bytes, URL-safe Base64 unpadded. */
    static String encrypt(String text) throws Exception {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return c;
    }

    private static String link(String scheme, Map<String, Object> command, String text) throws Exception {
        return "<a href=\"" + scheme + encrypt(Json.write(command)) + "\">" + text + "</a>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static String esc(Object o) {
        return str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, Object> ok(Object data) {
        return obj("status", 200, "info", "成功", "data", data);
    }

    private static Map<String, Object> err(int status, String info) {
        return obj("status", status, "info", info);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, empty ? -1 : body.length);
        if (!empty) ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static String md5(byte[] b) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(b));
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long addMonths(long from, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from * 1000);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis() / 1000;
    }

    private static String day(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(sec * 1000));
    }

    private static String week(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            return "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    private static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : o.toString();
    }

    private static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
