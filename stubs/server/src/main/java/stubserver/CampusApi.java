/*
 * The campus-card API of the stand-in server (see StubServer): the paths of the app's
 * api.ApiUrls table, answered from one in-memory state seeded from data/campus.json and changed
 * by the requests. "{host}" in the state stands for this server's address as the request names it.
 * Each path has one route in ROUTES; a route gets the request's parameters (those the app packs
 * with ParamEncoder are unpacked) and returns the JSON reply, or sends its own and returns null.
 */
package stubserver;

import com.brameza.xuepay.tust.utils.CryptoUtils;
import com.brameza.xuepay.tust.utils.request.RequestSigner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CampusApi {
    interface Route {
        Object answer(Map<String, String> p, HttpExchange exchange) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static JSONObject data;
    private static int tokens;

    private CampusApi() {
    }

    public static void register(HttpServer server) throws IOException {
        reset();
        server.createContext("/", CampusApi::handle);
    }

    /** Puts the state back to the seed. */
    public static synchronized void reset() throws IOException {
        try {
            data = new JSONObject(StubServer.seed("campus.json"));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** The state, for a test to look at or change (under this class's lock). */
    public static synchronized JSONObject data() {
        return data;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                Path file = Paths.get("stubs/server/data", path);
                if (Files.isRegularFile(file)) {
                    StubServer.send(exchange, 200, "image/png", Files.readAllBytes(file));
                    return;
                }
            }
            Route route = ROUTES.get(path);
            if (route == null || down(path)) {
                StubServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> params = StubServer.params(exchange);
            String packed = params.remove("param");
            if (packed != null) {
                JSONObject unpacked = new JSONObject(new String(Base64.getDecoder().decode(packed), StandardCharsets.UTF_8));
                for (Iterator<String> keys = unpacked.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, unpacked.getString(key));
                }
            }
            Object reply;
            synchronized (CampusApi.class) {
                reply = route.answer(params, exchange);
            }
            if (reply != null) {
                StubServer.sendJson(exchange, reply.toString().replace("{host}", host(exchange)));
            }
        } catch (Exception e) {
            StubServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A test can take paths down: "down" in the state lists them. */
    private static synchronized boolean down(String path) {
        JSONArray down = data.optJSONArray("down");
        for (int i = 0; down != null && i < down.length(); i++) {
            if (path.equals(down.optString(i))) {
                return true;
            }
        }
        return false;
    }

    static String host(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    static JSONObject json(Object... pairs) throws org.json.JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    /** The user whose field has the value, or null. */
    static JSONObject user(String field, String value) throws org.json.JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString(field).equals(value) && value != null) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user codes a user has under key ("friends", "friendRequests"), made empty on first use. */
    static JSONArray codes(String key, String code) throws org.json.JSONException {
        JSONObject lists = data.getJSONObject(key);
        if (!lists.has(code)) {
            lists.put(code, new JSONArray());
        }
        return lists.getJSONArray(code);
    }

    static boolean has(JSONArray codes, String code) {
        for (int i = 0; i < codes.length(); i++) {
            if (codes.optString(i).equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Removes every copy of code; false when there was none. */
    static boolean remove(JSONArray codes, String code) {
        boolean found = false;
        for (int i = codes.length() - 1; i >= 0; i--) {
            if (codes.optString(i).equals(code)) {
                codes.remove(i);
                found = true;
            }
        }
        return found;
    }

    /** A user as the friend calls describe one. */
    static JSONObject friend(JSONObject user) throws Exception {
        return json("friend_id", user.get("user_id"), "friend_code", user.get("user_code"), "nickname", user.get("user_nickname"),
                "friend_name", URLEncoder.encode(user.getString("user_name"), "UTF-8"), "friend_phone", user.get("user_phoneNumber"),
                "school_name", user.get("univName"), "user_subject_name", user.get("department_name"), "gender", user.get("gender"));
    }

    static JSONArray friends(JSONArray codes) throws Exception {
        JSONArray friends = new JSONArray();
        for (int i = 0; i < codes.length(); i++) {
            friends.put(friend(user("user_code", codes.getString(i))));
        }
        return friends;
    }

    static {
        // config server
        ROUTES.put("/config/sysprofile", (p, x) -> {
            JSONObject profile = data.getJSONObject("sysProfiles").optJSONObject(p.get("servicetype"));
            if (profile == null || !profile.getString("schoolId").equals(p.get("schoolid"))) {
                return json("retcode", "-1");
            }
            return profile.getString("versionCode").equals(p.get("version"))
                    ? json("retcode", "0") : json("retcode", "0", "data", profile);
        });
        ROUTES.put("/config/schoolprofile", (p, x) -> {
            JSONObject school = data.getJSONObject("schools").optJSONObject(p.get("schoolid"));
            return school == null ? json("retcode", "-1") : json("retcode", "0", "data", new JSONArray().put(school));
        });
        ROUTES.put("/config/apptypes", (p, x) -> json("retcode", "0", "data", data.getJSONArray("appTypes")));
        ROUTES.put("/config/menu", (p, x) -> data.getJSONObject("schools").has(p.get("schoolid"))
                ? json("retcode", "0", "data", data.getJSONArray("menu")) : json("retcode", "-1"));
        ROUTES.put("/config/auth", (p, x) -> data.getJSONObject("schools").has(p.get("schoolid"))
                ? json("IsSucceed", true, "Obj", data.getJSONObject("auth")) : json("IsSucceed", false));
        ROUTES.put("/config/messages", (p, x) -> {
            JSONArray all = data.getJSONArray("messages");
            int size = Integer.parseInt(p.get("pagesize"));
            int first = Math.max(0, Integer.parseInt(p.get("pageindex")) - 1) * size;
            JSONArray rows = new JSONArray();
            for (int i = first; i < Math.min(all.length(), first + size); i++) {
                rows.put(all.get(i));
            }
            return json("issucceed", true, "rows", rows);
        });
        ROUTES.put("/config/news", (p, x) -> json("IsSucceed", true, "Obj", data.getJSONArray("news")));
        ROUTES.put("/config/decryptuser", (p, x) -> {
            try {
                return json("IsSucceed", true, "Obj", CryptoUtils.decrypt(p.get("v")));
            } catch (Exception e) {
                return json("IsSucceed", false);
            }
        });
        ROUTES.put("/config/schools", (p, x) -> json("retcode", "0", "data", data.getJSONArray("schoolList")));
        // API server
        ROUTES.put("/api/applist", (p, x) -> json("IsSucceed", true, "Obj", data.getJSONArray("apps")));
        ROUTES.put("/api/checktoken", (p, x) -> json("IsSucceed", user("token", p.get("token")) != null));
        ROUTES.put("/api/checkpassword", (p, x) -> {
            JSONObject user = user("user_sno", p.get("sno"));
            boolean ok = user != null && user.getString("token").equals(p.get("cometicket"))
                    && CryptoUtils.encrypt("CHANGEME", user.getString("password")).equals(p.get("passwd"));
            return json("IsSucceed", ok);
        });
        ROUTES.put("/api/appupdate", (p, x) -> data.isNull("update")
                ? json("retcode", "0") : json("retcode", "0", "appUpdate", data.getJSONObject("update")));
        // campus server
        ROUTES.put("/campus/verifycodes", (p, x) -> {
            JSONObject user = user("user_sno", p.get("sno"));
            return user != null && user.getString("token").equals(p.get("accesstype"))
                    ? json("IsSucceed", true, "Obj", user.getJSONArray("verifyCodes")) : json("IsSucceed", false);
        });
        ROUTES.put("/campus/userphoto", (p, x) -> user("user_sno", p.get("sno")) != null
                ? json("IsSucceed", true, "Obj", data.getString("avatar")) : json("IsSucceed", false));
        // IM server
        ROUTES.put("/im/user/profile", (p, x) -> {
            JSONObject user = user("user_sno", p.get("user_sno"));
            return user == null ? json("retcode", "-1")
                    : json("retcode", "0", "data", json("user_id", user.get("user_id"), "user_code", user.get("user_code")));
        });
        ROUTES.put("/im/user/iminfo", (p, x) -> {
            JSONObject user = user("user_sno", p.get("user_sno"));
            return user == null ? json("retcode", "-1")
                    : json("retcode", "0", "data", json("imid", user.get("imid"), "im_pwd", user.get("im_pwd"), "isIMUser", true));
        });
        // IM server: users by phone number, friends and friend requests (lists of user codes by user code)
        ROUTES.put("/im/users/bytel", (p, x) -> {
            JSONArray found = new JSONArray();
            for (String tel : p.get("telnum").split(",")) {
                JSONObject user = user("user_phoneNumber", tel);
                if (user != null) {
                    found.put(json("user_id", user.get("user_id"), "username", URLEncoder.encode(user.getString("user_name"), "UTF-8"),
                            "nickname", user.get("user_nickname"), "telnum", tel));
                }
            }
            return json("retcode", "0", "data", found);
        });
        ROUTES.put("/im/friend/list", (p, x) -> json("retcode", "0", "data", friends(codes("friends", p.get("user_code")))));
        ROUTES.put("/im/friend/requests", (p, x) -> {
            JSONObject me = user("user_id", p.get("user_id"));
            return me == null ? json("retcode", "-1") : json("retcode", "0", "data", friends(codes("friendRequests", me.getString("user_code"))));
        });
        ROUTES.put("/im/friend/info", (p, x) -> {
            JSONObject user = user("user_code", p.get("user_code"));
            user = user != null ? user : user("user_id", p.get("user_code"));
            return user == null ? json("retcode", "-1") : json("retcode", "0", "data", friend(user));
        });
        ROUTES.put("/im/friend/add", (p, x) -> {
            JSONObject me = user("user_id", p.get("applier_id"));
            JSONObject other = user("user_id", p.get("respondent_id"));
            if (me == null || other == null || me == other || has(codes("friends", me.getString("user_code")), other.getString("user_code"))) {
                return json("retcode", "-1");
            }
            JSONArray requests = codes("friendRequests", other.getString("user_code"));
            if (!has(requests, me.getString("user_code"))) {
                requests.put(me.getString("user_code"));
            }
            return json("retcode", "0");
        });
        Route answerRequest = (p, x) -> {
            JSONObject me = user("user_id", p.get("user_id"));
            JSONObject other = user("user_id", p.get("friend_id"));
            if (me == null || other == null || !remove(codes("friendRequests", me.getString("user_code")), other.getString("user_code"))) {
                return json("retcode", "-1");
            }
            if ("1".equals(p.get("status")) && !has(codes("friends", me.getString("user_code")), other.getString("user_code"))) {
                codes("friends", me.getString("user_code")).put(other.getString("user_code"));
                codes("friends", other.getString("user_code")).put(me.getString("user_code"));
            }
            return json("retcode", "0");
        };
        ROUTES.put("/im/friend/accept", answerRequest);
        ROUTES.put("/im/friend/reject", answerRequest);
        ROUTES.put("/im/friend/delete", (p, x) -> {
            JSONObject me = user("user_id", p.get("user_id"));
            JSONObject other = user("user_id", p.get("friend_id"));
            return me != null && other != null && remove(codes("friends", me.getString("user_code")), other.getString("user_code"))
                    && remove(codes("friends", other.getString("user_code")), me.getString("user_code"))
                    ? json("retcode", "0") : json("retcode", "-1");
        });
        // web login: the page ends on payapp2m?json=<the user, with a new token as sourcetype>
        ROUTES.put("/PPage/login", (p, x) -> {
            JSONObject user = user("user_sno", p.get("sno"));
            if (user == null || !user.getString("password").equals(p.get("password"))) {
                StubServer.send(x, 200, "text/html; charset=utf-8", "<p>login failed</p>".getBytes(StandardCharsets.UTF_8));
                return null;
            }
            user.put("token", "tok-" + user.getString("user_sno") + "-" + (++tokens));
            JSONObject login = new JSONObject(user.toString());
            for (String key : new String[]{"password", "token", "user_id", "user_code", "imid", "im_pwd", "verifyCodes"}) {
                login.remove(key);
            }
            login.put("sourcetype", user.getString("token"));
            x.getResponseHeaders().set("Location", host(x) + "/payapp2m?json=" + URLEncoder.encode(login.toString(), "UTF-8"));
            StubServer.send(x, 302, "text/plain", new byte[0]);
            return null;
        });
    }

    /**
     * The pay gateway's call: its "request" (Base64 of [{method: arguments}]) opened, after the
     * signature was checked as RequestSigner makes it, over the other parameters as the app sent
     * them (timestamp and request URL-encoded); null when the signature doesn't match.
     */
    static JSONObject payCall(Map<String, String> p) throws Exception {
        Map<String, String> signed = new HashMap<>(p);
        String sign = signed.remove("sign");
        signed.put("timestamp", URLEncoder.encode(p.get("timestamp"), "UTF-8"));
        signed.put("request", URLEncoder.encode(p.get("request"), "UTF-8"));
        if (!RequestSigner.sign(signed).equals(sign)) {
            return null;
        }
        String request = new String(Base64.getDecoder().decode(p.get("request")), StandardCharsets.UTF_8);
        return new JSONArray(request).getJSONObject(0).optJSONObject(p.get("method"));
    }

    /** n new one-time pay codes of the account. */
    static JSONArray issue(String account, int n) throws org.json.JSONException {
        JSONArray codes = new JSONArray();
        for (int i = 0; i < n; i++) {
            int next = data.getInt("nextBarCode");
            data.put("nextBarCode", next + 1);
            codes.put(String.format("62%s%06d", account, next));
        }
        return codes;
    }

    static {
        // pay gateway (GET, signed): the pay types with the first type's codes; the codes of a type or a coupon
        ROUTES.put("/pay/paytypes", (p, x) -> {
            JSONObject call = payCall(p);
            if (call == null || user("user_account", call.optString("account")) == null) {
                return json("retcode", "1", "errmsg", call == null ? "sign error" : "unknown account");
            }
            return json("retcode", "0", "obj", json("LIST", data.getJSONArray("payTypes"),
                    "BARCODE", issue(call.getString("account"), 3)));
        });
        ROUTES.put("/pay/barcode", (p, x) -> {
            JSONObject call = payCall(p);
            if (call == null || user("user_account", call.optString("account")) == null) {
                return json("retcode", "1", "errmsg", call == null ? "sign error" : "unknown account");
            }
            boolean coupon = "01".equals(call.optString("flag"));
            boolean known = coupon && data.getJSONObject("coupons").has(call.optString("cardid"));
            JSONArray types = data.getJSONArray("payTypes");
            for (int i = 0; !coupon && i < types.length(); i++) {
                known |= types.getJSONObject(i).getString("PARAM5").equals(p.get("method"))
                        && types.getJSONObject(i).getString("VALUE").equals(call.optString("acctype"));
            }
            return known ? json("retcode", "0", "obj", json("BARCODE", issue(call.getString("account"), coupon ? 1 : 3)))
                    : json("retcode", "2", "errmsg", coupon ? "no such coupon" : "no such pay type");
        });
        // real-name check: a multipart form with sno, side (front, back or face) and the photo as "file"
        ROUTES.put("/campus/idphoto", (p, x) -> {
            Map<String, String> parts = parts(x);
            JSONObject user = user("user_sno", parts.get("sno"));
            if (user == null || parts.getOrDefault("file", "").isEmpty()) {
                return json("IsSucceed", false);
            }
            user.put("idPhoto_" + parts.get("side"), parts.get("file").length());
            return json("IsSucceed", true);
        });
    }

    /** The parts of a multipart form (ISO-8859-1 text, so a file part keeps its bytes). */
    static Map<String, String> parts(HttpExchange exchange) throws IOException {
        Map<String, String> parts = new HashMap<>();
        Matcher m = Pattern.compile("name=\"(\\w+)\"[^\\r]*\\r\\n(?:Content-Type: [^\\r]*\\r\\n)?\\r\\n(.*?)\\r\\n--",
                Pattern.DOTALL).matcher(new String(StubServer.body(exchange), StandardCharsets.ISO_8859_1));
        while (m.find()) {
            parts.put(m.group(1), m.group(2));
        }
        return parts;
    }

    /** Sends a web page of the given title and body. */
    static Object page(HttpExchange exchange, String title, String body) throws IOException {
        StubServer.send(exchange, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return null;
    }

    static {
        // web tabs: the service centre, and the user's page (a login form until the token is known)
        ROUTES.put("/PPage/service", (p, x) -> page(x, "服务中心", "<a href=\"javascript:android.refreshServiceCenter()\">刷新</a>"));
        ROUTES.put("/PPage/User", (p, x) -> {
            JSONObject user = user("token", p.get("sourcetype"));
            return user != null ? page(x, user.getString("user_name"), "<p>" + user.getString("user_sno") + "</p>")
                    : page(x, "登录", "<form method=\"post\" action=\"/PPage/login\"><input name=\"sno\"><input name=\"password\" type=\"password\">"
                    + "<input type=\"submit\"></form><a href=\"/payapp2m/login_cancled\">取消</a>");
        });
        // avatar upload (multipart user_id and file) and the uploaded image
        ROUTES.put("/im/user/avatar", (p, x) -> {
            Map<String, String> parts = parts(x);
            JSONObject user = user("user_id", parts.get("user_id"));
            if (user == null || parts.getOrDefault("file", "").isEmpty()) {
                return json("retcode", "-1");
            }
            user.put("avatarImage", Base64.getEncoder().encodeToString(parts.get("file").getBytes(StandardCharsets.ISO_8859_1)));
            return json("retcode", "0", "data", json("img", "{host}/im/user/avatarimage?user_id=" + user.get("user_id")));
        });
        ROUTES.put("/im/user/avatarimage", (p, x) -> {
            JSONObject user = user("user_id", p.get("user_id"));
            StubServer.send(x, user == null || !user.has("avatarImage") ? 404 : 200, "image/jpeg",
                    user == null ? new byte[0] : Base64.getDecoder().decode(user.optString("avatarImage")));
            return null;
        });
        // the update's package: fileSize bytes of the offered update, sent in pieces as a network would
        ROUTES.put("/download/xuepay.apk", (p, x) -> {
            byte[] apk = new byte[data.isNull("update") ? 0 : data.getJSONObject("update").getInt("fileSize")];
            x.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            x.sendResponseHeaders(apk.length == 0 ? 404 : 200, apk.length == 0 ? -1 : apk.length);
            try (java.io.OutputStream out = x.getResponseBody()) {
                for (int i = 0; i < apk.length; i += 8192) {
                    out.write(apk, i, Math.min(8192, apk.length - i));
                    out.flush();
                    Thread.sleep(100);
                }
            }
            return null;
        });
    }
}
