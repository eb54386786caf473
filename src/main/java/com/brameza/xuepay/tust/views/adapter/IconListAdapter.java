/*
 * Uses the same grid cell layout as the local-icon grid, but for AppItem entries whose icons Glide
 * downloads from an image URL. Each getView call reuses a recycled cell through its tag-stored
 * holder, starts the image load and sets the title. The title is the Chinese or English app name,
 * chosen by a language flag read once in the constructor.
 */
package com.brameza.xuepay.tust.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.model.AppItem;
import com.brameza.xuepay.tust.utils.AppSettings;

import java.util.ArrayList;

public class IconListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppItem> iconList;
    private boolean chineseMode;
    private LayoutInflater inflater;

    public IconListAdapter(Context context, ArrayList<AppItem> list) {
        this.context = context;
        this.iconList = list;

        //当前语言
        chineseMode = AppSettings.getInstance().isChineseMode();

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid instead of failing.
        return iconList != null ? iconList.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself rather than the AppItem.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IconListViewHolder holder;
        View v = convertView;

        if (v == null) {
            holder = new IconListViewHolder();

            v = inflater.inflate(R.layout.item_gridview1, null);
            holder.iconView = (ImageView) v.findViewById(R.id.iv_icon);
            holder.titleView = (TextView) v.findViewById(R.id.tv_title);

            v.setTag(holder);
        } else {
            holder = (IconListViewHolder) v.getTag();
        }

        AppItem item = iconList.get(position);
        // With a null URL no Glide request is made, so a recycled cell keeps the previous item's
        // image. A null name in the title checks below behaves the same way.
        if (item.getImageUrl() != null) {
            Glide.with(context).load(item.getImageUrl())
                    .into(holder.iconView);
        }

        if (chineseMode) {
            if (item.getAppName() != null) {
                holder.titleView.setText(item.getAppName());
            }
        } else {
            if (item.getEnglishAppName() != null) {
                holder.titleView.setText(item.getEnglishAppName());
            }
        }

        return v;
    }

    private static class IconListViewHolder {
        private ImageView iconView;
        private TextView titleView;
    }
}
