/*
 * Opens the bound band's details screen from the bind screen, checks the fields it shows, and then
 * checks that its connection state follows the band. The path runs from home to the device tab,
 * the band management row and the bound row's info icon. The controller for each step is kept in a
 * field, so teardown can close all three screens, newest first.
 */
package com.brameza.synjonessportsbracelet.module.login;

import static org.junit.Assert.assertEquals;
import static testing.BraceletHome.row;
import static testing.BraceletHome.tap;
import static testing.BraceletHome.text;
import static testing.BraceletHome.until;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.watchdata.sharkey.sdk.SimulatedBand;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.TimeZone;

import stubserver.StubServer;
import testing.BraceletHome;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DeviceInfoTest {
    /**
     * The default zone is saved per instance and restored after the test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<HomeActivity> controller;
    private ActivityController<BindDeviceActivity> bind;
    private ActivityController<DeviceInfoActivity> info;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    /**
     * Closes the details screen, then the bind screen, then home. This assumes the test got far
     * enough to set all three controllers.
     */
    @After
    public void close() {
        info.pause().stop().destroy();
        bind.pause().stop().destroy();
        controller.pause().stop().destroy();
        TimeZone.setDefault(zone);
    }

    @Test
    public void detailsWithTheBandsFirmwareAndItsConnectionAsItChanges() throws IOException {
        SimulatedBand band = BraceletHome.band().setFirmwareVersion("2.1.0");
        controller = BraceletHome.open();
        BraceletHome.tapTab(controller.get(), 2);
        tap(controller.get().findViewById(R.id.shgl_r));
        bind = BraceletHome.next(controller.get());
        RecyclerView bound = bind.get().findViewById(R.id.rlv_my_device);
        View[] myBand = new View[1];
        // Waits until the bound row exists and reads connected before its info icon is tapped, so
        // the details screen opens with the band connected.
        until(() -> (myBand[0] = row(bound, R.id.tv_name_item, "Sharkey B1")) != null
                && text(myBand[0], R.id.tv_connect_state_item).equals("已连接"));
        tap(myBand[0].findViewById(R.id.iv_icon_info_item));
        info = BraceletHome.next(bind.get());
        View screen = info.get().getWindow().getDecorView();
        assertEquals("Sharkey", text(screen, R.id.tv_device_type));
        assertEquals("SNAABBCCDDEE01", text(screen, R.id.tv_device_serial_number));
        assertEquals("Sharkey B1", text(screen, R.id.tv_device_name));
        // The version shown is the firmware set on the simulated band.
        assertEquals("2.1.0", text(screen, R.id.tv_device_version_number));
        assertEquals("已连接", text(screen, R.id.tv_device_conn_state));

        // Taking the band out of range drops its connection, and the details screen must update
        // while it stays open.
        band.setInRange(false);
        until(() -> text(screen, R.id.tv_device_conn_state).equals("未连接"));
        // Once the band is disconnected, the version field is emptied rather than keeping the last
        // value read.
        assertEquals("", text(screen, R.id.tv_device_version_number));
    }
}
