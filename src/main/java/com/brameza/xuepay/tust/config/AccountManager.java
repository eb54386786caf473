/*
 * Keeps the signed-in user's account state in one eagerly built singleton and runs a login
 * sequence against the campus and chat servers. updateUser is the entry point: it clears the old
 * session when the student number changes, then fetches the profile and avatar, fetches only the
 * profile, or goes straight to the chat login. The two asynchronous branches meet in advanceStep
 * through the shared counter pendingSteps. The chat login adds 1 and a saved avatar file adds 2,
 * and at 3 the file is uploaded and the chat identity is stored. Ids, codes and verify codes live
 * both in fields and in preferences or caches, and clearSession resets all of them.
 */
package com.brameza.xuepay.tust.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.application.XuePayApplication;
import com.brameza.xuepay.tust.database.ChatUserDao;
import com.brameza.xuepay.tust.domian.UserPrefs;
import com.brameza.xuepay.tust.model.ChatUserBase;
import com.brameza.xuepay.tust.model.UserIMInfo;
import com.brameza.xuepay.tust.model.UserMe;
import com.brameza.xuepay.tust.model.UserVerifyCode;
import com.brameza.xuepay.tust.network.HttpClient;
import com.brameza.xuepay.tust.network.ResponseListener;
import com.brameza.xuepay.tust.utils.BitmapUtils;
import com.brameza.xuepay.tust.utils.Logger;
import com.brameza.xuepay.tust.utils.ParamEncoder;
import com.brameza.xuepay.tust.utils.PrefUtils;
import com.brameza.xuepay.tust.utils.StringUtils;
import com.brameza.xuepay.tust.utils.codec.DataDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

    /**
     * Holds the application instance, so string resources can be read from network callbacks
     * without any activity.
     */
    Context context;

    public  boolean loading;

    /**
     * Starts as the cached copy, is replaced by updateUser when the profile changed, and is reset
     * to an empty user by clearSession.
     */
    UserMe user;
    UserIMInfo imInfo;
    /**
     * Server-issued ids, empty until fetchUserProfile succeeds or they are read back from the
     * "uid" and "usercode" preferences.
     */
    String userId;
    String userCode;

    /**
     * Seeded from the cache in the constructor and refilled by fetchVerifyCodes only on a
     * successful response.
     */
    private List<UserVerifyCode> verifyCodes;
    // login step counter
    private int pendingSteps;
    /**
     * Step weights for advanceStep, where a chat login counts 1 and a saved avatar counts 2. Their
     * sum of 3 is the value that triggers the upload.
     */
    private int stepTwo = 2;
    private int stepOne = 1;


    /**
     * Built when the class is first loaded, so XuePayApplication.getInstance() must already return
     * the application by then.
     */
    private static AccountManager instance = new AccountManager();

    /**
     * The field defaults are set first, and then user and the first verify code are overwritten
     * from the cache.
     */
    private AccountManager() {
        this.context = XuePayApplication.getInstance();
        loading = false;
        user = null;
        imInfo = null;
        userId = "";
        userCode = "";
        verifyCodes = new ArrayList<>();
        pendingSteps = 0;

        user = UserMe.loadFromCache();
        verifyCodes.add(UserVerifyCode.loadFromCache());
    }

    /**
     * Decodes the whole array. BitmapFactory returns null when the bytes are not an image.
     */
    private  Bitmap decodeBitmap(byte[] bytes)
    {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static AccountManager getInstance() {
        return instance;
    }

    void reloadUser() {
        // Runs only for a user with a student number and passes the same object, so updateUser's
        // session clearing is not triggered.
        if(!instance.user.getUserSno().equals("")) {
            instance.updateUser(instance.user);
        }
    }

    void updateUser(UserMe newUser) {
        // Resets the counter so steps counted by an earlier run cannot add up with this one.
        pendingSteps = 0;
        // A different student number means another account. Its chat prefs, user data and chat
        // login are dropped before anything new is loaded.
        if(!newUser.getUserSno().equals(user.getUserSno())) {
            UserPrefs.setUserId("");
            UserPrefs.setUserChatId("");
            UserPrefs.setUserName("");
            UserPrefs.setChatUserNick("");
            UserPrefs.setUserPic("");
            UserDataController.getInstance().clearData();
            LoginController.getInstance().logout();
        }
        // Ids saved by an earlier fetchUserProfile are read back so an unchanged user can skip
        // that request.
        userId = PrefUtils.getString("uid");
        userCode = PrefUtils.getString("usercode");
        // With no current student number, another user or changed info, the new user is adopted
        // and both branches start. For example, the avatar save adds 2 and the chat login inside
        // fetchUserProfile adds 1, giving 3.
        if(user.getUserSno().equals("") || !user.isSameUser(newUser) || user.hasInfoChanged(newUser)) {
            user = newUser;
            loadAvatar(user.getUserSno());
            fetchUserProfile();
        }
        else if (userId.equals("")){
            fetchUserProfile();
        } else {
            initChat();
        }
        // Runs on every path, whatever the asynchronous requests later return.
        user.saveToCache();
        // load application beans data
        AppDataManager.getInstance().loadAppBeans();
        // The empty callback means only the side effects matter: the list is refilled and the
        // first code is cached.
        fetchVerifyCodes(new ResultCallback() {
            @Override
            public void onResult(int request, int result, Object obj) {
            }
        });

    }

    /**
     * 装载IM用户信息
     * @param jsonObject
     * @return
     */
    boolean loadImInfo(JSONObject jsonObject) {
        // Returns false and leaves imInfo untouched for a null object. Otherwise the info is
        // built, saved and kept in the field.
        boolean ret = false;
        if(jsonObject != null) {
            imInfo = new UserIMInfo(jsonObject);
            imInfo.save();
            ret = true;
        }
        return ret;
    }

    /**
     * 用户登录到聊天服务器
     */
    private void initChat(){
        // Without a server user id there is no chat login and no step is counted.
        if (userId.length() == 0) {
            return;
        }
        // After the login call, step one is counted toward the upload.
        LoginController.getInstance().loginWithUser(user);

        /** 推进登录流程 */
        advanceStep(stepOne);
    }

    /**
     * 向服务器获取用户id和聊天id
     */
    private void fetchUserProfile() {
        // Text fields are URL-encoded in UTF-8 before the whole map goes through ParamEncoder. The
        // user name and phone number are passed unencoded.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_sno", user.getUserSno());
        // UTF-8 is a charset every Java runtime must support. If the exception did occur, the
        // remaining encoded fields would be missing and the request would still be sent.
        try {
            params.put("user_name", user.getUserName());
            params.put("user_nickname", URLEncoder.encode(user.getNickname(), "UTF-8"));
            params.put("univName", URLEncoder.encode(user.getUnivName(), "UTF-8"));
            params.put("department", URLEncoder.encode(user.getDepartmentCode(), "UTF-8"));
            params.put("hostelName", URLEncoder.encode(user.getHostelName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("user_phonenumber", user.getPhoneNumber());
        params.put("user_password", user.getReservedB());
        params.put("grade", user.getReservedA());
        params.put("user_school_id", AppDataManager.getInstance().schoolProfile.getSchoolId());
        params.put("wallet_id", "");
        params.put("wallet_pass", "");
        params.put("gender",user.getGender());
        // The map is replaced by the encoded one, so no raw values are sent.
        params = ParamEncoder.encode(params);
        HttpClient.request(Request.Method.POST, ApiUrls.getImUrl(0), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                if(json != null) {
                    if (json.has("retcode")) {
                        Logger.debug("LoginController json", json.toString());
                        try {
                            String retcode = json.getString("retcode");
                            // Only retcode "0" with a data object stores the ids and moves on to
                            // initChat. Any other reply is only logged, so the counter never gets
                            // its step one.
                            if (retcode.equals("0")) {
                                if (json.has("data")) {
                                    JSONObject data = json.getJSONObject("data");
                                    userId = data.getString("user_id");
                                    userCode = data.getString("user_code");
                                    PrefUtils.putString("uid", userId);
                                    PrefUtils.putString("usercode", userCode);
                                    initChat();
                                }
                            }
                        } catch (JSONException e) {
                            Logger.error("userProfileChanged", "load user profile failed : " + e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Logger.error("userProfileChanged", "load user profile failed : " + volleyError.getMessage());
            }
        });
    }

    //　获取头像地址并保存在本地
    public void loadAvatar(String userSno) {
        fetchUserPhoto(userSno, new ResultCallback() {
            @Override
            public void onResult(int request, int result, Object obj) {
                // Result 0 carries the "Obj" string from fetchUserPhoto. Any failure leaves step
                // two uncounted, so the upload never fires.
                if(result == 0) {
                    String photoData = (String)obj;
                    // A photo that came and was written to disk is counted as step two, whichever
                    // of the photo and the user id arrives first.
                    if (!StringUtils.isEmpty(photoData)) {
                        byte[] photoBytes = DataDecoder.decode(photoData);
                        if (saveAvatarFile(photoBytes)) {
                            advanceStep(stepTwo);
                        }
                    }
                }
            }
        });
    }

    //　获取头像地址
    public void fetchUserPhoto(String userSno, final ResultCallback handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sno", userSno);
        params.put("accesstype", user.getToken());
        // Calls the handler with request 0 and result 0 plus the string on success. Otherwise it
        // passes result 1 and a message for a false IsSucceed, a JSON error, a null body or a
        // network error.
        HttpClient.request(Request.Method.POST, ApiUrls.getCampusUrl(27), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                if (json != null) {
                    try {
                        boolean ok = json.getBoolean("IsSucceed");
                        if (ok) {
                            String url = json.getString("Obj");
                            PrefUtils.putString("AvaUrl", url);
                            // The string is also stored as "AvaUrl" and decoded here into a bitmap
                            // saved under "ServerAvatarImage". loadAvatar then decodes it a second
                            // time for the file upload.
                            Bitmap bitmap = decodeBitmap(DataDecoder.decode(url));
                            BitmapUtils.saveBitmap(bitmap, "ServerAvatarImage");
                            handler.onResult(0, 0, url);
                        } else {
                            handler.onResult(0, 1, context.getString(R.string.error_getUserPhoto) + " : " + json.toString());
                        }
                    } catch (JSONException e) {
                        handler.onResult(0, 1, context.getString(R.string.error_getUserPhoto) + " : " + e.getMessage());
                    }
                } else {
                    handler.onResult(0, 1, context.getString(R.string.error_getUserPhoto));
                }
            }

            @Override
            public void onError(VolleyError error) {
                handler.onResult(0, 1, context.getString(R.string.error_getUserPhoto) + " : " + error.getMessage());
            }
        });
    }

    /**
     * 推进登录流程至尽头
     * @param step
     */
    private synchronized void advanceStep(int step) {
        // Once the count is 3 it stops growing, so any later call still reaches the check below
        // and uploads again. For example, 1 then 2 gives 3, and another 1 keeps it at 3 and
        // uploads a second time.
        if (pendingSteps != 3){
            pendingSteps += step;
        }
        // The method is synchronized, so two callbacks cannot both read and change the counter at
        // once.
        if (pendingSteps == 3){
            uploadAvatar(new ResultCallback() {
                @Override
                public void onResult(int request, int result, Object obj) {
                    if(result == 0) {
                        String url = (String)obj;
                        // Only a successful upload stores the chat identity. The returned image
                        // URL becomes the user's picture in the prefs and in the chat user record.
                        UserPrefs.setUserId(userId);
                        UserPrefs.setUserChatId(userCode);
                        UserPrefs.setUserName(user.getUserName());
                        UserPrefs.setChatUserNick(user.getNickname());
                        UserPrefs.setUserPic(url);

                        ChatUserBase chatUserBase = new ChatUserBase();
                        chatUserBase.setAvatarUrl(url);
                        chatUserBase.setCode(userCode);
                        chatUserBase.setId(userId);
                        chatUserBase.setName(user.getUserName());
                        chatUserBase.setNickName(user.getNickname());
                        ChatUserDao.getInstance().saveUser(chatUserBase);
                    }
                }
            });
        }
    }

    /**
     * 上传用户头像
     * @param listener
     */
    public void uploadAvatar(final ResultCallback listener){
        HashMap<String, String> params = new HashMap<String, String>();
        // The server id must already be set, which holds whenever this runs from advanceStep at 3,
        // because initChat counts only with a non-empty id.
        params.put("user_id", userId);
        // This is the path saveAvatarFile writes to. The uploaded image is whatever was saved there
        // last.
        File file = new File((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory() : context.getCacheDir()).toString() + File.separator + "HeadImage.jpg");
        // The file is sent with the request. Its directory choice matches saveAvatarFile, since
        // context is the same application instance.
        Log.i("上传头像", ApiUrls.getImUrl(29));
        HttpClient.request(Request.Method.POST, ApiUrls.getImUrl(29), params, new ResponseListener() { // 使用图片路径提交请求

            @Override
            public void onResponse(JSONObject json) {
                Log.i("setAvatar1",json.toString());
                // The listener is called only when "data" is present, with result 0 and the "img"
                // value, or null if that key is absent. A JSON error or network error leaves it
                // uncalled.
                if(json.has("data")){
                    try {
                        JSONObject data = json.getJSONObject("data");
                        String url = null;
                        if (data.has("img"))
                            url = data.getString("img");
                        listener.onResult(0,0,url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                Log.i("setAvatar2",error.toString());
            }
        },file);

    }

    public String getFirstVerifyCode(){
        // Returns an empty string when no codes are held, for example after clearSession.
        if (verifyCodes != null && verifyCodes.size() > 0) {
            return  verifyCodes.get(0).getCode();
        }
        return "";
    }

    public void fetchVerifyCodes(final ResultCallback handler) {
        HashMap<String, String> params = new HashMap<>();
        // Reads through the singleton, which is this same object.
        params.put("sno", AccountManager.getInstance().user.getUserSno());
        params.put("accesstype", AccountManager.getInstance().getAccessType());
        HttpClient.request(Request.Method.POST, ApiUrls.getCampusUrl(20), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                if (json != null) {
                    try {
                        boolean ok = json.getBoolean("IsSucceed");
                        if (ok) {
                            // The old list is cleared only after a successful reply, so a failed
                            // request keeps the earlier codes.
                            verifyCodes.clear();
                            JSONArray jsonArray = json.getJSONArray("Obj");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject verifyjson = jsonArray.getJSONObject(i);
                                verifyCodes.add(new UserVerifyCode(verifyjson));
                            }
                            // save first verify code to cache
                            if (!verifyCodes.isEmpty()) {
                                verifyCodes.get(0).saveToCache();
                            }
                            // The handler receives the live list, not a copy, so a later fetch or
                            // clearSession changes what it holds.
                            handler.onResult(0, 0, verifyCodes);
                        } else {
                            handler.onResult(0, 1, context.getString(R.string.error_getuser) + " : " + json.toString());
                        }
                    } catch (JSONException e) {
                        handler.onResult(0, 1, context.getString(R.string.error_getuser) + " : " + e.getMessage());
                    }
                } else {
                    handler.onResult(0, 1, context.getString(R.string.error_getuser));
                }
            }

            @Override
            public void onError(VolleyError error) {
                handler.onResult(0, 1, context.getString(R.string.error_getuser) + " : " + error.getMessage());
            }
        });
    }

    /**
     * Static, so it takes the cache directory from the application instance rather than from the
     * context field.
     */
    private static boolean saveAvatarFile(byte[] avatarData) {
        String filePath = "";
        // If external storage is not mounted, the app's cache directory is used instead. An
        // existing file is overwritten.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "HeadImage.jpg";
            android.util.Log.i("filePath1",filePath);
        } else {
            filePath = XuePayApplication.getInstance().getCacheDir().toString() + File.separator + "HeadImage.jpg";
        }
        android.util.Log.i("filePath2",filePath);
        try {
            File avatar = new File(filePath);
            // Parent folders and the file are created only when the file is missing. An existing
            // file is overwritten by the stream below.
            if (!avatar.exists()) {
                new File(avatar.getParent()).mkdirs();
                avatar.createNewFile();
            }
            // Try-with-resources closes the stream even if the write throws. Any exception ends in
            // false, and then no step two is counted.
            try (FileOutputStream fos = new FileOutputStream(avatar)) {
                fos.write(avatarData);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getAccessType() {
        // Falls back to "0" when there is no user object.
        return user == null ? "0" : user.getToken();
    }

    /**
     * 返回标示用户的id
     * @return
     */
    public String getUserId() {
        return userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public UserMe getUser() {
        return user;
    }

    void clearSession() {
        UserMe.clearCache();
        PrefUtils.remove("uid");
        PrefUtils.remove("usercode");
        PrefUtils.remove("FavoriteList");
        PrefUtils.remove("AvaUrl");
        UserVerifyCode.clearCache();
        // Uses an empty user instead of null, so later calls that read the student number still
        // have an object to read.
        user = new UserMe(new JSONObject());
        imInfo = new UserIMInfo();
        userId = "";
        userCode = "";
        verifyCodes.clear();
        // Resets the counter so a later updateUser starts counting from zero.
        pendingSteps = 0;
    }

    public void fetchImInfo(String userSno, final ResultCallback handler) {
        HashMap<String, String> params = new HashMap<>();
        // Like fetchUserProfile, the map is passed through ParamEncoder. The IM password is sent
        // empty.
        params.put("user_school_id", AppDataManager.getInstance().schoolProfile.getSchoolId());
        params.put("user_impassword", "");
        params.put("user_sno", userSno);
        params = ParamEncoder.encode(params);
        HttpClient.request(Request.Method.POST, ApiUrls.getImUrl(1), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                if (json != null) {
                    if (json.has("retcode")) {
                        try {
                            String retcode = json.getString("retcode");
                            if (retcode.equals("0")) {
                                if (json.has("data")) {
                                    JSONObject data = json.getJSONObject("data");
                                    // This local info goes only to the handler. It does not set or
                                    // save the imInfo field, which loadImInfo does.
                                    UserIMInfo imInfo = new UserIMInfo(data);
                                    if (handler != null) {
                                        handler.onResult(0, 0, imInfo);
                                    }
                                }
                            } else {
                                // Results are 0 with the info, 1 for a non-zero retcode, 2 for a
                                // JSON error and 3 for a network error. A null body, no retcode or
                                // retcode 0 without data gives no callback.
                                if (handler != null) {
                                    handler.onResult(0, 1, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (handler != null) {
                                handler.onResult(0, 2, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (handler != null) {
                    // Every callback checks for null, so callers may pass no handler.
                    handler.onResult(0, 3, null);
                }
            }
        });
    }
}
