/*
 * A small replacement of WheelView's ArrayWheelAdapter (com.wx.wheelview, not served by any
 * registry): holds a wheel's items and gives the text of each.
 */
package com.wx.wheelview.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> {
    protected final Context context;
    private final List<T> items = new ArrayList<>();

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public String getText(int position) {
        return String.valueOf(items.get(position));
    }
}
