/*
 * Carries one school's app configuration as strings: endpoints, SSO and token settings, pay
 * addresses and view settings. It is filled either from the server's JSON object or from a Parcel.
 * writeToParcel, the Parcel constructor and CREATOR form one round trip whose field order must
 * match exactly. save and load pass that Parcel through PrefUtils under the fixed key
 * "SchoolProfile", so one profile is kept under that key. The raw viewConfig string is turned into
 * a ViewConfig object on each build, and getViewConfig supplies one when none was made.
 */
package com.brameza.xuepay.tust.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brameza.synjonessportsbracelet.api.bean.StringHolder;
import com.brameza.xuepay.tust.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolProfileModel implements Parcelable{
	
	private String recordId;//記錄ID
	private String schoolId;//學校ID
	private String appType;//APP类型
	private String schoolAppList;//APP列表 
	private String appModel;//APP模式
	private String consumerType;//消費類型
	private String schoolSsoUrl;//單點登錄服務器地址
	private String schoolSsoKey;//SSO參數
	private String schoolSsoModel;//SSO登錄模式
	private String schoolH5Url;//H5页地址
	private String  schoolTokenModel;//獲取token模式
	private String  schoolToken;//token
	/**
	 * Filled from the JSON key spelled "schoolTokenTomeout", not from a key matching this field's
	 * name.
	 */
	private String  schoolTokenTimeout;//schoolTokenTimeout
	private String payModel;//支付方式
	private String qrCodeUrl;//二維碼地址
	private String payMobileUrl;//移动支付地址
	private String payUrl;//支付地址
	private String payBaseUrl;//支付基础地址
	private String callbackUrl;//回调地址
	private String websocketUrl;//WebSocket地址
	private String payCodeUrl;//付款码地址
	private String viewConfig;//视图配置
	private String logo;//logo
	private String reserve4;
	/**
	 * Derived from viewConfig rather than stored: writeToParcel never writes it, and both
	 * constructors rebuild it from the viewConfig string.
	 */
	public ViewConfig viewConfigInfo;
	

	private String createUser;//创建人
	private String createTime;//创建时间
	private String updateTime;//更新时间
	private String updateUser;//更新人
	private String isEnable;//是否启用
	private String version ;//版本号
	private String schoolName;//学校名称

	/**
	 * Keys are read in the order below, and each is copied only when present. A JSONException from
	 * any key ends the whole block, so that field and every later one stay null. A null object
	 * leaves all fields null, viewConfigInfo included.
	 */
	public SchoolProfileModel(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if(jsonObject.has("id")){
					// The id is read as an int and stored as its decimal text, so 42 becomes "42".
					// A value that is not a number throws and skips everything after it.
					this.recordId = jsonObject.getInt("id")+"";
				}
				if(jsonObject.has("schoolId")){
					this.schoolId = jsonObject.getString("schoolId");
				}
				if(jsonObject.has("appType")){
					this.appType = jsonObject.getString("appType");
				}
				if(jsonObject.has("schoolAppList")){
					this.schoolAppList = jsonObject.getString("schoolAppList");
				}
				if(jsonObject.has("appModel")){
					this.appModel = jsonObject.getString("appModel");
				}
				if(jsonObject.has("consumerType")){
					this.consumerType = jsonObject.getString("consumerType");
				}
				if(jsonObject.has("schoolSsoUrl")){
					this.schoolSsoUrl = jsonObject.getString("schoolSsoUrl");
				}
				if(jsonObject.has("schoolSsoKey")){
					this.schoolSsoKey = jsonObject.getString("schoolSsoKey");
				}
				if(jsonObject.has("schoolSsoModel")){
					this.schoolSsoModel = jsonObject.getString("schoolSsoModel");
				}
				if(jsonObject.has("schoolH5Url")){
					this.schoolH5Url = jsonObject.getString("schoolH5Url");
				}
				if(jsonObject.has("schoolTokenModel")){
					this.schoolTokenModel = jsonObject.getString("schoolTokenModel");
				}
				if(jsonObject.has("schoolToken")){
					this.schoolToken = jsonObject.getString("schoolToken");
				}
				if(jsonObject.has("schoolTokenTomeout")){
					this.schoolTokenTimeout = jsonObject.getString("schoolTokenTomeout");
				}
				if(jsonObject.has("payModel")){
					this.payModel = jsonObject.getString("payModel");
				}
				if(jsonObject.has("payCodeUrl")){
					this.payCodeUrl = jsonObject.getString("payCodeUrl");
				}
				if(jsonObject.has("viewConfig")){
					this.viewConfig = jsonObject.getString("viewConfig");
				}

				if (jsonObject.has("payCodeUrl")) {
					payCodeUrl = jsonObject.getString("payCodeUrl");
				}

				//获取当前学校视图配置
				viewConfigInfo = new ViewConfig(viewConfig);

				if(jsonObject.has("createUser")){
					this.createUser = jsonObject.getString("createUser");
				}
				if(jsonObject.has("createTime")){
					this.createTime = jsonObject.getString("createTime");
				}
				if(jsonObject.has("updateTime")){
					this.updateTime = jsonObject.getString("updateTime");
				}
				if(jsonObject.has("updateUser")){
					this.updateUser = jsonObject.getString("updateUser");
				}
				if(jsonObject.has("isEnable")){
					this.isEnable = jsonObject.getString("isEnable");
				}
				if(jsonObject.has("version")){
					this.version = jsonObject.getString("version");
				}
				if(jsonObject.has("logo")){
					this.logo = jsonObject.getString("logo");
				}
				if(jsonObject.has("reserve4")){
					this.reserve4 = jsonObject.getString("reserve4");
				}
				if(jsonObject.has("schoolName")){
					this.schoolName = jsonObject.getString("schoolName");
				}
				// payUrl is itself JSON text nested in a string. It is trimmed and parsed, and its
				// lowercase keys fill six URL fields. The inner "payurl" value, not the outer
				// text, becomes the payUrl field. Text that is not valid JSON throws here, and
				// because this block comes last, only these six fields are lost.
				if(jsonObject.has("payUrl")){
				   String strPayUrl = jsonObject.getString("payUrl");
				   JSONObject obj = new JSONObject(strPayUrl.trim());
					
					 if(obj.has("qrcodeurl")){
						 qrCodeUrl = obj.getString("qrcodeurl");
					 }
					 if(obj.has("paymobileurl")){
						 payMobileUrl = obj.getString("paymobileurl");
					 }
					 if(obj.has("payurl")){
						 payUrl = obj.getString("payurl");
					 }
					 if(obj.has("paybaseurl")){
						 payBaseUrl = obj.getString("paybaseurl");
					 }
					 if(obj.has("callbackurl")){
						 callbackUrl = obj.getString("callbackurl");
					 }
					 if(obj.has("websocketurl")){
						 websocketUrl = obj.getString("websocketurl");
					 }
				 		
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Moving one line in either
	 * method without the other shifts every later value into the wrong field. A null Parcel leaves
	 * everything null, including viewConfigInfo.
	 */
	public SchoolProfileModel(Parcel in) {
		if(in != null){
			schoolId = in.readString();
			appType = in.readString();
			recordId = in.readString();
			schoolAppList = in.readString();
			appModel = in.readString();
			consumerType = in.readString();
			schoolSsoUrl= in.readString();
			schoolSsoKey = in.readString();
			schoolSsoModel = in.readString();
			schoolH5Url = in.readString();
			schoolTokenModel = in.readString();
			schoolToken = in.readString();
			schoolTokenTimeout = in.readString();
			payModel = in.readString();
			qrCodeUrl = in.readString();
			payMobileUrl = in.readString();
			payUrl = in.readString();
			payBaseUrl = in.readString();
			callbackUrl = in.readString();
			websocketUrl = in.readString();
			payCodeUrl = in.readString();
			viewConfig = in.readString();

			//获取当前学校视图配置
			viewConfigInfo = new ViewConfig(viewConfig);
			
			createUser = in.readString();
			createTime = in.readString();
			updateTime = in.readString();
			updateUser = in.readString();
			isEnable = in.readString();
			version = in.readString();
			logo = in.readString();
			reserve4 = in.readString();
			schoolName = in.readString();

		}
	}

	public String getLogo() {
		return logo;
	}
	
	/**
	 * Returns an empty string instead of null, so callers can use it without a null check.
	 * getSchoolSsoUrl does the same, while the other getters may return null.
	 */
	public String getSchoolId(){
		return schoolId==null?"":schoolId;
	}
	
	public String getSchoolSsoUrl(){
		return schoolSsoUrl==null?"":schoolSsoUrl;
	}

	public String getSchoolH5Url() {
		return schoolH5Url;
	}

	public String getPayBaseUrl() {
		return payBaseUrl;
	}

	public String getPayUrl(){
		return payUrl;
	}
	
	public String getPayCodeUrl(){
		return payCodeUrl;
	}

	public String getPayMobileUrl() {
		return payMobileUrl;
	}

	public String getWebsocketUrl() {
		return websocketUrl;
	}

	/** The school's name as the name holder gives it; its name is null when the profile has none. */
	public StringHolder getNameInfo() {
		StringHolder nameInfo = new StringHolder();
		nameInfo.setName(schoolName);
		return nameInfo;
	}

	public String getReserve4(){
		return reserve4;
	}

	/**
	 * Never returns null. When no ViewConfig was built, as after null JSON input or an exception
	 * before it, a default one is made from null and kept for later calls.
	 */
	public ViewConfig getViewConfig(){
		if (viewConfigInfo == null) {
			viewConfigInfo = new ViewConfig(null);
		}
		return viewConfigInfo;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here defines the Parcel layout, and flags is unused. viewConfigInfo is left
	 * out because it is rebuilt from viewConfig on reading.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(schoolId);
		out.writeString(appType);
		out.writeString(recordId);
		out.writeString(schoolAppList);
		out.writeString(appModel);
		out.writeString(consumerType);
		out.writeString(schoolSsoUrl);
		out.writeString(schoolSsoKey);
		out.writeString(schoolSsoModel);
		out.writeString(schoolH5Url);
		out.writeString(schoolTokenModel);
		out.writeString(schoolToken);
		out.writeString(schoolTokenTimeout);
		out.writeString(payModel);
		out.writeString(qrCodeUrl);
		out.writeString(payMobileUrl);
		out.writeString(payUrl);
		out.writeString(payBaseUrl);
		out.writeString(callbackUrl);
		out.writeString(websocketUrl);
		out.writeString(payCodeUrl);
		out.writeString(viewConfig);
		out.writeString(createUser);
		out.writeString(createTime);
		out.writeString(updateTime);
		out.writeString(updateUser);
		out.writeString(isEnable);
		out.writeString(version);
		out.writeString(logo);
		out.writeString(reserve4);
		out.writeString(schoolName);
		
	}

	/**
	 * Lets Android recreate the model from a Parcel by delegating to the Parcel constructor.
	 */
	public static final Parcelable.Creator<SchoolProfileModel> CREATOR = new Parcelable.Creator<SchoolProfileModel>() {
		
		@Override
		public SchoolProfileModel createFromParcel(Parcel source) {
			return new SchoolProfileModel(source);
		}

		@Override
		public SchoolProfileModel[] newArray(int size) {
			return new SchoolProfileModel[size];
		}
	};
	
	/**
	 * Rebuilds the profile from the Parcel stored by save under the same key. If that Parcel is
	 * null, every field stays null.
	 */
	public static SchoolProfileModel load() {
		return new SchoolProfileModel(PrefUtils.loadParcel("SchoolProfile"));
	}

	/**
	 * Serialises through writeToParcel into a fresh Parcel and stores it under "SchoolProfile",
	 * the key load reads.
	 */
	public void save() {
		Parcel p = Parcel.obtain();
		this.writeToParcel(p, 0);
		PrefUtils.saveParcel("SchoolProfile", p);
	}
}
