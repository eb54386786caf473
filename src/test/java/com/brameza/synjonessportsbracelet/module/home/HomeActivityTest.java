/*
 * Drives the home screen under Robolectric against the local test server. A logged-in user reaches
 * HomeActivity and switches bottom tabs; each tab's fragment and title must show while the other
 * tabs' fragments are hidden. The title bar's right button opens a different screen on each tab,
 * and the back key finishes the activity. A second test builds the bottom bar on its own and
 * checks that setting its tab list twice replaces the tabs rather than appending to them.
 */
package com.brameza.synjonessportsbracelet.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.device.DeviceMainFragment;
import com.brameza.synjonessportsbracelet.module.health.FragmentSleepMain;
import com.brameza.synjonessportsbracelet.module.health.FragmentSportMain;
import com.brameza.synjonessportsbracelet.module.login.DescriptionSBActivity;
import com.brameza.synjonessportsbracelet.module.mine.PersonInfoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testing.Bracelet;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The server is started once for the whole class, before any activity sends a request.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    /** Taps a bottom tab, a second after the last tap so the double-tap guard lets the next one through. */
    private static void tapTab(HomeActivity home, int index) {
        // The bottom bar's first child holds the row of tab views, so index counts tabs from the
        // left.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_nav_sb)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tabs.getChildAt(index).performClick();
        // Runs the work the click posted, such as the fragment switch, so the caller's assertions
        // see the new tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the title text, then every fragment the manager holds: only those of the given class
     * may be visible. A fragment of another tab that is still attached but hidden passes because
     * it reports not visible.
     */
    private static void assertShown(HomeActivity home, Class<? extends Fragment> shown, String title) {
        assertEquals(title, ((TextView) home.findViewById(R.id.txtTitle)).getText().toString());
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            assertEquals(shown.isInstance(tab), tab.isVisible());
        }
    }

    @Test
    public void tabsSwitchTheirFragmentsAndTitleButtonsOpenTheirScreens() {
        // Opens the activity started after the check for this token; the sport tab is the one
        // shown first.
        ActivityController<HomeActivity> controller = Bracelet.open(Bracelet.nextScreen(Bracelet.check("tok-2019002")));
        HomeActivity home = controller.get();
        assertShown(home, FragmentSportMain.class, "运动");
        // On the sport tab the right title button starts the description screen; nextScreen reads
        // the intent that was started.
        home.findViewById(R.id.btnRightImage).performClick();
        assertEquals(DescriptionSBActivity.class.getName(), Bracelet.nextScreen(home).getComponent().getClassName());

        tapTab(home, 1);
        assertShown(home, FragmentSleepMain.class, "睡眠");
        tapTab(home, 2);
        assertShown(home, DeviceMainFragment.class, "设备管理");
        // On the device tab the same button starts the personal info screen instead.
        home.findViewById(R.id.btnRightImage).performClick();
        assertEquals(PersonInfoView.class.getName(), Bracelet.nextScreen(home).getComponent().getClassName());

        // onKeyDown is called directly with a back-key down event, and on the home screen this
        // finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void tabsSetAgainWithNewBadgesReplaceTheOldTabs() {
        // The bar is built on a bare activity, so no home screen, login or server is involved.
        BottomBarLayout bar = new BottomBarLayout(Robolectric.setupActivity(Activity.class));
        // The list is set twice, with badge counts 0 and then 5. If setTabList appended, the bar
        // would hold six tabs, and child 2 would be a first-round tab whose badge count is 0.
        for (int count : new int[]{0, 5}) {
            List<TabItem> tabs = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                TabItem tab = new TabItem();
                tab.setTitle("tab" + i);
                tab.setNormalIcon(R.drawable.tab_sport_normal);
                tab.setSelectIcon(R.drawable.tab_sport_selected);
                tab.setCount(count);
                tabs.add(tab);
            }
            bar.setTabList(tabs);
        }
        ViewGroup shown = (ViewGroup) bar.getChildAt(0);
        assertEquals(3, shown.getChildCount());
        // The third tab's badge shows the second round's count as text.
        assertEquals("5", ((TextView) shown.getChildAt(2).findViewById(R.id.tv_count)).getText().toString());
    }
}
