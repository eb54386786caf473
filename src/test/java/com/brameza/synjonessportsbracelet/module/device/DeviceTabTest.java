/*
 * Tests the device tab of home against a simulated band. deviceTab opens home on tab 2 and returns
 * the view of its DeviceMainFragment. The first test covers call and message reminders, then the
 * connect button and a drop while home is gone. The second maps band battery levels to the shown
 * text and checks what is hidden once disconnected. callState and message build the broadcasts and
 * EventBus messages the tab reacts to.
 */
package com.brameza.synjonessportsbracelet.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.BraceletHome.fragment;
import static testing.BraceletHome.tap;
import static testing.BraceletHome.text;
import static testing.BraceletHome.until;

import android.content.Intent;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.watchdata.sharkey.sdk.SimulatedBand;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.TimeZone;

import stubserver.StubServer;
import testing.BraceletHome;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DeviceTabTest {
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<HomeActivity> controller;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TimeZone.setDefault(zone);
    }

    private View deviceTab(SimulatedBand band) {
        controller = BraceletHome.open();
        BraceletHome.tapTab(controller.get(), 2);
        // The fragment is looked up with no argument key, so the first DeviceMainFragment in
        // home's manager is used.
        return fragment(controller.get().getSupportFragmentManager(), DeviceMainFragment.class, null, 0).getView();
    }

    @Test
    public void remindersReachTheBandAndTheButtonDisconnectsAndConnects() throws IOException {
        SimulatedBand band = BraceletHome.band().setBattery(75);
        View tab = deviceTab(band);
        assertEquals("Sharkey B1", text(tab, R.id.deviceNameTv));
        // A band at 75 shows as 75%, one of the levels the quarter mapping keeps as is.
        assertEquals("75%", text(tab, R.id.dianliangTv));
        // While connected, the button offers to disconnect.
        assertEquals("断开连接", text(tab, R.id.connecBtn));

        // A call with the call reminder off reaches no band; switched on, calls and messages do,
        // a call once as it rings, not as it is answered or hung up.
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        until(() -> true);
        // The call rang while the call reminder was off, so nothing reached the band.
        assertTrue(band.getReminders().isEmpty());
        // ldtxsb switches the call reminder on and xxtxsb the message reminder; the call switch is
        // stored under 2019002LDTX.
        tap(tab.findViewById(R.id.ldtxsb));
        tap(tab.findViewById(R.id.xxtxsb));
        assertEquals("true", MyApplication.getInstance().getPrefs().getString("2019002LDTX"));
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        until(() -> band.getReminders().size() >= 2);
        // Ringing, off-hook, idle and one message give exactly two reminders: one for the ringing
        // call and one for the message.
        assertEquals(2, band.getReminders().size());
        // The call reminder comes first and carries the number 13800000000.
        assertTrue(band.getReminders().get(0).contains("13800000000"));

        tap(tab.findViewById(R.id.connecBtn));
        until(() -> !band.isConnected() && text(tab, R.id.connecBtn).equals("连接"));
        // The alarm entry nz_r is hidden while no band is connected and shown again once it
        // reconnects.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.nz_r).getVisibility());
        tap(tab.findViewById(R.id.connecBtn));
        until(() -> band.isConnected() && text(tab, R.id.connecBtn).equals("断开连接"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.nz_r).getVisibility());

        // Home is gone when the band drops: the tab's listener still hears it, and the session follows.
        controller.pause().stop().destroy();
        // Cleared so close() does not destroy home a second time.
        controller = null;
        band.setInRange(false);
        // Home is destroyed, yet the session still changes when the band goes out of range.
        until(() -> !LoginSession.isBandConnected);
    }

    @Test
    public void batteryLevelsShowAsQuarters() throws IOException {
        SimulatedBand band = BraceletHome.band();
        View tab = deviceTab(band);
        // As these pairs show, a level is rounded down to a multiple of 25, and anything under 25
        // shows 5%: 55 gives 50% and 10 gives 5%.
        int[] percent = {10, 30, 55, 80, 100};
        String[] shown = {"5%", "25%", "50%", "75%", "100%"};
        for (int i = 0; i < percent.length; i++) {
            band.setBattery(percent[i]);
            // The text is read right after the post with no wait, so the tab updates before post
            // returns.
            EventBus.getDefault().post(message(10090));
            assertEquals("battery " + percent[i], shown[i], text(tab, R.id.dianliangTv));
        }
        // Disconnected, the battery is hidden.
        band.setInRange(false);
        until(() -> !band.isConnected());
        EventBus.getDefault().post(message(10090));
        // Once disconnected, the battery block is hidden and the band image loses its selected
        // state.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.dianliang_l).getVisibility());
        assertFalse(tab.findViewById(R.id.iv_uimage).isSelected());
    }

    private static void callState(String state) {
        // A phone-state broadcast carrying only the given state, with no number extra.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    private static Message message(int what) {
        Message message = new Message();
        message.what = what;
        return message;
    }
}
