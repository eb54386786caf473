/*
 * Holds one row's views, each looked up once by id from the item view. ItemRemoveRecyclerView
 * reads itemLayout from it, scrolls that layout sideways to slide the row, and finds the
 * item_delete view inside it. A view missing from the layout leaves its field null.
 */
package com.brameza.synjonessportsbracelet.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView nameView, connectStateView, deleteView;
    public View itemContent;
    public LinearLayout itemLayout;

    public ItemViewHolder(View itemView) {
        super(itemView);
        itemContent = itemView.findViewById(R.id.item_content);
        deleteView = (TextView) itemView.findViewById(R.id.item_delete);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        nameView = (TextView) itemView.findViewById(R.id.tv_name_item);
        connectStateView = (TextView) itemView.findViewById(R.id.tv_connect_state_item);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon_info_item);
    }

}
