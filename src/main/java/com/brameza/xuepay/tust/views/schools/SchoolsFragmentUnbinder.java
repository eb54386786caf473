/*
 * Assigns the SchoolsFragment's list, alphabet bar and toast views from their ids, and sets all
 * three back to null in unbind. Each lookup fails if its view is absent or of the wrong type.
 */
package com.brameza.xuepay.tust.views.schools;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brameza.xuepay.tust.R;

public final class SchoolsFragmentUnbinder implements Unbinder {
  private SchoolsFragment target;

  public SchoolsFragmentUnbinder(SchoolsFragment target, Finder finder, Object source) {
    this.target = target;

    target.schoolsView = finder.findRequiredViewAsType(source, R.id.schools, "field 'schoolsView'", RecyclerView.class);
    target.alphabetBar = finder.findRequiredViewAsType(source, R.id.schools_alphabetbar, "field 'alphabetBar'", AlphabetBar.class);
    target.alphabetToastView = finder.findRequiredViewAsType(source, R.id.schools_alphabet_toast, "field 'alphabetToastView'", TextView.class);
  }

  @Override
  public void unbind() {
    SchoolsFragment target = this.target;
    // Calling unbind twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.schoolsView = null;
    target.alphabetBar = null;
    target.alphabetToastView = null;

    this.target = null;
  }
}
