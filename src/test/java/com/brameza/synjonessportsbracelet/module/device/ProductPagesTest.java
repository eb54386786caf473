/*
 * Checks that the product description and the user agreement screens load their pages from the
 * bracelet server. shownPage reads the URL that a screen's WebView was asked to load. It then
 * fetches that URL over HTTP from the stub server, to prove the page exists. The agreement screen
 * is started directly, after confirming that the manifest declares it.
 */
package com.brameza.synjonessportsbracelet.module.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.BraceletHome.tap;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.brameza.synjonessportsbracelet.module.login.DescriptionSBActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;

import stubserver.StubServer;
import testing.BraceletHome;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ProductPagesTest {
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<HomeActivity> controller;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        TimeZone.setDefault(zone);
    }

    /** The page a screen's WebView was asked for, which the bracelet server serves. */
    private static String shownPage(android.app.Activity screen) throws IOException {
        // The shadow only records the last URL requested; no page is rendered.
        String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        // The recorded URL is fetched for real, and a status other than 200 fails the test.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        // Only the status is checked; the body is never read before disconnecting.
        page.disconnect();
        return url;
    }

    @Test
    public void theProductAndAgreementPagesLoadFromTheBraceletServer() throws IOException, PackageManager.NameNotFoundException {
        // A bound band is prepared before home opens, as in the other home tests.
        BraceletHome.band();
        controller = BraceletHome.open();
        HomeActivity home = controller.get();
        // The base URL comes from resources, so the test follows whatever the build puts there.
        String base = home.getString(R.string.bracelet_server_url);
        tap(home.findViewById(R.id.btnRightImage));
        ActivityController<DescriptionSBActivity> product = BraceletHome.next(home);
        // The product screen loads the base URL itself, with no path.
        assertEquals(base, shownPage(product.get()));
        product.pause().stop().destroy();

        // Nothing in the module opens the agreement; it is declared, and opens its page when started.
        home.getPackageManager().getActivityInfo(new ComponentName(home, ProductDescriptonActivity.class), 0);
        ActivityController<ProductDescriptonActivity> agreement = Robolectric.buildActivity(ProductDescriptonActivity.class,
                new Intent(home, ProductDescriptonActivity.class)).setup();
        // The agreement page is this fixed path under the same base.
        assertEquals(base + "/user/userRegistAgreement", shownPage(agreement.get()));
        agreement.pause().stop().destroy();
    }
}
