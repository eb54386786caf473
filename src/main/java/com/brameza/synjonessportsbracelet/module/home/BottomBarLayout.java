/*
 * Builds a bottom tab bar: setTabList inflates one item view per TabItem into an inner container.
 * Each item shows a title, the normal icon, an optional red dot and a count badge, and the first
 * tab is then marked selected. Each item view gets its list index as its id, so onClick can map a
 * tap back to a position, notify the listener and restyle the tabs. selectTab first resets every
 * tab to the normal color and icon, then gives the chosen tab the selected color and icon. Set the
 * colors before calling setTabList, because it applies them while inflating.
 */
package com.brameza.synjonessportsbracelet.module.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;

import java.util.ArrayList;
import java.util.List;

public class BottomBarLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Kept by reference from setTabList. resetTabs and selectTab index it in parallel with the
     * container's children, so the two must keep the same length and order.
     */
    private List<TabItem> tabList = new ArrayList<>();

    /**
     * Inflated once in initView and cleared and refilled by setTabList, so the tab views live here
     * rather than directly in this layout.
     */
    private LinearLayout container;

    /**
     * Without a listener, onClick drops taps entirely, including the visual change of selection.
     */
    private OnTabSelectedListener itemClickListener;

    /**
     * Both colors stay 0 until their setters run, and they are read whenever tabs are built or
     * reset.
     */
    private int normalTextColor;

    private int selectTextColor;

    /*tab选择变化监听*/
    interface OnTabSelectedListener {


        void onTabSelected(int position);
    }

    public void setOnItemClickListener(OnTabSelectedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BottomBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }


    private void initView(Context context) {

        container = (LinearLayout) View.inflate(context, R.layout.container_layout, null);

        addView(container);

    }

    /*正常时候字体颜色*/
    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    /*选中时候字体颜色*/
    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public void setTabList(List<TabItem> tabList) {

        // Null or empty input returns before anything changes, so the previous tabs and list stay
        // in place.
        if (tabList == null || tabList.size() == 0) {
            return;
        }

        this.tabList = tabList;
        container.removeAllViews();

        for (int i = 0; i < tabList.size(); i++) {
            View tabItem = View.inflate(getContext(), R.layout.item_tab_layout, null);

            // The id equals the index, and onClick switches on it; for example, the third tab gets
            // id 2.
            tabItem.setId(i);
            tabItem.setOnClickListener(this);

            TextView title = tabItem.findViewById(R.id.tv_title);
            ImageView icon = tabItem.findViewById(R.id.iv_icon);
            View redPoint = tabItem.findViewById(R.id.red_point);
            TextView countPoint = tabItem.findViewById(R.id.tv_count);

            TabItem tabItemBean = this.tabList.get(i);

            title.setText(tabItemBean.getTitle());
            title.setTextColor(normalTextColor);
            icon.setImageResource(tabItemBean.getNormalIcon());

            //是否显示红点
            if (tabItemBean.isShowRedPoint()) {
                redPoint.setVisibility(VISIBLE);
            } else {
                redPoint.setVisibility(GONE);
            }

            //显示个数
            if (tabItemBean.getCount() == 0) {
                // Badge rule: 0 hides it, 1 to 99 show the number (7 shows "7"), and anything
                // above 99 (150, say) shows "99+". A negative count is neither 0 nor above 99, so
                // it is printed as is.
                countPoint.setVisibility(GONE);
            } else {
                if (tabItemBean.getCount() > 99) {
                    countPoint.setVisibility(VISIBLE);
                    countPoint.setText("99+");
                } else {
                    countPoint.setVisibility(VISIBLE);
                    countPoint.setText(String.format("%d", tabItemBean.getCount()));
                }

            }

            container.addView(tabItem);

            // Selection happens right after the first tab is added, so resetTabs at that moment
            // touches only that one child.
            if (i == 0) {
                selectTab(0, tabItem);
            }

        }

    }


    @Override
    public void onClick(View v) {

        if (itemClickListener == null) {
            return;
        }

        // Only ids 0 to 4 have cases; a tab at index 5 or later falls to default and nothing
        // happens.
        switch (v.getId()) {
            case 0:
                // The listener is told first, and then the tapped view is restyled.
                itemClickListener.onTabSelected(0);
                selectTab(0, v);
                break;
            case 1:
                itemClickListener.onTabSelected(1);
                selectTab(1, v);
                break;
            case 2:
                itemClickListener.onTabSelected(2);
                selectTab(2, v);
                break;
            case 3:
                itemClickListener.onTabSelected(3);
                selectTab(3, v);
                break;
            case 4:
                itemClickListener.onTabSelected(4);
                selectTab(4, v);
                break;
            default:
                break;
        }

    }


    /**
     * 选中tab
     *
     * @param position 选中的条目位置
     * @param view     选中的view
     */
    public void selectTab(int position, View view) {

        // Resetting first means only one tab shows the selected look. position must be a valid
        // index into tabList.
        resetTabs();

        //选中当前位置View, 并修改字体和图片
        TextView title = view.findViewById(R.id.tv_title);
        title.setTextColor(selectTextColor);

        ImageView icon = view.findViewById(R.id.iv_icon);
        icon.setImageResource(tabList.get(position).getSelectIcon());
    }


    /*恢复默认的颜色和字体和图片*/
    private void resetTabs() {

        // Relies on child i matching tabList entry i, as setTabList builds them in the same loop.
        for (int i = 0; i < container.getChildCount(); i++) {

            View tabView = container.getChildAt(i);

            ImageView icon = tabView.findViewById(R.id.iv_icon);
            TextView title = tabView.findViewById(R.id.tv_title);
            title.setTextColor(normalTextColor);
            icon.setImageResource(tabList.get(i).getNormalIcon());

        }

    }

}
