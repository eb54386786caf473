/*
 * Holds one friend entry built from a JSON object; it is Serializable through BaseModel, and its
 * fields default to empty strings with a sortletter of "#". The JSON constructor URL-decodes the
 * name, normalises the gender, and can replace the avatar with the first attached image. Setters
 * let callers fill or change any field later.
 */
package com.brameza.xuepay.tust.model;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendModel extends BaseModel {
    private static final long serialVersionUID = 6753417738524175578L;
    public String id = "";
    private String code = "";
    private String nickname = "";
    private String name = "";
    private String avatar = "";
    private String schoolname = "";
    private String department = "";
    private String onecard = "";
    private String gender = "";
    private String phone = "";
    /**
     * Never read from JSON; it stays "#" until setSortletter is called.
     */
    private String sortletter = "#";

    /**
     * Leaves every field at its default so the model can be filled through setters.
     */
    public FriendModel() {
    }

    /**
     * obj.has is called without a null check, so a null obj throws NullPointerException. friend_id
     * is read as an int and stored as text, so 7 becomes "7". All reads share one try, so the
     * first JSONException leaves every later field at its default.
     */
    public FriendModel(JSONObject obj) {
        try {
            if (obj.has("friend_id")) {
                this.id = obj.getInt("friend_id") + "";
            }
            if (obj.has("friend_code")) {
                this.code = obj.getString("friend_code");
            }
            if (obj.has("nickname")) {
                this.nickname = obj.getString("nickname");
            }
            if (obj.has("friend_name")) {
                try {
                    // friend_name arrives URL-encoded, so "a+b" or "a%20b" decodes to "a b". A
                    // malformed escape throws IllegalArgumentException, which no catch here
                    // handles, so it leaves the constructor.
                    this.name = URLDecoder.decode(obj.getString("friend_name"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (obj.has("friend_img")) {
                this.avatar = obj.getString("friend_img");
            }
            if (obj.has("friend_phone")) {
                this.phone = obj.getString("friend_phone");
            }
            if (obj.has("school_name")) {
                this.schoolname = obj.getString("school_name");
            }
            if (obj.has("user_subject_name")) {
                this.department = obj.getString("user_subject_name");
            }
            if (obj.has("oneCardAccount")) {
                this.onecard = obj.getString("oneCardAccount");
            }
            if (obj.has("gender")) {
                String str = obj.getString("gender");
                // A gender that is present but empty, or the text "null", is stored as "0". A
                // missing key leaves "".
                this.gender = (str == null || str.equals("") || str.equals("null")) ? "0" : str;
            }
            // Runs after friend_img. When img_id holds at least one object and the first one has
            // attachment_url, that URL replaces friend_img as the avatar; an empty array leaves
            // the avatar as it was.
            if (obj.has("img_id")) {
                JSONArray imgArr = obj.getJSONArray("img_id");
                if (imgArr.length() > 0) {
                    JSONObject imgObj = imgArr.getJSONObject(0);
                    if (imgObj.has("attachment_url")) {
                        this.avatar = imgObj.getString("attachment_url");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getOnecard() {
        return onecard;
    }

    public void setOnecard(String onecard) {
        this.onecard = onecard;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSortletter() {
        return sortletter;
    }

    public void setSortletter(String sortletter) {
        this.sortletter = sortletter;
    }

    @Override
    public String toString() {
        // phone is left out of this text.
        return "FriendModel [id=" + id + ", code=" + code + ", nickname=" + nickname + ", name=" + name + ", avatar=" + avatar + ", schoolname=" +
                schoolname + ", department=" + department + ", onecard=" + onecard + ", gender=" + gender + ", sortletter=" + sortletter + "]";
    }
}
