/*
 * Holds the header row's letter view, which ButterKnife binds from the row's layout when the
 * holder is built, for the adapter to fill.
 */
package com.brameza.xuepay.tust.views.schools;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brameza.xuepay.tust.R;

/** A letter header row of the school lists. */
final class AlphabetHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.alphabet) TextView alphabetView;

    AlphabetHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
