/*
 * Wires a click on the schools_error view to ErrorFragment.retry and removes that listener in
 * unbind. The view is kept in errorView so that unbind can reach it without looking it up again.
 */
package com.brameza.xuepay.tust.views.schools;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brameza.xuepay.tust.R;

public final class ErrorFragmentUnbinder implements Unbinder {
  private ErrorFragment target;

  private View errorView;

  public ErrorFragmentUnbinder(final ErrorFragment target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.schools_error, "method 'retry'");
    errorView = view;
    // The debouncing listener filters out rapid repeat clicks before retry is called.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retry();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    errorView.setOnClickListener(null);
    errorView = null;

    this.target = null;
  }
}
