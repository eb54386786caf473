/*
 * Holds a verification id and code, read from the JSON keys "id" and "C" or from a Parcel. It
 * caches itself through PrefUtils under "UserVerifyCode". Unlike UserMe, the parcel carries no
 * version tag: writeToParcel writes verifyId and then code, and the Parcel constructor reads them
 * back in that order.
 */
package com.brameza.xuepay.tust.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brameza.xuepay.tust.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户验证码，可缓存到本地
 */
public class UserVerifyCode implements Parcelable {
    private String verifyId = "";
    public String code = "";

    /**
     * Reads the two strings in write order and does not check what the parcel holds; a null parcel
     * leaves both fields "".
     */
    public UserVerifyCode(Parcel in) {
        if (null != in) {
            verifyId = in.readString();
            code = in.readString();
        }
    }

    public UserVerifyCode(JSONObject root) {
        if (null != root) {
            try {
                if (root.has("id")) {
                    verifyId = root.getString("id");
                }
                // The code comes from the key "C", not "code".
                if (root.has("C")) {
                    code = root.getString("C");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(verifyId);
        dest.writeString(code);
    }

    public void saveToCache() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        PrefUtils.saveParcel("UserVerifyCode", parcel);
    }

    public static UserVerifyCode loadFromCache() {
        return new UserVerifyCode(PrefUtils.loadParcel("UserVerifyCode"));
    }

    public static void clearCache() {
        PrefUtils.clearParcel("UserVerifyCode");
    }
}
