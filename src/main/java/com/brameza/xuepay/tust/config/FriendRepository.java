/*
 * Wraps the instant-messaging friend endpoints: finding which phone numbers belong to IM users,
 * sending, accepting and rejecting friend requests, deleting friends, and fetching the friend
 * list, pending requests and one friend's profile. Each method builds a parameter map, passes it
 * through ParamEncoder, POSTs it to an IM URL chosen by index, and reads "retcode" from the reply,
 * where the string "0" means success. Results go to the caller's ResultCallback with a per-method
 * action code and status 0 for success or 1 for failure. Network errors never call back.
 */
package com.brameza.xuepay.tust.config;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.application.XuePayApplication;
import com.brameza.xuepay.tust.model.FriendInfo;
import com.brameza.xuepay.tust.model.FriendModel;
import com.brameza.xuepay.tust.model.ImUserItem;
import com.brameza.xuepay.tust.network.HttpClient;
import com.brameza.xuepay.tust.network.ResponseListener;
import com.brameza.xuepay.tust.utils.ParamEncoder;
import com.brameza.xuepay.tust.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRepository {

    /**
     * Created when the class first loads, taking the application context from XuePayApplication at
     * that moment. The context is used only to load error strings.
     */
    private static FriendRepository instance = new FriendRepository();

    private Context context;

    private FriendRepository() {
        context = XuePayApplication.getInstance();
    }

    public static FriendRepository getInstance() {
        return instance;
    }

    /**
     * Numbers are joined with commas, so ["a", "b"] is sent as "a,b". Replies use action 0: status
     * 0 with a list of ImUserItem, or status 1 with a message. A null reply, a reply without
     * retcode, or a JSON parse error produces no callback.
     */
    public void findImUsers(List<String> tels, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("telnum", StringUtils.join(tels, ","));
        params = ParamEncoder.encode(params);
        HttpClient.request(Request.Method.POST, ApiUrls.getImUrl(8), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.has("retcode")) {
                    List<ImUserItem> imUsers = new ArrayList<>();
                    try {
                        // get returns an Object, and equals("0") holds only for the string "0". A
                        // numeric 0 retcode therefore takes the server error branch.
                        if (response.get("retcode").equals("0")) {
                            JSONArray data = null;
                            if (response.has("data")){
                                data = response.getJSONArray("data");
                            }

                            // A retcode of "0" with no data means none of the numbers are IM
                            // users. An empty data array instead gives status 0 with an empty
                            // list.
                            if (data != null) {

                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject item = data.getJSONObject(i);
                                    imUsers.add(new ImUserItem(item));
                                }
                                callback.onResult(0, 0, imUsers);
                            } else {
                                callback.onResult(0, 1, "user is not im user");
                            }
                        } else {
                            callback.onResult(0, 1, "server error");
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Sends a request from the current user's id to friendId with a fixed greeting, using action
     * 2. Unlike findImUsers, a null reply or one without retcode still reports failure. A JSON
     * error only prints its trace and sends no callback.
     */
    public void addFriend(String friendId, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("applier_id", AccountManager.getInstance().getUserId());
        params.put("respondent_id", friendId);
        params.put("message", "shall we be friends?");
        params = ParamEncoder.encode(params);
        HttpClient.request(Request.Method.POST, ApiUrls.getImUrl(10), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.has("retcode")) {
                    try {
                        if (response.get("retcode").equals("0")) {
                            callback.onResult(2, 0, "");
                        } else {
                            callback.onResult(2, 1, context.getString(R.string.error_addFriend));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onResult(2, 1, context.getString(R.string.error_addFriend));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Removes friendId from the current user's friends. Uses action 3, with the same reply
     * handling as addFriend.
     */
    public void deleteFriend(String friendId, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AccountManager.getInstance().getUserId());
        params.put("friend_id", friendId);
        params = ParamEncoder.encode(params);
        HttpClient.request(Request.Method.POST, ApiUrls.getImUrl(11), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.has("retcode")) {
                    try {
                        if (response.get("retcode").equals("0")) {
                            callback.onResult(3, 0, "");
                        } else {
                            callback.onResult(3, 1, context.getString(R.string.error_failed));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onResult(3, 1, context.getString(R.string.error_failed));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Accepting and rejecting send identical fields except status: 1 here and 0 in rejectFriend.
     * They also go to different endpoints, 9 here and 12 there. group_id is sent empty, and this
     * method reports with action 1.
     */
    public void acceptFriend(String applierId, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("group_id", "");
        params.put("user_id", AccountManager.getInstance().getUserId());
        params.put("friend_id", applierId);
        params.put("type", String.valueOf(2));
        params.put("status", String.valueOf(1));
        params = ParamEncoder.encode(params);
        HttpClient.request(Request.Method.POST, ApiUrls.getImUrl(9), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.has("retcode")) {
                    try {
                        if (response.get("retcode").equals("0")) {
                            callback.onResult(1, 0, "");
                        } else {
                            callback.onResult(1, 1, context.getString(R.string.error_failed));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onResult(1, 1, context.getString(R.string.error_failed));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Uses action 4, and both failure paths use the reject error string.
     */
    public void rejectFriend(String applierId, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("group_id", "");
        params.put("user_id", AccountManager.getInstance().getUserId());
        params.put("friend_id", applierId);
        params.put("type", String.valueOf(2));
        params.put("status", String.valueOf(0));
        params = ParamEncoder.encode(params);
        HttpClient.request(Request.Method.POST, ApiUrls.getImUrl(12), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.has("retcode")) {
                    try {
                        if (response.get("retcode").equals("0")) {
                            callback.onResult(4, 0, "");
                        } else {
                            callback.onResult(4, 1, context.getString(R.string.error_reject));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onResult(4, 1, context.getString(R.string.error_reject));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Uses action 5. Success needs retcode to be the string "0". Because opt returns null when the
     * key is missing, that case throws nothing and falls to the failure branch.
     */
    public void getFriendList(int pageNum, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_code", AccountManager.getInstance().getUserCode());
        // pageNum goes as page_num, with up to 100 friends per page. This list is keyed by
        // user code, while the other calls use the user id
        params.put("page_num", String.valueOf(pageNum));
        params.put("pagesize", "100");
        params = ParamEncoder.encode(params);
        HttpClient.request(Request.Method.POST, ApiUrls.getImUrl(13), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && "0".equals(response.opt("retcode"))) {
                    ArrayList<FriendModel> friends = new ArrayList<>();
                    try {
                        // a retcode of "0" without "data" yields an empty list reported as success
                        if (response.has("data") && response.get("data") != null) {
                            JSONArray items = response.getJSONArray("data");

                            if (items == null) {
                                callback.onResult(5, 1, null);
                                return;
                            }

                            // Each element is parsed into a FriendModel. An element that is not an
                            // object throws, and the catch below then sends no callback at all.
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                friends.add(new FriendModel(item));
                            }
                        }

                        callback.onResult(5, 0, friends);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onResult(5, 1, context.getString(R.string.error_friendlist));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Always asks for page 1 with up to 100 entries, keyed by the current user id, so entries
     * beyond the first hundred are never requested. Uses action 6.
     */
    public void getRequestList(final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AccountManager.getInstance().getUserId());
        params.put("page_num", "1");
        params.put("pagesize", "100");
        params = ParamEncoder.encode(params);
        HttpClient.request(Request.Method.POST, ApiUrls.getImUrl(14), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && "0".equals(response.opt("retcode"))) {
                    ArrayList<FriendModel> requestList = new ArrayList<>();
                    try {
                        if (response.has("data") && response.get("data") != null) {
                            JSONArray items = response.getJSONArray("data");

                            if (items == null) {
                                callback.onResult(6, 1, null);
                                return;
                            }

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                requestList.add(new FriendModel(item));
                            }
                        }

                        callback.onResult(6, 0, requestList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error this still reports status 0, but with a null list, so
                        // callers must check the object as well as the status.
                        callback.onResult(6, 0, null);
                    }
                } else {
                    callback.onResult(6, 1, context.getString(R.string.error_requestlist));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Looks up one profile by user code and replies with action 0, the same code as findImUsers. A
     * callback shared by both must tell them apart by the object's type. A missing or non-object
     * data field throws, and the error is swallowed without a callback.
     */
    public void getFriendInfo(String userCode, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_code", userCode);
        params = ParamEncoder.encode(params);
        HttpClient.request(Request.Method.POST, ApiUrls.getImUrl(26), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.has("retcode")) {
                    try {
                        if (response.get("retcode").equals("0")) {
                            JSONObject item = response.getJSONObject("data");
                            FriendInfo friendInfo = new FriendInfo(item);
                            callback.onResult(0, 0, friendInfo);
                        } else {
                            callback.onResult(0, 1, "server error");
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
