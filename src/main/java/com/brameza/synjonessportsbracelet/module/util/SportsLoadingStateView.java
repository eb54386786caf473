/*
 * FrameLayout that inflates a loading-state layout into itself and keeps references to its
 * loading, failure, timeout, data-error and no-data sections. Callers can change the loading text
 * and the background colour of the inner container.
 */
package com.brameza.synjonessportsbracelet.module.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;

public class SportsLoadingStateView extends FrameLayout {

    //根部View
    private View rootView;
    //加载的View
    private View loadingLayout;
    //加载显示的文字
    private TextView loadingText;
    //加载失败显示的View
    private LinearLayout failureLayout;
    //超时显示的View
    private View timeoutLayout;
    //数据错误显示的View
    private View dataErrorLayout;
    //加载失败显示的文字
    private TextView failureText;
    //无数据显示的View
    private View nullLayout;
    //无数据显示的文字
    private TextView nullText;
    //容器视图
    private FrameLayout container;

    public SportsLoadingStateView(Context context) {
        this(context, null);
    }

    public SportsLoadingStateView(Context context, AttributeSet attrs) {
        // Both shorter constructors chain to the three-argument one, passing null attributes and
        // -1 as defStyleAttr, so initView runs once whichever constructor is used.
        this(context, attrs, -1);
    }

    public SportsLoadingStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout to this view, and the returned
        // root is this view, so every lookup below searches the inflated children.
        rootView = View.inflate(context, R.layout.view_loading_state_sports, SportsLoadingStateView.this);
        container = rootView.findViewById(R.id.fl);
        loadingLayout = rootView.findViewById(R.id.state_loading_layout);
        loadingText = rootView.findViewById(R.id.tv_loading);
        failureLayout = rootView.findViewById(R.id.state_failure);
        timeoutLayout = rootView.findViewById(R.id.state_timeout);
        dataErrorLayout = rootView.findViewById(R.id.state_data_error);
        failureText = rootView.findViewById(R.id.load_failure_text);
        nullLayout = rootView.findViewById(R.id.state_data_null_layout);
        nullText = rootView.findViewById(R.id.state_null_tv);
    }

    public void setLodingText(String text) {
        loadingText.setText(text);
    }

    @Override
    public void setBackgroundColor(int color) {
        container.setBackgroundColor(color);
    }
}
