/*
 * Gives ButterKnife a SchoolsActivityUnbinder for the activity, built from the finder and the
 * source in which it looks the views up.
 */
package com.brameza.xuepay.tust.views.schools;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SchoolsActivity_ViewBinder implements ViewBinder<SchoolsActivity> {
  @Override
  public Unbinder bind(Finder finder, SchoolsActivity target, Object source) {
    return new SchoolsActivityUnbinder(target, finder, source);
  }
}
