/*
 * Runs the gesture screen in one of two modes, fixed by the stored pattern string: when that
 * string is empty, a set-up flow needs two equal drawings; otherwise a check flow counts misses.
 * LockPatternView hands each finished drawing to onPatternDetected, which moves through
 * firstDrawing and misses. Success stores the pattern and finishes; the fifth miss, the forget
 * button and the change-account button all clear the stored pattern, set gesture_status to false
 * and log out.
 */
package com.brameza.xuepay.tust.views;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.LoginController;
import com.brameza.xuepay.tust.utils.PrefUtils;
import com.brameza.xuepay.tust.utils.codec.DataDecoder;
import com.brameza.xuepay.tust.views.widget.LockPatternView;

/**
 * The gesture lock. With no gesture saved yet it sets one (drawn twice alike); otherwise it checks
 * the drawn one, and five misses sign the user out. Either success returns RESULT_OK: to
 * MainActivity's request 1001 that means the lock is on.
 */
public class GestureLoginActivity extends Activity implements LockPatternView.OnPatternListener {

    static final String GESTURE_KEY = "gesture_password";
    private static final int MIN_DOTS = 4;
    private static final int MAX_MISSES = 5;

    @BindView(R.id.lockPatternView) LockPatternView lockPatternView;
    @BindView(R.id.messageTv) TextView messageTv;
    @BindView(R.id.forgetGestureBtn) Button forgetGestureBtn;
    @BindView(R.id.btn_changeAccount) Button changeAccount;
    @BindView(R.id.iv_gesture_avatar) ImageView avatarImage;
    @BindView(R.id.ll_gesture_button) LinearLayout gestureBottomButton;
    @BindView(R.id.in_gesture_login_title) RelativeLayout inGestureTitle;
    @BindView(R.id.tv_header_title) TextView loginGestureTitle;

    private Unbinder unbinder;
    /**
     * The stored pattern, read once in onCreate; when empty, the screen stays in set-up mode for
     * its whole life.
     */
    private String saved;
    /**
     * The first set-up drawing, kept until a second one confirms it; null before that and again
     * after a mismatch.
     */
    private String firstDrawing;
    /**
     * Wrong drawings in check mode; it is only reset when a new screen is created.
     */
    private int misses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);
        unbinder = ButterKnife.bind(this);
        saved = PrefUtils.getString(GESTURE_KEY);
        boolean setting = saved.length() == 0;
        loginGestureTitle.setText(setting ? R.string.gesture_set_title : R.string.gesture_login_title);
        gestureBottomButton.setVisibility(setting ? View.GONE : View.VISIBLE);
        messageTv.setText(setting ? R.string.gesture_draw : R.string.gesture_enter);
        String avatar = PrefUtils.getString("AvaUrl");
        if (avatar.length() > 0) {
            byte[] bytes = DataDecoder.decode(avatar);
            avatarImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(String pattern) {
        lockPatternView.setWrong(true);
        // A drawing of fewer than four dots is rejected in both modes and never counts as a miss.
        if (pattern.length() < MIN_DOTS) {
            messageTv.setText(R.string.gesture_too_short);
        } else if (saved.length() == 0 && firstDrawing == null) {
            firstDrawing = pattern;
            lockPatternView.clearPattern();
            messageTv.setText(R.string.gesture_again);
        } else if (saved.length() == 0 && !firstDrawing.equals(pattern)) {
            firstDrawing = null;
            messageTv.setText(R.string.gesture_mismatch);
        } else if (saved.length() == 0 || saved.equals(pattern)) {
            PrefUtils.putString(GESTURE_KEY, pattern);
            setResult(RESULT_OK);
            finish();
        } else if (++misses >= MAX_MISSES) {
            forgetGesturePassWord();
        } else {
            messageTv.setText(getString(R.string.gesture_wrong, MAX_MISSES - misses));
        }
    }

    /** Forgetting the gesture drops it and signs the user out: the next login sets a new one. */
    @OnClick(R.id.forgetGestureBtn) void forgetGesturePassWord() {
        PrefUtils.remove(GESTURE_KEY);
        // gesture_status false marks the lock as off; finishing without setResult leaves the
        // caller the default RESULT_CANCELED.
        PrefUtils.saveBoolean("gesture_status", false);
        LoginController.getInstance().logout();
        finish();
    }

    /** Another user is to log in: the gesture of this one goes with the session. */
    @OnClick(R.id.btn_changeAccount) void changeAccount() {
        forgetGesturePassWord();
    }

    @OnClick(R.id.tv_header_back) void closePage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view references that ButterKnife bound in onCreate.
        unbinder.unbind();
    }
}
