/*
 * Gives ButterKnife a SchoolHolderUnbinder for a holder, built from the finder and the source view
 * in which it looks the views up.
 */
package com.brameza.xuepay.tust.views.schools;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SchoolHolder_ViewBinder implements ViewBinder<SchoolHolder> {
  @Override
  public Unbinder bind(Finder finder, SchoolHolder target, Object source) {
    return new SchoolHolderUnbinder(target, finder, source);
  }
}
