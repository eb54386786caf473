package com.brameza.xuepay.tust.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** The app's one Volley queue (HttpURLConnection underneath), shared by HttpClient and the image loader. */
public class HttpClientFactory {
    private static RequestQueue queue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            File cache = new File(context.getApplicationContext().getCacheDir(), "volley");
            queue = new RequestQueue(new DiskBasedCache(cache), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }
}
