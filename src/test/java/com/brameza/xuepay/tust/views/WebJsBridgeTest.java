/*
 * Calls each public method of the WebJsBridge that WebBaseActivity registers on its WebView, then
 * checks the resulting intents, extras, stored values, toasts and loaded URLs. Before every test,
 * open logs out, builds a fresh WebBaseActivity and takes the bridge from the WebView's JavaScript
 * interfaces, so each test starts from a logged-out page. Encrypted parameters are produced with
 * CryptoUtils and the app's crypto_key string. Fields inside them are split on "||", "|" or "&",
 * depending on the method. The payment tests toggle ABCPayHelper's bank-app flag, which restore
 * resets, and register a WeChat package plus a content provider that records what the SDK queries.
 */
package com.brameza.xuepay.tust.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.brameza.karics.library.zxing.android.CaptureActivity;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.AccountManager;
import com.brameza.xuepay.tust.config.LoginController;
import com.brameza.xuepay.tust.utils.CryptoUtils;
import com.example.abcpay.ABCPayHelper;
import com.iflytek.speech.SynthesizerPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Each of the JS bridge's methods, called as a page in WebBaseActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {
    /**
     * Relative paths are expected to resolve against this host and port; for example,
     * "/PPage/Card" becomes BASE + "/PPage/Card".
     */
    private static final String BASE = "http://127.0.0.1:18765";
    /** The certificate the WeChat SDK checks the installed WeChat app against (from the SDK). */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /**
     * These three fields are rebuilt by open, which the bank-pay test calls again mid-test to get
     * a fresh page.
     */
    private WebBaseActivity page;
    private WebView webView;
    private WebJsBridge bridge;

    @Before
    public void open() {
        // Clears LoginController's singleton, so a user left over from an earlier test cannot
        // affect this one.
        LoginController.getInstance().logout();
        page = Robolectric.buildActivity(WebBaseActivity.class,
                new Intent().putExtra("url", BASE + "/PPage/service")).setup().get();
        webView = page.findViewById(R.id.web_view);
        // This is the very instance the page exposes to JavaScript under BRIDGE_NAME, so calls
        // made here act on this page and its WebView.
        bridge = (WebJsBridge) shadowOf(webView).getJavascriptInterface(WebBaseActivity.BRIDGE_NAME);
    }

    @After
    public void restore() {
        ABCPayHelper.setBankAppInstalled(false);
    }

    /**
     * Encrypts a parameter the way a page would send it, with the app's crypto_key resource, which
     * the bridge must decrypt with the same key.
     */
    private String encrypted(String plain) throws Exception {
        return CryptoUtils.encrypt(page.getString(R.string.crypto_key), plain);
    }

    private Intent started() {
        // Pops the next started intent, or returns null when there is none; each call consumes
        // one, so checks must run in start order.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void pagesOpenPagesAndTheBrowser() throws Exception {
        // The fields are split on "||": the path is resolved against BASE, and the trailing "1"
        // turns isPost on.
        bridge.openPage(encrypted("/PPage/Card||1"));
        Intent intent = started();
        assertEquals(WebBaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BASE + "/PPage/Card", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("isPost", false));

        // An absolute URL is passed through as given rather than prefixed with BASE.
        bridge.openTitlePage(encrypted("http://127.0.0.1/news||0||1||0||#AA0000||新闻"));
        intent = started();
        assertEquals("http://127.0.0.1/news", intent.getStringExtra("url"));
        assertFalse(intent.getBooleanExtra("isPost", true));
        assertEquals("0", intent.getStringExtra("title"));
        assertEquals("#AA0000", intent.getStringExtra("titlecolor"));
        assertEquals("新闻", intent.getStringExtra("titletext"));
        assertEquals("0", intent.getStringExtra("extra_param"));

        // openWeixin takes a plain, unencrypted path and wraps a view intent in a chooser;
        // "&sourcetype=0" is appended after the existing "?order=7".
        bridge.openWeixin("/PPage/Pay?order=7");
        intent = started();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent view = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(BASE + "/PPage/Pay?order=7&sourcetype=0", view.getDataString());
    }

    @Test
    public void aTitlePagesEmptyFieldsKeepTheirDefaults() throws Exception {
        // With these fields, the title and titlecolor extras are never put, while the empty last
        // field still arrives as an empty titletext.
        bridge.openTitlePage(encrypted("/PPage/Grade||1||0||1||0||"));
        Intent intent = started();
        assertEquals(BASE + "/PPage/Grade", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("isPost", false));
        assertFalse(intent.hasExtra("title"));
        assertFalse(intent.hasExtra("titlecolor"));
        assertEquals("", intent.getStringExtra("titletext"));
    }

    @Test
    public void parametersThatDoNotDecryptOpenNothing() {
        // "x" does not decrypt, and each method then starts nothing; none of them throws, or the
        // test would fail.
        bridge.openPage("x");
        bridge.openTitlePage("x");
        bridge.openPay("x");
        assertNull(started());
    }

    @Test
    public void pagesKeepValuesCopyTextAndSetTheAccount() {
        bridge.saveValues("card", "100001");
        assertEquals("100001", bridge.readValues("card"));
        // A stored key reads back its value; an unknown key reads as an empty string, not null.
        assertEquals("", bridge.readValues("other"));

        // Common copies its argument to the clipboard.
        bridge.Common("6201901000001");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6201901000001", clipboard.getText().toString());

        bridge.giveAccount("100002");
        // giveAccount sets the account on AccountManager's current user.
        assertEquals("100002", AccountManager.getInstance().getUser().getAccount());

        // Consumes any pending flag for tab "1" first, so the true checked below can only come
        // from refreshServiceCenter.
        LoginController.getInstance().consumeTabFlag("1");
        bridge.refreshServiceCenter();
        assertTrue(LoginController.getInstance().consumeTabFlag("1"));
    }

    @Test
    public void pagesSpeakAndCutThePage() {
        // Counts the texts already spoken, so the check reads only this test's entries of the
        // shared list.
        int spoken = SynthesizerPlayer.getSpokenTexts().size();
        bridge.GetVoiceText("余额10元", "0");
        // Waits until the first text has been spoken before queuing the second, which fixes the
        // order expected below.
        testing.Await.until(() -> SynthesizerPlayer.getSpokenTexts().size() == spoken + 1);
        bridge.GetVoiceText("会员卡", "1");
        // Runs the queued main-looper tasks so the second text is spoken too.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = SynthesizerPlayer.getSpokenTexts();
        assertEquals(Arrays.asList("余额10元", "会员卡"), texts.subList(spoken, texts.size()));

        bridge.cutPage("");
        // cutPage completes through delayed main-looper work, so the looper is advanced one
        // second; afterwards the page's WebView has its drawing cache enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(webView.isDrawingCacheEnabled());
        // a page with content is kept in the app's own files
        new WebJsBridge(page, new WebView(page) {
            @Override
            public Bitmap getDrawingCache() {
                return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }
        }).cutPage("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(new File(page.getFilesDir(), "pagesave.png").length() > 0);
        // When the bridge is built with only the activity and no WebView, cutPage shows the
        // err_unauthed toast instead.
        new WebJsBridge(page).cutPage("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page.getString(R.string.err_unauthed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesOpenTheCouponCodeAndTheScanner() throws Exception {
        // A single "|" separates the coupon id from its text; the scan-pay screen receives both
        // under the key COUPON.
        bridge.openPay(encrypted("Q100|满10减2"));
        Intent intent = started();
        assertEquals(ScanQrcodePayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("COUPON", intent.getStringExtra("key"));
        assertEquals("Q100", intent.getStringExtra("QuanID"));
        assertEquals("满10减2", intent.getStringExtra("content"));

        // Both scan methods start CaptureActivity for a result with request code 100; TYPE says
        // which extra, URL or BID, carries the context.
        bridge.openScanFunction(BASE + "/PPage/Scan");
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(100, scan.requestCode);
        assertEquals("URL", scan.intent.getStringExtra("TYPE"));
        assertEquals(BASE + "/PPage/Scan", scan.intent.getStringExtra("URL"));

        bridge.OpenScan("B7");
        scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, scan.requestCode);
        assertEquals("BID", scan.intent.getStringExtra("TYPE"));
        assertEquals("B7", scan.intent.getStringExtra("BID"));
        // the code comes back to this page with its BID; a cancelled scan changes nothing
        String here = shadowOf(webView).getLastLoadedUrl();
        shadowOf(page).receiveResult(scan.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(here, shadowOf(webView).getLastLoadedUrl());
        shadowOf(page).receiveResult(scan.intent, android.app.Activity.RESULT_OK,
                new Intent(scan.intent).putExtra(CaptureActivity.DECODED_CONTENT_KEY, "c 1"));
        // The decoded text is URL-encoded, so "c 1" becomes "c%201", and both parameters are
        // appended with '&' to the existing query.
        assertEquals(here + "&BID=B7&codedContent=c%201", shadowOf(webView).getLastLoadedUrl());
        // a second scan on that page replaces the first scan's BID and code
        shadowOf(page).receiveResult(scan.intent, android.app.Activity.RESULT_OK,
                new Intent(scan.intent).putExtra(CaptureActivity.DECODED_CONTENT_KEY, "c2"));
        // The second result is again appended to the URL from before the first result, not to the
        // first result's URL, so only one BID and one code appear.
        assertEquals(here + "&BID=B7&codedContent=c2", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void abcPayGoesToTheBanksWebPageOrItsApp() throws Exception {
        // Split on '&' into the command, a second field, the bank's web-pay URL, the title and the
        // app download URL; the web-pay URL's query holds only TOKEN=t1, with no '&' to break the
        // split.
        String order = "OpenABCPay&7&" + BASE + "/pay/web?TOKEN=t1&农行支付&" + BASE + "/abc.apk";
        bridge.SynObject(encrypted(order));
        Intent intent = started();
        assertEquals(WebABCPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BASE + "/pay/web?TOKEN=t1", intent.getStringExtra("url"));
        assertEquals("农行支付", intent.getStringExtra("title"));
        assertEquals(BASE + "/abc.apk", intent.getStringExtra("downloadUrl"));
        // The page finishes after handing the order to the bank's web page.
        assertTrue(page.isFinishing());

        ABCPayHelper.setBankAppInstalled(true);
        // With the bank app reported as installed, a fresh page hands the same order to
        // ABCPayHelper with the TOKEN value t1, starts nothing and still finishes.
        open();
        bridge.SynObject(encrypted(order));
        assertEquals("t1", ABCPayHelper.getLastToken());
        assertNull(started());
        assertTrue(page.isFinishing());
    }

    @Test
    public void weChatPaysAndOpensMiniPrograms() throws Exception {
        // After the command, key=value pairs joined by '&' each become one field of the SDK's pay
        // request.
        String pay = "OpenABCWeChat&partnerid=p1&prepayid=wx7&package=Sign=WXPay&noncestr=n1&timestamp=1700000000&sign=s1";
        bridge.SynObject(encrypted(pay));
        // Without a WeChat package installed, the bridge only shows a toast.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

        installWeChat();
        bridge.SynObject(encrypted(pay));
        Intent intent = started();
        // The pay request is sent to the entry class named in the installed package's metadata,
        // and each pair from the order lands in the extras below.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.PayEntry"), intent.getComponent());
        Bundle order = intent.getExtras();
        assertEquals("p1", order.getString("_wxapi_payreq_partnerid"));
        assertEquals("wx7", order.getString("_wxapi_payreq_prepayid"));
        assertEquals("Sign=WXPay", order.getString("_wxapi_payreq_packagevalue"));
        assertEquals("n1", order.getString("_wxapi_payreq_noncestr"));
        assertEquals("1700000000", order.getString("_wxapi_payreq_timestamp"));
        assertEquals("s1", order.getString("_wxapi_payreq_sign"));

        // Three '&'-separated fields go to the SDK, which starts WeChat and queries its provider;
        // the last field comes first in the recorded arguments, and the other two appear among
        // them.
        bridge.WXMiniProgram("gh_campus&pages/card&wxmini1");
        assertEquals("com.tencent.mm", started().getComponent().getPackageName());
        List<String> request = Arrays.asList(WeChatProvider.lastQuery);
        assertEquals("wxmini1", request.get(0));
        assertTrue(request.containsAll(Arrays.asList("gh_campus", "pages/card")));
    }

    /** Puts a WeChat app on the device as the SDK knows it: its certificate, version, pay entry and launcher. */
    private void installWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // The SDK reads this metadata: the open SDK version value and the pay entry class that the
        // pay intent targets.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(weChat);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.Launcher");
        // A launcher activity with a MAIN/LAUNCHER filter gives the mini-program call an activity
        // to start in the WeChat package.
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, main);
        // Registers WeChatProvider under the authority the SDK queries, so the mini-program
        // request ends up in lastQuery.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** WeChat's side of the SDK's queries: keeps the arguments of the last one. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static so the test can read it after the SDK's query; it is never reset, so it holds the
         * latest query from any test.
         */
        static String[] lastQuery;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Records the selection arguments and returns no cursor, which is all the test needs
            // from the query.
            lastQuery = args;
            return null;
        }

        /**
         * This and the remaining operations are not used by these tests and return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
