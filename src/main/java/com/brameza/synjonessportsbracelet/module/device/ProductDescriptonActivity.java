/*
 * Shows the user registration agreement page from ApiUrls.REGISTER_AGREEMENT_URL in a WebView with
 * JavaScript enabled. Links in the page open in the same WebView, and the title bar back button
 * closes the screen.
 */
package com.brameza.synjonessportsbracelet.module.device;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.api.ApiUrls;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;

public class ProductDescriptonActivity extends BaseActivity {
    WebView webView;
    TitleBar titleBar;


    @Override
    protected int getLayoutId() {
        return R.layout.register_agreement;
    }
      @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        initTitle();
        webView.loadUrl(ApiUrls.REGISTER_AGREEMENT_URL);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Passes page loading progress (0 to 100) to the activity's progress indicator and makes
        // the view visible at every step, whatever the value.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                //显示进度
                setProgress(progress);
                if (progress == 100) {
                    view.setVisibility(View.VISIBLE);
                } else {

                    view.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, progress);
            }


        });
        //设置浏览器的客户端
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用自己的浏览器加载
                view.loadUrl(url);
                // Loading the URL in this view and returning true keeps navigation inside the app
                // instead of handing it to another browser.
                return true;
            }
        });
    }

    @Override
    protected void loadData(boolean isLoadMore) {

    }


    @Override
    protected void initData() {
        // Back is handled here by a direct listener, and onTitleBarButtonClick does nothing on
        // this screen.
        titleBar.leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton button) {

    }



    /**
     * The back arrow is enabled and no right title is set.
     */
    private void initTitle() {
        setLeftButton(R.drawable.ic_title_back);
        enableBackButton();
        setTitle("用户注册协议");
    }
}
