package com.brameza.synjonessportsbracelet.api.response;

import com.google.gson.Gson;

import com.brameza.synjonessportsbracelet.api.bean.CheckResponse;
import com.zhy.http.okhttp.b.a;

import okhttp3.y;

public abstract class ValueParser extends a {

    @Override
    public Object b(y response, int id) throws Exception {
        return parseResponse(response, id);
    }

    /**
     * Gson maps the text onto CheckResponse by field name. Malformed JSON makes this method throw.
     */
    public CheckResponse parseResponse(y response, int id) throws Exception {
        String result = response.f().e();
        Gson gson = new Gson();
        return gson.fromJson(result, CheckResponse.class);
    }
}
