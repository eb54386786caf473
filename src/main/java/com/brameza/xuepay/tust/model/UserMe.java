/*
 * Represents the signed-in user, built from a login JSON object or from a Parcel. It is saved by
 * writing itself to a Parcel stored through PrefUtils under the key "UserMeInfo". writeToParcel
 * and the Parcel constructor must keep the same field order, led by the version string. The reader
 * loads fields only when that version matches, so a parcel in another format yields a user with
 * defaults. isSameUser and hasInfoChanged compare two users on two field sets: identity fields and
 * fields that may change.
 */
package com.brameza.xuepay.tust.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brameza.xuepay.tust.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户信息，可缓存到本地
 */
public class UserMe implements Parcelable {
    /**
     * Written first by writeToParcel and checked by the Parcel constructor; a parcel whose first
     * string differs is ignored.
     */
    private String version = "1.0";
    private String userSno = ""; // 学号
    private String userName = ""; // 姓名
    private String phoneNumber = ""; // 电话
    private String nickname = ""; // 昵称
    private String univName = ""; // 大学名称
    private String departmentName = ""; // 学院名称
    private String departmentCode = ""; // 学院编码
    private String className = ""; // 班级
    private String classCode = ""; // 班级代码
    private String hostelName = ""; // 宿舍
    private String gender = ""; // 性别
    private String idNo = ""; // 证件号码
    private String account = ""; // 帐号
    // 学校ID
    private String schoolId = "";
    // 对应 sourcetype
    private String token = "0";

    /**
     * Not part of the JSON mapping, the parcel or toString, so it is not kept in the cache.
     */
    public String extraInfo = "";

    /**
     * Reads strings in exactly the order writeToParcel writes them. If the parcel is null or its
     * first string is not "1.0", every field keeps its default, and token in particular stays "0".
     */
    public UserMe(Parcel in) {
        if (null != in) {
            String strVersion = in.readString();
            if (strVersion != null && strVersion.equals(version)) {
                userSno = in.readString();
                userName = in.readString();
                phoneNumber = in.readString();
                nickname = in.readString();
                univName = in.readString();
                departmentName = in.readString();
                departmentCode = in.readString();
                className = in.readString();
                classCode = in.readString();
                hostelName = in.readString();
                gender = in.readString();
                idNo = in.readString();
                schoolId = in.readString();
                token = in.readString();
                account = in.readString();
            }
        }
    }

