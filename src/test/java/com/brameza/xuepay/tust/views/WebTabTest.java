/*
 * Runs MainActivity's web tabs against StubServer. Each test logs out, waits for the school
 * configuration and menu items, builds the main screen and picks tabs by clicking their views.
 * select returns the visible BaseFragment after running main-looper tasks, and web takes that
 * fragment's WebView, so tests can read its loaded URLs and feed URLs to its WebViewClient. The
 * login test posts the form directly over HTTP and passes the server's redirect target to the
 * client as if the WebView had followed it, then waits for the profile, chat-login and avatar work
 * to finish.
 */
package com.brameza.xuepay.tust.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brameza.karics.library.zxing.android.CaptureActivity;
import com.brameza.karics.library.zxing.android.CaptureActivityTest;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.AccountManager;
import com.brameza.xuepay.tust.config.AppDataManager;
import com.brameza.xuepay.tust.config.AuthManager;
import com.brameza.xuepay.tust.config.LoginController;
import com.brameza.xuepay.tust.database.ChatUserDao;
import com.brameza.xuepay.tust.domian.UserPrefs;
import com.brameza.xuepay.tust.utils.AppSettings;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;

/** The web tabs on the stand-in server's pages, the web login and its cancel. */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {
    /**
     * Built from StubServer.PORT, so the expected URLs follow whatever port the server uses.
     */
    private static final String SERVER = "http://127.0.0.1:" + StubServer.PORT;
    private MainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void open() {
        LoginController.getInstance().logout();
        // Besides the school id and payment flag, this also waits for a non-empty menu list before
        // the main screen is built.
        Await.until(() -> "9910057".equals(AppDataManager.getInstance().getSchoolId())
                && !AppDataManager.getInstance().getMenuItems().isEmpty() && AuthManager.isPaymentEnabled());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        CampusApi.reset();
    }

    private static TextView tab(MainActivity activity, int i) {
        // Indexes 0 to 4 map to the five tab views; any other index throws
        // ArrayIndexOutOfBoundsException.
        return activity.findViewById(new int[]{R.id.ivMenu0, R.id.ivMenu1, R.id.ivMenu2, R.id.ivMenu3, R.id.ivMenu4}[i]);
    }

    private Fragment select(int i) {
        tab(activity, i).performClick();
        // Fragment changes after the click are committed through the main looper, so it is idled
        // before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first BaseFragment that is not hidden, or null if every one is hidden.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static WebView web(Fragment page) {
        return page.getView().findViewById(R.id.web_view);
    }

    /** Posts the login page's form as the WebView would; the server answers with the login callback URL. */
    private static String submitLogin(String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "/PPage/login").openConnection();
        // Redirects are not followed, so the 302 status and its Location header, the login
        // callback URL, can be read directly.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    @Test
    public void theUserTabLogsInThroughItsPage() throws Exception {
        WebView web = web(select(3));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER + "/PPage/User?sourcetype=0&"));

        // External storage is reported as mounted before the callback is handled, so the chain
        // that follows runs in that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String callback = submitLogin("sno=2019001&password=pwd123");
        assertTrue(callback.contains("/payapp2m?json="));
        // true means the client handled the callback itself instead of letting the WebView load
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));

        // the chain: profile, chat login, avatar saved and uploaded, verify codes
        Await.until(() -> "im2019001".equals(EMClient.getInstance().getCurrentUser())
                && UserPrefs.getUserPic().startsWith(SERVER + "/im/user/avatarimage")
                && "8823".equals(AccountManager.getInstance().getFirstVerifyCode()));
        assertEquals("u2019001", UserPrefs.getUserChatId());
        assertEquals("李明", ChatUserDao.getInstance().getUserByCode("u2019001").getName());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ServerAvatarImage.jpg").exists());
        assertTrue(AppSettings.getInstance().isLoggedIn());
        // the page comes again with the user's token and in Chinese
        String page = shadowOf(web).getLastLoadedUrl();
        // The message argument prints the actual URL if this check fails.
        assertTrue(page, page.contains("sourcetype=" + AccountManager.getInstance().getAccessType() + "&"));
        assertTrue(page.contains("language=zh_CN"));
        // Back goes back in the page
        shadowOf(web).setCanGoBack(true);
        // With history reported, Back calls goBack once and the activity stays open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // the main screen now titles its tabs in Chinese
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("首页", tab(again, 0).getText().toString());
        assertEquals("我的", tab(again, 3).getText().toString());
    }

    @Test
    public void cancellingTheLoginGoesToTheFirstTab() {
        WebView web = web(select(3));
        // The cancel URL is consumed by the client; after idling, tab 0 is selected and no login
        // is recorded, while an ordinary page URL is left to the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SERVER + "/payapp2m/login_cancled"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(activity, 0).isSelected());
        assertFalse(AppSettings.getInstance().isLoggedIn());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SERVER + "/PPage/Card"));
    }

    @Test
    public void theLoginCallbackTellsLoginsCancelsAndBrokenData() {
        LoginController login = LoginController.getInstance();
        // Result codes: 0 for a URL that is not a callback, 1 for the cancel path even when a json
        // parameter follows it, and 3 when the json payload ("{broken" once decoded) does not
        // parse.
        assertEquals(0, login.parseLoginResult(SERVER + "/PPage/Card"));
        assertEquals(1, login.parseLoginResult(SERVER + "/payapp2m/login_cancled?to=payapp2m?json=%7B%7D"));
        assertFalse(AppSettings.getInstance().isLoggedIn());
        assertEquals(3, login.parseLoginResult(SERVER + "/payapp2m?json=%7Bbroken"));
        // broken data records no login
        assertFalse(AppSettings.getInstance().isLoggedIn());
        // The user's student number remains empty after the broken callback.
        assertEquals("", AccountManager.getInstance().getUser().getUserSno());
    }

    @Test
    public void aTabReloadsWhenSelectedAfterItsFlagWasSet() {
        WebView web = web(select(1));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER + "/PPage/service?"));
        // A blank page shows whether the tab reloads: switching away and back keeps it, so
        // selecting a tab alone does not reload it.
        web.loadUrl("about:blank");
        select(0);
        select(1);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // Once setTabFlag("1") is called, the next selection of tab 1 reloads its service URL.
        LoginController.getInstance().setTabFlag("1");
        select(0);
        select(1);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER + "/PPage/service?"));
    }

    @Test
    public void aScanFromTheServiceTabLoadsItsPageWithTheCode() throws Exception {
        WebView web = web(select(1));
        ((WebJsBridge) shadowOf(web).getJavascriptInterface(WebBaseActivity.BRIDGE_NAME)).openScanFunction(SERVER + "/PPage/Scan?a=1");
        // The service tab's bridge starts the scan for a result on MainActivity itself.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // A generated 320x240 frame holding "pay:12345" decodes, which sets the scanner's result
        // code and intent.
        assertTrue(scanner.decodeFrame(CaptureActivityTest.frame("pay:12345", 320, 240), 320, 240));
        // Passes the scanner's result back to MainActivity as the system would after the scanner
        // finishes.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // ':' is encoded as %3A, and the code is appended to the existing "?a=1" with '&'.
        assertEquals(SERVER + "/PPage/Scan?a=1&codedContent=pay%3A12345", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aWebPageFollowsItsExtras() {
        // With these extras, the page URL gets sourcetype=0 and an IMEI parameter, and the title
        // bar shows the text on the given colour.
        Intent page = new Intent().putExtra("url", SERVER + "/PPage/Card").putExtra("titletext", "校园卡")
                .putExtra("titlecolor", "#AA0000");
        WebBaseActivity web = Robolectric.buildActivity(WebBaseActivity.class, page).setup().get();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith(SERVER + "/PPage/Card?sourcetype=0&IMEI="));
        assertEquals("校园卡", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        assertEquals(Color.parseColor("#AA0000"), ((ColorDrawable) web.findViewById(R.id.web_title_bar).getBackground()).getColor());
        web.findViewById(R.id.web_back).performClick();
        assertTrue(web.isFinishing());

        // With title and extra_param both "0", the URL loads unchanged, the title bar is hidden,
        // and the page's own title later fills the title view.
        page = new Intent().putExtra("url", "http://127.0.0.1/x?a=1").putExtra("title", "0").putExtra("extra_param", "0");
        web = Robolectric.buildActivity(WebBaseActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/x?a=1", shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.web_title_bar).getVisibility());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Page");
        assertEquals("Page", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        // In a WebBaseActivity, the cancel URL finishes the activity instead of switching tabs.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SERVER + "/payapp2m/login_cancled"));
        assertTrue(web.isFinishing());
    }
}
