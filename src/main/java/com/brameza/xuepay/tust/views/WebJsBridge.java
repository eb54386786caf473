/*
 * Gives a WebView's JavaScript a set of methods that decrypt and split encoded parameter strings
 * and act on them. The actions are starting activities, copying to the clipboard, reading and
 * writing preferences, changing the account, speaking text and starting bank or WeChat payments.
 * Speech passes through the handler: GetVoiceText posts a message, the handler edits messageQueue
 * and posts a second message that calls startPlayback, and onEnd plays the next queued text when a
 * clip finishes. The playing flag records whether the player is busy. The handler also runs the
 * delayed page capture that cutPage requests. Every launch uses the activity given to the
 * constructor.
 */
package com.brameza.xuepay.tust.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.example.abcpay.ABCPayHelper;
import com.brameza.karics.library.zxing.android.CaptureActivity;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.config.AccountManager;
import com.brameza.xuepay.tust.config.LoginController;
import com.brameza.xuepay.tust.config.PayCodeController;
import com.brameza.xuepay.tust.utils.CryptoUtils;
import com.brameza.xuepay.tust.utils.PrefUtils;
import com.brameza.xuepay.tust.utils.StringUtils;
import com.brameza.xuepay.tust.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class WebJsBridge implements SynthesizerPlayerListener {
    private Activity activity;
    private WebView webView;
    /**
     * Handler() without a Looper binds to the thread that constructs the bridge. Queue edits and
     * startPlayback calls made through it therefore run on that thread, not on the background
     * thread that calls JavascriptInterface methods.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Message tmpMsg;
            switch (msg.what) {
                // Case 0 replaces the queue with the new text and forces playback, while case 1
                // appends it and plays only if nothing is playing. Example: with a clip playing
                // and [b] waiting, case 0 with c leaves [] and plays c at once. Case 1 with c
                // leaves [b, c] untouched until onEnd.
                case 0:
                    messageQueue.clear();
                    messageQueue.add((String) msg.obj);
                    tmpMsg = new Message();
                    tmpMsg.what = 2;
                    tmpMsg.obj = "0";
                    handler.sendMessage(tmpMsg);
                    break;
                case 1:
                    messageQueue.add((String) msg.obj);
                    tmpMsg = new Message();
                    tmpMsg.what = 2;
                    tmpMsg.obj = "1";
                    handler.sendMessage(tmpMsg);
                    break;
                // An obj of "0" starts playback even over a clip in progress. An obj of "1" starts
                // it only when playing is false.
                case 2:
                    if (msg.obj.equals("0")) {
                        startPlayback(true);
                    } else if (msg.obj.equals("1")) {
                        startPlayback(false);
                    }
                    break;
                // Case 3 turns on the WebView's drawing cache and writes the bitmap as a PNG at
                // quality 100 to pagesave.png in the app's files directory, replacing any earlier
                // capture. A write failure is printed and ignored.
                case 3:
                    if (webView == null) {
                        ToastUtils.show(activity, R.string.err_unauthed);
                    } else {
                        webView.setDrawingCacheEnabled(true);
                        webView.buildDrawingCache();
                        Bitmap bitmap = webView.getDrawingCache();
                        if (bitmap != null) {
                            System.out.println("bitmapgot!");
                            String path = new File(activity.getFilesDir(), "pagesave.png").getPath();
                            try (FileOutputStream out = new FileOutputStream(path)) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                System.out.println("file: " + path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            System.out.println("bitmapis NULL!");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This constructor leaves webView null, so a later cutPage shows a toast and captures nothing.
     */
    public WebJsBridge(Activity activity) {
        this.activity = activity;
    }

    public WebJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 跳转到普通页面
     */
    @JavascriptInterface
    public void openPage(String params) {
        // The decrypted text has the form url||isPost. Each "||" is replaced by ★ so that split
        // gets a one-character separator with no regex meaning. Example: "news/list||1" becomes
        // ["news/list", "1"] and opens WebBaseActivity with isPost true and url equal to the base
        // URL plus "news/list". A decrypt failure returns without opening anything. An isPost
        // other than "0" or "1" leaves that extra unset.
        String newParams = "";
        try {
            newParams = CryptoUtils.decrypt(params);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String paramsStr = newParams.replace("||", "★");
        String fields[] = paramsStr.split("★");
        String url = fields[0], isPost = fields[1];
        Intent intent = new Intent(activity, WebBaseActivity.class);
        if (url != null && isPost != null) {
            if (isPost.equals("0")) {
                intent.putExtra("isPost", false);
            } else if (isPost.equals("1")) {
                intent.putExtra("isPost", true);
            }
            intent.putExtra("url", ApiUrls.getBaseUrl() + url);
            activity.startActivity(intent);
        }
    }

    /**
     * 跳转到有可修改标题栏的页面
     *
     * @param params url||isPost||title||isPage||titlecolor||titletext
     */

    @JavascriptInterface
    public void openTitlePage(String params) {
        String newParams = "";
        try {
            newParams = CryptoUtils.decrypt(params);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String paramsStr = newParams.replace("||", "★");

        // String.split drops trailing empty strings, so an empty titletext would shorten the
        // array. Appending * keeps six entries. Example: "a||1||0||0||0||" becomes "a★1★0★0★0★*",
        // which gives fields[5] = "*", and that is later sent as an empty titletext.
        if (paramsStr.endsWith("★")) {
            paramsStr = paramsStr + "*";
        }
        String fields[] = paramsStr.split("★");
        String url = fields[0], isPost = fields[1];

        Intent intent = new Intent(activity, WebBaseActivity.class);
        if (url != null && isPost != null) {
            if (isPost.equals("0")) {
                intent.putExtra("isPost", false);
            } else if (isPost.equals("1")) {
                intent.putExtra("isPost", true);
            }

            // An isPage of "1" treats url as a path under the API base URL, and any other value
            // passes url through unchanged.
            if (fields[3] != null && fields[3].equals("1")) {
                intent.putExtra("url", ApiUrls.getBaseUrl() + url);
            } else {
                intent.putExtra("url", url);
            }

            // A title field of "1" sends title "0" to WebBaseActivity. A titlecolor of "0" sends
            // no colour extra at all.
            if (fields[2] != null && fields[2].equals("1")) {
                intent.putExtra("title", "0");
            }

            if (fields[4] != null && !fields[4].equals("0")) {
                intent.putExtra("titlecolor", fields[4]);
            }

            if (fields[5].equals("*")) {
                intent.putExtra("titletext", "");
            } else {
                intent.putExtra("titletext", fields[5]);
            }

            intent.putExtra("extra_param", "0");

            activity.startActivity(intent);
        }
    }

    /**
     * 截屏webview截图
     */
    @JavascriptInterface
    public void cutPage(String url) {
        // The 1000 ms delay gives the page time to draw before the handler reads its drawing
        // cache.
        handler.sendEmptyMessageDelayed(3, 1000);
    }

    /**
     * 合成语音
     */
    @JavascriptInterface
    public void GetVoiceText(final String text, String isVipCard) {
        // An isVipCard of "1" posts an append message directly. Any other value posts a
        // replace-and-force message from a new thread. Either way, the queue is changed only on
        // the handler's thread.
        if (isVipCard != null && isVipCard.equals("1")) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = text;
            handler.sendMessage(msg);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = text;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 刷新服务中心
     */
    @JavascriptInterface
    public void refreshServiceCenter() {
        LoginController.getInstance().setTabFlag("1");
    }


    /**
     * player is created on first playback and reused, messageQueue holds the texts waiting to be
     * spoken, and playing stays true from playText until onEnd.
     */
    private SynthesizerPlayer player = null;
    private List<String> messageQueue = new ArrayList<String>();
    private boolean playing = false;

    private void startPlayback(boolean isVipCard) {
        // A forced request plays even while a clip is running, and an ordinary one waits for
        // playing to clear. With an empty queue nothing happens and playing keeps its value.
        if (isVipCard || !playing) {
            if (player == null) {
                // The synthesizer is built once with its app id and voice name, and every later
                // request reuses it.
                player = SynthesizerPlayer.createSynthesizerPlayer(activity,
                        "appid=YOUR_IFLYTEK_APP_ID");
                player.setVoiceName("vivixiaoqi");
            }

            if (messageQueue.size() != 0) {
                String text = messageQueue.get(0);
                // Taking the head of the queue makes playback first in, first out. playing is set
                // before playText, so an ordinary request that arrives during the clip stays
                // queued.
                messageQueue.remove(0);

                playing = true;
                player.playText(text, "ent=vivi21,bft=5", this);

            }
        }
    }

    @Override
    public void onPlayBegin() {
    }


    @Override
    public void onBufferPercent(int percent, int beginPos, int endPos) {
    }

    @Override
    public void onPlayPaused() {
    }

    @Override
    public void onPlayResumed() {
    }

    @Override
    public void onPlayPercent(int percent, int beginPos, int endPos) {
    }

    @Override
    public void onEnd(SpeechError error) {
        // Clearing playing and calling startPlayback at once chains playback through the queue
        // until it is empty. This happens whether or not error is set.
        playing = false;
        startPlayback(false);
    }

    /**
     * Only texts still waiting are cleared. A clip that is already playing runs to its end, and
     * its onEnd then finds nothing to play.
     */
    public void clearPendingSpeech() {
        if (messageQueue != null) {
            messageQueue.clear();
        }
    }

    /**
     * Page-stored keys are prefixed with this value to keep them apart from the app's other
     * preference keys. saveValues("x", v) writes under storagePrefix + "x".
     */
    private String storagePrefix = "tem_web_value";

    /**
     * 复制文本到剪贴板
     */
    @JavascriptInterface
    public void Common(String text) {
        // Text that StringUtils.isEmpty rejects leaves the clipboard as it was.
        if (!StringUtils.isEmpty(text)) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
        }
    }

    /**
     * 保存
     */
    @JavascriptInterface
    public void saveValues(String key, String value) {
        PrefUtils.putString(storagePrefix + key, value);
    }

    /**
     * 读取
     */
    @JavascriptInterface
    public String readValues(String key) {
        // A key that was never saved reads as "", just like a key saved with an empty value.
        String value = "";
        if (PrefUtils.contains(storagePrefix + key)) {
            value = PrefUtils.getString(storagePrefix + key);
        }
        return value;
    }

    /**
     * 传递学号进来
     */
    @JavascriptInterface
    public void giveAccount(String xuehao) {
        // Replaces the current user's account with the value the page gives, then clears
        // PayCodeController.
        AccountManager.getInstance().getUser().setAccount(xuehao);
        PayCodeController.getInstance().clear();
    }

    @JavascriptInterface
    public void openPay(String params) {
        String newParams = "";
        try {
            newParams = CryptoUtils.decrypt(params);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The decrypted text has the form QuanID|content. The pipe is escaped because split takes
        // a regex. Example: "77|abc" opens ScanQrcodePayActivity with QuanID "77" and content
        // "abc". A decrypt failure returns without opening anything.
        String str[] = newParams.split("\\|");
        Intent intent = new Intent();
        intent.setClass(activity, ScanQrcodePayActivity.class);
        intent.putExtra("key", "COUPON");
        intent.putExtra("QuanID", str[0]);
        intent.putExtra("content", str[1]);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void openScanFunction(String url) {
        Intent intent = new Intent();
        intent.setClass(activity, CaptureActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TYPE", "URL");
        // Both scan methods start CaptureActivity with request code 100, and TYPE tells it whether
        // the extra holds a URL or a BID. The scan result comes back to the host activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 100);
    }

    @JavascriptInterface
    public void OpenScan(String params) {
        Intent intent = new Intent();
        intent.setClass(activity, CaptureActivity.class);
        intent.putExtra("BID", params);
        intent.putExtra("TYPE", "BID");
        activity.startActivityForResult(intent, 100);
    }

    @JavascriptInterface
    public void openWeixin(String params) {
        // params is appended to the API base URL and then followed by &sourcetype=, so it is
        // expected to already contain a query string. Example: "wx/pay?id=5" becomes the base URL
        // plus "wx/pay?id=5&sourcetype=" plus the access type. The chooser lets the user pick
        // which app opens it.
        String url = ApiUrls.getBaseUrl() + params + '&' + "sourcetype=" + AccountManager.getInstance().getAccessType();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(Intent.createChooser(intent, "请选择系统浏览器"));
    }

    @JavascriptInterface
    public void SynObject(String param) {
        String newParams = "";
        try {
            newParams = CryptoUtils.decrypt(param);
        } catch (Exception e) {
            // On a decrypt failure the exception is only printed, and the dispatch below still
            // runs on whatever newParams holds.
            e.printStackTrace();
        }

        // The first &-separated field picks the action, and a tag other than the two checked here
        // does nothing.
        String str[] = newParams.split("&");


        if (str[0].equals("OpenABCPay")) {
            payWithABC(str);
        }
        if (str[0].equals("OpenABCWeChat")) {
            openWeChatPay(str);
        }
    }


    /**
     * 打开小程序
     */
    @JavascriptInterface
    public void WXMiniProgram(String param) {
        // The fields arrive as userName&path&appID, which is a different order from
        // launchMiniProgram's arguments.
        String str[] = param.split("&");
        String userName = str[0];
        String path = str[1];
        String appID = str[2];

        launchMiniProgram(appID, userName, path);
    }

    //农行代付
    private void payWithABC(String[] str) {
        // Field 2 is a payment URL whose TOKEN query parameter goes to the bank app, field 3 is a
        // title and field 4 is a download URL.
        String url = str[2];
        HttpUrl hurl = HttpUrl.parse(url);
        String token = hurl.queryParameter("TOKEN");

        String title = str[3];
        String downloadUrl = str[4];

        // When the bank app is installed, payment goes to it with this app's package and
        // BankABCCallbackActivity as the return target. Otherwise WebABCPayActivity receives the
        // URL, title and download URL. Both branches finish the current activity.
        if (ABCPayHelper.isBankAppInstalled(activity)) {
            ABCPayHelper.startPay(activity, "com.brameza.xuepay.tust",
                    "com.brameza.xuepay.tust.views.BankABCCallbackActivity",
                    "pay", token);

            activity.finish();
        } else {
            Intent intent = new Intent(activity, WebABCPayActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("downloadUrl", downloadUrl);
            activity.startActivity(intent);
            activity.finish();
        }

    }

    //微信支付
    private void openWeChatPay(String[] str) {
        // Fields 1 to 6 each arrive as key=value, for example "prepayid=wx42", and stripPrefix
        // keeps only the value for the PayReq.
        String partnerID = str[1];
        String prepayID = str[2];
        String packages = str[3];
        String noncestr = str[4];
        String timestamp = str[5];
        String sign = str[6];


        IWXAPI api;
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");

        // Without WeChat installed, a short toast is shown and no request is sent.
        if (api.isWXAppInstalled()) {
            PayReq request = new PayReq();

            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = stripPrefix(partnerID, "partnerid=");
            request.prepayId = stripPrefix(prepayID, "prepayid=");
            request.packageValue = stripPrefix(packages, "package=");
            request.nonceStr = stripPrefix(noncestr, "noncestr=");
            request.timeStamp = stripPrefix(timestamp, "timestamp=");
            request.sign = stripPrefix(sign, "sign=");

            api.sendReq(request);
        } else {
            Toast.makeText(activity, "没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    private String stripPrefix(String field, String prefix) {
        // Drops prefix.length() characters without checking that they match the prefix. For
        // example, stripPrefix("sign=AB12", "sign=") returns "AB12".
        return field.substring(prefix.length(), field.length());
    }

    //打开小程序
    private void launchMiniProgram(String appID, String userName, String path) {
        // Each launch builds a fresh IWXAPI with the appID supplied by the page and requests the
        // release build of the mini program.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

        api.sendReq(req);
    }
}
