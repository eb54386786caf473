/*
 * Exercises the band management screen reached from home's device tab, with simulated bands and
 * the local server. The tests scan for bands, answer the dialogs the screen raises, and confirm
 * pairing either on the band or with a typed code. After each step they check the saved band in
 * preferences, the band's own state and the server's binding. Sliding a bound row left reveals a
 * button that first disconnects and then unbinds. The last test builds the sliding list alone and
 * feeds it touches through the window.
 */
package com.brameza.synjonessportsbracelet.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Bracelet.MAC;
import static testing.BraceletHome.row;
import static testing.BraceletHome.tap;
import static testing.BraceletHome.text;
import static testing.BraceletHome.until;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.adapter.SharkeyListAdapter;
import com.brameza.synjonessportsbracelet.api.ApiUrls;
import com.brameza.synjonessportsbracelet.module.bean.SharkeyBean;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.brameza.synjonessportsbracelet.utils.SharedPrefsHelper;
import com.brameza.synjonessportsbracelet.widget.ItemRemoveRecyclerView;
import com.google.gson.Gson;
import com.watchdata.sharkey.sdk.Sharkey;
import com.watchdata.sharkey.sdk.SimulatedBand;
import com.watchdata.sharkey.sdk.api.comm.bean.AlarmBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubserver.BraceletApi;
import stubserver.StubServer;
import testing.BraceletHome;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class BindDeviceTest {
    /**
     * The default zone is saved per instance and restored after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Both controllers are set only by openBindScreen, so they stay null in a test that never
     * calls it.
     */
    private ActivityController<HomeActivity> controller;
    private ActivityController<BindDeviceActivity> bind;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    /**
     * Checks bind alone because openBindScreen sets both controllers together; the bind screen is
     * closed first, then home.
     */
    @After
    public void close() throws IOException {
        if (bind != null) {
            bind.pause().stop().destroy();
            controller.pause().stop().destroy();
        }
        TimeZone.setDefault(zone);
        // Bindings and profile changes go back to the seed for the other tests.
        BraceletApi.reset();
    }

    /** Home, then the device tab's band management row. */
    private BindDeviceActivity openBindScreen() {
        controller = BraceletHome.open();
        // Tab 2 is the device tab, and its shgl_r row starts the bind screen.
        BraceletHome.tapTab(controller.get(), 2);
        tap(controller.get().findViewById(R.id.shgl_r));
        bind = BraceletHome.next(controller.get());
        return bind.get();
    }

    /**
     * Polls until the scan list has a row whose tv_name reads the given name, then returns that
     * row. The one-element array lets the lambda hand the row out, since a lambda cannot assign a
     * local variable.
     */
    private static View scanned(BindDeviceActivity screen, String name) {
        View[] found = new View[1];
        until(() -> (found[0] = row((RecyclerView) screen.findViewById(R.id.rlv_device), R.id.tv_name, name)) != null);
        return found[0];
    }

    private static Dialog shownDialog() {
        // Fails unless a latest dialog exists and is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /**
     * The saved band is stored as JSON in preferences. A null result means no band is saved, and
     * the tests use this to tell bound from unbound.
     */
    private static String savedMac() {
        String json = MyApplication.getInstance().getPrefs().getString("json_my_sharkey");
        return json == null ? null : new Gson().fromJson(json, Sharkey.class).getMac();
    }

    /** Touches the bound band's row, sliding it the given distance left before lifting. */
    private static void touchRow(BindDeviceActivity screen, float slide) {
        // Only the first row is touched, because the bound list holds a single band in these
        // tests.
        RecyclerView list = screen.findViewById(R.id.rlv_my_device);
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // The touch starts 10 pixels inside the right edge, which leaves room for a slide to the
        // left.
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With a slide of 0 no move event is sent, so down and up at the same point act as a tap
        // on the row.
        if (slide > 0) {
            list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - slide, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - slide, y, 0));
        until(() -> true);
    }

    /** Slides the bound band's row left and taps the button it shows. */
    private static void swipeDelete(BindDeviceActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rlv_my_device);
        // Half the list width opens the row far enough to show its item_delete button.
        touchRow(screen, list.getWidth() / 2f);
        tap(list.getChildAt(0).findViewById(R.id.item_delete));
    }

    @Test
    public void switchingToANewBandUnbindsTheOldPairsTheNewAndGivesItTheAlarms() throws IOException {
        SimulatedBand old = BraceletHome.band();
        // Band B1 is the one already bound; band B2 is a second band that is only there to be
        // scanned.
        SimulatedBand band = SimulatedBand.add("AA:BB:CC:DD:EE:02", "Sharkey B2");
        BindDeviceActivity screen = openBindScreen();
        RecyclerView bound = screen.findViewById(R.id.rlv_my_device);
        // Waits until B1 is listed as bound and is connected, so that the later disconnect check
        // means something.
        until(() -> row(bound, R.id.tv_name_item, "Sharkey B1") != null && old.isConnected());

        // The server says this user has another band: the dialog offers to unbind it.
        tap(scanned(screen, "Sharkey B2"));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The left button of this dialog unbinds the current band, after which the bound section
        // hides.
        tap(shownDialog().findViewById(R.id.dialog_btn_left));
        until(() -> screen.findViewById(R.id.ll_show_my_devices).getVisibility() == View.GONE);
        // Unbinding dropped B1's connection and removed the saved band.
        assertFalse(old.isConnected());
        assertNull(savedMac());

        tap(scanned(screen, "Sharkey B2"));
        // The second tap on B2 brings up the pairing dialog, told apart from the first dialog by
        // its cancel icon.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_pair_cancel) != null);
        // Pairing is confirmed on the band itself.
        band.tap();
        SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
        // The binding upload flag is set last, so the band and the preferences are read only after
        // it appears.
        until(() -> prefs.getBoolean("submit_binding_information_success", false));
        assertEquals("AA:BB:CC:DD:EE:02", savedMac());
        assertTrue(band.isBonded() && band.isConnected());
        assertEquals("2019002", prefs.getString("my_sharkey_userid"));
        // The new band's row in the bound list shows it connected.
        assertEquals("已连接", text(row(bound, R.id.tv_name_item, "Sharkey B2"), R.id.tv_connect_state_item));
        // No alarm stored yet: the band gets one switched-off placeholder.
        List<AlarmBean> alarms = band.getAlarms();
        assertEquals(1, alarms.size());
        assertEquals(0, alarms.get(0).getEnabled());
        // The server has the new binding: it refuses the old band to this user now.
        assertFalse(BraceletHome.post(ApiUrls.BIND_DEVICE_VERIFY_URL, "tradeId", "bindDeviceVerify", "token",
                LoginSession.token, "mac", MAC).getAsJsonObject("data").get("valid").getAsBoolean());
    }

    @Test
    public void theBoundBandReconnectsOnTapDisconnectsOnSwipeAndThenUnbinds() throws IOException {
        SimulatedBand old = BraceletHome.band();
        SimulatedBand.add("AA:BB:CC:DD:EE:02", "Sharkey B2");
        BindDeviceActivity screen = openBindScreen();
        RecyclerView bound = screen.findViewById(R.id.rlv_my_device);
        until(() -> row(bound, R.id.tv_name_item, "Sharkey B1") != null && old.isConnected());
        // A scanned band the server refuses leaves the bound band the one the row acts on.
        tap(scanned(screen, "Sharkey B2"));
        // The right button closes the dialog without unbinding anything.
        tap(awaitDialog(R.id.dialog_tv_content).findViewById(R.id.dialog_btn_right));
        // While the band is connected, the slide button's label is the disconnect action.
        assertEquals("断开连接", text(bound.getChildAt(0), R.id.item_delete));

        // The first swipe only disconnects: the row's state turns to not connected, and its
        // button's label changes to unbind.
        swipeDelete(screen);
        until(() -> !old.isConnected() && text(bound.getChildAt(0), R.id.tv_connect_state_item).equals("未连接"));
        assertEquals("解除绑定", text(bound.getChildAt(0), R.id.item_delete));
        // A touch on the row that does not slide it reconnects.
        touchRow(screen, 0);
        until(() -> old.isConnected());

        // Once reconnected, the first swipe again only disconnects; the second swipe unbinds and
        // hides the bound section.
        swipeDelete(screen);
        until(() -> !old.isConnected());
        swipeDelete(screen);
        until(() -> screen.findViewById(R.id.ll_show_my_devices).getVisibility() == View.GONE);
        assertNull(savedMac());
        // With no binding left, the server accepts a MAC this user has never bound.
        assertTrue(BraceletHome.post(ApiUrls.BIND_DEVICE_VERIFY_URL, "tradeId", "bindDeviceVerify", "token",
                LoginSession.token, "mac", "AA:BB:CC:DD:EE:09").getAsJsonObject("data").get("valid").getAsBoolean());
    }

    /**
     * Waits until the latest dialog is showing and contains the given view, which tells the
     * screen's dialog layouts apart, and then returns it.
     */
    private static Dialog awaitDialog(int viewId) {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Types the code into the dialog that asks for the band's pairing code, and confirms it. */
    private static void enterCode(String code) {
        // The code dialog is an AlertDialog whose custom view holds the input field as its first
        // child.
        AlertDialog dialog = (AlertDialog) awaitDialog(android.R.id.custom);
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(code);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void pairingOutcomes() throws IOException {
        // B1 stays bound at first, so tapping another scanned band raises the already-bound
        // dialog.
        BraceletHome.band();
        SimulatedBand others = SimulatedBand.add("AA:BB:CC:DD:EE:03", "Sharkey O");
        // W and P are each paired with their own typed pin, and S is paired by confirming on the
        // band. O has no pairing setup.
        SimulatedBand wrongCode = SimulatedBand.add("AA:BB:CC:DD:EE:04", "Sharkey W").setPairing(1, 0).setPin("1234");
        SimulatedBand code = SimulatedBand.add("AA:BB:CC:DD:EE:05", "Sharkey P").setPairing(1, 0).setPin("2468");
        SimulatedBand screenConfirm = SimulatedBand.add("AA:BB:CC:DD:EE:06", "Sharkey S").setPairing(2, 0);
        BindDeviceActivity screen = openBindScreen();
        // Another user has bound band O.
        String otherToken = BraceletHome.post(ApiUrls.THIRD_PART_USER_CHECK_URL, "tradeId", "check", "checkToken", "tok-2019001",
                "checkUrl", com.brameza.xuepay.tust.api.ApiUrls.getApiUrl(30), "schoolCode", "9910057", "thirdPartFlag", "xfb")
                .getAsJsonObject("data").get("token").getAsString();
        // Under that token the server binds band O, so it is taken when this user taps it.
        assertTrue(BraceletHome.post(ApiUrls.BIND_DEVICE_DATA_URL, "tradeId", "bindDeviceData", "token", otherToken,
                "deviceMacAddress", "AA:BB:CC:DD:EE:03", "deviceName", "Sharkey O").get("success").getAsBoolean());

        tap(scanned(screen, "Sharkey O"));
        Dialog taken = awaitDialog(R.id.dialog_tv_content);
        // The dialog text begins with the message that another user has already bound the device.
        // Its right button closes the dialog, and O is left unpaired.
        assertTrue(text(taken.getWindow().getDecorView(), R.id.dialog_tv_content).startsWith("该设备已经被其他用户绑定"));
        tap(taken.findViewById(R.id.dialog_btn_right));
        assertFalse(others.isBonded());

        // The user's own band is unbound from the already-bound dialog; then a wrong pairing code fails.
        tap(scanned(screen, "Sharkey W"));
        // The left button unbinds B1 first, as in the switching test, so that W can be paired.
        tap(awaitDialog(R.id.dialog_tv_content).findViewById(R.id.dialog_btn_left));
        until(() -> screen.findViewById(R.id.ll_show_my_devices).getVisibility() == View.GONE);
        tap(scanned(screen, "Sharkey W"));
        // 5050 does not match W's pin, 1234.
        enterCode("5050");
        // The failure shows the retry toast and sets loading_pair back to INVISIBLE, and nothing
        // is saved.
        until(() -> "连接失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.loading_pair).getVisibility());
        assertFalse(wrongCode.isBonded());
        assertNull(savedMac());

        // The code the user enters pairs with no tap.
        tap(scanned(screen, "Sharkey P"));
        // The matching pin pairs P with no tap on the band.
        enterCode("2468");
        // The bind upload comes after the app has taken the band off the scan list.
        until(() -> "AA:BB:CC:DD:EE:05".equals(savedMac()) && code.isBonded()
                && MyApplication.getInstance().getPrefs().getBoolean("submit_binding_information_success", false));

        // Bound now, the next band goes to the dialog without asking the server; once unbound, it
        // pairs when the wearer confirms on its screen.
        tap(scanned(screen, "Sharkey S"));
        // With P bound, tapping S raises the already-bound dialog again, and its left button
        // unbinds P.
        tap(awaitDialog(R.id.dialog_tv_content).findViewById(R.id.dialog_btn_left));
        until(() -> screen.findViewById(R.id.ll_show_my_devices).getVisibility() == View.GONE);
        tap(scanned(screen, "Sharkey S"));
        // S shows the confirm-on-band dialog, and nothing is saved until the band confirms.
        awaitDialog(R.id.iv_pair_cancel);
        assertNull(savedMac());
        screenConfirm.tap();
        until(() -> "AA:BB:CC:DD:EE:06".equals(savedMac()) && screenConfirm.isConnected());
        // S also receives a single alarm once it is bound.
        assertEquals(1, screenConfirm.getAlarms().size());
    }

    /** A touch on a row as the window delivers it: the rest of the gesture only if the touch down is taken. */
    private static void gesture(View window, View row, float slide) {
        // Uses the row's centre in window coordinates, so the decor view routes the touch down to
        // the row as it would a real touch.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // When no view takes the down event, move and up are not sent, as with an unclaimed
        // gesture on Android.
        if (window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - slide, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - slide, y, 0));
        }
    }

    /** Lets a row's slide run to its end, drawing the window as the frames come. */
    private static void settle(View window) {
        // The bitmap is the size of the window and exists only so that draw has a canvas to run
        // on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Three steps of 300 ms, 900 ms in all, with a draw after each one. Drawing is what
        // advances the row's scroll between frames.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            window.draw(canvas);
        }
    }

    @Test
    public void aRowTouchedWhileTheOpenRowClosesIsNotSlidInItsPlace() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Builds the list with its adapter and two rows in a bare activity, with no server or
        // band.
        ItemRemoveRecyclerView list = new ItemRemoveRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        List<SharkeyBean> bands = new ArrayList<>();
        for (String name : new String[]{"Sharkey B1", "Sharkey B2"}) {
            SharkeyBean band = new SharkeyBean();
            band.setName(name);
            band.setBgColor("#FF0000");
            bands.add(band);
        }
        list.setAdapter(new SharkeyListAdapter(host, bands));
        host.setContentView(list);
        View window = host.getWindow().getDecorView();
        // A first settle lets layout and drawing run before any touch.
        settle(window);
        // A slide of a quarter of the width on the first row leaves that row open.
        gesture(window, list.getChildAt(0), list.getWidth() / 4f);
        settle(window);
        assertTrue(list.getChildAt(0).getScrollX() > 0);
        // A tap closes the open row; the second row, touched before that slide ends, stays as it is.
        gesture(window, list.getChildAt(0), 0);
        // Sent right after the first tap with no settle in between, while the first row is still
        // closing.
        gesture(window, list.getChildAt(1), 0);
        settle(window);
        // Both rows end closed: the first row finished closing, and the second row did not open.
        assertEquals(0, list.getChildAt(0).getScrollX());
        assertEquals(0, list.getChildAt(1).getScrollX());
    }
}
