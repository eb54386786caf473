/*
 * A base activity that fixes the setup order for subclasses and routes title bar clicks. onCreate
 * inflates getLayoutId, creates the title bar delegate, runs initView and sets the status bar
 * color, then calls loadData(false) before initData. The TitleBar view is looked up only in
 * onStart, so setTitle and other delegate calls made from initView reach the delegate before it is
 * given the bar. Once enableBackButton has been called, a left click closes the activity; every
 * other click goes to onTitleBarButtonClick.
 */
package com.brameza.synjonessportsbracelet.module.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.util.ActivityStack;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;
import com.brameza.synjonessportsbracelet.module.util.TitleBarDelegate;
import com.brameza.synjonessportsbracelet.utils.BarUtils;

/**
 * activity基类
 */
public abstract class BaseActivity extends AppCompatActivity{
    private TitleBar titleBar;
    private TitleBarDelegate titleBarHelper;
    /**
     * 是否启用了“后退”按钮，默认没有。<br/>
     * 如未启用，需自行处理“后退”按钮事件。
     */
    private boolean backEnabled;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // This must exist before initView, because subclasses may call setTitle there and that
        // call goes straight to this delegate.
        this.titleBarHelper = new TitleBarDelegate();
        initView();
        BarUtils.setStatusBarColor(this, Color.parseColor("#00558B"),0);
        loadData(false);
        initData();
    }

    protected abstract void initData();

    protected abstract void loadData(boolean refresh);

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so this check limits the lookup and
        // listener setup to the times when hasTitleBar reports false.
        if (!titleBarHelper.hasTitleBar()){
            titleBar = (TitleBar) findViewById(R.id.titleBar);
            if (titleBar!=null){
                titleBar.setButtonClickListener(titleBarClickListener);
            }
            titleBarHelper.setTitleBar(titleBar);
        }
    }

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void setTitle(String title){
        titleBarHelper.setTitle(title);
    }

    protected void setLeftButton(@DrawableRes int iconRes){
        titleBarHelper.setLeftButtonRes(iconRes);
    }

    public void hideTitleBarProgress() {
        titleBarHelper.dismiss();
    }

    protected void setRightTitle(String title){
        titleBarHelper.setRightText(title);
    }

    protected void setRightTitle(@DrawableRes int iconRes){
        titleBarHelper.setRightButtonRes(iconRes);
    }

    private View.OnClickListener titleBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        TitleBar.TitleBarButton btn = (TitleBar.TitleBarButton) view.getTag();
        // With back enabled, the left button removes this activity from ActivityStack before
        // finish, and the subclass never sees that click.
        if (backEnabled && btn == TitleBar.TitleBarButton.Left){
            ActivityStack.getInstance().removeActivity(BaseActivity.this);
            finish();
        } else {
            onTitleBarButtonClick(btn);
        }
        }

    };


    protected void enableBackButton(){
        setLeftButton(R.drawable.ic_title_back);
        backEnabled = true; }

    protected abstract void onTitleBarButtonClick(TitleBar.TitleBarButton button);

    @LayoutRes
    protected abstract int getLayoutId();

}
