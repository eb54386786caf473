/*
 * Hosts one web tab in a WebView that is created in onCreateView and then used by the selection,
 * result and Back hooks. Because the WebView exists only after onCreateView, each hook checks the
 * webView field for null first. The page is the web base plus path plus the app's full query
 * parameters, with WebJsBridge attached under WebBaseActivity.BRIDGE_NAME. A login-callback
 * navigation is intercepted and handed to LoginController. Its result either reports to the host
 * through FragmentCallback or goes through onSelected, which reloads only when this tab's flag is
 * set.
 */
package com.brameza.xuepay.tust.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.config.LoginController;
import com.brameza.xuepay.tust.config.QueryParams;

/**
 * A web tab: the page at path on the web base with the app's parameters and the JS bridge. Its login callback URL
 * is handed to LoginController: a cancel asks the host for the first tab, a login reloads the page.
 * The page reloads when its tab is selected after its LoginController tab flag was set; Back goes
 * back in the page; a scan the page asked for comes back to it as WebBaseActivity hands it on.
 */
public class PersonalFragment extends BaseFragment {
    /**
     * Told onFragmentResult(menuIndex, 0, "") when LoginController's parse of a callback URL
     * returns 1.
     */
    private final FragmentCallback callback;
    private final String path;
    /**
     * Identifies this tab to the host callback. As a string, it is also the key of the
     * LoginController tab flag that gates reloads.
     */
    private final int menuIndex;
    /**
     * Null until onCreateView runs.
     */
    private WebView webView;

    public PersonalFragment(FragmentCallback callback, String path, int menuIndex) {
        this.callback = callback;
        this.path = path;
        this.menuIndex = menuIndex;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebJsBridge(getActivity(), webView), WebBaseActivity.BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs without the marker load normally inside the WebView. Only marked URLs are
                // taken over here.
                if (!url.contains("payapp2m")) {
                    return false;
                }
                // A parse result of 1 goes to the host. Any other value goes through onSelected,
                // which reloads only if consumeTabFlag returns true for this tab.
                if (LoginController.getInstance().parseLoginResult(url) == 1) {
                    callback.onFragmentResult(menuIndex, 0, "");
                } else {
                    onSelected();
                }
                // Returning true keeps the WebView from loading the callback URL itself.
                return true;
            }
        });
        load();
        return view;
    }

    private void load() {
        // A "?" is always inserted before the parameters, so path must not carry a query of its
        // own.
        webView.loadUrl(ApiUrls.getBaseUrl() + path + "?" + QueryParams.getFullParams());
    }

    @Override
    public void onSelected() {
        // consumeTabFlag runs before the null check, so it is called even when there is no view
        // yet; in that case onCreateView's own load shows the page.
        if (LoginController.getInstance().consumeTabFlag(String.valueOf(menuIndex)) && webView != null) {
            load();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            // The shared handler ignores request codes other than 100, cancelled scans and null
            // data.
            WebBaseActivity.onScanResult(webView, requestCode, resultCode, data);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true only when the page had history to go back into; false lets the host handle
        // Back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
