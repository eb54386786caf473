/*
 * Builds a self-advancing image pager. One inflated page view per URL goes to ViewPagerAdapter
 * together with the URL list. A Runnable posted on the pager advances one page and reposts itself.
 * The timer is tied to window attachment: it starts when the pager is attached and is removed on
 * detach, so a detached banner keeps no pending posts.
 */
package com.brameza.xuepay.tust.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.views.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The picture banner: one page per image URL, turning to the next page every interval while it is shown. */
public class PictureRotator {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Delay in milliseconds, passed to postDelayed, both before the first turn and between later
     * turns.
     */
    private final int interval;

    public PictureRotator(Context context, LayoutInflater inflater, int interval) {
        this.context = context;
        this.inflater = inflater;
        this.interval = interval;
    }

    public View build(List<String> imageUrls) {
        final ViewPager pager = new ViewPager(context);
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            pages.add(inflater.inflate(R.layout.item_picture, pager, false));
        }
        pager.setAdapter(new ViewPagerAdapter(context, pages, imageUrls));
        final Runnable next = new Runnable() {
            @Override
            public void run() {
                // Wraps to the first page after the last: with 3 pages, index 2 goes to (2 + 1) %
                // 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
                // Reposting itself means one post at attach keeps the rotation going until
                // removeCallbacks runs.
                pager.postDelayed(this, interval);
            }
        };
        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Each attach starts a new chain. The detach handler removes every pending post of
                // this same Runnable, so chains do not pile up across re-attachments.
                pager.postDelayed(next, interval);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                pager.removeCallbacks(next);
            }
        });
        return pager;
    }
}
