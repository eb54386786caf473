package com.brameza.synjonessportsbracelet.api.response;

import com.google.gson.Gson;

import com.brameza.synjonessportsbracelet.api.bean.ResultWithData;
import com.zhy.http.okhttp.b.a;

import okhttp3.y;

public abstract class ResultWithDataParser extends a {

    @Override
    public Object b(y response, int id) throws Exception {
        return parseResponse(response, id);
    }

    /**
     * Gson fills ResultWithData by field name. Keys missing from the JSON leave false or null, and
     * malformed JSON throws to the caller.
     */
    public ResultWithData parseResponse(y response, int id) throws Exception {
        String result = response.f().e();
        Gson gson = new Gson();
        return gson.fromJson(result, ResultWithData.class);
    }
}
