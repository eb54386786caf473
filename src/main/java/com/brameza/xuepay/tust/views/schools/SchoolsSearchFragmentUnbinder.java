/*
 * Binds SchoolsSearchFragment's search box and result list, forwards each text change in the box
 * to onSearch, and sends clicks on the cancel view to cancelSearch. The search and cancel views
 * are kept in fields so that unbind can detach the text watcher and click listener added here
 * before nulling the fragment's fields. A second unbind throws.
 */
package com.brameza.xuepay.tust.views.schools;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brameza.xuepay.tust.R;

public final class SchoolsSearchFragmentUnbinder implements Unbinder {
  private SchoolsSearchFragment target;

  private View searchView;

  private TextWatcher searchViewTextWatcher;

  private View cancelView;

  public SchoolsSearchFragmentUnbinder(final SchoolsSearchFragment target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup feeds both the searchView field and the text watcher, and castView checks that
    // the view is an EditText.
    view = finder.findRequiredView(source, R.id.schools_search, "field 'searchView' and method 'onSearch'");
    target.searchView = finder.castView(view, R.id.schools_search, "field 'searchView'", EditText.class);
    searchView = view;
    // Only onTextChanged forwards to the fragment, passing all four arguments through; the before
    // and after callbacks do nothing.
    searchViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onSearch(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchViewTextWatcher);
    target.resultView = finder.findRequiredViewAsType(source, R.id.schools_result, "field 'resultView'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.schools_search_cancel, "method 'cancelSearch'");
    cancelView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SchoolsSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchView = null;
    target.resultView = null;

    ((TextView) searchView).removeTextChangedListener(searchViewTextWatcher);
    // The watcher is removed from the view before being dropped; otherwise the view would keep
    // calling into the fragment after unbind.
    searchViewTextWatcher = null;
    searchView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
