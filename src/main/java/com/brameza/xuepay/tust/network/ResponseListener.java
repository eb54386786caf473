package com.brameza.xuepay.tust.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/** A reply of HttpClient, on the main thread: the JSON object, or the error. */
public interface ResponseListener {
    void onResponse(JSONObject response);

    void onError(VolleyError error);
}
