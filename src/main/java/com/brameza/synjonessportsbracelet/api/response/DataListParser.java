package com.brameza.synjonessportsbracelet.api.response;

import com.google.gson.Gson;

import com.brameza.synjonessportsbracelet.api.bean.SevenDayResponse;
import com.zhy.http.okhttp.b.a;

import okhttp3.y;

public abstract class DataListParser extends a {

    @Override
    public Object b(y response, int id) throws Exception {
        return parseResponse(response, id);
    }

    /**
     * Gson maps the text onto SevenDayResponse by field name. Malformed JSON throws out of this
     * method.
     */
    public SevenDayResponse parseResponse(y response, int id) throws Exception {
        String result = response.f().e();
        Gson gson = new Gson();
        return gson.fromJson(result, SevenDayResponse.class);
    }
}
