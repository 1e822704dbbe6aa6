// Stand-in for the SDK's game server: an in-memory HTTP (127.0.0.1:80) and HTTPS (127.0.0.1:443)
// server that answers every /sdk/... path of com.game.sdk.api, the city lookup of InitApi and the
// images the SDK fetches. Tests and the example game start it in-process.
package stubserver;

import com.game.sdk.util.Encrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every reply is computed from the request and the public state below; reset() restores the
 * default config and empties the state. Replies are {"code","msg","data","url"}. A request body
 * in the SDK's coded form (gzip around Encrypt's z...m text, with the SDK's current key and code)
 * gets its reply in the same form; a plain JSON request gets plain JSON. Paths are matched with
 * or without ".php".
 */
public final class GameServer {

    public static final int HTTP_PORT = 80, HTTPS_PORT = 443;
    /** Key store of the https side (also the JVM's trust store), relative to the project root. */
    public static final String KEYSTORE = "stubs/server.p12", KEYSTORE_PASSWORD = "stubpass";

    // ---- config (init data and other settings; reset() restores the defaults) ----
    /** When not null, init answers code 0 to any other appid. */
    public static String appId;
    /** Newest game version; init's "c" is 1 when the game sends another version. */
    public static String latestVersion;
    /** With an update: init's "a" is 1 (the update cannot be cancelled). */
    public static boolean forceUpdate;
    public static String updateUrl, updateNotes;
    /** Announcement of init's "g"; an empty id means no announcement. */
    public static String announcementId, announcementContent;
    /** Init's "e": keys qq, qqgroup, email, tel, service_time, wx. */
    public static Map<String, String> customerService;
    /** Init's "f" and getpayway: pay channel type (alipay, spay, gppay, ptbpay ...) to its label, in order. */
    public static Map<String, String> payChannels;
    /** Init's "k" and "m" ("1": bind phone with real name after a third-party login). */
    public static boolean forceBindPhone;
    public static String openRealNamePhone;
    public static String wxAppId, wxAppSecret;
    /** Base of the message pages (news reply "url"; the SDK appends the news id). */
    public static String newsUrl;
    public static String agentGame;
    /** City lookup: client ip to city_id; an ip not in it is answered as invalid. */
    public static Map<String, String> cityIds;

    // ---- state ----
    public static List<User> users;
    /** Mail and SMS codes sent, by address (mail or phone); a code is used up by a successful check. */
    public static Map<String, String> codes;
    public static Map<String, Order> orders;
    public static List<Gift> gifts;
    public static List<News> news;

    private static Map<String, String> lastBodies;
    private static Map<String, Object[]> nextReplies;
    private static Map<String, String> req;
    private static int nextMemId, seq;
    private static final Random RANDOM = new Random();
    private static HttpServer http;
    private static HttpsServer https;

    static {
        reset();
    }

    private GameServer() {
    }

    public static class User {
        public int memId;
        public String username, password, email = "", phone = "", nickname = "", referrer = "";
        /** Set at register/login; calls that send user_token must send this one. */
        public String token = "";
        public boolean realName;
        public String name = "", idCard = "";
        /** Platform coin balance, spent by ptbpay/gamepay. */
        public double coins;
        /** Last role data uploaded (character.php). */
        public JSONObject role;

        /** What the SDK keeps as bindPhone: the bound phone, or "0". */
        public String bindPhone() {
            return phone.isEmpty() ? "0" : phone;
        }
    }

    public static class Order {
        public String id, payId, payToken, product = "", channel = "";
        public int memId;
        public double amount;
        public boolean paid;
    }

    public static class Gift {
        public int id, appId = 1, total, remain, startTime, endTime;
        public String title, content, directions;
        /** Codes handed out, by mem_id. */
        public Map<Integer, String> claimed = new HashMap<>();

