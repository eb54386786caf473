package com.brameza.xuepay.tust.component;

import android.content.Context;
import android.util.AttributeSet;

/** The campus screens' title bar: the bracelet module's title bar under the name their layouts use. */
public class TitleBar extends com.brameza.synjonessportsbracelet.module.util.TitleBar {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
