/*
 * Builds a chat contact from a user JSON object. It copies the id, nickname, avatar URL and phone
 * into public fields and URL-decodes the user name. sortLetters and strPhoneNumber are not set
 * here and stay null until assigned from outside.
 */
package com.brameza.xuepay.tust.model;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ImUserItem {
    public String sortLetters;
    public String strPhoneNumber;
    public String contactType;
    public String imageUrl;
    public String imId;
    public String imName;
    public String imNickname;

    public ImUserItem(JSONObject root) {
        if (null != root) {
            try {
                if (root.has("user_id")) {//用户Id
                    imId = root.getString("user_id");
                }
                if (root.has("username")) {//用户名(该字段可能会被编码，故需要进行解码)
                    try {
                        // Turns "+" into a space. A malformed "%" sequence means the name was
                        // not encoded, and it is kept as sent.
                        imName = URLDecoder.decode(root.getString("username"), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 support is required on every Java platform, so this branch is not
                        // expected to run; if it did, imName would stay null.
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        // Falls back to the raw value. For example, "a%zz" cannot be decoded and
                        // is stored unchanged, while "a%20b" decodes to "a b".
                        imName = root.getString("username");
                    }
                }
                if (root.has("nickname")) {//用户昵称
                    imNickname = root.getString("nickname");
                }
                if (root.has("img")) {//头像Url
                    imageUrl = root.getString("img");
                }
                if (root.has("telnum")) {//联系方式
                    // The "telnum" value goes into contactType, not strPhoneNumber.
                    contactType = root.getString("telnum");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "IMUserItem [imId=" + imId + ", imageUrl=" + imageUrl + ", imName=" + imName
                + ", imNickname=" + imNickname + ", sortLetters=" + sortLetters + ", contacttype=" + contactType + ", strPhoneNumber=" + strPhoneNumber + "]";
    }
}
