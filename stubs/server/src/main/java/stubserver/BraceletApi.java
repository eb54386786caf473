/*
 * Stand-in for the sports-bracelet back end, under /bracelet: third-party user check (the campus
 * token is checked at the check URL the request names), profile submit and changes, band binding
 * and its verification, sport and sleep uploads, the seven-day query built from what was
 * uploaded, and the product and agreement pages. State lives in memory, seeded from
 * stubs/server/data/bracelet.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BraceletApi {
    private static final Gson GSON = new Gson();
    /** Users by the campus token that admitted them, and by the token this server issued. */
    private static final Map<String, User> BY_CHECK_TOKEN = new HashMap<>();
    private static final Map<String, User> BY_TOKEN = new HashMap<>();
    private static int issued;

    private BraceletApi() {
    }

    static class Band {
        String mac;
        String serial;
        String name;
        String type;
        String version;
    }

    static class Day {
        int daysAgo;
        String date;
        String steps;
        String distance;
        String calories;
        String totalSleepTime;
        String deepSleepTime;
        String shallowSleepTime;
    }

    static class User {
        String checkToken;
        String deviceName;
        String nickname;
        int height;
        int weight;
        int stepsTarget;
        boolean syncing;
        List<Day> sport = new ArrayList<>();
        List<Day> sleep = new ArrayList<>();
        transient String token;
        Band band;
        transient Map<String, Day> days = new TreeMap<>();
    }

    static class Seed {
        List<User> users;
    }

    public static void register(HttpServer server) throws IOException {
        reset();
        server.createContext("/bracelet", BraceletApi::handle);
    }

    /** Back to the seed: its users only, none checked in. Tests that bind or change a user call it. */
    public static void reset() throws IOException {
        Seed seed = GSON.fromJson(StubServer.seed("bracelet.json"), Seed.class);
        synchronized (BraceletApi.class) {
            BY_CHECK_TOKEN.clear();
            BY_TOKEN.clear();
            for (User user : seed.users) {
                user.days = new TreeMap<>();
                for (Day day : user.sport) {
                    Day into = day(user, LocalDate.now().minusDays(day.daysAgo).toString());
                    into.steps = day.steps;
                    into.distance = day.distance;
                    into.calories = day.calories;
                }
                for (Day day : user.sleep) {
                    Day into = day(user, LocalDate.now().minusDays(day.daysAgo).toString());
                    into.totalSleepTime = day.totalSleepTime;
                    into.deepSleepTime = day.deepSleepTime;
                    into.shallowSleepTime = day.shallowSleepTime;
                }
                BY_CHECK_TOKEN.put(user.checkToken, user);
            }
        }
    }

    private static Day day(User user, String date) {
        Day day = user.days.get(date);
        if (day == null) {
            day = new Day();
            user.days.put(date, day);
        }
        return day;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = StubServer.params(exchange);
        String path = exchange.getRequestURI().getPath().substring("/bracelet".length());
        // The pages the module shows in a WebView: the base address (product) and the agreement.
        if ("GET".equals(exchange.getRequestMethod()) && (path.length() <= 1 || path.equals("/user/userRegistAgreement"))) {
            String title = path.length() <= 1 ? "手环产品介绍" : "用户注册协议";
            StubServer.send(exchange, 200, "text/html; charset=utf-8",
                    ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply;
        try {
            reply = path.equals("/thirdPartUser/check") ? check(p) : answer(path, p);
        } catch (RuntimeException e) {
            reply = result(false, "bad request: " + e.getMessage());
        }
        if (reply == null) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            StubServer.sendJson(exchange, reply.toString());
        }
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        return reply;
    }

    /** The campus API is asked whether the token is its own; a user is made on first sight. */
    private static JsonObject check(Map<String, String> p) throws IOException {
        if (!"check".equals(p.get("tradeId"))) {
            return result(false, "unknown tradeId");
        }
        String checkToken = p.get("checkToken");
        if (!campusAccepts(p.get("checkUrl"), checkToken)) {
            return result(false, "token invalid");
        }
        User user;
        synchronized (BraceletApi.class) {
            user = BY_CHECK_TOKEN.get(checkToken);
            if (user == null) {
                user = new User();
                user.checkToken = checkToken;
                user.deviceName = "sb" + (BY_CHECK_TOKEN.size() + 1);
                BY_CHECK_TOKEN.put(checkToken, user);
            }
            BY_TOKEN.remove(user.token);
            user.token = "sbt-" + (++issued);
            BY_TOKEN.put(user.token, user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("deviceName", user.deviceName);
        data.addProperty("token", user.token);
        data.addProperty("stepsTarget", user.stepsTarget);
        data.addProperty("height", user.height);
        data.addProperty("weight", user.weight);
        data.addProperty("nickname", user.nickname);
        // The bound band is named by its MAC address in both fields.
        data.addProperty("deviceMac", user.band == null ? "" : user.band.mac);
        data.addProperty("deviceSerial", user.band == null ? "" : user.band.mac);
        data.addProperty("syncing", user.syncing);
        JsonObject reply = result(true, "");
        reply.add("data", data);
        return reply;
    }

    private static boolean campusAccepts(String checkUrl, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(checkUrl).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("token=" + URLEncoder.encode(token, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            return false;
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject reply = GSON.fromJson(in, JsonObject.class);
            return reply.has("IsSucceed") && reply.get("IsSucceed").getAsBoolean();
        }
    }

    private static final Map<String, String> TRADE_IDS = new LinkedHashMap<>();

    static {
        TRADE_IDS.put("/thirdPartUser/userInfoSubmit", "userInfosubmit");
        TRADE_IDS.put("/user/modifyHeight", "modifyHeight");
        TRADE_IDS.put("/user/modifyWeight", "modifyWeight");
        TRADE_IDS.put("/user/modifyStepTarget", "modifyStepTarget");
        TRADE_IDS.put("/sportbracelet/bindDeviceVerify", "bindDeviceVerify");
        TRADE_IDS.put("/sportbracelet/bindDeviceData", "bindDeviceData");
        TRADE_IDS.put("/sportbracelet/unBindDeviceData", "unBindDeviceData");
        TRADE_IDS.put("/sportbracelet/batchUploadSportData", "batchUploadSportData");
        TRADE_IDS.put("/sportbracelet/uploadSleepData", "uploadSleepData");
        TRADE_IDS.put("/sportbracelet/querySevendayData", "querySevendayData");
    }

    /** The calls of a checked-in user, each under its path and tradeId. */
    private static synchronized JsonObject answer(String path, Map<String, String> p) {
        String tradeId = TRADE_IDS.get(path);
        if (tradeId == null) {
            return null;
        }
        if (!tradeId.equals(p.get("tradeId"))) {
            return result(false, "unknown tradeId");
        }
        User user = BY_TOKEN.get(p.get("token"));
        if (user == null) {
            return result(false, "token invalid");
        }
        switch (tradeId) {
            case "userInfosubmit":
                user.height = Integer.parseInt(p.get("height"));
                user.weight = Integer.parseInt(p.get("weight"));
                user.stepsTarget = Integer.parseInt(p.get("sportsTarget"));
                user.syncing = true;
                return result(true, "");
            case "modifyHeight":
                user.height = Integer.parseInt(p.get("height"));
                return result(true, "");
            case "modifyWeight":
                user.weight = Integer.parseInt(p.get("weight"));
                return result(true, "");
            case "modifyStepTarget":
                user.stepsTarget = Integer.parseInt(p.get("newStepTarget"));
                return result(true, "");
            case "bindDeviceVerify":
                return verify(user, p.get("mac"));
            case "bindDeviceData":
                return bind(user, p);
            case "unBindDeviceData":
                if (user.band == null || !user.band.mac.equals(p.get("mac"))) {
                    return result(false, "该设备未绑定");
                }
                user.band = null;
                return result(true, "");
            case "batchUploadSportData":
                for (Day upload : GSON.fromJson(p.get("data"), Day[].class)) {
                    Day day = day(user, LocalDate.parse(upload.date).toString());
                    day.steps = upload.steps;
                    day.distance = upload.distance;
                    day.calories = upload.calories;
                }
                return result(true, "");
            case "uploadSleepData":
                Day night = day(user, LocalDate.parse(p.get("sleepDate")).toString());
                night.totalSleepTime = p.get("sleepTime");
                night.deepSleepTime = p.get("deepSleepTime");
                night.shallowSleepTime = p.get("shallowSleepTime");
                return result(true, "");
            default:
                return sevenDays(user);
        }
    }

    private static User boundTo(String mac) {
        for (User other : BY_CHECK_TOKEN.values()) {
            if (other.band != null && other.band.mac.equals(mac)) {
                return other;
            }
        }
        return null;
    }

    private static JsonObject verify(User user, String mac) {
        User owner = boundTo(mac);
        boolean valid = (owner == null || owner == user) && (user.band == null || user.band.mac.equals(mac));
        String message = owner != null && owner != user ? "该设备已被其他用户绑定"
                : valid ? "" : "您已绑定了其他设备";
        JsonObject data = new JsonObject();
        data.addProperty("valid", valid);
        JsonObject reply = result(true, message);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject bind(User user, Map<String, String> p) {
        JsonObject verdict = verify(user, p.get("deviceMacAddress"));
        if (!verdict.getAsJsonObject("data").get("valid").getAsBoolean()) {
            return result(false, verdict.get("message").getAsString());
        }
        Band band = new Band();
        band.mac = p.get("deviceMacAddress");
        band.serial = p.get("deviceSN");
        band.name = p.get("deviceName");
        band.type = p.get("deviceType");
        band.version = p.get("deviceVersion");
        user.band = band;
        return result(true, "");
    }

    /** The seven days before today that have an upload, oldest first; a missing figure is "0". */
    private static JsonObject sevenDays(User user) {
        List<Map<String, String>> data = new ArrayList<>();
        for (int daysAgo = 7; daysAgo >= 1; daysAgo--) {
            String date = LocalDate.now().minusDays(daysAgo).toString();
            Day day = user.days.get(date);
            if (day == null) {
                continue;
            }
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("date", date);
            entry.put("steps", or0(day.steps));
            entry.put("distance", or0(day.distance));
            entry.put("sportType", "0");
            entry.put("calories", or0(day.calories));
            entry.put("totalSleepTime", or0(day.totalSleepTime));
            entry.put("deepSleepTime", or0(day.deepSleepTime));
            entry.put("shallowSleepTime", or0(day.shallowSleepTime));
            data.add(entry);
        }
        JsonObject reply = result(true, "");
        reply.add("data", GSON.toJsonTree(data));
        return reply;
    }

    private static String or0(String value) {
        return value == null ? "0" : value;
    }
}
