/*
 * Holds one service or version profile for a school as text, including a version code and a
 * download address. It is filled from a JSON object or from a Parcel, and the Parcel constructor
 * must read in the same order writeToParcel writes. save and load store it through PrefUtils under
 * "SysProfileModel" plus the school name, so each name gets its own entry.
 */
package com.brameza.xuepay.tust.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brameza.xuepay.tust.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SysProfileModel implements Parcelable{
	
	private String id;
	private String schoolId;//学校ID
	private String serviceType;//服务类型
	private String description;//描述
	private String versionCode;//版本号
	private String versionUrl;//下载连接地址
	private String createTime;//创建时间
	private String createUser;//创建用户
	private String isEnable;//状态
	private String versionInfo ;//版本描述
	
	/**
	 * Keys are copied only when present. An exception from any key, such as a non-numeric id,
	 * stops the rest and leaves them null.
	 */
	public SysProfileModel(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if(jsonObject.has("id")){
					// Read as an int and stored as text, so 7 becomes "7".
					this.id = jsonObject.getInt("id")+"";
				}
				if(jsonObject.has("schoolId")){
					this.schoolId = jsonObject.getString("schoolId");
				}
				if(jsonObject.has("serviceType")){
					this.serviceType = jsonObject.getString("serviceType");
				}
				if(jsonObject.has("description")){
					this.description = jsonObject.getString("description");
				}
				if(jsonObject.has("versionCode")){
					this.versionCode = jsonObject.getString("versionCode");
				}
				if(jsonObject.has("versionUrl")){
					this.versionUrl = jsonObject.getString("versionUrl");
				}
				if(jsonObject.has("createTime")){
					this.createTime = jsonObject.getString("createTime");
				}
				if(jsonObject.has("createUser")){
					this.createUser = jsonObject.getString("createUser");
				}
				if(jsonObject.has("isEnable")){
					this.isEnable = jsonObject.getString("isEnable");
				}
				if(jsonObject.has("versionInfo")){
					this.versionInfo = jsonObject.getString("versionInfo");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Reads the ten strings in the same order writeToParcel writes them. A null Parcel leaves all
	 * fields null.
	 */
	public SysProfileModel(Parcel in) {
		if(in != null){
			id = in.readString();
			schoolId = in.readString();
			serviceType = in.readString();
			description = in.readString();
			versionCode = in.readString();
			versionUrl = in.readString();
			createTime = in.readString();
			createUser = in.readString();
			isEnable = in.readString();
			versionInfo = in.readString();

		}
	}

	/**
	 * Returns an empty string instead of null, so callers can use it without a null check.
	 */
	public String getVersionCode() {
		return versionCode==null?"":versionCode;
	}
	
	public String getSchoolId(){
		return schoolId==null?"":schoolId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(schoolId);
		out.writeString(serviceType);
		out.writeString(description);
		out.writeString(versionCode);
		out.writeString(versionUrl);
		out.writeString(createTime);
		out.writeString(createUser);
		out.writeString(isEnable);
		out.writeString(versionInfo);
	}

	public static final Parcelable.Creator<SysProfileModel> CREATOR = new Parcelable.Creator<SysProfileModel>() {
		
		@Override
		public SysProfileModel createFromParcel(Parcel source) {
			return new SysProfileModel(source);
		}

		@Override
		public SysProfileModel[] newArray(int size) {
			return new SysProfileModel[size];
		}
	};
	
	/**
	 * The key is the prefix joined to schoolName, so a null name gives the key
	 * "SysProfileModelnull". Pass the same name that save used.
	 */
	public static SysProfileModel load(String schoolName) {
		return new SysProfileModel(PrefUtils.loadParcel("SysProfileModel" + schoolName));
	}

	/**
	 * Writes through writeToParcel into a fresh Parcel and stores it under the per-school key that
	 * load reads.
	 */
	public void save(String schoolName) {
		Parcel p = Parcel.obtain();
		this.writeToParcel(p,0);
		PrefUtils.saveParcel("SysProfileModel" + schoolName, p);
	}
}
