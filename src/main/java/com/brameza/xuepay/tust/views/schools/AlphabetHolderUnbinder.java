/*
 * Connects an AlphabetHolder's alphabetView field to its TextView with id alphabet when the object
 * is constructed, and clears that field again in unbind.
 */
package com.brameza.xuepay.tust.views.schools;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brameza.xuepay.tust.R;

public final class AlphabetHolderUnbinder implements Unbinder {
  private AlphabetHolder target;

  public AlphabetHolderUnbinder(AlphabetHolder target, Finder finder, Object source) {
    this.target = target;

    target.alphabetView = finder.findRequiredViewAsType(source, R.id.alphabet, "field 'alphabetView'", TextView.class);
  }

  @Override
  public void unbind() {
    AlphabetHolder target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.alphabetView = null;

    this.target = null;
  }
}
