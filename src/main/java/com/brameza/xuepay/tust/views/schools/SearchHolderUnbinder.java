/*
 * Binds SearchHolder.searchView to the view with id schools_search and routes debounced clicks on
 * it to search. Unbind clears both the field and the listener, and throws if it is called twice.
 */
package com.brameza.xuepay.tust.views.schools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brameza.xuepay.tust.R;

public final class SearchHolderUnbinder implements Unbinder {
  private SearchHolder target;

  private View searchView;

  public SearchHolderUnbinder(final SearchHolder target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A single lookup backs both the field and the click handler, and castView requires the view
    // to be a TextView.
    view = finder.findRequiredView(source, R.id.schools_search, "field 'searchView' and method 'search'");
    target.searchView = finder.castView(view, R.id.schools_search, "field 'searchView'", TextView.class);
    searchView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
  }

  @Override
  public void unbind() {
    SearchHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchView = null;

    // Removing the listener releases the anonymous class's hold on target.
    searchView.setOnClickListener(null);
    searchView = null;

    this.target = null;
  }
}
