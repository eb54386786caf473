/*
 * A base fragment that inflates its layout once, keeps it across view recreation and loads data
 * lazily. onCreateView builds the root view and the delegate and runs initView and initData only
 * on the first call. Later calls reuse the same view after detaching it from any old parent.
 * loadData(false) runs at most once per instance, from either onActivityCreated or
 * setUserVisibleHint, whichever first finds the fragment visible with a view. The title bar is
 * bound in onStart, as in the activity base.
 */
package com.brameza.synjonessportsbracelet.module.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;
import com.brameza.synjonessportsbracelet.module.util.TitleBarDelegate;

/**
 *  碎片基类
 */

public abstract class BaseFragment extends Fragment {
    private TitleBar titleBar;
    private TitleBarDelegate titleBarHelper;
    protected Context hostContext;
    private View rootView;

    /**
     * 是否启用了“后退”按钮，默认没有。<br/>
     * 如未启用，需自行处理“后退”按钮事件。
     */
    private boolean backEnabled;
    /**
     * Guards loadData so the two lazy-load paths never both load.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflating with a null parent means the inflater does not apply the layout params
            // declared on the layout's root element.
            rootView = inflater.inflate(getLayoutId(), null);
            this.titleBarHelper = new TitleBarDelegate();
            initView(rootView);
            initData();
        }
        //noinspection ConstantConditions
        ViewGroup parent = (ViewGroup)rootView.getParent();
        // A reused view may still be attached to an earlier container, and adding a view that
        // already has a parent throws IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint() && rootView != null && !dataLoaded) {
            dataLoaded = true;
            loadData(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Handles the hint arriving after the view exists. isVisible also requires the fragment to
        // be added and shown, so a hint sent before that does not load.
        if (isVisibleToUser && isVisible() && rootView != null && !dataLoaded) {
            super.setUserVisibleHint(isVisibleToUser);
            dataLoaded = true;
            loadData(false);
        } else {
            super.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!titleBarHelper.hasTitleBar()) {
            titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
            if (titleBar != null) {
                titleBar.setButtonClickListener(titleBarClickListener);
            }
            titleBarHelper.setTitleBar(titleBar);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @LayoutRes
    protected abstract int getLayoutId();
    protected abstract void initView(View rootView);

    protected abstract void initData();
    protected abstract void loadData(boolean refresh);

    private View.OnClickListener titleBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TitleBar.TitleBarButton btn = (TitleBar.TitleBarButton)v.getTag();
            // Unlike the activity, a left click with back enabled is swallowed here: nothing
            // closes the fragment and the subclass is not notified.
            if (!backEnabled || btn != TitleBar.TitleBarButton.Left) {
                onTitleBarButtonClick(btn);
            }
        }
    };

    protected abstract void onTitleBarButtonClick(TitleBar.TitleBarButton button);

}
