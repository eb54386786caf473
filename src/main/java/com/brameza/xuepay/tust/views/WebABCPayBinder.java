/*
 * Binds the title bar and WebView of a WebABCPayActivity through Butter Knife's Finder, with no
 * click listeners, and unbind nulls both fields once.
 */
package com.brameza.xuepay.tust.views;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.component.TitleBar;

public final class WebABCPayBinder implements Unbinder {
  private WebABCPayActivity target;

  public WebABCPayBinder(WebABCPayActivity target, Finder finder, Object source) {
    this.target = target;

    target.titleBar = finder.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.webView = finder.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebABCPayActivity target = this.target;
    // Calling unbind again after the target is cleared throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.webView = null;

    this.target = null;
  }
}
