/*
 * Assigns SchoolsActivity.titleBar from the view with id titleBar, failing if that view is missing
 * or is not a TitleBar, and nulls the field in unbind.
 */
package com.brameza.xuepay.tust.views.schools;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.component.TitleBar;

public final class SchoolsActivityUnbinder implements Unbinder {
  private SchoolsActivity target;

  public SchoolsActivityUnbinder(SchoolsActivity target, Finder finder, Object source) {
    this.target = target;

    target.titleBar = finder.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    SchoolsActivity target = this.target;
    // Unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;

    this.target = null;
  }
}
