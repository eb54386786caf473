/*
 * Holds the search row at the top of the school list. A click on it posts a SearchClickEvent
 * carrying the search TextView to the default EventBus, and any reaction is left to that bus's
 * subscribers.
 */
package com.brameza.xuepay.tust.views.schools;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brameza.xuepay.tust.R;

import org.greenrobot.eventbus.EventBus;

final class SearchHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.schools_search) TextView searchView;

    SearchHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.schools_search) void search() {
        EventBus.getDefault().post(new SchoolListItems.SearchClickEvent(searchView));
    }
}
