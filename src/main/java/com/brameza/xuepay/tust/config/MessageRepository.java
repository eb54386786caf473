/*
 * Fetches the message list and the news link list from the main API and keeps both in shared
 * singleton lists, which are the very objects handed to callbacks. After each successful load,
 * messages are cached as raw JSON in preferences under "Messagerows". A network error falls back
 * to that cache and reports status 2. News is fetched once and then served from memory until clear
 * empties it, while decryptUser sends a value with the user's access type and returns the server's
 * string.
 */
package com.brameza.xuepay.tust.config;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.application.XuePayApplication;
import com.brameza.xuepay.tust.model.AppLink;
import com.brameza.xuepay.tust.model.NewsDetail;
import com.brameza.xuepay.tust.network.HttpClient;
import com.brameza.xuepay.tust.network.ResponseListener;
import com.brameza.xuepay.tust.utils.Logger;
import com.brameza.xuepay.tust.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageRepository {

    private static MessageRepository instance = new MessageRepository();

    /**
     * Shared list returned to callbacks. The next loadMessages clears it, so anyone holding an
     * earlier result sees it change.
     */
    private List<NewsDetail> messages = new ArrayList<>();

    private List<AppLink> news = new ArrayList<>();

    private Context context;

    private MessageRepository() {
        context = XuePayApplication.getInstance();
    }

    public static MessageRepository getInstance() {
        return instance;
    }

    /**
     * Clears messages before the request, so the list stays empty until the reply arrives. The
     * page goes as text (pageIndex 2 becomes "2") with 30 rows per page, and every reply path
     * calls back with action 0.
     */
    public void loadMessages(final int pageIndex, final ResultCallback callback) {
        messages.clear();

        HashMap<String, String> params = new HashMap<>();
        params.put("pageindex", pageIndex + "");
        params.put("pagesize", "30");
        HttpClient.request(Request.Method.POST, ApiUrls.getUrl(21), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // This endpoint uses the lowercase key "issucceed", while loadNews and decryptUser
                // read "IsSucceed". JSON keys are case-sensitive.
                if (response != null && response.has("issucceed")) {
                    try {
                        // throws when the flag is not a boolean
                        response.getBoolean("issucceed");

                        // the issucceed value itself is not used. Without "rows", or on a parse
                        // error, status 1 is reported
                        if (response.has("rows")) {
                            JSONArray items = response.getJSONArray("rows");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject row = items.getJSONObject(i);
                                NewsDetail message = new NewsDetail(row);
                                messages.add(message);
                            }

                            // Only the latest page is cached, and it overwrites any earlier one.
                            PrefUtils.putString("Messagerows", items.toString());

                            callback.onResult(0, 0, messages);
                        } else {
                            callback.onResult(0, 1, context.getString(R.string.error_messageList));
                        }
                    } catch (JSONException e) {
                        callback.onResult(0, 1, context.getString(R.string.error_messageList) + " : " + e.getMessage());
                    }
                } else {
                    callback.onResult(0, 1, context.getString(R.string.error_messageList));
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The list was cleared at the start, so it ends up holding only the cached rows,
                // or nothing if no rows were stored.
                loadCachedMessages();
                callback.onResult(0, 2, messages);
            }
        });
    }

    public void loadNews(final ResultCallback callback) {
        // A non-empty list is returned as is, with no request. Calling clear first is the only way
        // to force a refetch.
        if (news != null && news.size() > 0) {
            callback.onResult(0, 0, news);
        } else {
            HashMap<String, String> params = new HashMap<>();
            HttpClient.request(Request.Method.POST, ApiUrls.getUrl(25), params, new ResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null && response.has("IsSucceed")) {
                        try {
                            boolean succeed = response.getBoolean("IsSucceed");
                            // a false IsSucceed, or one without "Obj", reports status 1
                            if (succeed && response.has("Obj")) {
                                JSONArray items = response.getJSONArray("Obj");

                                // Ensures the list holds only the items from this reply.
                                news.clear();

                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    AppLink appLink = new AppLink(item);
                                    news.add(appLink);
                                }

                                callback.onResult(0, 0, news);
                            } else {
                                callback.onResult(0, 1, context.getString(R.string.error_newslist) + " : " + response.toString());
                            }
                        } catch (JSONException e) {
                            callback.onResult(0, 1, context.getString(R.string.error_newslist) + " : " + e.getMessage());
                        }
                    } else {
                        callback.onResult(0, 1, context.getString(R.string.error_newslist));
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    callback.onResult(0, 1, context.getString(R.string.error_newslist) + " : " + error.getMessage());
                }
            });
        }
    }

    private void loadCachedMessages() {
        String rows = PrefUtils.getString("Messagerows");
        // An empty stored string adds nothing. A malformed one stops at the first bad element and
        // keeps the rows added before it.
        if (rows.length() != 0) {
            JSONArray items;
            try {
                items = new JSONArray(rows);

                Logger.debug("loadMessagerows", items.toString());

                for (int i = 0; i < items.length(); i++) {
                    JSONObject row = items.getJSONObject(i);
                    NewsDetail message = new NewsDetail(row);
                    messages.add(message);
                }

                PrefUtils.putString("Messagerows", items.toString());

                Logger.debug("loadMessageListSiaze", messages.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A reply without IsSucceed, or a successful one without Obj, throws. It is then reported as
     * status 1 with the exception message.
     */
    public void decryptUser(String v, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", v);
        params.put("accesstype", AccountManager.getInstance().getAccessType());
        HttpClient.request(Request.Method.POST, ApiUrls.getUrl(28), params, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        boolean succeed = response.getBoolean("IsSucceed");
                        if (succeed) {
                            String obj = response.getString("Obj");
                            callback.onResult(0, 0, obj);
                        } else {
                            callback.onResult(0, 1, context.getString(R.string.error_decryptUser) + ": " + response.toString());
                        }
                    } catch (JSONException e) {
                        callback.onResult(0, 1, context.getString(R.string.error_decryptUser) + ": " + e.getMessage());
                    }
                } else {
                    callback.onResult(0, 1, context.getString(R.string.error_decryptUser));
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onResult(0, 1, context.getString(R.string.error_decryptUser) + ": " + error.getMessage());
            }
        });
    }

    /**
     * Package-private, so only classes in this package can reset both lists.
     */
    void clear() {
        messages.clear();
        news.clear();
    }
}
