/*
 * Hosts a generic web page in a WebView with WebJsBridge attached under BRIDGE_NAME. The title bar
 * is set up from extras, and a client intercepts login-callback URLs. The start URL carries the
 * app's parameters either as a POST body or appended to the query. The static onScanResult is
 * shared with PersonalFragment, so a scan result returns to whichever WebView asked for it.
 */
package com.brameza.xuepay.tust.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brameza.karics.library.zxing.android.CaptureActivity;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.LoginController;
import com.brameza.xuepay.tust.config.QueryParams;
import com.brameza.xuepay.tust.utils.StringUtils;

/**
 * A web page opened by a page or a tile, with the JS bridge. Extras: url; isPost (the app's parameters go as a form
 * instead of the query); title ("0": no title bar); titlecolor; titletext (else the page's own
 * title); extra_param ("0": the app's parameters are not added). A login callback URL is handed to
 * LoginController and closes the page; Back goes back in the page first. A scan the page asked for (request 100)
 * comes back to it as a parameter.
 */
public class WebBaseActivity extends Activity {
    /** The name the pages call the bridge by. */
    static final String BRIDGE_NAME = "android";
    /**
     * Set in onCreate; onActivityResult and onBackPressed rely on it.
     */
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_base);
        Intent intent = getIntent();
        View titleBar = findViewById(R.id.web_title_bar);
        final TextView title = (TextView) findViewById(R.id.web_title);
        final String titleText = intent.getStringExtra("titletext");
        String titleColor = intent.getStringExtra("titlecolor");
        // Only the exact string "0" hides the bar; a missing or different value keeps it.
        if ("0".equals(intent.getStringExtra("title"))) {
            titleBar.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(titleColor)) {
            // The value must be a color string Color.parseColor accepts, for example "#FF8800".
            titleBar.setBackgroundColor(Color.parseColor(titleColor));
        }
        // The title set from the extra here is overwritten by the page title only when titletext
        // is empty.
        title.setText(titleText);
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebJsBridge(this, webView), BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Uses the same marker check as PersonalFragment; any other URL loads in the
                // WebView.
                if (!url.contains("payapp2m")) {
                    return false;
                }
                // The parse result is not used here: the screen closes whatever it is.
                LoginController.getInstance().parseLoginResult(url);
                finish();
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (StringUtils.isEmpty(titleText)) {
                    title.setText(pageTitle);
                }
            }
        });

        String url = intent.getStringExtra("url");
        // Only "0" drops the parameters; a missing or different value includes them.
        String params = "0".equals(intent.getStringExtra("extra_param")) ? "" : QueryParams.getFullParams();
        if (intent.getBooleanExtra("isPost", false)) {
            // For POST the parameter bytes are the body, even when empty.
            webView.postUrl(url, params.getBytes());
        } else {
            // The separator depends on the existing query. For example, "a.html" becomes "a.html?"
            // plus the parameters, while "a.html?x=1" becomes "a.html?x=1&" plus the parameters.
            webView.loadUrl(params.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before super so the page gets the scan whatever the superclass does.
        onScanResult(webView, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands a scan of the bridge's scanner to the page that asked: for TYPE URL the page's URL is loaded, for TYPE BID
     * the current page (without an earlier scan's BID and code) with its BID, each with the code as codedContent. A
     * cancelled scan changes nothing.
     */
    static void onScanResult(WebView webView, int requestCode, int resultCode, Intent data) {
        // Request 100 is the scanner's code. Other codes, non-OK results and missing data return
        // without loading anything.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null) {
            return;
        }
        boolean bid = "BID".equals(data.getStringExtra("TYPE"));
        // The pattern strips a trailing BID pair followed by the content pair left by an earlier
        // BID scan, so repeated scans replace those values instead of appending. For example,
        // "p.html?a=1&BID=7&<key>=x" becomes "p.html?a=1". The pattern matches only when the two
        // are the last parameters, in that order.
        String url = bid ? webView.getUrl().replaceFirst("[?&]BID=[^&]*&" + CaptureActivity.DECODED_CONTENT_KEY + "=[^&]*$", "")
                : data.getStringExtra("URL");
        // Both values are URI-encoded. The separator follows the same "?" test as onCreate.
        webView.loadUrl(url + (url.contains("?") ? "&" : "?") + (bid ? "BID=" + Uri.encode(data.getStringExtra("BID")) + "&" : "")
                + CaptureActivity.DECODED_CONTENT_KEY + "=" + Uri.encode(data.getStringExtra(CaptureActivity.DECODED_CONTENT_KEY)));
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history before leaving the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
