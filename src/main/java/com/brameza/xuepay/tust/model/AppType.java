/*
 * Holds one layout entry built from a JSON object with camel-case keys, including a nested list of
 * AppItem entries; it is moved between components as a Parcelable and sorted by its border value.
 * A missing key leaves its field null, except border, which starts at "0". compareTo casts its
 * argument to AppType and compares borders as integers, so sorting needs every border to parse as
 * an int.
 */
package com.brameza.xuepay.tust.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppType implements Parcelable, Comparable {
    private String typeId;
    private String isEnable;
    private String layout;
    private String panelId;
    private String panelType;
    private String panelName;
    private String schoolId;
    private String title;
    private String values;
    private String version;
    private String indexImg;
    private String color;
    private String logo;

    private String url;
    private String width;
    private String height;
    /**
     * Starts at "0" so compareBorder can still parse it when the JSON lacks the key. The JSON
     * constructor fills it from the key boder.
     */
    private String border = "0";

    private String createUser;
    private String createTime;

    private ArrayList<AppItem> actionList;

    /**
     * id and isEnable are read with getInt and kept as decimal strings, so an id of 5 becomes "5".
     * All reads share one try, so the first JSONException, for example from a non-numeric id,
     * leaves every later field at its default.
     */
    public AppType(JSONObject obj) {
        if (obj != null) {
            try {
                if (obj.has("id")) {
                    this.typeId = "" + obj.getInt("id");
                }
                if (obj.has("isEnable")) {
                    this.isEnable = "" + obj.getInt("isEnable");
                }
                if (obj.has("layout")) {
                    this.layout = obj.getString("layout");
                }
                if (obj.has("panelId")) {
                    this.panelId = obj.getString("panelId");
                }
                if (obj.has("panelType")) {
                    this.panelType = obj.getString("panelType");
                }
                if (obj.has("schoolId")) {
                    this.schoolId = obj.getString("schoolId");
                }
                if (obj.has("title")) {
                    this.title = obj.getString("title");
                }
                if (obj.has("values")) {
                    this.values = obj.getString("values");
                }
                if (obj.has("version")) {
                    this.version = obj.getString("version");
                }
                if (obj.has("indexImg")) {
                    this.indexImg = obj.getString("indexImg");
                }
                if (obj.has("color")) {
                    this.color = obj.getString("color");
                }
                if (obj.has("panelName")) {
                    this.panelName = obj.getString("panelName");
                }
                if (obj.has("logo")) {
                    this.logo = obj.getString("logo");
                }
                if (obj.has("url")) {
                    this.url = obj.getString("url");
                }
                if (obj.has("width")) {
                    this.width = obj.getString("width");
                }
                if (obj.has("height")) {
                    this.height = obj.getString("height");
                }
                if (obj.has("boder")) {
                    this.border = obj.getString("boder");
                }
                if (obj.has("createUser")) {
                    this.createUser = obj.getString("createUser");
                }
                if (obj.has("createTime")) {
                    this.createTime = obj.getString("createTime");
                }
                // actionList stays null when the key is missing. Otherwise each element becomes an
                // AppItem, in array order. A non-object element throws, and the list keeps only
                // the items added before it.
                if (obj.has("actionList")) {
                    JSONArray actionListArr = obj.getJSONArray("actionList");
                    actionList = new ArrayList<>();
                    for (int i = 0; i < actionListArr.length(); i++) {
                        actionList.add(new AppItem(actionListArr.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads 19 strings and then the list, in writeToParcel's order.
     */
    protected AppType(Parcel in) {
        this.typeId = in.readString();
        this.isEnable = in.readString();
        this.layout = in.readString();
        this.panelId = in.readString();
        this.panelType = in.readString();
        this.schoolId = in.readString();
        this.title = in.readString();
        this.values = in.readString();
        this.version = in.readString();
        this.indexImg = in.readString();
        this.color = in.readString();
        this.panelName = in.readString();
        this.logo = in.readString();
        this.url = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.border = in.readString();
        this.createUser = in.readString();
        this.createTime = in.readString();
        // Parcel.readArrayList returns null when a null list was written, so a missing actionList
        // comes back as null.
        this.actionList = in.readArrayList(AppItem.class.getClassLoader());
    }

    public static final Creator<AppType> CREATOR = new Creator<AppType>() {
        @Override
        public AppType createFromParcel(Parcel source) {
            return new AppType(source);
        }

        @Override
        public AppType[] newArray(int size) {
            return new AppType[size];
        }
    };

    public String getPanelType() {
        return panelType;
    }

    public ArrayList<AppItem> getActionList() {
        // Returns the stored list itself, not a copy; it is null if the JSON had no actionList.
        return actionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in this order, which differs from declaration order (panelName comes after
        // color). The Parcel constructor reads them back in the same order.
        dest.writeString(this.typeId);
        dest.writeString(this.isEnable);
        dest.writeString(this.layout);
        dest.writeString(this.panelId);
        dest.writeString(this.panelType);
        dest.writeString(this.schoolId);
        dest.writeString(this.title);
        dest.writeString(this.values);
        dest.writeString(this.version);
        dest.writeString(this.indexImg);
        dest.writeString(this.color);
        dest.writeString(this.panelName);
        dest.writeString(this.logo);
        dest.writeString(this.url);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.border);
        dest.writeString(this.createUser);
        dest.writeString(this.createTime);
        // writeList passes each element to Parcel.writeValue, which writes an AppItem as
        // Serializable.
        dest.writeList(this.actionList);
    }

    @Override
    public String toString() {
        return "AppType [id=" + this.typeId + ", isEnable=" + this.isEnable + ", layout=" + this.layout + ", panelId=" + this.panelId + ", panelType=" +
                this.panelType + ", panelName=" + this.panelName + ", schoolId=" + this.schoolId + ", title=" + this.title + ", values=" + this.values +
                ", version=" + this.version + ", indexImg=" + this.indexImg + ", color=" + this.color + ", logo=" + this.logo + ", url=" + this.url +
                ", width=" + this.width + ", height=" + this.height + ", boder=" + this.border + ", createUser=" + this.createUser + ", createTime=" +
                this.createTime + ", actionList=" + this.actionList + "]";
    }

    @Override
    public int compareTo(Object another) {
        return compareBorder((AppType) another);
    }

    public int compareBorder(AppType appType) {
        // Ascending by border: borders 2 and 5 give -3, which puts this entry first. A null or
        // non-numeric border on either side throws NumberFormatException.
        return Integer.parseInt(this.border) - Integer.parseInt(appType.border);
    }
}
