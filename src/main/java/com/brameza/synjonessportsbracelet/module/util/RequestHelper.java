package com.brameza.synjonessportsbracelet.module.util;

import com.zhy.http.okhttp.a_2;

import java.util.Map;

public class RequestHelper {

    /**
     * Returns nothing. The outcome reaches the caller only through responseCallBack.
     */
    public static void postRequest(String url, Map<String, String> map, com.zhy.http.okhttp.b.a responseCallBack) {

        a_2.d()
                .a(url)
                .a(map)
                .a()
                .b(responseCallBack);

    }

}
