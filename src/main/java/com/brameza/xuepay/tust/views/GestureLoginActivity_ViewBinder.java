/*
 * Returns, for ButterKnife's bind, a GestureLoginBinder made from the activity, finder and source,
 * which acts as its Unbinder.
 */
package com.brameza.xuepay.tust.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GestureLoginActivity_ViewBinder implements ViewBinder<GestureLoginActivity> {
  @Override
  public Unbinder bind(Finder finder, GestureLoginActivity target, Object source) {
    return new GestureLoginBinder<>(target, finder, source);
  }
}
