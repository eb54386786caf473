/*
 * Parses the response body JSON into a ResultWithData with Gson inside parseNetworkResponse.
 * onResponse then passes that object to the subclass's abstract parseResponse overload, so
 * subclasses see the reply only in its parsed form.
 */
package com.brameza.synjonessportsbracelet.api.callback;

import com.google.gson.Gson;

import com.brameza.synjonessportsbracelet.api.bean.ResultWithData;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ResultWithDataParser extends Callback<ResultWithData> {

    @Override
    public ResultWithData parseNetworkResponse(Response response, int id) throws Exception {
        return parseResponse(response, id);
    }

    public ResultWithData parseResponse(Response response, int id) throws Exception {
        // Reading the body consumes it; a second string() call on the same response would fail.
        String result = response.body().string();
        Gson gson = new Gson();
        return gson.fromJson(result, ResultWithData.class);
    }

    @Override
    public void onResponse(ResultWithData response, int id) {
        // The argument type selects the abstract ResultWithData overload rather than the Response
        // one.
        parseResponse(response, id);
    }

    /** Receives the parsed reply on the main thread. */
    public abstract void parseResponse(ResultWithData response, int id);
}
