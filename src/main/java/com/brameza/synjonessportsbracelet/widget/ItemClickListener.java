/*
 * Callbacks for a row's delete tap and for a plain row click, each given the row's adapter
 * position.
 */
package com.brameza.synjonessportsbracelet.widget;

import android.view.View;

public interface ItemClickListener {

    void onItemDelete(int itemPosition);   //RecyclerView的item删除事件
    void onItemClick(View view, int itemPosition);   //RecyclerView的item点击事件

}
