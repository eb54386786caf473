/*
 * Counts how many caches and how many views hold this drawable, and recycles its bitmap once both
 * counts are at zero or below. Example: cache +1, display +1, then display -1 leaves cache at 1
 * and keeps the bitmap. A later cache -1 recycles it.
 */
package com.brameza.xuepay.tust.domian;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class CountedBitmapDrawable extends BitmapDrawable {
    private int displayCount;
    private int cacheCount;
    /**
     * Set only when a cache adds the drawable, so a bitmap that was never cached is never
     * recycled, even at zero counts.
     */
    private boolean mayRecycle;

    public void updateCacheState(boolean pictureLoaded) {
        synchronized (this) {
            if (pictureLoaded) {
                ++this.cacheCount;
                this.mayRecycle = true;
            } else {
                --this.cacheCount;
            }
        }

        this.recycleIfUnused();
    }

    public void updateDisplayState(boolean shown) {
        synchronized (this) {
            if (shown) {
                ++this.displayCount;
            } else {
                --this.displayCount;
            }
        }

        this.recycleIfUnused();
    }

    private synchronized void recycleIfUnused() {
        if (this.displayCount <= 0 && this.cacheCount <= 0 && this.mayRecycle && this.hasValidBitmap()) {
            this.getBitmap().recycle();
        }

    }

    /**
     * False for a missing or already recycled bitmap, which stops recycle being called twice.
     */
    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = this.getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

}
