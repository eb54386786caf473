/*
 * Lets ButterKnife bind a SearchHolder, as its constructor does, by creating a
 * SearchHolderUnbinder that performs the lookup and the click wiring.
 */
package com.brameza.xuepay.tust.views.schools;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchHolder_ViewBinder implements ViewBinder<SearchHolder> {
  @Override
  public Unbinder bind(Finder finder, SearchHolder target, Object source) {
    return new SearchHolderUnbinder(target, finder, source);
  }
}
