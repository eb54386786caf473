/*
 * Inflates the error layout and binds it with ButterKnife, so a tap on the schools_error view
 * calls retry, which asks the host activity to fetch the list again. The binding lasts from
 * onCreateView until onDestroyView releases it.
 */
package com.brameza.xuepay.tust.views.schools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brameza.xuepay.tust.R;

/** Shown by SchoolsActivity when the school list could not be loaded; a tap loads it again. */
public class ErrorFragment extends Fragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schools_error_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The cast needs the fragment to be attached to a SchoolsActivity; any other host throws
     * ClassCastException here.
     */
    @OnClick(R.id.schools_error) void retry() {
        ((SchoolsActivity) getActivity()).loadSchools();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
