/*
 * Holds a user's instant-messaging id, password and a flag, filled from JSON and stored through
 * PrefUtils under the key "UserIMInfo".
 */
package com.brameza.xuepay.tust.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brameza.xuepay.tust.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIMInfo implements Parcelable {

    /**
     * Defaults are empty strings and false, so keys absent from the JSON keep these values rather
     * than becoming null.
     */
    public String imId = "";
    public String imPassword = "";
    public boolean imUser = false;

    public UserIMInfo() {
    }

    /**
     * An exception from one key stops the later ones, which keep their defaults.
     */
    public UserIMInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("imid")) {
                    this.imId = jsonObject.getString("imid");
                }
                if (jsonObject.has("im_pwd")) {
                    this.imPassword = jsonObject.getString("im_pwd");
                }
                if (jsonObject.has("isIMUser")) {
                    this.imUser = jsonObject.getBoolean("isIMUser");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(imId);
        out.writeString(imPassword);
        // The boolean goes out as one byte, 1 for true and 0 for false, so a reader must read it
        // back at this position.
        out.writeByte((byte) (imUser ? 1 : 0));
    }

    public void save() {
        Parcel p = Parcel.obtain();
        this.writeToParcel(p, 0);
        PrefUtils.saveParcel("UserIMInfo", p);
    }

    @Override
    public String toString() {
        return "UserIMInfo [strIMId=" + imId + ", strIMPwd="
                + imPassword + ", isIMUser=" + imUser + "]";
    }

}
