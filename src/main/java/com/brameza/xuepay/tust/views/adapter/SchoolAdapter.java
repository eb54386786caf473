/*
 * Lists schools by name for a picker, one TextView per row, from StringTriple items. In each item
 * the first value is the name and the second value starts with an index letter. setSchoolList
 * swaps the whole list and refreshes the view. getPositionForLetter maps a letter's char code to
 * the first row whose second value begins with it.
 */
package com.brameza.xuepay.tust.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.model.StringTriple;
import com.brameza.xuepay.tust.utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class SchoolAdapter extends BaseAdapter {
    private List<StringTriple> schoolList = null;

    private Context context;

    public SchoolAdapter(Context context, List<StringTriple> list) {
        this.context = context;
        this.schoolList = list;
    }

    public void setSchoolList(List<StringTriple> list){
        this.schoolList = list;
        // Without this notify the AdapterView keeps drawing the old rows and count.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null here, unlike the null-tolerant counts of the grid adapters.
        return schoolList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SchoolViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new SchoolViewHolder();

            view = View.inflate(context, R.layout.item_selectschool, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_selectSchool);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SchoolViewHolder) view.getTag();
        }

        StringTriple item = schoolList.get(position);

        // An empty or null name leaves the recycled row's earlier text in place.
        if (!StringUtils.isEmpty(item.getFirst())) {
            holder.nameView.setText(item.getFirst());
        }

        return view;
    }


    private static class SchoolViewHolder {
        private TextView nameView;
    }

    /**
     * 根据分类首字母的Char ascii值获取其第一次出现的位置，没有则返回-1
     */
    public int getPositionForLetter(int section) {
        // Compares the first char of the upper-cased second value with section as a char code, so
        // section 66 finds the first entry starting with "b" or "B". An empty second value makes
        // charAt(0) throw.
        for (int i = 0; i < getCount(); i++) {
            //string.toUpperCase(locale.Default): returns a copy of this String converted to upper case using the rules of the default locale.
            if (schoolList.get(i).getSecond().toUpperCase(Locale.getDefault()).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

}
