/*
 * Serves a picture either from a soft-reference cache, answering at once on the caller's thread,
 * or by queueing a load on one background thread and posting the result to the main thread.
 * Entries are keyed by the image path, else the thumbnail path. The map's lock guards them because
 * the loader writes while the main thread reads. Entries may vanish when memory runs low, which
 * only causes a reload.
 */
package com.brameza.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads gallery pictures for a grid off the main thread: the thumbnail when there is one, else the
 * picture scaled down to a grid cell; keeps them in memory as long as memory allows.
 */
public class BitmapCache {

    public interface ImageLoadCallback {
        /** params[0] is the picture's path. */
        void onLoaded(ImageView iv, Bitmap bmp, Object... params);
    }

    /**
     * Static, so every instance queues on this one thread and pictures load one at a time in
     * request order.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, SoftReference<Bitmap>> cache = new HashMap<>();
    /**
     * Cell side in pixels, used until setScreenSize is called.
     */
    private int cellSize = 100;

    /** A grid cell is a quarter of the screen's width. */
    public void setScreenSize(int width, int height) {
        // Example: 1080 x 1920 gives 1080 / 4 = 270. The max keeps the size at least 1, so the
        // loop in decodeScaled always ends.
        cellSize = Math.max(1, Math.min(width, height) / 4);
    }

    public void displayBitmap(final ImageView iv, final String thumbnailPath, final String imagePath,
                              final ImageLoadCallback callback) {
        // A photo with neither path is ignored, and its callback is never called.
        final String key = imagePath != null ? imagePath : thumbnailPath;
        if (key == null) {
            return;
        }
        Bitmap cached = get(key);
        if (cached != null) {
            // On a cache hit the callback runs synchronously here. It gets imagePath, which is
            // null when only a thumbnail was given.
            callback.onLoaded(iv, cached, imagePath);
            return;
        }
        // Clears the view while the load waits, so it shows no earlier picture.
        iv.setImageDrawable(null);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // An existing thumbnail is decoded at full size; otherwise the image is decoded
                // scaled down. Either can yield null.
                final Bitmap bmp = thumbnailPath != null && new File(thumbnailPath).exists()
                        ? BitmapFactory.decodeFile(thumbnailPath) : decodeScaled(imagePath);
                if (bmp != null) {
                    synchronized (cache) {
                        cache.put(key, new SoftReference<>(bmp));
                    }
                }
                // The callback always runs on the main thread, even with a null bitmap after a
                // failed decode, so callbacks must handle null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(iv, bmp, imagePath);
                    }
                });
            }
        });
    }

    private Bitmap get(String key) {
        synchronized (cache) {
            SoftReference<Bitmap> ref = cache.get(key);
            return ref == null ? null : ref.get();
        }
    }

    private Bitmap decodeScaled(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved picture still covers a cell both ways. Example:
        // 4000 x 3000 with a 270 cell goes 1, 2, 4, 8 and stops at 4000/16 = 250, decoding 500 x
        // 375. If the bounds can't be read, outWidth is -1, the loop never runs and the second
        // decode returns null.
        while (options.outWidth / (options.inSampleSize * 2) >= cellSize
                && options.outHeight / (options.inSampleSize * 2) >= cellSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
