/*
 * Builds a tab's look from remote icons and colour strings. applyIcon fetches the normal and
 * selected icons as bitmaps with Glide into a shared two-slot array, and once both are in, it sets
 * them as one StateListDrawable above the text. applyColors turns two colour strings into a
 * ColorStateList. Both depend on the tab's selected state to switch between the two looks.
 */
package com.brameza.xuepay.tust.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/** Styles a bottom-menu tab: its icon and text colour for the selected and the normal state. */
public class ViewStyler {

    /** Loads both icons and sets them, as one state list, above the tab's text. */
    public static void applyIcon(final Context context, final TextView tab, final String iconUrl,
                                 final String selectedIconUrl) {
        // Slot 0 holds the normal icon and slot 1 the selected one; whichever load finishes second
        // builds the drawable, so the order in which they arrive does not matter.
        final Bitmap[] icons = new Bitmap[2];
        String[] urls = {iconUrl, selectedIconUrl};
        for (int i = 0; i < 2; i++) {
            final int which = i;
            Glide.with(context).load(urls[i]).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    icons[which] = bitmap;
                    if (icons[0] != null && icons[1] != null) {
                        StateListDrawable icon = new StateListDrawable();
                        icon.addState(new int[]{android.R.attr.state_selected},
                                new BitmapDrawable(context.getResources(), icons[1]));
                        // The empty state set matches every state, so it must come after
                        // state_selected, or it would also win for a selected tab.
                        icon.addState(new int[0], new BitmapDrawable(context.getResources(), icons[0]));
                        tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                    }
                }
            });
        }
    }

    /** selectedColor for the selected tab, normalColor otherwise. */
    public static void applyColors(TextView tab, String selectedColor, String normalColor) {
        // The same order rule applies here, with {} last; parseColor accepts text such as
        // "#FF8800" and throws IllegalArgumentException on text it cannot parse.
        tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor(selectedColor), Color.parseColor(normalColor)}));
    }
}
