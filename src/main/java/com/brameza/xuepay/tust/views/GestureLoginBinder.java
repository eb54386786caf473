/*
 * Binds the views of a GestureLoginActivity to its fields with Butter Knife's Finder and sends
 * clicks on three views to activity methods. The constructor does every lookup and sets every
 * listener at once. It keeps the three clickable views in private fields so that unbind can detach
 * them later. unbind clears each bound field on the target, removes the listeners and drops the
 * target, so a second call throws.
 */
package com.brameza.xuepay.tust.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.views.widget.LockPatternView;

public class GestureLoginBinder<T extends GestureLoginActivity> implements Unbinder {
  protected T target;

  private View forgetGestureView;

  private View changeAccountView;

  private View headerBackView;

  /**
   * Every lookup here is a required one, so a layout missing any of these ids fails during
   * construction instead of leaving a null field. The description string names the field or method
   * in that failure.
   */
  public GestureLoginBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.lockPatternView = finder.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
    target.messageTv = finder.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    // The raw View is fetched first and then cast, so one lookup serves both the typed field and
    // the click listener.
    view = finder.findRequiredView(source, R.id.forgetGestureBtn, "field 'forgetGestureBtn' and method 'forgetGesturePassWord'");
    target.forgetGestureBtn = finder.castView(view, R.id.forgetGestureBtn, "field 'forgetGestureBtn'", Button.class);
    forgetGestureView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap does
    // not call forgetGesturePassWord twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetGesturePassWord();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_changeAccount, "field 'changeAccount' and method 'changeAccount'");
    target.changeAccount = finder.castView(view, R.id.btn_changeAccount, "field 'changeAccount'", Button.class);
    changeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAccount();
      }
    });
    target.avatarImage = finder.findRequiredViewAsType(source, R.id.iv_gesture_avatar, "field 'avatarImage'", ImageView.class);
    target.gestureBottomButton = finder.findRequiredViewAsType(source, R.id.ll_gesture_button, "field 'gestureBottomButton'", LinearLayout.class);
    target.inGestureTitle = finder.findRequiredViewAsType(source, R.id.in_gesture_login_title, "field 'inGestureTitle'", RelativeLayout.class);
    target.loginGestureTitle = finder.findRequiredViewAsType(source, R.id.tv_header_title, "field 'loginGestureTitle'", TextView.class);
    // The header back view has no field on the target, only a listener, so headerBackView is the
    // only reference unbind has to it.
    view = finder.findRequiredView(source, R.id.tv_header_back, "method 'closePage'");
    headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closePage();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing this.target at the end is what makes a repeated unbind fail here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lockPatternView = null;
    target.messageTv = null;
    target.forgetGestureBtn = null;
    target.changeAccount = null;
    target.avatarImage = null;
    target.gestureBottomButton = null;
    target.inGestureTitle = null;
    target.loginGestureTitle = null;

    forgetGestureView.setOnClickListener(null);
    forgetGestureView = null;
    changeAccountView.setOnClickListener(null);
    changeAccountView = null;
    headerBackView.setOnClickListener(null);
    headerBackView = null;

    this.target = null;
  }
}
