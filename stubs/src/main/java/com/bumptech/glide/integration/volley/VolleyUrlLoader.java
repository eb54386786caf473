// A small replacement for Glide 3's Volley integration (not served by any registry): loads a GlideUrl's bytes
// through the app's Volley RequestQueue, for Glide 3.7.0's model loader interfaces.
package com.bumptech.glide.integration.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class VolleyUrlLoader implements StreamModelLoader<GlideUrl> {
    private final RequestQueue requestQueue;

    public VolleyUrlLoader(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final GlideUrl url, int width, int height) {
        return new DataFetcher<InputStream>() {
            private final RequestFuture<byte[]> future = RequestFuture.newFuture();

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                BytesRequest request = new BytesRequest(url, priority, future);
                future.setRequest(request);
                requestQueue.add(request);
                return new ByteArrayInputStream(future.get());
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                return url.getCacheKey();
            }

            @Override
            public void cancel() {
                future.cancel(true);
            }
        };
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final RequestQueue requestQueue;

        /**
         * The only constructor here: Glide's own Factory can also take a Context and create a
         * RequestQueue of its own.
         */
        public Factory(RequestQueue requestQueue) {
            this.requestQueue = requestQueue;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new VolleyUrlLoader(requestQueue);
        }

        @Override
        public void teardown() {
        }
    }

    /** A GET of the URL's bytes with its headers, at Glide's priority. */
    private static class BytesRequest extends Request<byte[]> {
        private final GlideUrl url;
        private final com.bumptech.glide.Priority priority;
        private final RequestFuture<byte[]> future;

        BytesRequest(GlideUrl url, com.bumptech.glide.Priority priority, RequestFuture<byte[]> future) {
            super(Method.GET, url.toStringUrl(), future);
            this.url = url;
            this.priority = priority;
            this.future = future;
        }

        @Override
        public Map<String, String> getHeaders() {
            return url.getHeaders();
        }

        @Override
        public Priority getPriority() {
            switch (priority) {
                case IMMEDIATE:
                    return Priority.IMMEDIATE;
                case HIGH:
                    return Priority.HIGH;
                case LOW:
                    return Priority.LOW;
                default:
                    return Priority.NORMAL;
            }
        }

        // The fetch waits on a loader thread: its future is completed here, on the network thread, so that it
        // needs no turn of the main thread's queue.
        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            future.onResponse(response.data);
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected com.android.volley.VolleyError parseNetworkError(com.android.volley.VolleyError error) {
            future.onErrorResponse(error);
            return error;
        }

        @Override
        protected void deliverResponse(byte[] data) {
            future.onResponse(data);
        }
    }
}
