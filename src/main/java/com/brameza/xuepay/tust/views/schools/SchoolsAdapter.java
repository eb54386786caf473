/*
 * Feeds the main school list. setSchools sorts the schools by pinyin and lays them out as flat row
 * positions, recording each school, letter header and divider in three sparse arrays keyed by
 * position. getItemViewType reads those arrays back to pick a row type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills in only header and school rows.
 * Position 0 is reserved for the search row whenever the list is non-empty, and getLetterTitles
 * exposes the live header array so a caller can map letters to positions.
 */
package com.brameza.xuepay.tust.views.schools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameza.xuepay.tust.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class SchoolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_SEARCH = 0;
    private static final int VIEW_TYPE_LETTER = 1;
    private static final int VIEW_TYPE_SCHOOL = 2;
    private static final int VIEW_TYPE_LINE_LONG = 3;
    private static final int VIEW_TYPE_LINE_SHORT = 4;

    private final SparseArray<School> schoolItems = new SparseArray<>();
    private final SparseArray<String> letterTitles = new SparseArray<>();
    /**
     * True marks a long divider and false a short one; a position missing from every array reads
     * as false and so renders as a short line.
     */
    private final SparseBooleanArray dividers = new SparseBooleanArray();
    private final LayoutInflater inflater;
    private int itemCount = 0;

    SchoolsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Sorts the caller's list in place, so the caller sees the new order. Every pinyin must be
     * non-empty, since charAt(0) is read for each school.
     */
    void setSchools(List<School> schools) {
        schoolItems.clear();
        letterTitles.clear();
        itemCount = 0;
        Collections.sort(schools, new Comparator<School>() {
            @Override
            public int compare(School o1, School o2) {
                return o1.getPinyin().compareTo(o2.getPinyin());
            }
        });
        // position 0 holds the search item
        if (schools.size() > 0) itemCount += 1;
        // Starting the previous letter at '#' makes the first school open a header, provided no
        // pinyin begins with '#'.
        char lastLetter = '#';
        for (School school : schools) {
            if (lastLetter != school.getPinyin().charAt(0)) {
                // Worked example with pinyins a1, a2, b1: the rows become 0 search, 1 A, 2 long, 3
                // a1, 4 short, 5 a2, 6 long, 7 B, 8 long, 9 b1, 10 long, for 11 rows. This check
                // skips the divider before the first header, because only the search row precedes
                // it.
                if (itemCount > 1) {
                    dividers.put(itemCount, true);//插入长分割线
                    itemCount += 1;
                }
                lastLetter = school.getPinyin().charAt(0);
                letterTitles.put(itemCount, String.valueOf(lastLetter).toUpperCase());
                itemCount += 1;
                dividers.put(itemCount, true);//插入长分割线(首字母)
            } else {
                dividers.put(itemCount, false);//插入短分割线
            }
            itemCount += 1;
            // itemCount is bumped before the put, so the divider stays at the previous value and
            // the school goes right after it.
            schoolItems.put(itemCount, school);
            itemCount += 1;
        }
        // Adds a closing long divider. An empty input leaves itemCount at 0, so no search row
        // appears either.
        if (itemCount > 0) {
            dividers.put(itemCount, true);//插入长分割线
            itemCount += 1;
        }
        notifyDataSetChanged();
    }

    SparseArray<String> getLetterTitles() {
        return letterTitles;
    }

    @Override
    public int getItemViewType(int position) {
        final int viewType;
        // Order matters: position 0 is tested first, then the school and header maps. Anything
        // left falls through to dividers, where a missing key reads as false.
        if (position == 0) {
            viewType = VIEW_TYPE_SEARCH;
        } else if (schoolItems.get(position) != null) {
            viewType = VIEW_TYPE_SCHOOL;
        } else if (letterTitles.get(position) != null) {
            viewType = VIEW_TYPE_LETTER;
        } else if (dividers.get(position)) {
            viewType = VIEW_TYPE_LINE_LONG;
        } else if (!dividers.get(position)) {
            viewType = VIEW_TYPE_LINE_SHORT;
        } else {
            throw new IllegalArgumentException("Unknown view type of position:" + position);
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case VIEW_TYPE_SEARCH:
                view = inflater.inflate(R.layout.schools_item_search, parent, false);
                holder = new SearchHolder(view);
                break;
            case VIEW_TYPE_LETTER:
                view = inflater.inflate(R.layout.schools_item_alphabet, parent, false);
                holder = new AlphabetHolder(view);
                break;
            case VIEW_TYPE_SCHOOL:
                view = inflater.inflate(R.layout.schools_item_school, parent, false);
                holder = new SchoolHolder(view);
                break;
            case VIEW_TYPE_LINE_LONG:
                view = inflater.inflate(R.layout.schools_item_line_long, parent, false);
                holder = new LineHolder(view);
                break;
            case VIEW_TYPE_LINE_SHORT:
                view = inflater.inflate(R.layout.schools_item_line_short, parent, false);
                holder = new LineHolder(view);
                break;
            default:
                throw new IllegalArgumentException("Unknown view type:" + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Search and divider rows have no data to bind, so only the header and school cases act.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_LETTER:
                AlphabetHolder alphabetHolder = (AlphabetHolder) holder;
                alphabetHolder.alphabetView.setText(letterTitles.get(position));
                break;
            case VIEW_TYPE_SCHOOL:
                School school = schoolItems.get(position);
                ((SchoolHolder) holder).bind(school);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
