/*
 * RecyclerView adapter that shows each SharkeyBean in the given list as an item_rlv_delete row
 * with its name, connection state and an action label. The label's background is colored from the
 * bean's bgColor string. Tapping a row's icon starts DeviceInfoActivity with that row's bean under
 * the extra "deviceinfoactivity_sharkey". The adapter keeps the caller's list by reference, so
 * callers change it in place and then call refreshData.
 */
package com.brameza.synjonessportsbracelet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.bean.SharkeyBean;
import com.brameza.synjonessportsbracelet.module.login.DeviceInfoActivity;
import com.brameza.synjonessportsbracelet.widget.ItemViewHolder;

import java.util.List;

public class SharkeyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, not a copy. A null list counts as zero items in getItemCount.
     */
    private List<SharkeyBean> sharkeys;

    public SharkeyListAdapter(Context context, List<SharkeyBean> sharkeys) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.sharkeys = sharkeys;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_rlv_delete, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.nameView.setText(sharkeys.get(position).getName());
        itemHolder.connectStateView.setText(sharkeys.get(position).getConnectState());
        itemHolder.deleteView.setText(sharkeys.get(position).getStrDelete());
        if(sharkeys!=null && sharkeys.size()!=0) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so
            // bgColor must be a color string such as "#FF0000".
            itemHolder.deleteView.setBackgroundColor(Color.parseColor(sharkeys.get(position).getBgColor()));
            // Each bind installs a fresh listener that reads the bean at the position passed to
            // this bind.
            itemHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), DeviceInfoActivity.class);
                    // This putExtra overload compiles only because SharkeyBean is Serializable or
                    // Parcelable.
                    intent.putExtra("deviceinfoactivity_sharkey", sharkeys.get(position));
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return sharkeys != null ? sharkeys.size() : 0;
    }

    /**
     * Rebinds every visible row from the current list contents. Call it after changing the list
     * passed to the constructor.
     */
    public void refreshData(){
        notifyDataSetChanged();
    }

}
