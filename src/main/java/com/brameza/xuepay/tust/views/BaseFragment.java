/*
 * Gives tab pages two hooks with inert defaults, onSelected doing nothing and handleBackPressed
 * returning false, so a page overrides only what it needs.
 */
package com.brameza.xuepay.tust.views;

import android.support.v4.app.Fragment;

/** A page of the main screen's tabs. */
public class BaseFragment extends Fragment {

    /** How a page asks its host for another tab: by its index, or by its menu key (a String). */
    public interface FragmentCallback {
        void onFragmentResult(int menuIndex, int tab, Object menuKey);
    }

    /** Called each time the page's tab is selected. */
    public void onSelected() {
    }

    /** True when the page has used the Back key itself. */
    public boolean handleBackPressed() {
        return false;
    }
}
