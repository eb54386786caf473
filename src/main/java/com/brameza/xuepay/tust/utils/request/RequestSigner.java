/*
 * Computes a request signature: the parameters become one sorted query-like string, which is
 * hashed with HMAC-SHA256 under a key read from string resources and returned as one-line Base64.
 */
package com.brameza.xuepay.tust.utils.request;

import android.util.Base64;

import com.brameza.synjonessportsbracelet.utils.AppContextHolder;
import com.brameza.xuepay.tust.R;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the pay gateway's parameters: HMAC-SHA256, keyed by the setting pay_sign_key, over
 * "key=value" pairs sorted by key and joined with "&", as Base64.
 */
public class RequestSigner {

    public static String sign(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        // TreeMap orders the keys by natural String order, so {b=2, a=1} becomes "a=1&b=2"
        // whatever order the input map has; a null value is appended as the text "null".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The key is read from the app's resources on every call, through the context that
        // AppContextHolder returns.
        String key = AppContextHolder.getAppContext().getString(R.string.pay_sign_key);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(text.toString().getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
    }
}
