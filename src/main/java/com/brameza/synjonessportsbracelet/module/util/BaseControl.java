/*
 * Abstract LinearLayout base that stores the context and a LayoutInflater, then runs the
 * subclass's init() from both constructors unless the view is in the layout editor's edit mode.
 */
package com.brameza.synjonessportsbracelet.module.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * 控制基类
 */
public abstract class BaseControl extends LinearLayout {
    protected Context context;
    protected LayoutInflater inflater;

    public BaseControl(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!this.isInEditMode()) {
            // init() runs inside the super constructor chain, so subclass field initializers
            // execute afterwards and would overwrite anything init() assigned.
            init();
        }
    }

    public BaseControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!this.isInEditMode()) {
            init();
        }
    }

    protected abstract void init();
}
