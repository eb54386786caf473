/*
 * Holds one campus app entry parsed from a JSON object. The constructor copies each known key into
 * a string field, and any absent key keeps its empty-string default. The getters then pick which
 * field to use when launching or showing the app: getLaunchUrl, getImageUrl and getValueOrParam1
 * each choose between two fields, and isEnabled turns the numeric flag into a boolean. After
 * construction, only the public fields modularId, img, selected, altImg and appDescribe can
 * change.
 */
package com.brameza.xuepay.tust.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园App信息项
 */
public class AppItem implements Serializable {
    /**
     * Read only by toString; no other method uses it.
     */
    private String strVersion = "1.0";
    private String id = "";
    private String schoolId = "";
    public String modularId = ""; // 模块ID
    private String panelId = "";
    private String groupId = "";
    private String layout = "";
    private String serverType = "";
    private String method = "";
    private String values = "";
    private String title = "";
    public String img = "";
    /**
     * Read as an int from the key "isEnable". When the key is missing it stays 0, so an item
     * without it counts as enabled in isEnabled.
     */
    private int enableFlag = 0; // 0 表示启用
    private String sortCode = "";
    private String width = "";
    private String height = "";
    /**
     * Filled from the JSON key spelled "boder", and toString labels it the same way.
     */
    private String border = "";
    private String url = "";
    private String authority = "";
    private String appName = ""; // App名称
    private String englishAppName = ""; // App英文名称
    private String createDate = "";
    private String createNo = "";
    private String flowId = "";
    private String startDate = "";
    private String endDate = "";
    private String isQy = "";
    private String isLong = "";
    private String appType = ""; // App类型
    private String sysType = "";
    public String appDescribe = ""; // App描述
    private String englishAppDescribe = ""; // App英文描述
    private String handleDescribe = ""; // 处理描述
    private String englishHandleDescribe = ""; // 处理英文描述
    private String webShow = "";
    private String connType = "";
    private String connUrl = "";
    private String alertMessage = "";
    private String whyClose = "";
    private String param1 = "";
    private String param2 = "";
    private String param3 = "";
    private String reserve1 = "";
    private String remark = "";
    private String version = "";
    /**
     * The constructor does not set this; it starts false and changes only through direct writes to
     * the public field.
     */
    public boolean selected = false;
    private String reserve2 = "";
    private String reserve3 = "";
    /**
     * Not filled from JSON; getImageUrl returns it only when imgMode is 1.
     */
    public String altImg = "";
    private String reserve4 = "";
    private String reserve5 = "";
    private String reserve6 = "";
    private String reserve7 = "";
    /**
     * Chooses the image source in getImageUrl: 1 means altImg and any other value means img.
     * Nothing in this class changes it from 0.
     */
    private int imgMode = 0;

