/*
 * Builds full addresses by joining a base with an entry of PATHS. The four get*Url(int) methods
 * each return the campus_server_url setting plus the path, so they differ only in name. getBaseUrl
 * and the pay getters also start from that setting until a setter stores another base, which they
 * then use. Each call reads the setting through AppContextHolder, so the application context must
 * be set first.
 */
package com.brameza.xuepay.tust.api;

import android.annotation.SuppressLint;

import com.brameza.synjonessportsbracelet.utils.AppContextHolder;
import com.brameza.xuepay.tust.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The campus-card API's addresses. Each call has an index into one table of paths; the getter
 * names the server that serves it (config, IM, campus, API), and those servers are at the setting
 * campus_server_url. The web (H5), SSO, pay and websocket hosts start there too and are replaced
 * by the school profile's (AppDataManager.applySchoolUrls). Index 31 names a pay-gateway method.
 */
@SuppressLint("UseSparseArrays")
public class ApiUrls {
    /**
     * The annotation silences lint's advice to use a SparseArray for this Integer-keyed map.
     * Indices are sparse, and only those put below exist; any other index yields null, which is
     * joined as the text "null".
     */
    private static final Map<Integer, String> PATHS = new HashMap<>();

    static {
        PATHS.put(0, "/im/user/profile");
        PATHS.put(1, "/im/user/iminfo");
        PATHS.put(2, "/config/sysprofile");
        PATHS.put(3, "/config/schoolprofile");
        PATHS.put(4, "/config/apptypes");
        PATHS.put(8, "/im/users/bytel");
        PATHS.put(9, "/im/friend/accept");
        PATHS.put(10, "/im/friend/add");
        PATHS.put(11, "/im/friend/delete");
        PATHS.put(12, "/im/friend/reject");
        PATHS.put(13, "/im/friend/list");
        PATHS.put(14, "/im/friend/requests");
        PATHS.put(20, "/campus/verifycodes");
        PATHS.put(21, "/config/messages");
        PATHS.put(24, "/api/applist");
        PATHS.put(25, "/config/news");
        PATHS.put(26, "/im/friend/info");
        PATHS.put(27, "/campus/userphoto");
        PATHS.put(28, "/config/decryptuser");
        PATHS.put(29, "/im/user/avatar");
        PATHS.put(30, "/api/checktoken");
        // A method name rather than a path, read through getMethodName.
        PATHS.put(31, "brameza.pay.getpaytypes");
        PATHS.put(33, "/api/checkpassword");
        PATHS.put(40, "/campus/idphoto");
        PATHS.put(60, "/config/menu");
        PATHS.put(61, "/config/auth");
        PATHS.put(62, "/config/schools");
        PATHS.put(90, "/api/appupdate");
    }

    /**
     * Null until set. Each value is joined directly to paths that begin with '/', so a stored base
     * should not end with one.
     */
    private static String h5Url;
    private static String ssoUrl;
    private static String payBaseUrl;
    private static String payMobileUrl;
    private static String payUrl;
    private static String websocketUrl;

    private static String server() {
        return AppContextHolder.getAppContext().getString(R.string.campus_server_url);
    }

    private static String path(int index) {
        return PATHS.get(index);
    }

    public static String getUrl(int index) {
        return server() + path(index);
    }

    public static String getImUrl(int index) {
        return server() + path(index);
    }

    public static String getCampusUrl(int index) {
        return server() + path(index);
    }

    public static String getApiUrl(int index) {
        return server() + path(index);
    }

    /** The web pages' base. */
    public static String getBaseUrl() {
        // Falls back to the server until setH5Url stores an address; storing null restores the
        // fallback.
        return h5Url != null ? h5Url : server();
    }

    public static String getBaseUrl(int index) {
        return getBaseUrl() + path(index);
    }

    /**
     * Returns the table entry with no base, which index 31 needs.
     */
    public static String getMethodName(int index) {
        return path(index);
    }

    public static String getPayTypesUrl() {
        // Same fallback as getBaseUrl, but from payBaseUrl; the suffix is fixed rather than taken
        // from PATHS.
        return (payBaseUrl != null ? payBaseUrl : server()) + "/pay/paytypes";
    }

    public static String getBarCodeUrl() {
        return (payBaseUrl != null ? payBaseUrl : server()) + "/pay/barcode";
    }

    /**
     * The setters only store the value, and the getters read the fields on every call, so a change
     * applies to every address built after it.
     */
    public static void setH5Url(String url) {
        h5Url = url;
    }

    public static void setSsoUrl(String url) {
        ssoUrl = url;
    }

    public static void setPayBaseUrl(String url) {
        payBaseUrl = url;
    }

    public static void setPayMobileUrl(String url) {
        payMobileUrl = url;
    }

    public static void setPayUrl(String url) {
        payUrl = url;
    }

    public static void setWebsocketUrl(String url) {
        websocketUrl = url;
    }
}
