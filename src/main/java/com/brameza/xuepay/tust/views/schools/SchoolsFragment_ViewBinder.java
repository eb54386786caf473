/*
 * Lets ButterKnife bind a SchoolsFragment by creating a SchoolsFragmentUnbinder, which does the
 * view lookups in its constructor.
 */
package com.brameza.xuepay.tust.views.schools;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SchoolsFragment_ViewBinder implements ViewBinder<SchoolsFragment> {
  @Override
  public Unbinder bind(Finder finder, SchoolsFragment target, Object source) {
    return new SchoolsFragmentUnbinder(target, finder, source);
  }
}
