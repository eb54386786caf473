/*
 * Connects ButterKnife to WebABCPayActivity: bind passes the target, finder and source to
 * WebABCPayBinder and returns that binder as the Unbinder.
 */
package com.brameza.xuepay.tust.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebABCPayActivity_ViewBinder implements ViewBinder<WebABCPayActivity> {
  @Override
  public Unbinder bind(Finder finder, WebABCPayActivity target, Object source) {
    return new WebABCPayBinder(target, finder, source);
  }
}
