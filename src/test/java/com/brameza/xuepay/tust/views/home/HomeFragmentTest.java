/*
 * Drives the Home tab of MainActivity against StubServer, the local HTTP server started once per
 * class. Before each test it waits until AppDataManager has loaded school 9910057 and its menu
 * items and has payment enabled. It then builds the activity and waits for the app grid, item grid
 * and news list to reach their seeded counts. After each test it logs out and resets CampusApi, so
 * edits to the server data do not leak between tests. Tiles and notices are read by inflating
 * adapter views, clicked through performItemClick, and judged by the intents they start.
 */
package com.brameza.xuepay.tust.views.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.auth.ThirdPartyAuthChecker;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.AppDataManager;
import com.brameza.xuepay.tust.config.AuthManager;
import com.brameza.xuepay.tust.config.LoginController;
import com.brameza.xuepay.tust.model.AppBean;
import com.brameza.xuepay.tust.model.AppType;
import com.brameza.xuepay.tust.views.adapter.AppAdapter;
import com.brameza.xuepay.tust.views.MainActivity;
import com.brameza.xuepay.tust.views.WebBaseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;
import testing.LoggedIn;

/** The Home tab of the running app, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Base address of the local server; every expected URL below is built on it, so the tests
     * follow StubServer.PORT.
     */
    private static final String HOST = "http://127.0.0.1:" + StubServer.PORT;
    private MainActivity activity;
    private AdapterView<?> apps;
    private AdapterView<?> items;
    private AdapterView<?> news;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void open() {
        // AppDataManager is a singleton filled asynchronously from the server, so the activity is
        // only built once its data is ready.
        Await.until(() -> "9910057".equals(AppDataManager.getInstance().getSchoolId())
                && !AppDataManager.getInstance().getMenuItems().isEmpty() && AuthManager.isPaymentEnabled());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        apps = activity.findViewById(R.id.gv_apps);
        items = activity.findViewById(R.id.gv_app_items);
        news = activity.findViewById(R.id.lv_home_news);
        // The seeded counts are 2 apps, 2 items and 3 news rows: banner row 0 plus two notices.
        Await.until(() -> apps.getCount() == 2 && items.getCount() == 2 && news.getCount() == 3);
    }

    @After
    public void restore() throws Exception {
        // Both singletons outlive a test. Logout clears any session set by LoggedIn.as, and reset
        // restores server data the tests edited.
        LoginController.getInstance().logout();
        CampusApi.reset();
    }

    /**
     * Inflates a fresh row from the grid's adapter instead of reading on-screen children, so any
     * position can be read whether or not it is laid out.
     */
    private static String title(AdapterView<?> grid, int position) {
        View row = grid.getAdapter().getView(position, null, (ViewGroup) grid);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private void click(AdapterView<?> grid, int position) {
        // Passes a freshly built row view and uses the position as both the position and the id of
        // the clicked item.
        grid.performItemClick(grid.getAdapter().getView(position, null, (ViewGroup) grid), position, position);
    }

    @Test
    public void showsTheServersTilesAndNoticesUnderTheBanner() {
        assertEquals("Card top-up", title(apps, 0));
        assertEquals("Sports bracelet", title(apps, 1));
        assertEquals("Campus card", title(items, 0));
        assertEquals("Grades", title(items, 1));
        // row 0 is the banner: one page per picture of the school's view config, however often it is drawn
        news.getAdapter().getView(0, null, (ViewGroup) news);
        ViewGroup board = news.getAdapter().getView(0, null, (ViewGroup) news).findViewById(R.id.ll_board_viewpager);
        assertEquals(View.VISIBLE, board.getVisibility());
        // Drawing row 0 a second time must not stack another pager into the board: it still has
        // exactly one child.
        assertEquals(1, board.getChildCount());
        assertEquals(1, ((ViewPager) board.getChildAt(0)).getAdapter().getCount());
        assertEquals("Card system maintenance", title(news, 1));
        assertEquals("Top-up offer for the new term", title(news, 2));
    }

    @Test
    public void followsTheServersAppList() throws Exception {
        // CampusApi's data is shared with the server's threads, so every edit or read in these
        // tests locks on the class.
        synchronized (CampusApi.class) {
            CampusApi.data().getJSONArray("apps").getJSONObject(0).put("EAPPNAME", "Top-up");
        }
        // Reloading starts a new request; the renamed tile appears only after the reply is
        // handled, hence the wait.
        AppDataManager.getInstance().loadAppBeans();
        Await.until(() -> "Top-up".equals(title(apps, 0)));
    }

    @Test
    public void aRecycledTileShowsOnlyItsOwnIcon() {
        AppAdapter adapter = new AppAdapter(activity, Arrays.asList(
                new AppBean(HOST + "/img/app_icon.png", 0, "A", "A"), new AppBean("", 0, "B", "B")));
        View cell = adapter.getView(0, null, (ViewGroup) apps);
        ImageView icon = cell.findViewById(R.id.iv_icon);
        Await.until(() -> icon.getDrawable() != null);
        // Rebinding the same cell to position 1, whose icon URL is empty, must clear the drawable
        // loaded for position 0, so an old icon never shows on the wrong tile.
        adapter.getView(1, cell, (ViewGroup) apps);
        assertNull(icon.getDrawable());
    }

    @Test
    public void appsAndPanelsComeBackFromAParcelAndBuildTheirQuery() throws Exception {
        AppBean app = new AppBean(HOST + "/img/app_icon.png", R.drawable.default_user_icon, "A", "A");
        AppType panel = AppDataManager.getInstance().getAppTypes().get(0);
        // Both objects go into one parcel and are read back in the same order after rewinding to
        // position 0. toString equality stands in for field equality, and getType is checked on
        // its own for the drawable id.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(app, 0);
        parcel.writeParcelable(panel, 0);
        parcel.setDataPosition(0);
        AppBean appBack = parcel.readParcelable(AppBean.class.getClassLoader());
        assertEquals(app.toString(), appBack.toString());
        assertEquals(R.drawable.default_user_icon, appBack.getType());
        assertEquals(panel.toString(), parcel.readParcelable(AppType.class.getClassLoader()).toString());
        parcel.recycle();

        // The expected fragment shows CONNURL URL-encoded into the url parameter and the space in
        // EAPPNAME written as '+', as form encoding does.
        AppBean page = new AppBean(new JSONObject().put("CONNURL", "/p?a=1&b=2").put("EAPPNAME", "Card top-up"));
        assertTrue(page.buildQueryString().contains("&url=%2Fp%3Fa%3D1%26b%3D2&EMenuName=Card+top-up&"));
    }

    @Test
    public void aTileOrANoticeOpensItsPage() {
        click(apps, 0);
        // getNextStartedActivity removes the intent it returns, so each click below is matched
        // against its own intent.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBaseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HOST + "/PPage/Recharge", page.getStringExtra("url"));
        click(items, 1);
        assertEquals(HOST + "/PPage/Grade", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        click(news, 1);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url")
                .startsWith(HOST + "/Category/pPageDetails?id=1&title="));
    }

    @Test
    public void theBraceletTileChecksTheUserWithTheBraceletServer() throws Exception {
        // The bracelet tile needs a logged-in user; the token expected below is derived from
        // student id 2019001.
        LoggedIn.as("2019001");
        click(apps, 1);
        // ThirdPartyAuthChecker keeps the arguments of its last check in static fields. The tile
        // must fill them with the session token, the bracelet server setting, the check-token
        // endpoint and the school id.
        assertEquals("tok-2019001", ThirdPartyAuthChecker.checkToken);
        assertEquals(activity.getString(R.string.bracelet_server_url), ThirdPartyAuthChecker.extraInfo);
        assertEquals(HOST + "/api/checktoken", ThirdPartyAuthChecker.checkUrl);
        assertEquals("9910057", ThirdPartyAuthChecker.schoolCode);
        // the bracelet server accepted the campus token: the module opens
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName()
                .startsWith("com.brameza.synjonessportsbracelet."));
    }
}
