/*
 * Holds one parameter record read from upper-case JSON keys. getValue and getExtraParam return ""
 * instead of null when their key was absent.
 */
package com.brameza.xuepay.tust.model;

import org.json.JSONObject;

public class ParamItem {
    public String name;
    public String shortName;
    private String id;
    private String account;
    private String value;

    public String getExtraParam() {
        return null == extraParam ? "" : extraParam;
    }

    private String extraParam;

    /**
     * A null argument makes has() throw NullPointerException inside the try. The catch-all
     * swallows it, so every field stays null.
     */
    public ParamItem(JSONObject jsonObject){
        try {
            if (jsonObject.has("NAME")) {
                name = jsonObject.getString("NAME");
            }
            if (jsonObject.has("SNAME")) {
                shortName = jsonObject.getString("SNAME");
            }
            if (jsonObject.has("ID")) {
                id = jsonObject.getString("ID");
            }
            if (jsonObject.has("ACCOUNT")) {
                account = jsonObject.getString("ACCOUNT");
            }
            if (jsonObject.has("VALUE")) {
                value = jsonObject.getString("VALUE");
            }
            if (jsonObject.has("PARAM5")) {
                // The "PARAM5" key fills extraParam, which getExtraParam returns as "" when
                // absent.
                extraParam = jsonObject.getString("PARAM5");
            }
        } catch (Exception e) {
        }
    }

    public String getValue() {
        return null == value ? "" : value;
    }
}
