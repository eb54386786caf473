/*
 * Holds one favourite record built from a JSON object of string values and moved between
 * components as a Parcelable. A missing key leaves its field null. The Parcel constructor and
 * writeToParcel handle the same nine strings in the same order.
 */
package com.brameza.xuepay.tust.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteModel implements Parcelable {
    private String favoriteId; // 主键ID
    private String schoolId; // 学校ID
    private String userId; // 用户ID
    /**
     * Public, unlike the other fields, so callers can read the module id directly.
     */
    public String modularId; // 模块ID
    private String sortCode; // 排序
    private String createTime; // 创建时间
    private String isEnable; // 是否有效
    private String reserve1; // 预留欄位
    private String reserve2; // 预留欄位

    /**
     * The user id comes from the key uid and the record id from id. A null obj gives an all-null
     * model. All reads share one try, so the first JSONException leaves every later field null.
     */
    public FavoriteModel(JSONObject obj) {
        if (obj != null) {
            try {
                if (obj.has("id")) {
                    this.favoriteId = obj.getString("id");
                }
                if (obj.has("schoolId")) {
                    this.schoolId = obj.getString("schoolId");
                }
                if (obj.has("uid")) {
                    this.userId = obj.getString("uid");
                }
                if (obj.has("modularId")) {
                    this.modularId = obj.getString("modularId");
                }
                if (obj.has("sortCode")) {
                    this.sortCode = obj.getString("sortCode");
                }
                if (obj.has("createTime")) {
                    this.createTime = obj.getString("createTime");
                }
                if (obj.has("isEnable")) {
                    this.isEnable = obj.getString("isEnable");
                }
                if (obj.has("reserve1")) {
                    this.reserve1 = obj.getString("reserve1");
                }
                if (obj.has("reserve2")) {
                    this.reserve2 = obj.getString("reserve2");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null Parcel gives an all-null model. Otherwise the nine strings are read in the order
     * writeToParcel writes them.
     */
    public FavoriteModel(Parcel source) {
        if (source != null) {
            this.favoriteId = source.readString();
            this.schoolId = source.readString();
            this.userId = source.readString();
            this.modularId = source.readString();
            this.sortCode = source.readString();
            this.createTime = source.readString();
            this.isEnable = source.readString();
            this.reserve1 = source.readString();
            this.reserve2 = source.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.favoriteId);
        dest.writeString(this.schoolId);
        dest.writeString(this.userId);
        dest.writeString(this.modularId);
        dest.writeString(this.sortCode);
        dest.writeString(this.createTime);
        dest.writeString(this.isEnable);
        dest.writeString(this.reserve1);
        dest.writeString(this.reserve2);
    }

    /**
     * A raw Creator, so createFromParcel and newArray are declared with Object and Object[] and
     * hand the work to the typed helpers below. newArray still builds a FavoriteModel array.
     */
    public static final Parcelable.Creator<FavoriteModel> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newArrayOf(size);
        }

        public FavoriteModel readFromParcel(Parcel source) {
            return new FavoriteModel(source);
        }

        public FavoriteModel[] newArrayOf(int size) {
            return new FavoriteModel[size];
        }
    };
}
