/*
 * Shows search matches as a flat list of letter headers, schools and divider rows. The list is
 * built the same way as the main list but has no search row, so the first header sits at position
 * 0. setSchools sorts the given list by pinyin and records each row's position in three sparse
 * arrays; getItemViewType reads them back, onCreateViewHolder inflates the layout for each type,
 * and onBindViewHolder fills in header and school rows. Each new list replaces the old one through
 * notifyDataSetChanged.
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

final class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_LETTER = 1;
    private static final int VIEW_TYPE_SCHOOL = 2;
    private static final int VIEW_TYPE_LINE_LONG = 3;
    private static final int VIEW_TYPE_LINE_SHORT = 4;

    private final SparseArray<School> schoolItems = new SparseArray<>();
    private final SparseArray<String> letterTitles = new SparseArray<>();
    /**
     * Long dividers are stored as true and short ones as false; positions that were never recorded
     * also read as false.
     */
    private final SparseBooleanArray dividers = new SparseBooleanArray();
    private final LayoutInflater inflater;
    private int itemCount = 0;

    SearchResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sorts the passed list in place and needs a non-empty pinyin for every school, because
     * charAt(0) is read. An empty list leaves itemCount at 0.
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
        char lastLetter = '#';
        for (School school : schools) {
            if (lastLetter != school.getPinyin().charAt(0)) {
                // With no search row, this guard lets the first header take position 0 with no
                // divider before it. Example for pinyins a1, a2, b1: 0 A, 1 long, 2 a1, 3 short, 4
                // a2, 5 long, 6 B, 7 long, 8 b1, 9 long, giving 10 rows.
                if (itemCount > 1) {
                    dividers.put(itemCount, true);//插入长分割线
                    itemCount += 1;
                }
                lastLetter = school.getPinyin().charAt(0);
                // Headers show the letter in upper case, but grouping compares the raw first
                // character.
                letterTitles.put(itemCount, String.valueOf(lastLetter).toUpperCase());
                itemCount += 1;
                dividers.put(itemCount, true);//插入长分割线(首字母)
            } else {
                dividers.put(itemCount, false);//插入短分割线
            }
            // The pre-increment leaves the divider at the old position and puts the school one
            // position past it.
            itemCount += 1;
            schoolItems.put(itemCount, school);
            itemCount += 1;
        }
        // A final long divider closes the list whenever there is at least one school.
        if (itemCount > 0) {
            dividers.put(itemCount, true);//插入长分割线
            itemCount += 1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        final int viewType;
        // Schools are checked before headers and dividers; a position found in none of the arrays
        // ends up as a short line.
        if (schoolItems.get(position) != null) {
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
        // Divider rows carry no data, so only headers and schools are bound.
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
