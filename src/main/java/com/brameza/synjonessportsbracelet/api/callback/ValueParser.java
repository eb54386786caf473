/*
 * Converts the JSON response body into a CheckResponse with Gson during parseNetworkResponse.
 * onResponse then delivers the parsed object to the abstract parseResponse overload that each
 * subclass implements.
 */
package com.brameza.synjonessportsbracelet.api.callback;

import com.google.gson.Gson;

import com.brameza.synjonessportsbracelet.api.bean.CheckResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ValueParser extends Callback<CheckResponse> {

    @Override
    public CheckResponse parseNetworkResponse(Response response, int id) throws Exception {
        return parseResponse(response, id);
    }

    public CheckResponse parseResponse(Response response, int id) throws Exception {
        // Consumes the response body, so nothing else may read it afterwards.
        String result = response.body().string();
        Gson gson = new Gson();
        return gson.fromJson(result, CheckResponse.class);
    }

    @Override
    public void onResponse(CheckResponse response, int id) {
        // Java overload resolution picks the abstract CheckResponse version here, not the Response
        // one.
        parseResponse(response, id);
    }

    /** Receives the parsed reply on the main thread. */
    public abstract void parseResponse(CheckResponse response, int id);
}
