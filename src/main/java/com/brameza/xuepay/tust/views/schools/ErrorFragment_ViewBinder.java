/*
 * Gives ButterKnife an ErrorFragmentUnbinder for a fragment, built from the finder and the source
 * in which it looks the views up.
 */
package com.brameza.xuepay.tust.views.schools;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ErrorFragment_ViewBinder implements ViewBinder<ErrorFragment> {
  @Override
  public Unbinder bind(Finder finder, ErrorFragment target, Object source) {
    return new ErrorFragmentUnbinder(target, finder, source);
  }
}
