package com.brameza.xuepay.tust.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameza.xuepay.tust.R;

/** A web tab: the page at path on the web base, reporting tab requests to its host. */
public class PersonalFragment extends BaseFragment {
    private final FragmentCallback callback;
    private final String path;
    private final int menuIndex;

    public PersonalFragment(FragmentCallback callback, String path, int menuIndex) {
        this.callback = callback;
        this.path = path;
        this.menuIndex = menuIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }
}
