/*
 * Describes one school in a selectable school list, all as text: identity, pinyin, creation data,
 * a coordinate, and the longitude and latitude of two corners of an area. Instances come either
 * empty from the no-arg constructor or from a server JSON object. Every field is public and has a
 * matching getter and setter. sortLetters is the one field the JSON never fills; it changes only
 * through its setter or direct access. Being Java-serializable, an instance can be written and
 * read back as a whole.
 */
package com.brameza.xuepay.tust.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校列表信息
 * */
public class SelectSchoolListInfo implements Serializable{

	/**
	 * Fixed serial version. Changing it makes instances serialized before the change fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * All fields are public, so code can read or change them directly without the accessors below.
	 */
	public String schoolId;
	public String schoolName;	
	public String storeId;	
	public String createTime;
	public String updateTime;	
	public String coordinate;	
	public String schoolPinyin;
	public String createId;	
	/**
	 * Two corners, named upper-left and lower-right, each stored as longitude and latitude text.
	 * Nothing here parses or checks them, so any range test is up to callers.
	 */
	public String leftUpLongitude;	
	public String leftUpLatitude;	
	public String rightDownLongitude;
	public String rightDownLatitude;	
	public String upperLimit;
	public String uid;	
	public String state;
	public String schoolSysCode;
	public String systemBuilt;
	public String schoolType;
	public String schoolDescription;
	
	//字母
	public String  sortLetters;
	
	/**
	 * Leaves every field null, for callers that fill the fields one by one.
	 */
	public SelectSchoolListInfo(){
		super();
	}
	/**
	 * Each key is copied only when present, so an absent key leaves its field null. Keys are read
	 * in the order below. A JSONException from any of them stops the rest, leaving that field and
	 * all later ones null. A null object leaves everything null.
	 */
	public SelectSchoolListInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// schoolId is read first, so it is kept even when a later key throws.
				if (jsonObject.has("schoolId")) {
					this.schoolId = jsonObject.getString("schoolId");
				}
				if (jsonObject.has("schoolName")) {
					this.schoolName = jsonObject.getString("schoolName");
				}
				if (jsonObject.has("storeId")) {
					this.storeId = jsonObject.getString("storeId");
				}
				if (jsonObject.has("createTime")) {
					this.createTime = jsonObject.getString("createTime");
				}
				if (jsonObject.has("updateTime")) {
					this.updateTime = jsonObject.getString("updateTime");
				}
				if (jsonObject.has("coordinate")) {
					this.coordinate = jsonObject.getString("coordinate");
				}
				// Copied as given; sortLetters is not derived from it here.
				if (jsonObject.has("schoolPinyin")) {
					this.schoolPinyin = jsonObject.getString("schoolPinyin");
				}
				if (jsonObject.has("createId")) {
					this.createId = jsonObject.getString("createId");
				}
				if (jsonObject.has("leftUpLongitude")) {
					this.leftUpLongitude = jsonObject.getString("leftUpLongitude");
				}
				if (jsonObject.has("leftUpLatitude")) {
					this.leftUpLatitude = jsonObject.getString("leftUpLatitude");
				}
				if (jsonObject.has("rightDownLongitude")) {
					this.rightDownLongitude = jsonObject.getString("rightDownLongitude");
				}
				if (jsonObject.has("rightDownLatitude")) {
					this.rightDownLatitude = jsonObject.getString("rightDownLatitude");
				}
				if (jsonObject.has("upperLimit")) {
					// Kept as text like the other fields; whatever limit it holds is not enforced
					// here.
					this.upperLimit = jsonObject.getString("upperLimit");
				}
				if (jsonObject.has("uid")) {
					this.uid = jsonObject.getString("uid");
				}
				if (jsonObject.has("state")) {
					this.state = jsonObject.getString("state");
				}
				if (jsonObject.has("schoolSysCode")) {
					this.schoolSysCode = jsonObject.getString("schoolSysCode");
				}
				if (jsonObject.has("systemBuilt")) {
					this.systemBuilt = jsonObject.getString("systemBuilt");
				}
				if (jsonObject.has("schoolType")) {
					this.schoolType = jsonObject.getString("schoolType");
				}
				if (jsonObject.has("schoolDescription")) {
					this.schoolDescription = jsonObject.getString("schoolDescription");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	public String getSchoolId() {
		return schoolId;
	}
	/**
	 * Setters store the value as given, null included, with no checks.
	 */
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	public String getSchoolPinyin() {
		return schoolPinyin;
	}
	public void setSchoolPinyin(String schoolPinyin) {
		this.schoolPinyin = schoolPinyin;
	}
	public String getCreateId() {
		return createId;
	}
	public void setCreateId(String createId) {
		this.createId = createId;
	}
	public String getLeftUpLongitude() {
		return leftUpLongitude;
	}
	public void setLeftUpLongitude(String leftUpLongitude) {
		this.leftUpLongitude = leftUpLongitude;
	}
	public String getLeftUpLatitude() {
		return leftUpLatitude;
	}
	public void setLeftUpLatitude(String leftUpLatitude) {
		this.leftUpLatitude = leftUpLatitude;
	}
	public String getRightDownLongitude() {
		return rightDownLongitude;
	}
	public void setRightDownLongitude(String rightDownLongitude) {
		this.rightDownLongitude = rightDownLongitude;
	}
	public String getRightDownLatitude() {
		return rightDownLatitude;
	}
	public void setRightDownLatitude(String rightDownLatitude) {
		this.rightDownLatitude = rightDownLatitude;
	}
	public String getUpperLimit() {
		return upperLimit;
	}
	public void setUpperLimit(String upperLimit) {
		this.upperLimit = upperLimit;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getSchoolSysCode() {
		return schoolSysCode;
	}
	public void setSchoolSysCode(String schoolSysCode) {
		this.schoolSysCode = schoolSysCode;
	}
	public String getSystemBuilt() {
		return systemBuilt;
	}
	public void setSystemBuilt(String systemBuilt) {
		this.systemBuilt = systemBuilt;
	}
	public String getSchoolType() {
		return schoolType;
	}
	public void setSchoolType(String schoolType) {
		this.schoolType = schoolType;
	}
	public String getSchoolDescription() {
		return schoolDescription;
	}
	public void setSchoolDescription(String schoolDescription) {
		this.schoolDescription = schoolDescription;
	}

	
	/**
	 * Starts null with both constructors and changes only through setSortLetters or direct field
	 * access.
	 */
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	/**
	 * Lists every field except sortLetters, printing null for unset ones.
	 */
	@Override
	public String toString() {
		return "SelectSchoolListInfo [schoolId=" + schoolId + ", schoolName="
				+ schoolName + ", storeId=" + storeId + ", createTime="
				+ createTime + ", updateTime=" + updateTime + ", coordinate="
				+ coordinate + ", schoolPinyin=" + schoolPinyin + ", createId="
				+ createId + ", leftUpLongitude=" + leftUpLongitude
				+ ", leftUpLatitude=" + leftUpLatitude + ", rightDownLongitude="
				+ rightDownLongitude + ", rightDownLatitude="
				+ rightDownLatitude + ", upperLimit=" + upperLimit + ", uid="
				+ uid + ", state=" + state + ", schoolSysCode=" + schoolSysCode
				+ ", systemBuilt=" + systemBuilt + ", schoolType=" + schoolType
				+ ", schoolDescription=" + schoolDescription + "]";
	}
}
