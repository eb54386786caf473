/*
 * Gives ButterKnife an AlphabetHolderUnbinder for a holder, built from the finder and the source
 * view in which it looks the views up.
 */
package com.brameza.xuepay.tust.views.schools;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AlphabetHolder_ViewBinder implements ViewBinder<AlphabetHolder> {
  @Override
  public Unbinder bind(Finder finder, AlphabetHolder target, Object source) {
    return new AlphabetHolderUnbinder(target, finder, source);
  }
}
