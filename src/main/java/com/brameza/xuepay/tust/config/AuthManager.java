/*
 * Holds the home page feature switches as a seven-character '0'/'1' string, plus an AuthModel with
 * page paths and titles, all in static state. loadAuth fills them from the stored model, and
 * refreshAuth replaces them from a server POST and saves the result. The is... checks and the
 * get...Url builders read that shared state. The URL getters dereference authModel, so one of the
 * two loaders must have run first.
 */
package com.brameza.xuepay.tust.config;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.model.AuthModel;
import com.brameza.xuepay.tust.model.SchoolProfileModel;
import com.brameza.xuepay.tust.network.HttpClient;
import com.brameza.xuepay.tust.network.ResponseListener;
import com.brameza.xuepay.tust.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class AuthManager {

    // seven '0'/'1' characters, one per home page function
    private static String flags = "";

    /**
     * Null until loadAuth or refreshAuth sets it, and every URL getter except getAccountUrl needs
     * it set.
     */
    private static AuthModel authModel;

    /**
     * Holds a single listener, so setting a new one replaces the old. refreshAuth reports to it
     * with action 10 and status 0.
     */
    private static ResultCallback callback;

    public static void setCallback(ResultCallback callback) {
        AuthManager.callback = callback;
    }

    /**
     * Loads only on the first call, and later calls keep whatever is already in memory. A stored
     * flag string of any length other than 7 falls back to the default "1001110".
     */
    public static void loadAuth() {
        if (authModel == null) {
            authModel = AuthModel.load();
            flags = authModel.flags;
            if (flags.length() != 7) {
                flags = "1001110";
            }
        }
    }

    public static void refreshAuth() {
        HashMap<String, String> params = new HashMap<>();
        params.put("schoolid", SchoolProfileModel.load().getSchoolId());
        // Sends the school id from the stored school profile. A network error is ignored, so the
        // old flags stay in place.
        HttpClient.request(Request.Method.POST, ApiUrls.getUrl(61), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Success is judged by the text "true" appearing anywhere in the JSON, not by a
                // specific field. Any other reply leaves the state and the callback untouched.
                if (response != null && response.toString().contains("true")) {
                    authModel = new AuthModel(response);
                    flags = authModel.flags;
                    if (flags.length() != 7) {
                        flags = "1001110";
                    }

                    Logger.info("首页功能点", flags);

                    // Saved so that the next loadAuth in a fresh process sees these flags.
                    authModel.save();

                    if (callback != null) {
                        callback.onResult(10, 0, null);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    public static boolean isValid() {
        return flags != null && flags.length() == 7;
    }

    /**
     * With the default "1001110", position 0 is '1' and position 4 is '1', so this returns true.
     */
    public static boolean isAvailable() {
        return flags.length() != 0 && flags.charAt(4) != '0' && flags.charAt(0) != '0';
    }

    /**
     * Positions map to features: 1 is grades, 2 is card, 4 is payment and 6 is library. With the
     * default "1001110", only payment is on.
     */
    public static boolean isGradesEnabled() {
        return isValid() && flags.charAt(1) == '1';
    }

    public static boolean isCardEnabled() {
        return isValid() && flags.charAt(2) == '1';
    }

    public static boolean isPaymentEnabled() {
        return isValid() && flags.charAt(4) == '1';
    }

    public static boolean isLibraryEnabled() {
        return isValid() && flags.charAt(6) == '1';
    }

    /**
     * Teacher and student modes need position 4 set and positions 1 and 2 opposite to each other.
     * The default "1001110" has both 1 and 2 at '0', so neither mode holds.
     */
    public static boolean isTeacherMode() {
        return flags.charAt(4) == '1' && flags.charAt(1) == '1' && flags.charAt(2) == '0';
    }

    public static boolean isStudentMode() {
        return flags.charAt(4) == '1' && flags.charAt(1) == '0' && flags.charAt(2) == '1';
    }

    /**
     * Joins the title and the full main address with " : ". For example, title T and path /P give
     * "T : " + base + "/P".
     */
    public static String getTitleUrl() {
        return authModel.title + " : " + ApiUrls.getBaseUrl() + authModel.mainPath;
    }

    public static String getMainUrl() {
        return ApiUrls.getBaseUrl() + authModel.mainPath;
    }

    public static String getCampusUrl() {
        return authModel.campusUrl;
    }

    public static String getMenuUrl() {
        return authModel.menuUrl;
    }

    public static String getGradeUrl() {
        return ApiUrls.getBaseUrl() + authModel.gradePath;
    }

    public static String getCardUrl() {
        return ApiUrls.getBaseUrl() + authModel.cardPath;
    }

    public static String getPayUrl() {
        return ApiUrls.getBaseUrl() + authModel.payPath;
    }

    public static String getAccountUrl() {
        return ApiUrls.getBaseUrl() + "/PPage/Account";
    }
}
