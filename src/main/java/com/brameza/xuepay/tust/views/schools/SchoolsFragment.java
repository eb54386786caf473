/*
 * Shows the full school list with an alphabet side bar. The schools come from the arguments set by
 * newInstance and go into a SchoolsAdapter, and the adapter's letter headers become the bar's
 * letters. Touching a letter on the bar scrolls the list so that letter's header sits at the top.
 * Views are bound in onCreateView and released in onDestroyView through the stored Unbinder.
 */
package com.brameza.xuepay.tust.views.schools;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brameza.xuepay.tust.R;

import java.util.ArrayList;
import java.util.List;

public final class SchoolsFragment extends Fragment {

    @BindView(R.id.schools) RecyclerView schoolsView;
    @BindView(R.id.schools_alphabetbar) AlphabetBar alphabetBar;
    @BindView(R.id.schools_alphabet_toast) TextView alphabetToastView;

    private Unbinder unbinder;
    private List<School> schools;

    private LinearLayoutManager layoutManager;
    private SchoolsAdapter adapter;

    static SchoolsFragment newInstance(ArrayList<School> schools) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("TAG_SCHOOLS", schools);
        SchoolsFragment fragment = new SchoolsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SchoolsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance sets the arguments; a fragment built any other way has none, and this
        // line then fails on null.
        schools = getArguments().getParcelableArrayList("TAG_SCHOOLS");
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schools_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        Context context = getContext();
        layoutManager = new LinearLayoutManager(context);
        schoolsView.setLayoutManager(layoutManager);
        adapter = new SchoolsAdapter(context);
        schoolsView.setAdapter(adapter);
        // setSchools must run before the letter titles are read below, because it is what fills
        // them.
        adapter.setSchools(schools);
        alphabetBar.setTextView(alphabetToastView);
        final SparseArray<String> letterTitles = adapter.getLetterTitles();
        // SparseArray keeps its keys in ascending order, so valueAt walks the headers in list
        // order, for example A and then B.
        String[] data = new String[letterTitles.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = letterTitles.valueAt(i);
        }
        alphabetBar.setData(data);
        alphabetBar.setOnTouchingLetterChangedListener(new AlphabetBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // SparseArray.indexOfValue compares with ==, so s must be one of the same String
                // objects passed to setData. An unmatched letter gives -1, and keyAt then throws.
                int index = letterTitles.indexOfValue(s);
                int position = letterTitles.keyAt(index);
                // An offset of 0 puts the header row at the top edge.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
