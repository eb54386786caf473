package com.brameza.xuepay.tust.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IDFaceVerificationActivity_ViewBinder implements ViewBinder<IDFaceVerificationActivity> {
  @Override
  public Unbinder bind(Finder finder, IDFaceVerificationActivity target, Object source) {
    return new IDFaceVerificationBinder<>(target, finder, source);
  }
}