    /**
     * Fills fields from the login keys; absent keys keep "". The token comes from "sourcetype",
     * and schoolId is not read at all. A JSONException stops at the failing key and keeps the
     * values read before it.
     */
    public UserMe(JSONObject root) {
        if (null != root) {
            try {
                if (root.has("user_sno")) {
                    userSno = root.getString("user_sno");
                }
                if (root.has("user_name")) {
                    userName = root.getString("user_name");
                }
                if (root.has("user_phoneNumber")) {
                    phoneNumber = root.getString("user_phoneNumber");
                }
                if (root.has("user_nickname")) {
                    nickname = root.getString("user_nickname");
                }
                if (root.has("univName")) {
                    univName = root.getString("univName");
                }
                if (root.has("department_name")) {
                    departmentName = root.getString("department_name");
                }
                if (root.has("department_code")) {
                    departmentCode = root.getString("department_code");
                }
                if (root.has("classname")) {
                    className = root.getString("classname");
                }
                if (root.has("classcode")) {
                    classCode = root.getString("classcode");
                }
                if (root.has("userHostelName")) {
                    hostelName = root.getString("userHostelName");
                }
                if (root.has("gender")) {
                    gender = root.getString("gender");
                }
                if (root.has("idno")) {
                    idNo = root.getString("idno");
                }
                if (root.has("sourcetype")) {
                    token = root.getString("sourcetype");
                }
                if (root.has("user_account")) {
                    account = root.getString("user_account");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 同时将对方的 token 复制到当前对象
    public boolean isSameUser(UserMe userMe) {
        // The token is copied before the comparison, so it changes even when the result is false.
        if (null != userMe) {
            setToken(userMe.token);
        }
        // Compares identity fields: student number, name, university, department name and code,
        // gender, ID number and account. Phone, nickname, class, hostel, school ID and token are
        // ignored. A null argument gives false.
        return null != userMe && userSno.equals(userMe.userSno) && userName.equals(userMe.userName)
                && univName.equals(userMe.univName) && departmentName.equals(userMe.departmentName) && departmentCode.equals(userMe.departmentCode)
                && gender.equals(userMe.gender) && idNo.equals(userMe.idNo)
                && account.equals(userMe.account);
    }

    public boolean hasInfoChanged(UserMe oldCache) {
        // True for a null oldCache or when any of phone, nickname, class name, class code, hostel
        // or account differs. For example, only a new nickname returns true, while a different
        // department alone returns false.
        return null == oldCache || !phoneNumber.equals(oldCache.phoneNumber)
                || !nickname.equals(oldCache.nickname)
                || !className.equals(oldCache.className)
                || !classCode.equals(oldCache.classCode)
                || !hostelName.equals(oldCache.hostelName)
                || !account.equals(oldCache.account);
    }

    public String getUserSno() {
        return userSno;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUnivName() {
        return univName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public String getHostelName() {
        return hostelName;
    }

    public String getReservedA() {
        return "";
    }

    public String getGender() {
        return gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getReservedB() {
        return "";
    }

    private void setToken(String sourcetype) {
        this.token = sourcetype;
    }

    /**
     * Also rewrites the whole cached user at once, so the cache holds this object's current state
     * of every parcelled field.
     */
    public void setAccount(String account) {
        this.account = account;
        saveToCache();
    }

    public String getToken() {
        // Replaces an empty token with "0" and keeps that value, so an empty "sourcetype" reads
        // back as "0".
        if (token.equals("")) token = "0";
        return token;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field by field. The version goes first
        // so that the reader can reject other layouts.
        dest.writeString(version);
        dest.writeString(userSno);
        dest.writeString(userName);
        dest.writeString(phoneNumber);
        dest.writeString(nickname);
        dest.writeString(univName);
        dest.writeString(departmentName);
        dest.writeString(departmentCode);
        dest.writeString(className);
        dest.writeString(classCode);
        dest.writeString(hostelName);
        dest.writeString(gender);
        dest.writeString(idNo);
        dest.writeString(schoolId);
        // Same empty-to-"0" rule as getToken, so an empty token is written as "0".
        if (token.equals("")) token = "0";
        dest.writeString(token);
        dest.writeString(account);
    }

    public void saveToCache() {
        // The parcel is filled in writeToParcel order and stored under "UserMeInfo", the same key
        // that loadFromCache and clearCache use.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        PrefUtils.saveParcel("UserMeInfo", parcel);
    }

    public static UserMe loadFromCache() {
        // The parcel from PrefUtils goes straight to the Parcel constructor, which gives a default
        // user when it is null or its version differs.
        return new UserMe(PrefUtils.loadParcel("UserMeInfo"));
    }

    public static void clearCache() {
        PrefUtils.clearParcel("UserMeInfo");
    }

    @Override
    public String toString() {
        // Prints every parcelled field, including token and ID number, but not extraInfo.
        return "UserMe [strVersion=" + version + ", user_sno=" + userSno + ", user_name=" + userName
                + ", user_phoneNumber=" + phoneNumber + ", user_nickname=" + nickname
                + ", univName=" + univName + ", department_name=" + departmentName + ", department_code=" + departmentCode
                + ", classname=" + className + ", classcode=" + classCode + ", userHostelName=" + hostelName
                + ", gender=" + gender + ", idno=" + idNo + ", user_school_id=" + schoolId + ", token=" + token + ", user_account=" + account + "]";
    }
}
