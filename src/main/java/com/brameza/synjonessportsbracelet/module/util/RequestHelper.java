/*
 * Sends a POST to url carrying the map's key-value pairs as parameters through OkHttpUtils, and
 * hands the outcome to responseCallBack.
 */
package com.brameza.synjonessportsbracelet.module.util;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

public class RequestHelper {

    public static void postRequest(String url, Map<String, String> map, Callback responseCallBack) {

        OkHttpUtils.post()
                .url(url)
                .params(map)
                .build()
                .execute(responseCallBack);

    }

}
