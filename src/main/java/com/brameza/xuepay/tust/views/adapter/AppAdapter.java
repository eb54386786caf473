/*
 * Feeds a grid of app entries to an AdapterView, with one icon and one title per AppBean in the
 * supplied list. getView reuses recycled cells through a holder stored in the view's tag. It loads
 * the icon with Glide from a full or server-relative URL, or falls back to a drawable resource id.
 * The title is the Chinese or English name, chosen by a language flag read once in the
 * constructor.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.model.AppBean;
import com.brameza.xuepay.tust.utils.AppSettings;

import java.util.List;

public class AppAdapter extends BaseAdapter {

    private Context context;
    private List<AppBean> appList;
    /**
     * Read only in the constructor, so a later language change is not seen until a new adapter is
     * built.
     */
    private boolean chineseMode;

    public AppAdapter(Context context, List<AppBean> list) {
        this.context = context;
        this.appList = list;

        //当前语言
        chineseMode = AppSettings.getInstance().isChineseMode();
    }

    @Override
    public int getCount() {
        return appList != null ? appList.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, boxed, rather than the AppBean at that position.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new AppViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_gridview2, null);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);

            // The holder rides on the view's tag so a recycled convertView skips the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AppViewHolder) view.getTag();
        }

        AppBean item = appList.get(position);

        //有图片地址时加载图片（相对地址拼接服务器地址），否则使用本地资源
        if (item.picUrl != null && !item.picUrl.equals("")) {
            // Any URL containing "http" anywhere is loaded as given. Otherwise it is treated as
            // relative, e.g. "/img/a.png" becomes ApiUrls.getBaseUrl() followed by "/img/a.png".
            if (item.picUrl.contains("http")) {
                Glide.with(context).load(item.picUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconView);
            } else {
                Glide.with(context).load(ApiUrls.getBaseUrl()+item.picUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconView);
            }
        } else {
            // type holds a drawable resource id, and 0 means none. It is applied as the
            // background, not as the image source, so a recycled cell's remote image is cleared.
            Glide.clear(holder.iconView);
            if (item.getType() != 0) {
                holder.iconView.setBackgroundResource(item.getType());
            }
        }



        // The flag fixed at construction decides between the Chinese and the English name for
        // every cell.
        if (chineseMode) {
            holder.titleView.setText(item.getAppName());
        } else {
            holder.titleView.setText(item.getEAppName());
        }

        return view;
    }

    private static class AppViewHolder {
        private ImageView iconView;
        private TextView titleView;
    }

}