        public Gift(int id, String title, String content, String directions, int total) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.directions = directions;
            this.total = this.remain = total;
            startTime = (int) (System.currentTimeMillis() / 1000) - 86400;
            endTime = startTime + 31 * 86400;
        }
    }

    public static class News {
        public int id, appId = 1;
        public String title, excerpt, content, modified;

        public News(int id, String title, String excerpt, String content) {
            this.id = id;
            this.title = title;
            this.excerpt = excerpt;
            this.content = content;
            modified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    // ---- life cycle ----

    /** Starts both listeners once; later calls do nothing. Throws IllegalStateException when a port or the key store fails. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            String address = address();
            http = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 0);
            http.createContext("/", GameServer::handle);
            http.start();
            https = HttpsServer.create(new InetSocketAddress(address, HTTPS_PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", GameServer::handle);
            https.start();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in game server did not start", e);
        }
    }

    /** The address that the JVM's hosts file (-Djdk.net.hosts.file) gives the code's hosts; 127.0.0.1 without one. */
    static String address() throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file != null) {
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(file))) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    return line.trim().split("\\s+")[0];
                }
            }
        }
        return "127.0.0.1";
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        http = null;
        https = null;
    }

    /** Default config, no users, codes or orders, the default gifts and news. */
    public static synchronized void reset() {
        appId = null;
        latestVersion = "";
        forceUpdate = false;
        updateUrl = "http://sdk.gamesdk.example/sdk/download/game.apk";
        updateNotes = "";
        announcementId = "";
        announcementContent = "";
        customerService = new LinkedHashMap<>();
        customerService.put("qq", "800800800");
        customerService.put("qqgroup", "12345678");
        customerService.put("email", "service@sdk.gamesdk.example");
        customerService.put("tel", "4008008000");
        customerService.put("service_time", "09:00-18:00");
        customerService.put("wx", "gamesdk_service");
        payChannels = new LinkedHashMap<>();
        payChannels.put("gppay", "Google Play");
        payChannels.put("alipay", "Alipay");
        payChannels.put("spay", "WeChat Pay");
        forceBindPhone = false;
        openRealNamePhone = "0";
        wxAppId = "wx5f1e0a2b3c4d5e6f";
        wxAppSecret = "a1b2c3d4e5f60718293a4b5c6d7e8f90";
        newsUrl = "http://sdk.gamesdk.example/sdk/newsinfo.php?id=";
        agentGame = "default";
        cityIds = new HashMap<>();
        cityIds.put("127.0.0.1", "440300");

        users = new ArrayList<>();
        codes = new LinkedHashMap<>();
        orders = new LinkedHashMap<>();
        gifts = new ArrayList<>();
        gifts.add(new Gift(1, "Starter pack", "Gold x1000, energy x50", "Enter the code in Settings > Redeem.", 100));
        gifts.add(new Gift(2, "VIP pack", "Diamond x100", "Enter the code in Settings > Redeem.", 5));
        news = new ArrayList<>();
        news.add(new News(1, "Server opening", "The new server opens at 10:00 today.", "The new server S2 opens at 10:00 today."));
        news.add(new News(2, "Version update", "Version 1.1 brings a new dungeon.", "Version 1.1 brings a new dungeon and fixes."));
        lastBodies = new HashMap<>();
        nextReplies = new HashMap<>();
        nextMemId = 1001;
    }

    // ---- test helpers ----

    /** Adds a user with a fresh token, as a register would. */
    public static synchronized User addUser(String username, String password) {
        User u = new User();
        u.memId = nextMemId++;
        u.username = username;
        u.password = password;
        u.nickname = username;
        u.token = token();
        users.add(u);
        return u;
    }

    /** The user whose username, bound phone or bound mail is the given text, or null. */
    public static synchronized User findUser(String nameOrPhoneOrMail) {
        if (nameOrPhoneOrMail == null || nameOrPhoneOrMail.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (u.username.equals(nameOrPhoneOrMail)) {
                return u;
            }
        }
        for (User u : users) {
            if (nameOrPhoneOrMail.equals(u.phone) || nameOrPhoneOrMail.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    /** The next request on this path gets {"code":code,"msg":msg} instead of its computed reply. */
    public static synchronized void failNext(String path, int code, String msg) {
        nextReplies.put(norm(path), new Object[]{code, msg});
    }

    /** Decoded body (JSON text; the query for a GET) of the last request on this path, or null. */
    public static synchronized String lastBody(String path) {
        return lastBodies.get(norm(path));
    }

    // ---- transport ----

    private static String norm(String path) {
        return path.endsWith(".php") ? path.substring(0, path.length() - 4) : path;
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/sdk/imgmm/") && path.endsWith(".png")) {
                out = png(path);
                type = "image/png";
            } else {
                boolean zip = body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b;
                String text = zip ? new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body))), StandardCharsets.UTF_8)
                        : new String(body, StandardCharsets.UTF_8);
                boolean enc = text.startsWith(Encrypt.START_WORD) && text.endsWith(Encrypt.END_WORD);
                if (enc) {
                    text = Encrypt.decode(text);
                }
                String query = ex.getRequestURI().getRawQuery();
                Object reply;
                synchronized (GameServer.class) {
                    String key = norm(path);
                    lastBodies.put(key, "GET".equals(ex.getRequestMethod()) ? query : text);
                    req = params(text, query);
                    Object[] next = nextReplies.remove(key);
                    reply = next != null ? reply((Integer) next[0], (String) next[1], "", "")
                            : answer(key, ex.getRemoteAddress().getAddress().getHostAddress());
                }
                if (reply == null) {
                    status = 404;
                    out = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
                } else if (reply instanceof String) {
                    type = "text/html; charset=utf-8";
                    out = ("<html><body>" + reply + "</body></html>").getBytes(StandardCharsets.UTF_8);
                } else {
                    String s = reply.toString();
                    if (enc) {
                        s = Encrypt.encode(s);
                    }
                    out = s.getBytes(StandardCharsets.UTF_8);
                    if (zip) {
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        try (GZIPOutputStream g = new GZIPOutputStream(b)) {
                            g.write(out);
                        }
                        out = b.toByteArray();
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /** Request fields (JSON body, then query), keys lower-cased. */
    private static Map<String, String> params(String body, String query) throws JSONException, IOException {
        Map<String, String> p = new HashMap<>();
        if (body.trim().startsWith("{")) {
            JSONObject o = new JSONObject(body);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k.toLowerCase(), String.valueOf(o.get(k)));
            }
        }
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    p.put(kv.substring(0, i).toLowerCase(), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    /** First non-empty request field of these names, or "". */
    private static String p(String... names) {
        for (String n : names) {
            String v = req.get(n.toLowerCase());
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** A 16x16 PNG of one colour taken from the file name. */
    private static byte[] png(String name) throws IOException {
        int rgb = name.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return b.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    // ---- replies ----

    private static JSONObject reply(int code, String msg, Object data, String url) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data == null ? "" : data);
        r.put("url", url);
        return r;
    }

    private static JSONObject ok(String msg, Object data) throws JSONException {
        return reply(1, msg, data, "");
    }

    private static JSONObject fail(String msg) throws JSONException {
        return reply(0, msg, "", "");
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String newCode(String address) {
        String c = digits(6);
        codes.put(address, c);
        return c;
    }

    /** True when the code is the one sent to the address; it is then used up. */
    private static boolean checkCode(String address, String code) {
        if (code.isEmpty() || !code.equals(codes.get(address))) {
            return false;
        }
        codes.remove(address);
        return true;
    }

    private static User byId(String memId) {
        for (User u : users) {
            if (String.valueOf(u.memId).equals(memId)) {
                return u;
            }
        }
        return null;
    }

    /** The user of mem_id (userid) whose token is user_token, or null. */
    private static User auth() {
        User u = byId(p("mem_id", "userid"));
        return u != null && u.token.equals(p("user_token")) ? u : null;
    }

    private static JSONObject loginData(User u) throws JSONException {
        return obj("a", String.valueOf(u.memId), "b", u.token, "c", u.username, "d", u.password,
                "e", u.nickname, "f", u.bindPhone(), "g", u.realName ? "1" : "0");
    }

    /** Third-party sign-in: the account of that outside id, made on first use. */
    private static JSONObject thirdLogin(String id, String nickname) throws JSONException {
        if (id.endsWith("_")) {
            return fail("sign-in id is empty");
        }
        User u = findUser(id);
        if (u == null) {
            u = addUser(id, digits(8));
            if (!nickname.isEmpty()) {
                u.nickname = nickname;
            }
        }
        u.token = token();
        return ok("login success", loginData(u));
    }

    private static boolean idCardValid(String idCard) {
        return idCard.matches("[0-9]{17}[0-9Xx]");
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Order newOrder(User u, double amount, String product) {
        Order o = new Order();
        seq++;
        o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", seq);
        o.payId = String.valueOf(seq);
        o.payToken = token();
        o.memId = u.memId;
        o.amount = amount;
        o.product = product;
        orders.put(o.id, o);
        return o;
    }

    /** The order of pay_token, else a new one for the signed-in user (coupon pays send no order). */
    private static Order channelOrder(String channel) {
        Order o = null;
        for (Order each : orders.values()) {
            if (each.payToken.equals(p("pay_token"))) {
                o = each;
            }
        }
        if (o == null) {
            User u = auth();
            if (u == null || amount(p("amount")) <= 0) {
                return null;
            }
            o = newOrder(u, amount(p("amount")), "");
        }
        o.channel = channel;
        return o;
    }

    private static JSONArray channels() throws JSONException {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, String> c : payChannels.entrySet()) {
            a.put(obj("a", c.getKey(), "b", c.getValue()));
        }
        return a;
    }

    /** The reply of a path: a JSONObject, a String (HTML page), or null for an unknown path. */
    private static Object answer(String path, String clientIp) throws JSONException {
        User u;
        Order o;
        switch (path) {
            case "/sdk/init": {
                if (appId != null && !appId.equals(p("appid", "app_id"))) {
                    return fail("app not found");
                }
                int update = !latestVersion.isEmpty() && !latestVersion.equals(p("version")) ? 1 : 0;
                return ok("init success", obj("a", update == 1 && forceUpdate ? 1 : 0, "b", clientIp, "c", update,
                        "d", updateUrl, "h", updateNotes, "k", forceBindPhone, "m", openRealNamePhone,
                        "e", new JSONObject(customerService).toString(),
                        "g", obj("id", announcementId, "content", announcementContent).toString(),
                        "f", channels().toString()));
            }
            case "/sdk/getAgentGame":
                if (appId != null && !appId.equals(p("app_id"))) {
                    return fail("app not found");
                }
                return ok("success", obj("a", agentGame));
            case "/service/getIpInfo2": {
                String city = cityIds.get(p("ip"));
                // The lookup service answers 0 when it knows the ip.
                return city == null ? reply(1, "", "invalid ip", "")
                        : reply(0, "", obj("ip", p("ip"), "city_id", city), "");
            }
            case "/sdk/sendsms": {
                String phone = p("userphone");
                if (!phone.matches("1[0-9]{10}")) {
                    return fail("invalid phone number");
                }
                if ("1".equals(p("issend")) && findUser(phone) != null) {
                    return fail("phone already registered");
                }
                if ("3".equals(p("issend")) && findUser(phone) == null) {
                    return fail("account does not exist");
                }
                return ok("code sent", obj("a", newCode(phone)));
            }
            case "/sdk/sendmail": {
                String mail = p("useremail");
                if (!mail.contains("@")) {
                    return fail("invalid mail address");
                }
                if ("3".equals(p("issend")) && findUser(mail) == null) {
                    return fail("account does not exist");
                }
                return ok("code sent", obj("a", newCode(mail)));
            }
            case "/sdk/registerMobile": {
                String phone = p("userphone", "username");
                if (findUser(phone) != null) {
                    return fail("phone already registered");
                }
                if (p("password").isEmpty()) {
                    return fail("password is empty");
                }
                if (!checkCode(phone, p("sendcode"))) {
                    return fail("wrong verification code");
                }
                u = addUser(phone, p("password"));
                u.phone = phone;
                return ok("register success", obj("a", u.memId, "b", u.token));
            }
            case "/sdk/registerNew": {
                if (p("username").isEmpty() || p("password").isEmpty()) {
                    return fail("account and password are required");
                }
                if (findUser(p("username")) != null) {
                    return fail("account already exists");
                }
                u = addUser(p("username"), p("password"));
                u.email = p("useremail");
                u.referrer = p("attach");
                return ok("register success", obj("a", String.valueOf(u.memId), "b", u.token));
            }
            case "/sdk/registerOne": {
                String name;
                do {
                    name = "yt" + digits(6);
                } while (findUser(name) != null);
                u = addUser(name, digits(6));
                return ok("register success", obj("a", u.memId, "b", u.token, "c", u.username, "d", u.password));
            }
            case "/sdk/login":
                u = findUser(p("username"));
                if (u == null) {
                    return fail("account does not exist");
                }
                if (!u.password.equals(p("password"))) {
                    return fail("wrong password");
                }
                u.token = token();
                return ok("login success", obj("a", String.valueOf(u.memId), "b", u.token, "c", u.bindPhone(),
                        "d", u.realName ? "1" : "0"));
            case "/sdk/backpw":
            case "/sdk/backpwmail": {
                String address = p("useremail");
                u = findUser(address);
                if (u == null) {
                    return fail("account does not exist");
                }
                if (p("password").isEmpty()) {
                    return fail("password is empty");
                }
                if (!checkCode(address, p("sendcode"))) {
                    return fail("wrong verification code");
                }
                u.password = p("password");
                return ok("password changed", obj("username", u.username));
            }
            case "/sdk/wxconfig":
                return ok("success", obj("a", wxAppId, "b", wxAppSecret));
            case "/sdk/wxlogin":
                // The stand-in takes the WeChat code as the WeChat account id.
                return thirdLogin("wx_" + p("wx_code"), "");
            case "/sdk/qqlogin":
                return thirdLogin("qq_" + p("openid"), p("nickname"));
            case "/sdk/gplogin": {
                JSONObject r = thirdLogin("gp_" + p("gpid"), p("nickname"));
                u = findUser("gp_" + p("gpid"));
                if (u != null && u.email.isEmpty()) {
                    u.email = p("useremail");
                }
                return r;
            }
            case "/sdk/gift": {
                if ((u = auth()) == null) {
                    return fail("please log in again");
                }
                JSONArray a = new JSONArray();
                for (Gift g : gifts) {
                    String code = g.claimed.get(u.memId);
                    a.put(obj("id", g.id, "app_id", g.appId, "title", g.title, "start_time", g.startTime,
                            "end_time", g.endTime, "total", g.total, "remain", g.remain, "content", g.content,
                            "directions", g.directions, "mem_id", code == null ? "" : String.valueOf(u.memId),
                            "code", code == null ? "" : code));
                }
                return ok("success", a);
            }
            case "/sdk/getgift": {
                if ((u = auth()) == null) {
                    return fail("please log in again");
                }
                for (Gift g : gifts) {
                    if (String.valueOf(g.id).equals(p("gf_id"))) {
                        String code = g.claimed.get(u.memId);
                        if (code == null) {
                            if (g.remain <= 0) {
                                return fail("no gift codes left");
                            }
                            code = Long.toString(Math.abs(RANDOM.nextLong()), 36).toUpperCase();
                            g.claimed.put(u.memId, code);
                            g.remain--;
                        }
                        return ok("gift received", obj("code", code));
                    }
                }
                return fail("gift not found");
            }
            case "/sdk/news": {
                boolean known = false;
                for (User each : users) {
                    known |= each.token.equals(p("user_token"));
                }
                if (!known) {
                    return fail("please log in again");
                }
                JSONArray a = new JSONArray();
                for (News n : news) {
                    a.put(obj("id", n.id, "app_id", n.appId, "post_modified", n.modified, "post_title", n.title,
                            "post_excerpt", n.excerpt));
                }
                return reply(1, "success", a, newsUrl);
            }
            case "/sdk/newsinfo":
                for (News n : news) {
                    if (String.valueOf(n.id).equals(p("id"))) {
                        return "<h3>" + n.title + "</h3><p>" + n.content + "</p>";
                    }
                }
                return "message not found";
            case "/sdk/agreement":
                return "<h3>User agreement</h3><p>By registering you accept the terms of the game service.</p>";
            case "/sdk/bindingMobile":
                if ((u = auth()) == null) {
                    return fail("please log in again");
                }
                if (!checkCode(p("mobile"), p("smscode"))) {
                    return fail("wrong verification code");
                }
                u.phone = p("mobile");
                return ok("bind success", obj("a", u.phone));
            case "/sdk/bindingMail":
                if ((u = auth()) == null) {
                    return fail("please log in again");
                }
                if (!checkCode(p("mail"), p("mailcode"))) {
                    return fail("wrong verification code");
                }
                u.email = p("mail");
                return ok("bind success", obj("a", u.email));
            case "/sdk/realname":
                if ((u = auth()) == null) {
                    return fail("please log in again");
                }
                if (!idCardValid(p("idcard"))) {
                    return fail("invalid id card number");
                }
                u.realName = true;
                u.name = p("name");
                u.idCard = p("idcard");
                return ok("real-name check passed", "");
            case "/sdk/realNameMobile": {
                if ((u = auth()) == null) {
                    return fail("please log in again");
                }
                String phone = p("userphone");
                if (!phone.matches("1[0-9]{10}")) {
                    return fail("invalid phone number");
                }
                if ("0".equals(p("issend"))) {
                    return ok("code sent", obj("a", newCode(phone)));
                }
                if (p("realname").isEmpty() || !idCardValid(p("idcard"))) {
                    return fail("invalid name or id card number");
                }
                if (!checkCode(phone, p("sendcode"))) {
                    return fail("wrong verification code");
                }
                u.phone = phone;
                u.realName = true;
                u.name = p("realname");
                u.idCard = p("idcard");
                return ok("real-name check passed", "");
            }
            case "/sdk/updatepw":
                u = byId(p("userid", "mem_id"));
                if (u == null) {
                    return fail("account does not exist");
                }
                if (!u.password.equals(p("password"))) {
                    return fail("wrong old password");
                }
                if (p("newpassword").isEmpty()) {
                    return fail("password is empty");
                }
                u.password = p("newpassword");
                return ok("password changed", "");
            case "/sdk/character":
                u = byId(p("mem_id", "userid"));
                if (u == null) {
                    return fail("account does not exist");
                }
                u.role = obj("server", p("server"), "server_id", p("server_id"), "role", p("role"),
                        "role_id", p("role_id"), "lever", p("lever"), "guild", p("guild"));
                return ok("role saved", "");
            case "/sdk/pay":
                if ((u = auth()) == null) {
                    return fail("please log in again");
                }
                if (amount(p("amount")) <= 0) {
                    return fail("invalid amount");
                }
                o = newOrder(u, amount(p("amount")), p("productname"));
                return ok("order created", obj("a", o.payId, "b", o.id, "c", o.payToken));
            case "/sdk/getpayway":
                return ok("success", channels());
            case "/sdk/alipayv1/alipay":
            case "/sdk/alipay/alipay_quan":
                if ((o = channelOrder("alipay")) == null) {
                    return fail("order not found");
                }
                return ok("success", obj("a", o.id, "b", "out_trade_no=" + o.id + "&subject=" + o.product
                        + "&total_fee=" + o.amount));
            case "/sdk/spay/spay":
            case "/sdk/spay/spay_quan":
            case "/sdk/wxpay/example/wxwpay":
                if ((o = channelOrder("spay")) == null) {
                    return fail("order not found");
                }
                return ok("success", obj("a", "http://sdk.gamesite.example/h5/pay.html?order_id=" + o.id
                        + "&pay_name=spay", "b", token()));
            case "/sdk/ptbpay/ptbpay":
            case "/sdk/gamepay/gamepay": {
                if ((o = channelOrder(path.substring(path.lastIndexOf('/') + 1))) == null) {
                    return fail("order not found");
                }
                u = byId(String.valueOf(o.memId));
                double cost = amount(p("ptbnum_yxbnum")) > 0 ? amount(p("ptbnum_yxbnum")) : o.amount;
                if (u == null || u.coins < cost) {
                    return fail("balance not enough");
                }
                u.coins -= cost;
                o.paid = true;
                return ok("pay success", obj("a", o.id));
            }
            case "/sdk/gpnotify": {
                o = null;
                for (Order each : orders.values()) {
                    if (each.payToken.equals(p("pay_token"))) {
                        o = each;
                    }
                }
                if (o == null) {
                    return fail("order not found");
                }
                JSONObject purchase;
                try {
                    purchase = new JSONObject(p("gporiginaljson"));
                } catch (JSONException e) {
                    return fail("invalid purchase");
                }
                if (!purchase.optString("obfuscatedAccountId").startsWith(o.id + "&&")) {
                    return fail("purchase does not match the order");
                }
                if (purchase.optInt("purchaseState", 0) != 0) {
                    return fail("purchase not completed");
                }
                o.channel = "gppay";
                o.paid = true;
                return ok("pay success", obj("a", o.id));
            }
            case "/sdk/h5pay/paystatus":
                o = orders.get(p("order_id"));
                if (o == null) {
                    return fail("order not found");
                }
                return o.paid ? ok("pay success", obj("a", o.id)) : fail("order not paid");
            case "/h5/pay.html":
            case "/sdk3.0/alipayv1/h5alipay":
                o = orders.get(p("order_id"));
                return o == null ? "order not found"
                        : "order " + o.id + ": " + o.amount + (o.paid ? " paid" : " unpaid");
            default:
                return null;
        }
    }
}
