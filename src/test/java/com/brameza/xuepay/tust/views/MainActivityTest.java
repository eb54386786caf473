/*
 * Checks MainActivity's start-up look and its bottom tabs against the data that AppDataManager and
 * AuthManager load from the server. open waits until the school id, menu and payment flag have
 * arrived, builds the activity, and waits for the first tab's title. tab maps an index to the five
 * menu TextViews. shown idles the looper and scans the fragment manager for the visible
 * BaseFragment, counting pages as it goes. Tests that change server data reset it and reload in a
 * finally block, because the singletons keep what they loaded into later tests.
 */
package com.brameza.xuepay.tust.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.AppDataManager;
import com.brameza.xuepay.tust.config.AuthManager;
import com.brameza.xuepay.tust.views.home.HomeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;

/** The start and the tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void open() {
        // the school's profile comes from the server (a later start has it from the cache)
        Await.until(() -> "9910057".equals(AppDataManager.getInstance().getSchoolId())
                && !AppDataManager.getInstance().getMenuItems().isEmpty() && AuthManager.isPaymentEnabled());
        // The activity is built only after the data is in place, so its first layout can use the
        // loaded menu.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The tab titles are still filled in asynchronously, so the first one is awaited as well.
        Await.until(() -> "Home".contentEquals(tab(0).getText()));
    }

    @After
    public void restore() throws Exception {
        CampusApi.reset();
    }

    private TextView tab(int i) {
        // Indexes 0 to 4 pick ivMenu0 to ivMenu4; any other index throws
        // ArrayIndexOutOfBoundsException.
        return activity.findViewById(new int[]{R.id.ivMenu0, R.id.ivMenu1, R.id.ivMenu2, R.id.ivMenu3, R.id.ivMenu4}[i]);
    }

    /** The tab pages added, and the one shown (the image loader adds a page of its own). */
    private int pages;

    private Fragment shown() {
        // Idling first commits pending fragment transactions before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment shown = null;
        pages = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                pages++;
                // The last non-hidden BaseFragment is kept, and fragments of other types are
                // neither counted nor returned; if all pages are hidden the result is null.
                shown = f.isHidden() ? shown : f;
            }
        }
        return shown;
    }

    @Test
    public void startsWithTheSchoolsColoursAndTheServersMenuInEnglish() {
        // The status bar and the selected tab use the school colour; an unselected tab is grey.
        assertEquals(Color.parseColor("#0A6E4F"), activity.getWindow().getStatusBarColor());
        String[] titles = {"Home", "Service", "Messages", "Me"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tab(i).getText().toString());
            assertEquals(View.VISIBLE, tab(i).getVisibility());
        }
        // the fifth menu item is disabled on the server
        assertEquals(View.GONE, tab(4).getVisibility());
        assertEquals(Color.parseColor("#0A6E4F"), tab(0).getCurrentTextColor());
        assertEquals(Color.parseColor("#7A7A7A"), tab(1).getCurrentTextColor());
        assertTrue(tab(0).isSelected());
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void switchesTabsAndKeepsTheirPages() {
        // The home page is kept so a later check can prove it is reused, not rebuilt.
        Fragment home = shown();
        tab(2).performClick();
        assertTrue(shown() instanceof MessageFragment);
        assertTrue(tab(2).isSelected());
        assertFalse(tab(0).isSelected());
        tab(0).performClick();
        assertSame(home, shown());
        // Visiting home, messages and home again leaves only two pages, so switching hides pages
        // instead of replacing them.
        assertEquals(2, pages);
    }

    @Test
    public void refusesNetworkTabsOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so the click is refused with a toast and home
        // stays shown and selected.
        shadowOf(cm).setActiveNetworkInfo(null);
        tab(1).performClick();
        assertEquals(activity.getString(R.string.err_network_unaviliable), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof HomeFragment);
        assertTrue(tab(0).isSelected());
    }

    @Test
    public void refusesAllButHomeWhenThePaymentFlagIsOff() throws Exception {
        synchronized (CampusApi.class) {
            // Under this flags value payment counts as off, as the wait below confirms after
            // refreshAuth fetches the flags again.
            CampusApi.data().getJSONObject("auth").put("flags", "1001010");
        }
        AuthManager.refreshAuth();
        Await.until(() -> !AuthManager.isPaymentEnabled());
        // AuthManager keeps the refreshed flag after the test ends. The finally block therefore
        // resets the server and waits until payment is back on, even if an assertion fails.
        try {
            tab(2).performClick();
            assertEquals(activity.getString(R.string.err_unauthed), ShadowToast.getTextOfLatestToast());
            assertTrue(shown() instanceof HomeFragment);
        } finally {
            CampusApi.reset();
            AuthManager.refreshAuth();
            Await.until(AuthManager::isPaymentEnabled);
        }
    }

    @Test
    public void aPageSelectsATabByItsMenuKey() {
        ((BaseFragment.FragmentCallback) activity).onFragmentResult(0, 1, "message");
        assertTrue(shown() instanceof MessageFragment);
        assertTrue(tab(2).isSelected());
    }

    @Test
    public void redrawsTheTabsWhenTheMenuChanges() throws Exception {
        synchronized (CampusApi.class) {
            JSONObject data = CampusApi.data();
            // The profile's versionCode is raised together with the title change before
            // loadSchoolData runs again; the open activity redraws tab 3 from the reply.
            data.getJSONObject("sysProfiles").getJSONObject("0203").put("versionCode", "1.0.2");
            data.getJSONArray("menu").getJSONObject(3).put("englishTitle", "Profile");
        }
        AppDataManager.getInstance().loadSchoolData("9910057");
        try {
            Await.until(() -> "Profile".contentEquals(tab(3).getText()));
        } finally {
            CampusApi.reset();
            AppDataManager.getInstance().loadSchoolData("9910057");
            Await.until(() -> "Me".contentEquals(tab(3).getText()));
        }
    }

    @Test
    public void backTwiceExits() {
        tab(2).performClick();
        // The first back press only shows a toast; the second finishes the activity.
        activity.onBackPressed();
        assertEquals("Press one more time to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // A page is still attached while the activity is finishing.
        assertNotNull(shown());
    }
}
