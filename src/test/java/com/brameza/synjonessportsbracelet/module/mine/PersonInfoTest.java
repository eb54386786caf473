/*
 * Edits a banded user's height, weight and step target from the profile screen and checks both the
 * list's text and what the server returns afterwards. The test opens home, switches to the third
 * tab and taps the top-right image to reach the profile list. For each field, edit pauses the
 * list, opens the editor from its row, picks a wheel item and saves. It then waits for the editor
 * to finish and resumes the list, so the list redraws from the session. A fresh user check finally
 * reads the stored values back from the server.
 */
package com.brameza.synjonessportsbracelet.module.mine;

import static org.junit.Assert.assertEquals;
import static testing.BraceletHome.tap;
import static testing.BraceletHome.text;
import static testing.BraceletHome.until;

import android.app.Activity;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.api.ApiUrls;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.google.gson.JsonObject;
import com.wx.wheelview.widget.WheelView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.TimeZone;

import stubserver.BraceletApi;
import stubserver.StubServer;
import testing.BraceletHome;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PersonInfoTest {
    /**
     * Captured at construction so close() can restore the JVM-wide default for the tests that
     * follow.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<HomeActivity> controller;
    private ActivityController<PersonInfoView> info;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @After
    public void close() throws IOException {
        // close() assumes the test opened both screens. The profile screen is torn down before the
        // home screen that launched it, the reverse of the order they were opened.
        info.pause().stop().destroy();
        controller.pause().stop().destroy();
        TimeZone.setDefault(zone);
        // Bindings and profile changes go back to the seed for the other tests.
        BraceletApi.reset();
    }

    /** Opens an editor from its row, picks the wheel's item and saves; the list shows the session's value after. */
    private String edit(int rowId, int wheelId, int item, int shownId) {
        // Pausing the list before the editor opens, and resuming it after the editor is destroyed,
        // reproduces a real screen switch, so the list's resume runs again.
        info.pause();
        tap(info.get().findViewById(rowId));
        ActivityController<Activity> editor = BraceletHome.next(info.get());
        ((WheelView<?>) editor.get().findViewById(wheelId)).setSelection(item);
        tap(editor.get().findViewById(R.id.btnRight));
        // The editor finishes itself after the right button is tapped. Waiting for that keeps the
        // list from being resumed before the editor is done.
        until(editor.get()::isFinishing);
        editor.pause().stop().destroy();
        info.resume();
        return text(info.get().getWindow().getDecorView(), shownId);
    }

    @Test
    public void eachValueIsTakenByTheServerThenShown() throws IOException {
        BraceletHome.band();
        controller = BraceletHome.open();
        BraceletHome.tapTab(controller.get(), 2);
        tap(controller.get().findViewById(R.id.btnRightImage));
        info = BraceletHome.next(controller.get());
        // The seeded values before any edit are 165, 52 and 8000, each shown with its unit suffix.
        assertEquals("165cm", text(info.get().getWindow().getDecorView(), R.id.sg_tv));
        assertEquals("52kg", text(info.get().getWindow().getDecorView(), R.id.tz_tv));
        assertEquals("8000步", text(info.get().getWindow().getDecorView(), R.id.sporttarget_tv));

        // Height row 72 shows 172 and weight row 25 shows 55, the same fixed row offsets the
        // first-run flow uses. Steps row 5 is 10000 in both tests.
        assertEquals("172cm", edit(R.id.rl_height, R.id.wheel_view_height, 72, R.id.sg_tv));
        assertEquals("55kg", edit(R.id.rl_weight, R.id.wheel_view_weight, 25, R.id.tz_tv));
        assertEquals("10000步", edit(R.id.rl_sporttarget, R.id.wheel_view_steps, 5, R.id.sporttarget_tv));

        // A user check with this account's token returns the server's stored profile under data.
        // The asserts that follow therefore prove the edits reached the server, not only the local
        // session.
        JsonObject user = BraceletHome.post(ApiUrls.THIRD_PART_USER_CHECK_URL, "tradeId", "check", "checkToken", "tok-2019002",
                "checkUrl", com.brameza.xuepay.tust.api.ApiUrls.getApiUrl(30), "schoolCode", "9910057", "thirdPartFlag", "xfb")
                .getAsJsonObject("data");
        assertEquals(172, user.get("height").getAsInt());
        assertEquals(55, user.get("weight").getAsInt());
        assertEquals(10000, user.get("stepsTarget").getAsInt());
    }
}
