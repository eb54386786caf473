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
            String body = new String(StubServer.body(x), StandardCharsets.ISO_8859_1);
            Map<String, String> parts = new HashMap<>();
            Matcher m = Pattern.compile("name=\"(\\w+)\"[^\\r]*\\r\\n(?:Content-Type: [^\\r]*\\r\\n)?\\r\\n(.*?)\\r\\n--",
                    Pattern.DOTALL).matcher(body);
            while (m.find()) {
                parts.put(m.group(1), m.group(2));
            }
            JSONObject user = user("user_sno", parts.get("sno"));
            if (user == null || parts.getOrDefault("file", "").isEmpty()) {
                return json("IsSucceed", false);
            }
            user.put("idPhoto_" + parts.get("side"), parts.get("file").length());
            return json("IsSucceed", true);
        });
    }
}
