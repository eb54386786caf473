/*
 * Covers the two screens around the bank's payment app: the web pay page and the callback screen
 * that the bank's app returns to. The web page takes its url, title and download link from intent
 * extras. The callback screen parses the from_bankabc_param string, shows a toast chosen by its
 * STT code, starts MainActivity and finishes. The stub server is started once for the class.
 */
package com.brameza.xuepay.tust.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The bank's web pay page when its app is missing, and the return from the bank's app. */
@RunWith(RobolectricTestRunner.class)
public class ABCPayTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void theWebPayPageShowsTheOrderAndOffersTheBankApp() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:18765/pay/web?TOKEN=t1")
                .putExtra("title", "农行支付").putExtra("downloadUrl", "http://127.0.0.1:18765/abc.apk");
        // setup() runs the activity through create, start and resume, so the WebView has been
        // given its url by the time it is read.
        WebABCPayActivity activity = Robolectric.buildActivity(WebABCPayActivity.class, intent).setup().get();

        assertEquals("http://127.0.0.1:18765/pay/web?TOKEN=t1",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("农行支付", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        // The right button opens the download link as an ACTION_VIEW intent rather than
        // downloading anything itself.
        activity.findViewById(R.id.btnRight).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18765/abc.apk", download.getDataString());

        // The left button only finishes the page.
        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBankAppsAnswerIsToldAndTheAppComesBack() {
        Intent paid = new Intent().putExtra("from_bankabc_param", "TokenID=t1&STT=0000&Msg=");
        BankABCCallbackActivity activity = Robolectric.buildActivity(BankABCCallbackActivity.class, paid).setup().get();
        // STT=0000 gives the paid message, after which the screen starts MainActivity and finishes
        // itself.
        assertEquals(activity.getString(R.string.abc_pay_paid), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // STT=9999 gives the cancelled message instead. That message is read through the first
        // activity's resources, which resolve the same string.
        Intent cancelled = new Intent().putExtra("from_bankabc_param", "TokenID=t1&STT=9999&Msg=");
        Robolectric.buildActivity(BankABCCallbackActivity.class, cancelled).setup();
        assertEquals(activity.getString(R.string.abc_pay_cancelled), ShadowToast.getTextOfLatestToast());
    }
}
