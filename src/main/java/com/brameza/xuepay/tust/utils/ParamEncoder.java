package com.brameza.xuepay.tust.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Packs a request's parameters for the config and IM servers: the map becomes one JSON object,
 * sent Base64-encoded as the single parameter "param".
 */
public class ParamEncoder {

    public static HashMap<String, String> encode(HashMap<String, String> params) {
        String json = new JSONObject(params).toString();
        HashMap<String, String> encoded = new HashMap<>();
        encoded.put("param", Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
        return encoded;
    }
}
