/*
 * Handles login and logout: it turns the web login callback URL into a stored user, fetches chat
 * credentials and signs in to the Hyphenate chat server, checks the saved token, re-verifies a
 * password and loads the school list. Each network method posts through HttpClient and answers
 * asynchronously, through a ResultCallback or, for the chat login, only through AccountManager and
 * chatLoggedIn. Five tab flags, shared by all callers, mark which tabs must reload. Login and
 * logout set all of them, and consumeTabFlag clears one at a time.
 */
package com.brameza.xuepay.tust.config;

import android.net.Uri;
import android.support.v4.util.Pair;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.database.ChatUserDao;
import com.brameza.xuepay.tust.database.FriendDao;
import com.brameza.xuepay.tust.model.SelectSchoolListInfo;
import com.brameza.xuepay.tust.model.UserIMInfo;
import com.brameza.xuepay.tust.model.UserMe;
import com.brameza.xuepay.tust.network.HttpClient;
import com.brameza.xuepay.tust.network.ResponseListener;
import com.brameza.xuepay.tust.utils.CryptoUtils;
import com.brameza.xuepay.tust.utils.Logger;
import com.brameza.xuepay.tust.utils.ParamEncoder;
import com.brameza.xuepay.tust.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static LoginController instance = new LoginController();
    /**
     * Keys "0" to "4" each hold "1" while that tab still has to reload and "0" once consumeTabFlag
     * has taken the mark; the constructor starts all five at "0".
     */
    private HashMap<String, String> tabFlags;
    /**
     * Set only by the chat login's success callback and cleared by logout; a failed chat login
     * leaves it false.
     */
    private boolean chatLoggedIn = false;

    private LoginController() {
        tabFlags = new HashMap<>();
        tabFlags.put("0", "0");
        tabFlags.put("1", "0");
        tabFlags.put("2", "0");
        tabFlags.put("3", "0");
        tabFlags.put("4", "0");
    }

    public static LoginController getInstance() {
        return instance;
    }

    /**
     * 解析登录回调地址.
     * 返回 0：登录成功或不是登录回调；1：取消登录；2：解码失败；3：JSON 解析失败
     */
    public int parseLoginResult(final String url) {
        // The result starts at 1 for the cancel URL and is raised to 2, then 3, as each step
        // begins, so an early return names the step that failed. Example: a payapp2m?json= URL
        // whose payload decodes but is not valid JSON returns 3, and a URL with neither marker
        // returns 0 without touching any state.
        int result = 1;
        if (!url.contains("payapp2m/login_cancled")) {
            if (url.contains("payapp2m?json=")) {
                // Tabs are marked before the payload is decoded; the login state is stored only
                // once the user is, so a return of 2 or 3 leaves it as it was.
                AuthManager.refreshAuth();
                resetTabFlags();

                // getQueryParameter already percent-decodes the value, and URLDecoder then decodes
                // it once more, so the payload is decoded twice in all.
                Uri uri = Uri.parse(url);
                String json = uri.getQueryParameter("json");
                result = 2;
                String res;
                try {
                    res = URLDecoder.decode(json, "UTF-8");
                    result = 3;
                } catch (UnsupportedEncodingException e1) {
                    return result;
                }
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    UserMe user = new UserMe(jsonObject);
                    AccountManager.getInstance().updateUser(user);
                    // The userloggedin flag is written only after updateUser returns, so it never
                    // marks a login whose user was not stored.
                    PrefUtils.putInt("userloggedin", 1);
                } catch (JSONException e1) {
                    return result;
                }
            }
            result = 0;
        }
        return result;
    }

    /**
     * 向服务端请求IM账号信息，成功后登录聊天服务器.
     * @param user
     */
    void loginWithUser(final UserMe user) {
        // Builds the IM-account request from the current school and the user's student number,
        // with user_impassword sent empty; what ParamEncoder.encode returns is what gets posted.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_school_id", AppDataManager.getInstance().schoolProfile.getSchoolId());
        params.put("user_impassword", "");
        params.put("user_sno", user.getUserSno());

        params = ParamEncoder.encode(params);

        HttpClient.request(Request.Method.POST, ApiUrls.getBaseUrl(1), params, new ResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                // A missing reply or one without retcode is dropped without a log, and the chat
                // login is not started.
                if (response == null || !response.has("retcode")) {
                    return;
                }

                Logger.debug("doIMLogin json", "retcode=" + response.optString("retcode"));

                try {
                    String retCode = response.getString("retcode");

                    // Only retcode "0" with a data object goes on, and loadImInfo must return true
                    // before the analytics sign-in is recorded and the chat login runs with the IM
                    // info it just loaded. Retcodes other than "0" and "-1" are ignored.
                    if (retCode.equals("0")) {
                        if (response.has("data")) {
                            if (AccountManager.getInstance().loadImInfo(response.getJSONObject("data"))) {
                                MobclickAgent.onProfileSignIn("9910057", AccountManager.getInstance().getUser().getUserSno());
                                // 登录聊天服务器
                                loginChatServer(AccountManager.getInstance().imInfo);
                            }
                        }
                    } else if (retCode.equals("-1")) {
                        Logger.debug("LoginController", "\u8bf7\u6c42\u51fa\u9519");
                    }

                } catch (JSONException e) {
                    Logger.error("doIMLogin", "doIMLogin failed : " + e.getMessage());
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                Logger.error("doIMLogin", "doIMLogin failed : " + volleyError.getMessage());
            }
        });
    }

    private void loginChatServer(UserIMInfo imInfo) {
        // Uses the id and password that loadImInfo stored on AccountManager.
        EMClient.getInstance().login(imInfo.imId, imInfo.imPassword, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded before chatLoggedIn becomes true.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Logger.info("loginHuanXin", "\u767b\u5f55\u804a\u5929\u670d\u52a1\u5668\u6210\u529f\uff01");
                chatLoggedIn = true;
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Logger.error("loginHuanXin", "\u767b\u5f55\u804a\u5929\u670d\u52a1\u5668\u5931\u8d25\uff01");
            }
        });
    }

    public void checkToken(final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // getAccessType serves as the token, and "0" means none is held. In that case the callback
        // gets status 1 with no message at once, and no request is sent.
        if (!AccountManager.getInstance().getAccessType().equals("0")) {
            params.put("token", AccountManager.getInstance().getAccessType());
        } else {
            callback.onResult(0, 1, null);
            return;
        }

        HttpClient.request(Request.Method.POST, ApiUrls.getApiUrl(30),
                params, new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // IsSucceed true maps to status 0 and false to 2 with "token expired". A
                        // reply without IsSucceed, a non-boolean value or a network error gives 1.
                        if (response != null && response.has("IsSucceed")) {
                            try {
                                if (response.getBoolean("IsSucceed")) {
                                    callback.onResult(0, 0, null);
                                } else {
                                    callback.onResult(0, 2, "token expired");
                                }
                            } catch (JSONException e) {
                                callback.onResult(0, 1, "checkToken failed : "
                                        + e.getMessage());
                            }
                        } else {
                            callback.onResult(0, 1, "checkToken failed");
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        callback.onResult(0, 1,
                                "checkToken failed : "+ volleyError.getMessage());
                    }
                });
    }

    //退出登录，清理缓存
    public void logout() {
        // Teardown runs in this order: in-memory flags, the session, cached messages, pay codes
        // including the HOME barcode cache, then the friend table, local conversations and the
        // chat-user table. Only after all of that is the asynchronous chat sign-out issued, and
        // its outcome is only logged.
        chatLoggedIn = false;
        // Marking every tab means each tab's next consumeTabFlag returns true, so all of them
        // reload for the next user.
        resetTabFlags();

        AccountManager.getInstance().clearSession();

        MessageRepository.getInstance().clear();
        PayCodeController.getInstance().clearCache();

        FriendDao.getInstance().deleteAll();
        clearConversations();
        ChatUserDao.getInstance().deleteAll();

        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("LoginController", "\u9000\u51fa\u804a\u5929\u670d\u52a1\u5668\u6210\u529f\uff01");
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Log.i("LoginController", "\u9000\u51fa\u804a\u5929\u670d\u52a1\u5668\u5931\u8d25\uff01");
            }
        });
    }

    public void loadSchools(final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The school list takes no inputs, but the empty map still goes through ParamEncoder like
        // the other requests.
        params = ParamEncoder.encode(params);

        HttpClient.request(Request.Method.POST, ApiUrls.getBaseUrl(62),
                params, new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any non-null reply reports status 0. If data is missing the list is
                        // empty, and if an element fails to parse, the schools read before it are
                        // kept. Example: three entries whose third is not a JSON object give a
                        // list of two.
                        if (response != null) {
                            List<SelectSchoolListInfo> schools = new ArrayList<>();
                            try {
                                JSONArray jsonArray = response.getJSONArray("data");
                                JSONObject schoolObject = null;
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        schoolObject = jsonArray.getJSONObject(i);
                                        schools.add(new SelectSchoolListInfo(schoolObject));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onResult(0, 0, schools);
                        } else {
                            callback.onResult(0, 1, "request error");
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        // A network error reports status 1 with a fixed message rather than the
                        // Volley error text.
                        callback.onResult(0, 1, "\u7f51\u7edc\u5f02\u5e38");
                    }
                });
    }

    private static void clearConversations() {
        // Conversations that hold messages are copied out while the map's lock is held and deleted
        // after it is released, so deleting does not change the map during the loop. Conversations
        // with no messages are left in place.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();

        List<Pair<Long, EMConversation>> sortedList = new ArrayList<>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortedList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }

        for (Pair<Long, EMConversation> sortItem : sortedList) {
            EMConversation conversation = sortItem.second;
            EMClient.getInstance().chatManager().deleteConversation(conversation.getUserName(), true);
        }
    }

    public void resetTabFlags() {
        // Sets all five flags; parseLoginResult and logout both call it.
        tabFlags.put("0", "1");
        tabFlags.put("1", "1");
        tabFlags.put("2", "1");
        tabFlags.put("3", "1");
        tabFlags.put("4", "1");
    }

    /**
     * An index other than "0" to "4" adds a new key rather than failing.
     */
    public void setTabFlag(String index) {
        tabFlags.put(index, "1");
    }

    /**
     * Reads and clears in one step. After resetTabFlags, consumeTabFlag("2") returns true and a
     * second call returns false until that flag is set again. The index must already be a key in
     * the map.
     */
    public boolean consumeTabFlag(String index) {
        boolean consumed = false;

        if (tabFlags.get(index).equals("1")) {
            tabFlags.put(index, "0");
            consumed = true;
        }

        return consumed;
    }

    public void loginWithPassword(String pwdCrypted, final ResultCallback callback) {

        String epwd = "";

        try {
            // If encryption throws, epwd stays empty and the request still goes out with an empty
            // passwd.
            epwd = CryptoUtils.encrypt("CHANGEME", pwdCrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sno", AccountManager.getInstance().getUser().getUserSno());
        parameters.put("passwd", epwd);
        // The access type is sent as cometicket, the same value checkToken sends as token.
        parameters.put("cometicket", AccountManager.getInstance().getAccessType());

        HttpClient.request(Request.Method.POST, ApiUrls.getApiUrl(33),
                parameters, new ResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both outcomes report status 0, and callers tell them apart by the "succeed"
                    // or "false" string. A reply without IsSucceed reports status 1.
                    if (response.getBoolean("IsSucceed")) {
                        callback.onResult(0, 0, "succeed");
                    } else {
                        callback.onResult(0, 0, "false");
                    }
                } catch (JSONException e) {
                    // On failure the callback gets the exception object itself, not the message
                    // string that checkToken passes.
                    callback.onResult(0, 1, e);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onResult(0, 1, volleyError);
            }
        });
    }
}
