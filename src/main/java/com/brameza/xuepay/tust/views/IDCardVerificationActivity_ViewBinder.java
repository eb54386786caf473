/*
 * Returns, for ButterKnife's bind, an IDCardVerificationBinder made from the activity, finder and
 * source, which acts as the Unbinder.
 */
package com.brameza.xuepay.tust.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IDCardVerificationActivity_ViewBinder implements ViewBinder<IDCardVerificationActivity> {
  @Override
  public Unbinder bind(Finder finder, IDCardVerificationActivity target, Object source) {
    return new IDCardVerificationBinder<>(target, finder, source);
  }
}
