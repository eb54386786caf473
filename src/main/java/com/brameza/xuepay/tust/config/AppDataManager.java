/*
 * Holds the school configuration, app lists and side-menu items in one process-wide object and
 * refreshes them from the server. loadSchoolData restores the saved school profile and its URLs,
 * then asks for the app system profile and the school profile. A successful school-profile reply
 * starts the app-bean request and the app-type and menu system-profile requests. Each
 * system-profile reply goes through updateSysProfile, which compares version codes with the cached
 * profile and fetches app types or menus when the version changed or nothing is held. Results
 * reach registered ResultCallback listeners as (type, status, result), and each server list is
 * also written to preferences so the restore methods can rebuild it.
 */
package com.brameza.xuepay.tust.config;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.application.XuePayApplication;
import com.brameza.xuepay.tust.model.AppBean;
import com.brameza.xuepay.tust.model.AppItem;
import com.brameza.xuepay.tust.model.AppType;
import com.brameza.xuepay.tust.model.AppUpdateModel;
import com.brameza.xuepay.tust.model.MenuItem;
import com.brameza.xuepay.tust.model.SchoolProfileModel;
import com.brameza.xuepay.tust.model.SysProfileModel;
import com.brameza.xuepay.tust.network.HttpClient;
import com.brameza.xuepay.tust.network.ResponseListener;
import com.brameza.xuepay.tust.utils.Logger;
import com.brameza.xuepay.tust.utils.ParamEncoder;
import com.brameza.xuepay.tust.utils.PrefUtils;
import com.brameza.xuepay.tust.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDataManager {

    /**
     * Returns the one instance created during static initialisation; the constructor is private,
     * so all callers share the same lists, profiles and listeners.
     */
    public static AppDataManager getInstance() {
        return instance;
    }

    /**
     * Sent as servicetype, used as the storage key for SysProfileModel load and save, and compared
     * in getSysProfile and updateSysProfile to pick which cached profile a reply belongs to.
     */
    private static String appProfileKey = "0201";
    private static String appTypeProfileKey = "0202";
    private static String menuProfileKey="0203";
    /**
     * Created during static initialisation; the instance block below reads
     * XuePayApplication.getInstance() at that moment, so appContext holds whatever that call
     * returns when this class is first used.
     */
    private static AppDataManager instance = new AppDataManager();
    private AppDataManager()
    {
    }

    /**
     * Only used to read string resources for the error results passed to listeners and callbacks.
     */
    private Context appContext;

    /**
     * Filled from the server reply or from the "AppTypeList" preference; it is cleared and
     * refilled in place, so a list obtained from getAppBeans sees later updates.
     */
    private List<AppBean> appBeans = new ArrayList<AppBean>();

    /**
     * Holds only items whose isEnabled() is true; created in the instance block, then cleared and
     * refilled in place by loadMenuList and restoreMenuList.
     */
    private List<MenuItem> menuItems ;

    /**
     * Ordered by registration; addListener rejects an equal callback, so each callback is notified
     * once per event.
     */
    private List<ResultCallback> listeners = new ArrayList<ResultCallback>();

    /**
     * The three cached profiles are loaded lazily from storage by getSysProfile and replaced by
     * updateSysProfile when the server sends a different version code.
     */
    private SysProfileModel appSysProfile;

    private SysProfileModel appTypeSysProfile;

    private SysProfileModel menuSysProfile;

    /**
     * Restored from storage in loadSchoolData and replaced, saved and applied to ApiUrls when the
     * school-profile request succeeds with data.
     */
    public SchoolProfileModel schoolProfile;

    /**
     * Null until restoreAppTypes or loadAppTypes runs; appItems collects the action lists of the
     * types whose panel type equals "20002".
     */
    ArrayList<AppType> appTypes;

    ArrayList<AppItem> appItems;

    {
        // Runs before the constructor body, so menuItems is never null for the methods that clear
        // it.
        menuItems=new ArrayList<MenuItem>();
        appContext = XuePayApplication.getInstance();
    }

    /**
     * Uses equals through contains, so registering the same callback twice keeps one entry.
     */
    public void addListener(ResultCallback call) {
        if (!listeners.contains(call)) listeners.add(call);
    }

    public void removeListener(ResultCallback call) {
        if (listeners.contains(call)) listeners.remove(call);
    }

    /**
     * Calls each listener in registration order, synchronously on the thread that produced the
     * result.
     */
    private void notifyListeners(int type, int status, Object result) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResult(type, status, result);
        }
    }

    /**
     * Creates and keeps an empty list when none exists; loadAppTypes later assigns a new list, so
     * a reference taken earlier does not see those items, while restoreAppTypes refills the
     * current list in place.
     */
    public List<AppItem> getAppItems() {
        return appItems==null ? (appItems=new ArrayList<AppItem>()) : appItems;
    }

    /**
     * Null when no school profile has been loaded.
     */
    public String getSchoolId(){
        return schoolProfile!=null ? schoolProfile.getSchoolId() : null;
    }

    /**
     * Returns an empty string when the profile, its name info or the name is missing or empty.
     */
    public String getSchoolName(){
        return schoolProfile!=null ? (schoolProfile.getNameInfo() == null || StringUtils.isEmpty(schoolProfile.getNameInfo().getName())
                ? "" : schoolProfile.getNameInfo().getName()) : "";
    }

    /**
     * The Runnable is invoked with run(), so its body executes on the caller's thread; the two
     * requests return before their replies arrive, so the restore calls fill the lists from
     * preferences and listeners first get the cached menu.
     */
    public void loadSchoolData(final String schoolId){
        schoolProfile= SchoolProfileModel.load();
        applySchoolUrls();
        new Runnable() {
            @Override
            public void run() {
                loadSysProfile(schoolId, appProfileKey);
                loadSchoolProfile(schoolId);
                restoreAppBeans();
                restoreAppTypes();
                restoreMenuList();
                notifyListeners(4, 0, menuItems);
            }
        }.run();
    }

    //加载系统配置信息，包含版本等信息
    private void loadSysProfile(final String schoolId, final String sysProfileType){
        // getSysProfile may load the cached profile from storage; its version code is sent so the
        // server can tell whether a newer profile exists.
        SysProfileModel sysProfileModel = getSysProfile(sysProfileType);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("schoolid", schoolId);
        map.put("servicetype", sysProfileType);
        // With no cached profile or an empty version code, "1.0.0" is sent instead.
        if(sysProfileModel!=null&&!sysProfileModel.getVersionCode().equals("")){
            map.put("version", sysProfileModel.getVersionCode());
        }else{
            map.put("version", "1.0.0");
        }
        // The encoded map replaces the plain one and is what the request sends.
        map = ParamEncoder.encode(map);
        HttpClient.request(Request.Method.POST, ApiUrls.getUrl(2), map, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

                if(response!=null&&response.has("retcode")){

                    Logger.debug("loadSysProfile json"+sysProfileType, response.toString());

                    try {
                        // retcode "0" with data builds a new profile; "0" without data leaves it
                        // null, and updateSysProfile still runs so it can load lists when none are
                        // held.
                        if(response.getString("retcode").equals("0")){
                            SysProfileModel sysProfile = null;
                            if(response.has("data")) {
                                JSONObject obj = response.getJSONObject("data");
                                sysProfile = new SysProfileModel(obj);
                            }else{
                                Logger.info("loadSysProfile", sysProfileType+" 所对应的系统配置已经是最新");
                            }
                            //更新sysProfile
                            updateSysProfile(sysProfileType, sysProfile);
                        }else if(response.getString("retcode").equals("-1")){
                            // On "-1" or any other retcode, a parse error or a network error
                            // (empty onError), listeners get no result for this request.
                            Logger.info("loadSysProfile", "获取系统配置失败"+sysProfileType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void loadSchoolProfile(String schoolId) {
        HashMap<String, String> map = new HashMap<String, String>();
        // An empty schoolId is replaced by a fixed default id; schoolId must be non-null because
        // equals is called on it.
        if(schoolId.equals("")){
            map.put("schoolid", "9910057");
        }else {
            map.put("schoolid", schoolId);
        }
        map.put("app_type", "1002");

        map = ParamEncoder.encode(map);

        HttpClient.request(Request.Method.POST,
                ApiUrls.getUrl(3), map, new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject json) {

                        if (json != null && json.has("retcode")) {

                            Logger.debug("loadSchoolProfile json", json.toString());

                            try {
                                String returned = json.getString("retcode");
                                if (returned.equals("0")) {


                                    if (json.has("data")) {
                                        JSONArray array = json.getJSONArray("data");

                                        // Only the first element is used; it is saved so the next
                                        // loadSchoolData restores it, and its URLs are pushed to
                                        // ApiUrls before listeners hear of it.
                                        if(array != null && array.length()> 0){
                                            //实例化学校信息
                                            Logger.debug("loadSchoolProfile", array.getJSONObject(0).toString());
                                            schoolProfile = new SchoolProfileModel(array.getJSONObject(0));
                                            schoolProfile.save();
                                            applySchoolUrls();
                                            notifyListeners(7, 0, schoolProfile.viewConfigInfo);
                                        }
                                    } else{
                                        Logger.info("loadSchoolProfile", "学校配置为空");
                                    }
                                    //无论data是否为空，都需要进行一些后续的数据加载

                                    notifyListeners(6, 0,null );

                                    //更新AccountManager
                                    AccountManager.getInstance().reloadUser();
                                    AuthManager.refreshAuth();
                                    //加载应用列表及应用类型、菜单的系统配置
                                    loadAppBeans();
                                    // Uses schoolProfile's id, which is the newly parsed profile
                                    // when data was present and otherwise the one restored in
                                    // loadSchoolData; each reply then passes through
                                    // updateSysProfile, which decides whether app types or the
                                    // menu are fetched.
                                    loadSysProfile(schoolProfile.getSchoolId(), appTypeProfileKey);
                                    loadSysProfile(schoolProfile.getSchoolId(), menuProfileKey);

                                } else {
                                    Logger.info("loadSchoolProfile",  "获取学校配置失败 : " + json);
                                    // Status 1 is sent for a non-zero retcode or a parse error,
                                    // and status 2 from onError for a network failure.
                                    notifyListeners(6, 1, null);
                                }
                            } catch (JSONException e) {
                                Logger.info("loadSysProfile",  "获取学校配置失败 : " + e.getMessage());
                                notifyListeners(6, 1, null);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        notifyListeners(6, 2, null);
                    }
                });
    }

    private void loadAppTypes(String schoolId, String version){
        HashMap<String, String> map = new HashMap<String, String>();
        // An empty schoolId is replaced here by a default that differs from the one used by the
        // school-profile and menu requests.
        if(schoolId.equals("")){
            map.put("schoolid", "9999998");
        }else{
            map.put("schoolid", schoolId);
        }
        map.put("version", version);
        Logger.info("version", version);
        map = ParamEncoder.encode(map);
        HttpClient.request(Request.Method.POST, ApiUrls.getUrl(4), map, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if(response!=null && response.has("retcode")){

                    Logger.debug("*loadAllAppList json", response.toString());

                    try {
                        String returned = response.getString("retcode");

                        // retcode "0" without data still reports success, passing the previous
                        // appTypes, which may be null.
                        if (returned.equals("0")) {

                            //获取data的Json节点
                            if (response.has("data")) {
                                JSONArray array = response.getJSONArray("data");
                                // New lists replace the old ones instead of clearing them, so
                                // lists returned earlier by getAppTypes or getAppItems keep their
                                // old contents.
                                appTypes = new ArrayList<AppType>();
                                appItems = new ArrayList<AppItem>();
                                // appTypes starts empty and each pass adds exactly one entry, so
                                // appTypes.get(i) is the type just added; e.g. at i = 2 it is the
                                // third element of the array.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject appTypeObject = array.getJSONObject(i);
                                    appTypes.add(new AppType(appTypeObject));
                                    if("20002".equals(appTypes.get(i).getPanelType())){
                                        appItems.addAll(appTypes.get(i).getActionList());
                                    }

                                }

                                //缓存Json到本地数据中
                                PrefUtils.putString("AllAppTypeList", array.toString());
                            }

                            //返回给界面正确的结果的集合
                            notifyListeners(5, 0, appTypes);
                        } else if (returned.equals("-1")) {
                            Logger.debug("loadAppList", "获取应用列表失败");
                            // Failures carry a message string as the result: a resource text for
                            // "-1", a fixed server-error text for parse errors or a reply without
                            // retcode, and a network-error text from onError.
                            notifyListeners(5, 1, appContext.getString(R.string.error_applist));
                        }
                    } catch (JSONException e) {
                        notifyListeners(5, 1, "服务器错误");

                    }
                } else {
                    notifyListeners(5, 1, "服务器错误");
                }
            }

            @Override
            public void onError(VolleyError error) {
                notifyListeners(5, 1, "网络错误");
            }
        });

    }

    public void loadAppBeans(){
        HashMap<String, String> map = new HashMap<>();
        // Unlike the other requests, the parameters are sent unencoded to ApiUrls.getApiUrl, and
        // the reply is read from IsSucceed and Obj rather than retcode and data.
        String accessType = AccountManager.getInstance().getAccessType();
        map.put("sourcetype", accessType);
        HttpClient.request(Request.Method.POST, ApiUrls.getApiUrl(24), map, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.has("IsSucceed")) {
                    try {
                        boolean success = response.getBoolean("IsSucceed");

                        if (success) {
                            if (response.has("Obj")) {
                                JSONArray array = response.getJSONArray("Obj");

                                // Cleared in place so lists already returned by getAppBeans see
                                // the new entries.
                                if (appBeans != null) appBeans.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject appBeanObject = array.getJSONObject(i);
                                    appBeans.add(new AppBean(appBeanObject));
                                }

                                PrefUtils.putString("AppTypeList", array.toString());
                                ensureAppBeans();
                            }

                            // A successful reply without Obj notifies with the previous list; a
                            // parse error produces no notification.
                            notifyListeners(0, 0, appBeans);
                        } else {
                            Logger.debug("loadAppList", appContext.getString(R.string.error_applist));
                            notifyListeners(0, 1, appContext.getString(R.string.error_applist));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                // After the failure notice, restoreAppBeans sends a success notice with the cached
                // list when one exists, so listeners may see status 1 followed by status 0.
                notifyListeners(0, 1, appContext.getString(R.string.error_applist));
                //如果请求失败，从缓存中恢复列表
                restoreAppBeans();
            }
        });
    }


    /**
     * 加载侧滑菜单列表
     */
    private void loadMenuList(String schoolId, String version){
        HashMap<String, String> map=new HashMap<>();
        // version is the menu profile's version code passed in by updateSysProfile.
        if(schoolId.equals(""))
        {
            map.put("schoolid","9910057");
        }else{
            map.put("schoolid",schoolId);
        }
        map.put("version",version);
        map = ParamEncoder.encode(map);
        HttpClient.request(Request.Method.POST, ApiUrls.getUrl(60), map, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if(response!=null&&response.has("retcode")){

                    Logger.debug("loadMenuList json", response.toString());

                    try {

                        String returned=response.getString("retcode");
                        if(returned.equals("0"))
                        {
                            if(response.has("data"))
                            {
                                JSONArray array=response.getJSONArray("data");
                                // Disabled items are dropped here, but the full array is cached,
                                // so restoreMenuList filters again.
                                menuItems.clear();
                                for(int i=0;i<array.length();i++)
                                {
                                    JSONObject menuObject = array.getJSONObject(i);
                                    MenuItem mItem=new MenuItem(menuObject);
                                    if(mItem.isEnabled()) {
                                        menuItems.add(mItem);
                                    }
                                }

                                //缓存json到数据中
                                PrefUtils.putString("MenuList", array.toString());
                            }
                            notifyListeners(4,0,menuItems);
                        }else if(returned.equals("-1"))
                        {
                            Logger.debug("loadMenuList", "获取菜单列表失败");
                            // On "-1" the whole reply text is passed as the result, and on a parse
                            // or network error the exception message; any other retcode sends
                            // nothing.
                            notifyListeners(4, 1, response.toString());
                        }

                    } catch (JSONException e) {
                        notifyListeners(4,1, e.getMessage());
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                notifyListeners(4,1,error.getMessage());
            }
        });
    }



    /**
     * needUpload becomes true only when a new profile arrives whose version code differs from the
     * cached one; e.g. cached "1.0.0" and reply "1.0.1" replaces the field, fetches the list with
     * "1.0.1" and saves the profile, while a matching version fetches only if the list is empty.
     */
    private void updateSysProfile(String sysProfileType, SysProfileModel sysProfile) {
        boolean needUpload = false;

        // For the app profile key, a changed profile is only recorded and saved; no list is
        // fetched.
        if(sysProfileType.equals(appProfileKey)){
            if(sysProfile != null
                    && (!sysProfile.getVersionCode().equals(appSysProfile.getVersionCode()))) {
                needUpload = true;
                appSysProfile = sysProfile;
            }
        }
        else if(sysProfileType.equals(appTypeProfileKey)){
            if(sysProfile != null
                    && (!sysProfile.getVersionCode().equals(appTypeSysProfile.getVersionCode()))) {
                needUpload = true;
                appTypeSysProfile = sysProfile;
            }

            //如果appTypeSysProfile发生版本变化，则加载应用类型数据
            if(needUpload || (appTypes==null || appTypes.size()==0)){
                // Both the school id and version come from the current cached app-type profile,
                // not from the caller's school id.
                loadAppTypes(appTypeSysProfile.getSchoolId(), appTypeSysProfile.getVersionCode());

            }
        }
        //如果menuSysProfile发生版本变化，则加载侧滑菜单数据
        else if(sysProfileType.equals(menuProfileKey)){
            if(sysProfile!=null&&(!sysProfile.getVersionCode().equals(menuSysProfile.getVersionCode()))){
                needUpload=true;
                menuSysProfile=sysProfile;
            }
            if(needUpload || (menuItems==null || menuItems.size()==0)){
                // The menu request is always sent with this fixed school id, using the menu
                // profile's version code.
                loadMenuList("9910057",menuSysProfile.getVersionCode());
            }
        }
        // A profile is written to storage under its key only when its version changed.
        if (needUpload&&sysProfile!=null) sysProfile.save(sysProfileType);
    }

    /**
     * Loads each cached profile from storage on first use and keeps it; an unrecognised key
     * returns null.
     */
    private SysProfileModel getSysProfile(String sysProfileType) {
        SysProfileModel sysProfile = null;
        if(sysProfileType.equals(appProfileKey)){
            if(appSysProfile == null){
                appSysProfile = SysProfileModel.load(sysProfileType);
            }
            sysProfile = appSysProfile;
        }else if(sysProfileType.equals(appTypeProfileKey)){
            if(appTypeSysProfile == null){
                appTypeSysProfile = SysProfileModel.load(sysProfileType);
            }

            sysProfile = appTypeSysProfile;
        }else if(sysProfileType.equals(menuProfileKey)){
            if(menuSysProfile == null){
                menuSysProfile = SysProfileModel.load(sysProfileType);
            }
            sysProfile = menuSysProfile;
        }
        return sysProfile;
    }

    private void restoreMenuList(){
        String menuJson = PrefUtils.getString("MenuList");
        // A missing or empty preference leaves the current menu untouched; a parse error partway
        // through leaves the items read so far.
        if(menuJson != null && menuJson.length()>0) {
            try {
                JSONArray array = new JSONArray(menuJson);
                menuItems.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject menuObject = array.getJSONObject(i);
                    MenuItem mItem=new MenuItem(menuObject);
                    if(mItem.isEnabled()) {
                        menuItems.add(mItem);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void restoreAppTypes(){
        String appTypeJson = PrefUtils.getString("AllAppTypeList");
        Logger.debug("restoreAllAppList", appTypeJson);

        // Unlike loadAppTypes, both lists are cleared and refilled in place, so references already
        // held see the restored contents.
        if(appTypeJson!=null && !appTypeJson.equals("")){
            try {

                if (appTypes == null) {
                    appTypes = new ArrayList<AppType>();
                } else {
                    appTypes.clear();
                }
                if(appItems==null){
                    appItems = new ArrayList<AppItem>();
                } else {
                    appItems.clear();
                }

                JSONArray array = new JSONArray(appTypeJson);

                for (int i = 0; i < array.length(); i++) {
                    appTypes.add(new AppType(array.getJSONObject(i)));
                    //类型为20002的应用放到appItems集合中
                    if("20002".equals(appTypes.get(i).getPanelType())){
                        appItems.addAll(appTypes.get(i).getActionList());
                    }
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void restoreAppBeans(){
        // App beans are cached under "AppTypeList", separate from "AllAppTypeList", which holds
        // the app types.
        String appBeansJson = PrefUtils.getString("AppTypeList");

        if(appBeansJson!=null && !appBeansJson.equals("")){
            try {

                if (appBeans == null) {
                    appBeans = new ArrayList<AppBean>();
                } else {
                    appBeans.clear();
                }

                JSONArray array = new JSONArray(appBeansJson);

                for (int i = 0; i < array.length(); i++) {
                    appBeans.add(new AppBean(array.getJSONObject(i)));
                }
                // ensureAppBeans may start a fresh loadAppBeans request before listeners receive
                // the restored list.
                ensureAppBeans();

                //返回给界面正确的结果的集合
                notifyListeners(0, 0, appBeans);

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*****************************************************************************
     ** Function:   确认应用数据是否加载完成
     ** Params:     void
     ** Return:     void
     *****************************************************************************/
    private void ensureAppBeans() {
        // Stops at the first null entry and starts a single reload instead of one per null entry.
        if(appBeans != null) {
            for (int i = 0; i < appBeans.size(); i++) {
                AppBean appBean = appBeans.get(i);
                if (appBean == null) {
                    //如果实体类为空，缓存数据中的保存不够完整,则再重新加载
                    loadAppBeans();
                    return;
                }
            }
        }
    }

    /**
     * Returns the live list, which later loads and restores clear and refill.
     */
    public List<AppBean> getAppBeans() {
        return appBeans;
    }

    /**
     * Returns null until app types have been restored or loaded.
     */
    public List<AppType> getAppTypes() {
        return appTypes;
    }

    /**
     * Reports only to the given callback, not to registered listeners: status 0 with an
     * AppUpdateModel, or status 1 with an error text; a null reply or one without retcode produces
     * no callback.
     */
    public void checkAppUpdate(final ResultCallback resultCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        HttpClient.request(Request.Method.POST, ApiUrls.getApiUrl(90), map, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.has("retcode")) {
                    try {
                        String returned = response.getString("retcode");

                        if (returned.equals("0")) {
                            //获取appUpdate的Json节点
                            if (response.has("appUpdate")) {
                                JSONObject object = response.getJSONObject("appUpdate");
                                //实例化应用版本信息
                                AppUpdateModel appUpdateModel = new AppUpdateModel(object);
                                resultCallback.onResult(0, 0, appUpdateModel);
                            } else {
                                resultCallback.onResult(0, 1, appContext.getString(R.string.error_updateVersion));
                            }
                        } else {
                            resultCallback.onResult(0, 1, appContext.getString(R.string.error_updateVersion));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultCallback.onResult(0, 1, appContext.getString(R.string.error_updateVersion));
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                resultCallback.onResult(0, 1, appContext.getString(R.string.error_updateVersion));
            }
        });
    }

    /**
     * 将加载的服务器Url更新到全局中
     */
    private void applySchoolUrls(){
        // Each global URL is replaced only when the profile value is non-empty, so empty fields
        // keep the previous ApiUrls value.
        if(!StringUtils.isEmpty(schoolProfile.getSchoolH5Url())){
            ApiUrls.setH5Url(schoolProfile.getSchoolH5Url());
        }
        if(!StringUtils.isEmpty(schoolProfile.getSchoolSsoUrl())){
            ApiUrls.setSsoUrl(schoolProfile.getSchoolSsoUrl());
        }
        if(!StringUtils.isEmpty(schoolProfile.getPayBaseUrl())){
            ApiUrls.setPayBaseUrl(schoolProfile.getPayBaseUrl());
        }
        if(!StringUtils.isEmpty(schoolProfile.getPayMobileUrl())){
            ApiUrls.setPayMobileUrl(schoolProfile.getPayMobileUrl());
        }
        if(!StringUtils.isEmpty(schoolProfile.getPayUrl())){
            ApiUrls.setPayUrl(schoolProfile.getPayUrl());
        }
        // The pay-code host is also written through setPayBaseUrl, after PayBaseUrl, so a non-empty host
        // URL overrides the base URL set above.
        if(!StringUtils.isEmpty(schoolProfile.getPayCodeUrl())){
            ApiUrls.setPayBaseUrl(schoolProfile.getPayCodeUrl());
        }
        if(!StringUtils.isEmpty(schoolProfile.getWebsocketUrl())){
            ApiUrls.setWebsocketUrl(schoolProfile.getWebsocketUrl());
        }
    }

    //无论list中数据数量是多少，都要返回list中存在的数据，
    //返回的List不能是null
    public  List<MenuItem> getMenuItems(){
        // When the menu is empty a new list is returned and not kept, so adding to it does not
        // change the stored menu.
        return menuItems.size()>0?menuItems:new ArrayList<MenuItem>();
    }
}
