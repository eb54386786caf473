/*
 * Exercises AppDataManager's fallback to its preference caches when the stub server treats paths
 * as down. down() writes the failing paths into the server's data while holding the CampusApi
 * class lock. restore() removes the listener and resets that data after each test. The listener
 * records each result as a (type, status) pair. In the assertions, type 0 is the app list and type
 * 4 is the menu; status 0 is success and status 1 is failure.
 */
package com.brameza.xuepay.tust.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.xuepay.tust.model.AppBean;
import com.brameza.xuepay.tust.utils.PrefUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;

/** What the app keeps when the server can't be reached: the app list and the menu from their caches. */
@RunWith(RobolectricTestRunner.class)
public class AppDataManagerTest {
    /**
     * Each entry keeps only a callback's type and status; the result object is dropped.
     */
    private final List<int[]> events = new ArrayList<>();
    private final ResultCallback listener = (type, status, result) -> events.add(new int[]{type, status});

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void restore() throws Exception {
        AppDataManager.getInstance().removeListener(listener);
        CampusApi.reset();
    }

    private static void down(String... paths) throws Exception {
        synchronized (CampusApi.class) {
            CampusApi.data().put("down", new JSONArray(java.util.Arrays.asList(paths)));
        }
    }

    @Test
    public void offlineTheAppListComesFromItsCache() throws Exception {
        AppDataManager data = AppDataManager.getInstance();
        // A first load with the server up fills the AppTypeList cache that the offline load later
        // falls back to.
        data.loadAppBeans();
        Await.until(() -> PrefUtils.getString("AppTypeList").length() > 0);
        down("/api/applist");
        // The listener is added only after the first load, so none of that load's events are
        // recorded.
        data.addListener(listener);
        data.loadAppBeans();
        // the failure is told, then the cached list as a success
        Await.until(() -> failureThenSuccess());
        List<AppBean> beans = data.getAppBeans();
        assertEquals(2, beans.size());
    }

    private boolean failureThenSuccess() {
        // Scans adjacent pairs for an app-list failure directly followed by an app-list success.
        // For example, events [0,1],[0,0] return true at i = 1, while a success on its own does
        // not.
        for (int i = 1; i < events.size(); i++) {
            if (events.get(i - 1)[0] == 0 && events.get(i - 1)[1] == 1 && events.get(i)[0] == 0 && events.get(i)[1] == 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theMenuComesFromItsCacheBeforeTheServerAnswers() throws Exception {
        JSONArray menu;
        synchronized (CampusApi.class) {
            // The seed menu is copied by reserializing it, so editing the cached copy never
            // changes the server's data.
            menu = new JSONArray(CampusApi.data().getJSONArray("menu").toString());
        }
        JSONArray cached = new JSONArray(menu.toString());
        cached.getJSONObject(0).put("englishTitle", "Cached home");
        PrefUtils.putString("MenuList", cached.toString());
        // Both profile endpoints are down, so any menu the load reports can only come from the
        // MenuList cache.
        down("/config/schoolprofile", "/config/sysprofile");
        AppDataManager data = AppDataManager.getInstance();
        data.addListener(listener);
        try {
            // The events are read with no wait, so the cached menu must be reported before
            // loadSchoolData returns.
            data.loadSchoolData("9910057");
            boolean menuTold = false;
            for (int[] event : events) {
                menuTold |= event[0] == 4 && event[1] == 0;
            }
            assertTrue(menuTold);
            assertEquals("Cached home", data.getMenuItems().get(0).getEnglishTitle());
            // the disabled item is left out
            assertEquals(4, data.getMenuItems().size());
        } finally {
            // Puts the seed menu back in the cache and reloads, so the manager's menu matches the
            // seed again. The endpoints are still down here, so the reload reads that cache.
            PrefUtils.putString("MenuList", menu.toString());
            data.loadSchoolData("9910057");
        }
    }
}
