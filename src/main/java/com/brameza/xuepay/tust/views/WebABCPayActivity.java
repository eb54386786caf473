/*
 * Shows an outside pay page in a JavaScript-enabled WebView under a TitleBar. ButterKnife fills
 * both view fields during onCreate, so neither may be used before the bind call. Back, from the
 * title bar or the device, steps through the page history before closing the screen.
 */
package com.brameza.xuepay.tust.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.component.TitleBar;

/**
 * The bank's web pay page, for when its app is not installed (extras url, title, downloadUrl):
 * the title bar goes back, and offers the app's download when a downloadUrl is given.
 */
public final class WebABCPayActivity extends Activity {

    /**
     * Null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.titleBar) TitleBar titleBar;
    @BindView(R.id.web_view) WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_abcpay);
        ButterKnife.bind(this);
        final String downloadUrl = getIntent().getStringExtra("downloadUrl");
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.setButtonText(TitleBar.TitleBarButton.Left, R.string.abc_back);
        // The right button is labelled only when there is a link. The click handler checks the
        // link again, so a tap without one does nothing.
        if (!TextUtils.isEmpty(downloadUrl)) {
            titleBar.setButtonText(TitleBar.TitleBarButton.Right, R.string.abc_download);
        }
        titleBar.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons are told apart by the TitleBarButton tag, compared by identity as an
                // enum constant. Any tag other than Left is treated as the download button.
                if (v.getTag() == TitleBar.TitleBarButton.Left) {
                    onBackPressed();
                } else if (!TextUtils.isEmpty(downloadUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
