/*
 * Holds one application entry: it is built from a JSON object with upper-case keys, moved between
 * Android components as a Parcelable, and a few fields are turned into a URL query string. A field
 * whose key is missing keeps its initial empty string. The short constructor sets only the
 * picture, the type and the two names. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.brameza.xuepay.tust.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBean implements Parcelable {

    /**
     * Appears only in toString. It is not read from JSON or written to the parcel, so a bean
     * rebuilt from a parcel also shows 1.0.
     */
    private String strVersion = "1.0";

    // 应用信息
    private String orderNo = "";
    private String appId = "";
    private String appName = "";
    private String eAppName = "";
    private String createDate = "";
    private String createNo = "";
    private String flag = "";
    private String flowId = "";
    private String sDate = "";
    private String eDate = "";
    /**
     * Public and mutable. The JSON constructor fills it from the key PCIURL.
     */
    public String picUrl = "";
    private String appsName = "";
    private String param1 = "";
    private String isQy = "";
    private String isLong = "";
    private String appType = "";
    private String sysType = "";
    public String appDescribe = "";
    private String eAppDescribe = "";
    private String handleDescribe = "";
    private String eHandleDescribe = "";
    private String webShow = "";
    private String connType = "";
    private String connUrl = "";
    private String alertMessage = "";
    private String template = "";
    private String callDes = "";
    private String whyClose = "";
    private String scState = "";

    /**
     * Set only by the short constructor and the parcel; the JSON constructor leaves it at 0.
     */
    private int type = 0;

    public AppBean(String picUrl, int type, String appName, String eAppName) {
        // A null or empty picUrl becomes "". appName and eAppName are stored as given, including
        // null.
        this.picUrl = (picUrl == null || picUrl.equals("")) ? "" : picUrl;
        this.appName = appName;
        this.eAppName = eAppName;
        this.type = type;
    }

    /**
     * A null obj gives a bean of empty strings with type 0. All the reads share one try, so a
     * JSONException from getString stops parsing at that key. Fields read earlier keep their
     * values, and the later ones keep "".
     */
    public AppBean(JSONObject obj) {
        if (obj != null) {
            try {
                if (obj.has("ORDERNO")) {
                    // ORDERNO and ID are read as integers and then stored as strings, e.g. 12
                    // becomes "12"; one that is not a number becomes "0".
                    this.orderNo = "" + obj.optInt("ORDERNO");
                }
                if (obj.has("ID")) {
                    this.appId = "" + obj.optInt("ID");
                }
                if (obj.has("APPNAME")) {
                    this.appName = obj.getString("APPNAME");
                }
                if (obj.has("EAPPNAME")) {
                    this.eAppName = obj.getString("EAPPNAME");
                }
                if (obj.has("CREATEDATE")) {
                    this.createDate = obj.getString("CREATEDATE");
                }
                if (obj.has("CREATENO")) {
                    this.createNo = obj.getString("CREATENO");
                }
                if (obj.has("FLAG")) {
                    this.flag = obj.getString("FLAG");
                }
                if (obj.has("FLOWID")) {
                    this.flowId = obj.getString("FLOWID");
                }
                if (obj.has("SDATE")) {
                    this.sDate = obj.getString("SDATE");
                }
                if (obj.has("EDATE")) {
                    this.eDate = obj.getString("EDATE");
                }
                if (obj.has("PCIURL")) {
                    this.picUrl = obj.getString("PCIURL");
                }
                if (obj.has("APPSNAME")) {
                    this.appsName = obj.getString("APPSNAME");
                }
                if (obj.has("PARAM1")) {
                    this.param1 = obj.getString("PARAM1");
                }
                if (obj.has("ISQY")) {
                    this.isQy = obj.getString("ISQY");
                }
                if (obj.has("ISLONG")) {
                    this.isLong = obj.getString("ISLONG");
                }
                if (obj.has("APPTYPE")) {
                    this.appType = obj.getString("APPTYPE");
                }
                if (obj.has("SYSTYPE")) {
                    this.sysType = obj.getString("SYSTYPE");
                }
                if (obj.has("APPDESCRIBE")) {
                    this.appDescribe = obj.getString("APPDESCRIBE");
                }
                if (obj.has("EAPPDESCRIBE")) {
                    this.eAppDescribe = obj.getString("EAPPDESCRIBE");
                }
                if (obj.has("HANDLEDESCRIBE")) {
                    this.handleDescribe = obj.getString("HANDLEDESCRIBE");
                }
                if (obj.has("EHANDLEDESCRIBE")) {
                    this.eHandleDescribe = obj.getString("EHANDLEDESCRIBE");
                }
                if (obj.has("WEBSHOW")) {
                    this.webShow = obj.getString("WEBSHOW");
                }
                if (obj.has("CONNTYPE")) {
                    this.connType = obj.getString("CONNTYPE");
                }
                if (obj.has("CONNURL")) {
                    this.connUrl = obj.getString("CONNURL");
                }
                if (obj.has("ALERTMESSAGE")) {
                    this.alertMessage = obj.getString("ALERTMESSAGE");
                }
                if (obj.has("TEMPLATE")) {
                    this.template = obj.getString("TEMPLATE");
                }
                if (obj.has("CALLDES")) {
                    this.callDes = obj.getString("CALLDES");
                }
                if (obj.has("WHYCLOSE")) {
                    this.whyClose = obj.getString("WHYCLOSE");
                }
                if (obj.has("SCSTATE")) {
                    this.scState = obj.getString("SCSTATE");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads 29 strings and then the int type, in the same order and with the same types that
     * writeToParcel writes.
     */
    protected AppBean(Parcel in) {
        orderNo = in.readString();
        appId = in.readString();
        appName = in.readString();
        eAppName = in.readString();
        createDate = in.readString();
        createNo = in.readString();
        flag = in.readString();
        flowId = in.readString();
        sDate = in.readString();
        eDate = in.readString();
        picUrl = in.readString();
        appsName = in.readString();
        param1 = in.readString();
        isQy = in.readString();
        isLong = in.readString();
        appType = in.readString();
        sysType = in.readString();
        appDescribe = in.readString();
        eAppDescribe = in.readString();
        handleDescribe = in.readString();
        eHandleDescribe = in.readString();
        webShow = in.readString();
        connType = in.readString();
        connUrl = in.readString();
        alertMessage = in.readString();
        template = in.readString();
        callDes = in.readString();
        whyClose = in.readString();
        scState = in.readString();
        type = in.readInt();
    }

    /**
     * Lets Android rebuild beans from a Parcel through the Parcel constructor. newArray gives the
     * platform a typed AppBean array.
     */
    public static final Creator<AppBean> CREATOR = new Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel source) {
            return new AppBean(source);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };

    public String getFlowId() {
        return flowId;
    }

    /**
     * A constant 3, independent of the type field. buildQueryString sends it as type=3.
     */
    public int getDefaultType() {
        return 3;
    }

    public String getConnType() {
        return connType;
    }

    public String getConnUrl() {
        return connUrl;
    }

    public String getEAppName() {
        return eAppName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getType() {
        return type;
    }

    public String getSysType() {
        return sysType;
    }

    public String getParam1() {
        return param1;
    }

    /**
     * url, EMenuName and MenuName are URL-encoded; the other values go in raw. An appName of "a b"
     * gives MenuName=a+b. Returns "" if encoding fails.
     */
    public String buildQueryString() {
        String queryString = "";
        try {
            // flowid and apptype go in unencoded. Example: flowId 7, connType web, connUrl
            // a/b?c=1, eAppName Fee and appName Pay give
            // flowid=7&type=3&apptype=web&url=a%2Fb%3Fc%3D1&EMenuName=Fee&MenuName=Pay.
            queryString =
                    "flowid=" + this.getFlowId() + "&type=" + this.getDefaultType() + "&apptype=" + this.getConnType() + "&url=" + URLEncoder.encode(this.getConnUrl(), "UTF-8") +
                            "&EMenuName=" + URLEncoder.encode(this.getEAppName(), "UTF-8") + "&MenuName=" + URLEncoder.encode(this.getAppName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return queryString;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout that the Parcel constructor reads back. A new field
        // must go in at the same position in both places, and strVersion is not included.
        dest.writeString(orderNo);
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(eAppName);
        dest.writeString(createDate);
        dest.writeString(createNo);
        dest.writeString(flag);
        dest.writeString(flowId);
        dest.writeString(sDate);
        dest.writeString(eDate);
        dest.writeString(picUrl);
        dest.writeString(appsName);
        dest.writeString(param1);
        dest.writeString(isQy);
        dest.writeString(isLong);
        dest.writeString(appType);
        dest.writeString(sysType);
        dest.writeString(appDescribe);
        dest.writeString(eAppDescribe);
        dest.writeString(handleDescribe);
        dest.writeString(eHandleDescribe);
        dest.writeString(webShow);
        dest.writeString(connType);
        dest.writeString(connUrl);
        dest.writeString(alertMessage);
        dest.writeString(template);
        dest.writeString(callDes);
        dest.writeString(whyClose);
        dest.writeString(scState);
        dest.writeInt(type);
    }

    @Override
    public String toString() {
        // Lists strVersion and every parcelled field except type.
        return "AppBean [strVersion=" + strVersion + ", orderno=" + orderNo + ", id=" + appId + ", appname=" + appName + ", eappname=" + eAppName +
                ", createdate=" + createDate + ", createno=" + createNo + ", flag=" + flag + ", flowid=" + flowId + ", sdate=" + sDate + ", edate=" +
                eDate + ", picurl=" + picUrl + ", appsname=" + appsName + ", param1=" + param1 + ", isqy=" + isQy + ", islong=" + isLong +
                ", apptype=" + appType + ", systype=" + sysType + ", appdescribe=" + appDescribe + ", eappdescribe=" + eAppDescribe +
                ", handledescribe=" + handleDescribe + ", ehandledescribe=" + eHandleDescribe + ", webshow=" + webShow + ", conntype=" + connType +
                ", connurl=" + connUrl + ", alertmessage=" + alertMessage + ", template=" + template + ", calldes=" + callDes + ", whyclose=" +
                whyClose + ", scstate=" + scState + "]";
    }
}
