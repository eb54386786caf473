/*
 * Lets ButterKnife bind a SchoolsSearchFragment by creating a SchoolsSearchFragmentUnbinder, whose
 * constructor looks up the views and attaches the listeners.
 */
package com.brameza.xuepay.tust.views.schools;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SchoolsSearchFragment_ViewBinder implements ViewBinder<SchoolsSearchFragment> {
  @Override
  public Unbinder bind(Finder finder, SchoolsSearchFragment target, Object source) {
    return new SchoolsSearchFragmentUnbinder(target, finder, source);
  }
}
