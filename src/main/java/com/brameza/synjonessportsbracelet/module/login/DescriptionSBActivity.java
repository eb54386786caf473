/*
 * Shows a web page inside this screen. initView sets the title, loads the URL held in
 * ThirdPartyAuthChecker.extraInfo, enables JavaScript, and hooks progress and link handling so
 * pages stay in the same view. initData wires the title bar's left button to close the screen.
 */
package com.brameza.synjonessportsbracelet.module.login;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.auth.ThirdPartyAuthChecker;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;

public class DescriptionSBActivity extends BaseActivity {

    private WebView webView;

    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
         return R.layout.register_agreement;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.webview);
        titleBar = findViewById(R.id.titleBar);

        // The page address is read from the static ThirdPartyAuthChecker.extraInfo when initView
        // runs, so it must already be set. JavaScript is switched on right after the load call.
        initTitle();

        //加载需要显示的网页
        webView.loadUrl(ThirdPartyAuthChecker.extraInfo);
        //设置Web视图
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        //webview显示进度条
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Forwards the page's load progress, 0 to 100, to the activity's own progress
                // indicator.
                DescriptionSBActivity.this.setProgress(newProgress);//设置上方进度条
                if (newProgress == 100) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        //在当前WebView中打开链接
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;

            }
        });

    }

    @Override
    protected void loadData(boolean loadMore) {

    }

    @Override
    protected void initData() {
        // titleBar is found in initView, so this wiring needs initView to have run first.
        titleBar.leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton titleBarButton) {

    }



    /**
     * 初始化标题
     *
     */
    private void initTitle() {
        setLeftButton(R.drawable.ic_title_back);

        enableBackButton();
        setTitle("手环产品介绍");
    }

}
