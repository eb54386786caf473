/*
 * Searches the school list as the user types. onCreate takes the schools from the arguments set by
 * newInstance, and each text change runs searchSchools over them and hands the matches to a
 * SearchResultAdapter. onResume focuses the search box and toggles the soft keyboard, onPause
 * hides the keyboard, and the cancel button pops the back stack. View fields and listeners are
 * bound in onCreateView and released in onDestroyView.
 */
package com.brameza.xuepay.tust.views.schools;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.brameza.xuepay.tust.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SchoolsSearchFragment extends Fragment {

    @BindView(R.id.schools_search) EditText searchView;
    @BindView(R.id.schools_result) RecyclerView resultView;
    private Unbinder unbinder;
    private SearchResultAdapter adapter;
    private List<School> schools;

    static SchoolsSearchFragment newInstance(ArrayList<School> schools) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("TAG_SCHOOLS", schools);
        SchoolsSearchFragment fragment = new SchoolsSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SchoolsSearchFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments from newInstance; without them, getArguments returns null here.
        schools = getArguments().getParcelableArrayList("TAG_SCHOOLS");
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schools_search_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        Context context = getContext();
        resultView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SearchResultAdapter(context);
        resultView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        searchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it on.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A detached view has no window token, and hiding the keyboard needs one, so the call is
        // skipped in that case.
        if (searchView.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.schools_search_cancel) void cancelSearch() {
        getFragmentManager().popBackStack();
    }

    @OnTextChanged(R.id.schools_search) void onSearch(CharSequence s, int start, int before, int count) {
        // Runs on every edit. An empty query would match every school, because every string
        // contains the empty string, so the results are cleared instead.
        if (s.length() > 0) {
            adapter.setSchools(searchSchools(s));
        } else {
            adapter.setSchools(Collections.<School>emptyList());
        }
    }

    private List<School> searchSchools(CharSequence text) {
        List<School> result = new ArrayList<>();
        for (School school : schools) {
            // Matching is a case-sensitive substring test on name or pinyin; for example, the text
            // "bei" finds the pinyin "beijingdaxue" but not the name "Beijing".
            if (school.getName().contains(text) || school.getPinyin().contains(text)) {
                result.add(school);
            }
        }
        Collections.sort(result, new Comparator<School>() {
            @Override
            public int compare(School o1, School o2) {
                return o1.getPinyin().compareTo(o2.getPinyin());
            }
        });
        return result;
    }
}
