/*
 * Writes the JSON array out as text, takes its UTF-8 bytes and Base64-encodes them on one line,
 * since NO_WRAP leaves out line breaks.
 */
package com.brameza.xuepay.tust.utils.request;

import android.util.Base64;

import org.json.JSONArray;

import java.nio.charset.Charset;

/** The pay gateway's "request" parameter: the JSON text of the call, Base64-encoded. */
public class RequestEncoder {

    public static String encode(JSONArray request) {
        return Base64.encodeToString(request.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
