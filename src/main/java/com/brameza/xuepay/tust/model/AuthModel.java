package com.brameza.xuepay.tust.model;

import com.brameza.xuepay.tust.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's home-page functions from the auth reply: "Obj" holds flags (seven '0'/'1'), the
 * title and the pages' paths. The reply is kept in preferences as it came.
 */
public class AuthModel {
    public String flags = "";
    public String title = "";
    public String mainPath = "";
    public String campusUrl = "";
    public String menuUrl = "";
    public String gradePath = "";
    public String cardPath = "";
    public String payPath = "";
    private final JSONObject reply;

    public AuthModel(JSONObject reply) {
        this.reply = reply;
        JSONObject obj = reply.optJSONObject("Obj");
        if (obj != null) {
            flags = obj.optString("flags");
            title = obj.optString("title");
            mainPath = obj.optString("mainPath");
            campusUrl = obj.optString("campusUrl");
            menuUrl = obj.optString("menuUrl");
            gradePath = obj.optString("gradePath");
            cardPath = obj.optString("cardPath");
            payPath = obj.optString("payPath");
        }
    }

    /** The saved model, or one with empty flags when none is saved. */
    public static AuthModel load() {
        try {
            return new AuthModel(new JSONObject(PrefUtils.getString("AuthModel")));
        } catch (JSONException e) {
            return new AuthModel(new JSONObject());
        }
    }

    public void save() {
        PrefUtils.putString("AuthModel", reply.toString());
    }
}
