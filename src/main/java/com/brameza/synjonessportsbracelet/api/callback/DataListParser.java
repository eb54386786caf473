/*
 * A callback for the OkHttpUtils library that reads the response body and turns the JSON into a
 * SevenDayResponse with Gson. parseNetworkResponse does the parsing, and onResponse then forwards
 * the object to the abstract overload the subclass implements.
 */
package com.brameza.synjonessportsbracelet.api.callback;

import com.google.gson.Gson;

import com.brameza.synjonessportsbracelet.api.bean.SevenDayResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class DataListParser extends Callback<SevenDayResponse> {

    @Override
    public SevenDayResponse parseNetworkResponse(Response response, int id) throws Exception {
        return parseResponse(response, id);
    }

    public SevenDayResponse parseResponse(Response response, int id) throws Exception {
        // string() consumes the body stream, so the body cannot be read a second time.
        String result = response.body().string();
        Gson gson = new Gson();
        return gson.fromJson(result, SevenDayResponse.class);
    }

    @Override
    public void onResponse(SevenDayResponse response, int id) {
        // This resolves to the abstract overload because the argument is a SevenDayResponse, not
        // an okhttp Response.
        parseResponse(response, id);
    }

    /** Receives the parsed reply on the main thread. */
    public abstract void parseResponse(SevenDayResponse response, int id);
}
