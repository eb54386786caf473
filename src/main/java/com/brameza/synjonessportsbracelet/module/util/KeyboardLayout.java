/*
 * Infers soft keyboard visibility from this layout's bottom edge. The largest bottom seen counts
 * as the keyboard-hidden height, and a smaller one means the keyboard is showing. States go to an
 * optional listener: -1 after the first layout, -3 while the layout is shorter, and -2 when the
 * height returns.
 */
package com.brameza.synjonessportsbracelet.module.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 判断软键盘是否弹出了。
 */
public class KeyboardLayout extends LinearLayout {

    private final static String TAG = KeyboardLayout.class.getSimpleName();

    // 保存窗体初始化时的高度值
    private int maxHeight;

    // 界面是否已经布局
    private boolean laidOut;

    // 键盘是否显示
    private boolean keyboardShown;

    private OnKbdStateListener stateListener;

    public interface OnKbdStateListener {
        void onKeyboardState(int state);
    }

    public void setOnkbdStateListener(OnKbdStateListener l) {
        this.stateListener = l;
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The -1 only reaches a listener that was set before the first layout pass.
        if (!laidOut) {// 只在第一次的layout事件时初始化
            laidOut = true;
            maxHeight = b;// 界面刚初始化

            if (this.stateListener != null) {
                stateListener.onKeyboardState(-1);// 布局完成,可以进行操作啦
            }
        } else {
            maxHeight = maxHeight < b ? b : maxHeight;// 记录界面的最大高度
        }
        // Fires -3 on every layout pass while the layout is shorter, not only on the change. For
        // example, with a max of 1800, b 1000 gives -3, and b 1800 again then gives -2.
        if (laidOut && maxHeight > b) {// 键盘弹出
            keyboardShown = true;
            if (this.stateListener != null) {
                stateListener.onKeyboardState(-3);
            }
        }
        if (laidOut && keyboardShown && maxHeight == b) {// 键盘退下
            keyboardShown = false;
            if (this.stateListener != null) {
                stateListener.onKeyboardState(-2);
            }
        }
    }
}
