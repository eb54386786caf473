/*
 * Fills a grid with locally held icons. Each cell shows the Drawable of an IconInfo and its
 * Chinese or English title, chosen by a language flag read once in the constructor. Cells are
 * inflated through a LayoutInflater obtained at construction and reused through a holder stored in
 * the view's tag.
 */
package com.brameza.xuepay.tust.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.model.IconInfo;
import com.brameza.xuepay.tust.utils.AppSettings;

import java.util.ArrayList;

public class IconAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<IconInfo> iconList;
    private boolean chineseMode;
    private LayoutInflater inflater;

    public IconAdapter(Context context, ArrayList<IconInfo> list) {
        this.context = context;
        this.iconList = list;

        //当前语言
        chineseMode = AppSettings.getInstance().isChineseMode();

        // Fetched once here and reused by every getView call.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return iconList != null ? iconList.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the IconInfo.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IconViewHolder holder ;
        View v = convertView;

        if (v == null) {
            holder = new IconViewHolder();

            v = inflater.inflate(R.layout.item_gridview1, null);
            holder.iconView = (ImageView) v.findViewById(R.id.iv_icon);

            holder.titleView = (TextView) v.findViewById(R.id.tv_title);
            v.setTag(holder);
        } else {
            holder = (IconViewHolder) v.getTag();
        }

        IconInfo item = iconList.get(position);

        // A null icon or title leaves the cell's previous content in place, so a recycled cell can
        // still show the last item's icon or text.
        if (item.getIcon() != null) {
            holder.iconView.setImageDrawable(item.getIcon());
        }

        // Chinese mode shows icon_title, otherwise etitle. The flag is never re-read after
        // construction.
        if (chineseMode) {
            if (item.getIcon_title() != null) {
                holder.titleView.setText(item.getIcon_title());
            }
        }else{
            if (item.getEtitle() != null) {
                holder.titleView.setText(item.getEtitle());
            }
        }

        return v;
    }

    private static class IconViewHolder {
        private ImageView iconView;
        private TextView  titleView;
    }


}
