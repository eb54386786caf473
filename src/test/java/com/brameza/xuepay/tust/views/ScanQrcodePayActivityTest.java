/*
 * Tests ScanQrcodePayActivity and the PayCodeController singleton behind it. Codes are fetched
 * from the server for a pay type; one is shown as text and as QR and bar images, and the rest are
 * kept in preferences for use without a network. Refresh takes the next code, tapping the type
 * switches to another type's codes, and after destroy the code last shown is still cached for an
 * offline open. The controller tests call loadPayTypes, saveBarCodes, getCachedBarCodes and
 * removeFirstBarCode directly to check code replacement, the no-account case and the emptying of
 * the cache.
 */
package com.brameza.xuepay.tust.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.AccountManager;
import com.brameza.xuepay.tust.config.PayCodeController;
import com.brameza.xuepay.tust.utils.PrefUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;
import testing.LoggedIn;

/** Pay codes through the signed pay gateway, shown as images; used codes dropped; offline cache. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrcodePayActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void reset() throws Exception {
        // Resetting before each test, rather than after, means every test starts from the default
        // server data.
        CampusApi.reset();
    }

    private static String text(ScanQrcodePayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ActivityController<ScanQrcodePayActivity> open(Intent intent) {
        return Robolectric.buildActivity(ScanQrcodePayActivity.class, intent).setup();
    }

    @Test
    public void homeCodesAreShownUsedCodesDroppedAndTheRestKeptForOffline() throws Exception {
        LoggedIn.as("2019001");
        ActivityController<ScanQrcodePayActivity> controller = open(null);
        ScanQrcodePayActivity activity = controller.get();
        // The first code arrives asynchronously; an empty tv_paycode means no code has arrived
        // yet.
        Await.until(() -> text(activity, R.id.tv_paycode).length() > 0);
        assertEquals("62100001000001", text(activity, R.id.tv_paycode));
        assertEquals("校园卡", text(activity, R.id.tv_paycode_type));
        assertTrue(((ImageView) activity.findViewById(R.id.iv_paycode_qr)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) activity.findViewById(R.id.iv_paycode_bar)).getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.btn_paycode_refresh).performClick();
        // Refresh shows the next fetched code at once, without waiting.
        assertEquals("62100001000002", text(activity, R.id.tv_paycode));
        // the second type ("电子账户") has its own method; the third, with none, is not offered
        activity.findViewById(R.id.tv_paycode_type).performClick();
        // The new type's first code is 62100001000004, so its codes come from a separate request
        // and are awaited.
        Await.until(() -> "62100001000004".equals(text(activity, R.id.tv_paycode)));
        assertEquals("电子账户", text(activity, R.id.tv_paycode_type));
        activity.findViewById(R.id.btn_paycode_refresh).performClick();
        // Pausing, stopping and destroying the activity ends its life before the offline open
        // reads the cache.
        controller.pause().stop().destroy();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ScanQrcodePayActivity offline = open(null).get();
        // With no network, the new activity shows the code last on screen, 62100001000005,
        // together with the offline notice.
        assertEquals("62100001000005", text(offline, R.id.tv_paycode));
        assertEquals(offline.getString(R.string.paycode_offline), text(offline, R.id.tv_paycode_message));
    }

    @Test
    public void aCouponGetsItsOwnCodeAndAnUnknownCouponIsRefused() throws Exception {
        LoggedIn.as("2019001");
        // The coupon's content text becomes the type label, and QuanID picks the coupon.
        Intent coupon = new Intent().putExtra("key", "COUPON").putExtra("QuanID", "Q100").putExtra("content", "满10减2");
        ScanQrcodePayActivity activity = open(coupon).get();
        assertEquals("满10减2", text(activity, R.id.tv_paycode_type));
        Await.until(() -> "62100001000001".equals(text(activity, R.id.tv_paycode)));

        // putExtra changes the same Intent, so this open differs only in QuanID; the server
        // refuses it, and no code is shown.
        ScanQrcodePayActivity unknown = open(coupon.putExtra("QuanID", "Q999")).get();
        Await.until(() -> text(unknown, R.id.tv_paycode_message).contains("no such coupon"));
        assertEquals("", text(unknown, R.id.tv_paycode));
    }

    @Test
    public void payTypesLoadedAgainReplaceTheCodesTheyBrought() throws Exception {
        LoggedIn.as("2019001");
        List<Object> results = new ArrayList<>();
        PayCodeController controller = PayCodeController.getInstance();
        controller.loadPayTypes("HOME", (action, success, obj) -> results.add(success));
        // Loading the same type twice replaces the first load's codes instead of adding to them,
        // so three codes are saved afterwards.
        controller.loadPayTypes("HOME", (action, success, obj) -> results.add(success));
        Await.until(() -> results.size() == 2);
        controller.saveBarCodes();
        assertEquals(3, controller.getCachedBarCodes().size());
    }

    @Test
    public void noPayAccountMeansNoRequestAndTheLastUsedCodeEmptiesTheCache() throws Exception {
        LoggedIn.as("2019001");
        AccountManager.getInstance().getUser().setAccount("0");
        List<Object> results = new ArrayList<>();
        PayCodeController controller = PayCodeController.getInstance();
        controller.loadPayTypes("HOME", (action, success, obj) -> results.add(success));
        // Account "0" gets an answer of 1 without a request, so the result is already there with
        // no wait.
        assertEquals(1, results.get(0));

        // The cache is seeded with a single code in the saved JSON shape, under the loadBarCodeFKM
        // key.
        PrefUtils.putString("loadBarCodeFKM", "{\"BARCODE\":[\"a\"]}");
        assertEquals("[a]", controller.getCachedBarCodes().toString());
        controller.removeFirstBarCode();
        // Removing the only code clears the stored value to an empty string rather than an empty
        // BARCODE list.
        assertEquals("", PrefUtils.getString("loadBarCodeFKM"));
    }
}