    /**
     * A null argument leaves every field at its default. All keys are read in this order inside
     * one try, so if a value fails to convert (for example a non-numeric "id" or "isEnable"),
     * every key after it keeps its default while earlier ones stay set. Many JSON keys are
     * lowercase short forms that differ from the field names, e.g. "sdate" fills startDate and
     * "eappname" fills englishAppName.
     */
    public AppItem(JSONObject item) {
        if (null != item) {
            try {
                if (item.has("id")) {
                    // The id is read as a number and turned into text, so "id": 12 becomes "12". A
                    // non-numeric value throws here, and every later field stays empty.
                    id = "" + item.getInt("id");
                }
                if (item.has("schoolId")) {
                    schoolId = item.getString("schoolId");
                }
                if (item.has("modularId")) {
                    modularId = item.getString("modularId");
                }
                if (item.has("panelId")) {
                    panelId = item.getString("panelId");
                }
                if (item.has("groupId")) {
                    groupId = item.getString("groupId");
                }
                if (item.has("layout")) {
                    layout = item.getString("layout");
                }
                if (item.has("serverType")) {
                    serverType = item.getString("serverType");
                }
                if (item.has("method")) {
                    method = item.getString("method");
                }
                if (item.has("values")) {
                    values = item.getString("values");
                }
                if (item.has("title")) {
                    title = item.getString("title");
                }
                if (item.has("img")) {
                    img = item.getString("img");
                }
                if (item.has("isEnable")) {
                    enableFlag = item.getInt("isEnable");
                }
                if (item.has("sortCode")) {
                    sortCode = item.getString("sortCode");
                }
                if (item.has("width")) {
                    width = item.getString("width");
                }
                if (item.has("height")) {
                    height = item.getString("height");
                }
                if (item.has("boder")) {
                    border = item.getString("boder");
                }
                if (item.has("url")) {
                    url = item.getString("url");
                }
                if (item.has("authority")) {
                    authority = item.getString("authority");
                }
                if (item.has("appname")) {
                    appName = item.getString("appname");
                }
                if (item.has("eappname")) {
                    englishAppName = item.getString("eappname");
                }
                if (item.has("createdate")) {
                    createDate = item.getString("createdate");
                }
                if (item.has("createno")) {
                    createNo = item.getString("createno");
                }
                if (item.has("flowid")) {
                    flowId = item.getString("flowid");
                }
                if (item.has("sdate")) {
                    startDate = item.getString("sdate");
                }
                if (item.has("edate")) {
                    endDate = item.getString("edate");
                }
                if (item.has("isqy")) {
                    isQy = item.getString("isqy");
                }
                if (item.has("islong")) {
                    isLong = item.getString("islong");
                }
                if (item.has("apptype")) {
                    appType = item.getString("apptype");
                }
                if (item.has("systype")) {
                    sysType = item.getString("systype");
                }
                if (item.has("appdescribe")) {
                    appDescribe = item.getString("appdescribe");
                }
                if (item.has("eappdescribe")) {
                    englishAppDescribe = item.getString("eappdescribe");
                }
                if (item.has("handledescribe")) {
                    handleDescribe = item.getString("handledescribe");
                }
                if (item.has("ehandledescribe")) {
                    englishHandleDescribe = item.getString("ehandledescribe");
                }
                if (item.has("webshow")) {
                    webShow = item.getString("webshow");
                }
                if (item.has("conntype")) {
                    connType = item.getString("conntype");
                }
                if (item.has("connurl")) {
                    connUrl = item.getString("connurl");
                }
                if (item.has("alertmessage")) {
                    alertMessage = item.getString("alertmessage");
                }
                if (item.has("whyclose")) {
                    whyClose = item.getString("whyclose");
                }
                if (item.has("param1")) {
                    param1 = item.getString("param1");
                }
                if (item.has("param2")) {
                    param2 = item.getString("param2");
                }
                if (item.has("param3")) {
                    param3 = item.getString("param3");
                }
                if (item.has("reserve1")) {
                    reserve1 = item.getString("reserve1");
                }
                if (item.has("remark")) {
                    remark = item.getString("remark");
                }
                if (item.has("version")) {
                    version = item.getString("version");
                }
            } catch (JSONException e) {
                // Prints the failure and goes on, so the object is still built, partly filled.
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefers url and falls back to connUrl when url is null or empty. For example, url "" with
     * connUrl "a/b" gives "a/b". If both are empty, the result is empty.
     */
    public String getLaunchUrl() {
        return null != url && !url.equals("") ? url : connUrl;
    }

    public String getEnglishAppName() {
        return englishAppName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Returns altImg when imgMode is 1 and img otherwise, so with imgMode left at 0 this returns
     * img.
     */
    public String getImageUrl() {
        return imgMode != 1 ? img : altImg;
    }

    /**
     * Returns param1 unless it is null, empty or the literal text "null", in which case values is
     * returned. For example, param1 "null" with values "k=1" gives "k=1", and param1 "x" gives
     * "x".
     */
    public String getValueOrParam1() {
        return null != param1 && !param1.equals("") && !param1.equals("null") ? param1 : values;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * True only for flag 0; 1 or any other number means disabled.
     */
    public boolean isEnabled() {
        return enableFlag == 0;
    }

    @Override
    public String toString() {
        // Labels use the server key names (e.g. "boder", "appname") and the prefix "AppBean2"
        // rather than the field names. selected, altImg, imgMode and reserve2 to reserve7 are not
        // printed.
        return "AppBean2 [strVersion=" + strVersion + ", id=" + id + ", school_id=" + schoolId
                + ", modular_id=" + modularId + ", panel_id=" + panelId + ", group_id=" + groupId
                + ", action_layout=" + layout + ", server_type=" + serverType + ", method=" + method
                + ", values=" + values + ", title=" + title + ", img=" + img + ", is_enable=" + enableFlag
                + ", sort_code=" + sortCode + ", width=" + width + ", height=" + height + ", boder=" + border
                + ", url=" + url + ", authority=" + authority + ", appname=" + appName + ", eappname=" + englishAppName
                + ", createdate=" + createDate + ", createno=" + createNo + ", flowid=" + flowId + ", sdate=" + startDate
                + ", edate=" + endDate + ", isqy=" + isQy + ", islong=" + isLong + ", apptype=" + appType + ", systype=" + sysType
                + ", appdescribe=" + appDescribe + ", eappdescribe=" + englishAppDescribe + ", handledescribe=" + handleDescribe
                + ", ehandledescribe=" + englishHandleDescribe + ", webshow=" + webShow + ", conntype=" + connType
                + ", connurl=" + connUrl + ", alertmessage=" + alertMessage + ", whyclose=" + whyClose
                + ", param1=" + param1 + ", param2=" + param2 + ", param3=" + param3 + ", reserve1=" + reserve1
                + ", remark=" + remark + ", version=" + version + "]";
    }
}
