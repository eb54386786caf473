/*
 * Builds a centered dialog whose layout is inflated in the constructor, so callers can chain
 * setContent, setLeftButton, setRightButton and setCenterGravity before show(). onCreate then
 * installs that same inflated view as the content. While the dialog is showing, the owning
 * activity's window alpha drops to 0.8, and it goes back to 1 on dismiss. The context passed in
 * must be an Activity, because the constructor casts it and the alpha listeners use its window.
 */
package com.brameza.synjonessportsbracelet.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;

public class CenterAlertDialog extends AlertDialog {

    private Activity activity;
    private View contentRoot;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private TextView contentView;
    private View titleLine;
    private View buttonLine;

    public CenterAlertDialog(Context context) {
        this(context, -1);
    }

    public CenterAlertDialog(Context context, int theme) {
        super(context, theme);
        // A context that is not an Activity fails here with a ClassCastException.
        activity = (Activity) context;
        // Inflating here rather than in onCreate lets the setters run before show(), because
        // onCreate only runs when the dialog is first shown.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentRoot);
        Log.i("hahahh","我是哈哈哈哈");
        // The show and dismiss listeners are set when the dialog is created, so they replace any
        // show or dismiss listener a caller set before the first show().
        setWindowAlphaListeners();
    }

    private void setWindowAlphaListeners() {
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
                wl.alpha = 0.8f;
                // Writing the changed attributes back is what applies the new alpha to the
                // activity's window.
                activity.getWindow().setAttributes(wl);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
                wl.alpha = 1f;
                activity.getWindow().setAttributes(wl);
            }
        });
    }

    private void initViews() {
        contentRoot = View.inflate(activity, R.layout.dialog_custom_center, null);
        leftButton = (Button) contentRoot.findViewById(R.id.dialog_btn_left);
        rightButton = (Button) contentRoot.findViewById(R.id.dialog_btn_right);
        titleView = (TextView) contentRoot.findViewById(R.id.dialog_tv_title);
        contentView = (TextView) contentRoot.findViewById(R.id.dialog_tv_content);
        titleLine = contentRoot.findViewById(R.id.dialog_title_line);
        buttonLine = contentRoot.findViewById(R.id.dialog_btnline);
    }

    /**
     * 设置内容
     */
    public CenterAlertDialog setContent(String content) {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(content);
        return this;
    }

    /**
     * 设置左边按钮
     */
    public CenterAlertDialog setLeftButton(String text, View.OnClickListener listener) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(text);
        leftButton.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置右边按钮
     */
    public CenterAlertDialog setRightButton(String text, View.OnClickListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
        // The divider between the buttons appears only with the right button, so setting just the
        // left button leaves it hidden.
        buttonLine.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(listener);
        return this;
    }

    public CenterAlertDialog setCenterGravity(){
        contentView.setGravity(Gravity.CENTER);
        return this;
    }
}
