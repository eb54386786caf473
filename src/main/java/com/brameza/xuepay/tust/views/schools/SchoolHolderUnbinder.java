/*
 * Binds a SchoolHolder's schoolView to the view with id school and routes clicks on it to
 * chooseSchool. Unbind reverses both steps and refuses a second call.
 */
package com.brameza.xuepay.tust.views.schools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brameza.xuepay.tust.R;

public final class SchoolHolderUnbinder implements Unbinder {
  private SchoolHolder target;

  private View schoolView;

  public SchoolHolderUnbinder(final SchoolHolder target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, and castView then checks that the
    // view is a TextView before it is assigned.
    view = finder.findRequiredView(source, R.id.school, "field 'schoolView' and method 'chooseSchool'");
    target.schoolView = finder.castView(view, R.id.school, "field 'schoolView'", TextView.class);
    schoolView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseSchool();
      }
    });
  }

  @Override
  public void unbind() {
    SchoolHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.schoolView = null;

    // Clearing the listener drops the anonymous class's reference to target.
    schoolView.setOnClickListener(null);
    schoolView = null;

    this.target = null;
  }
}
