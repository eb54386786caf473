package com.brameza.synjonessportsbracelet.api.callback;

import com.google.gson.Gson;

import com.brameza.synjonessportsbracelet.api.bean.ResultStatus;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ResultParser extends Callback<ResultStatus> {

    @Override
    public ResultStatus parseNetworkResponse(Response response, int id) throws Exception {
        return parseResponse(response, id);
    }

    /**
     * Gson fills ResultStatus by field name. Keys missing from the JSON leave success false and
     * message null.
     */
    public ResultStatus parseResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        Gson gson = new Gson();
        return gson.fromJson(result, ResultStatus.class);
    }

    @Override
    public void onResponse(ResultStatus response, int id) {
        parseResponse(response, id);
    }

    /** Receives the parsed reply on the main thread. */
    public abstract void parseResponse(ResultStatus response, int id);
}
