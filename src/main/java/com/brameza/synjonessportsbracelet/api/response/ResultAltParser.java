package com.brameza.synjonessportsbracelet.api.response;

import com.google.gson.Gson;

import com.brameza.synjonessportsbracelet.api.bean.ResultStatus;
import com.zhy.http.okhttp.b.a;

import okhttp3.y;

public abstract class ResultAltParser extends a {

    @Override
    public Object b(y response, int id) throws Exception {
        return parseResponse(response, id);
    }

    /**
     * Same mapping as ResultParser. Keys missing from the JSON leave success false and message
     * null.
     */
    public ResultStatus parseResponse(y response, int id) throws Exception {
        String result = response.f().e();
        Gson gson = new Gson();
        return gson.fromJson(result, ResultStatus.class);
    }
}
