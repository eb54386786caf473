/*
 * Binds a school row's name view with ButterKnife and keeps the school last given to bind. A tap
 * posts that school, wrapped in a SchoolItem, on the default EventBus, where
 * SchoolsActivity.onSchoolChosen receives it.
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

/** A school row; a tap posts the school on the default EventBus for the host to choose it. */
final class SchoolHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.school) TextView schoolView;
    /**
     * Replaced on each bind, so a recycled holder posts the school it now shows. It stays null
     * until bind first runs.
     */
    private School school;

    SchoolHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    void bind(School school) {
        this.school = school;
        schoolView.setText(school.getName());
    }

    @OnClick(R.id.school) void chooseSchool() {
        EventBus.getDefault().post(new SchoolListItems.SchoolItem(school));
    }
}
