/*
 * Binds the views of an IDCardVerificationActivity to its fields through Butter Knife's Finder.
 * Four of those views also send clicks to activity methods that cover closing, taking each side's
 * photo and moving on. The constructor does every lookup in one pass and keeps each clickable view
 * in a private field. unbind later uses those fields to remove the listeners after nulling the
 * target's fields. The binder is single-use: once unbind clears the target, a second call throws.
 */
package com.brameza.xuepay.tust.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.brameza.xuepay.tust.R;

public class IDCardVerificationBinder<T extends IDCardVerificationActivity> implements Unbinder {
  protected T target;

  private View headerBackView;

  private View cameraFrontView;

  private View nextView;

  private View cameraBackView;

  /**
   * Each lookup is required, so if the layout lacks any listed id, construction fails with a
   * message naming the field or method from the description string. No field is left null.
   */
  public IDCardVerificationBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The header back view is bound both as a typed field and as a click source from a single
    // lookup, then kept in headerBackView for unbinding.
    view = finder.findRequiredView(source, R.id.tv_header_back, "field 'tvHeaderBack' and method 'close'");
    target.tvHeaderBack = finder.castView(view, R.id.tv_header_back, "field 'tvHeaderBack'", TextView.class);
    headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.ivIdCardFront = finder.findRequiredViewAsType(source, R.id.iv_idCard_front, "field 'ivIdCardFront'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btn_camera_front, "field 'btnCameraFront' and method 'frontPhoto'");
    target.btnCameraFront = finder.castView(view, R.id.btn_camera_front, "field 'btnCameraFront'", Button.class);
    cameraFrontView = view;
    // The debouncing listener drops rapid repeat clicks, so one quick double tap on the camera
    // button calls frontPhoto only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.frontPhoto();
      }
    });
    target.llIdCardFront = finder.findRequiredViewAsType(source, R.id.ll_idCard_front, "field 'llIdCardFront'", LinearLayout.class);
    target.ivIdCardBack = finder.findRequiredViewAsType(source, R.id.iv_idCard_back, "field 'ivIdCardBack'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btn_camera_back, "field 'btnCameraBack' and method 'backPhoto'");
    target.btnCameraBack = finder.castView(view, R.id.btn_camera_back, "field 'btnCameraBack'", Button.class);
    cameraBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPhoto();
      }
    });
    target.llIdCardBack = finder.findRequiredViewAsType(source, R.id.ll_idCard_back, "field 'llIdCardBack'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.btn_idCard_next, "field 'btnIdCardNext' and method 'next'");
    target.btnIdCardNext = finder.castView(view, R.id.btn_idCard_next, "field 'btnIdCardNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    // The two uploading layouts are only bound as fields, with no listener, so unbind needs no
    // private reference for them.
    target.llFrontUploading = finder.findRequiredViewAsType(source, R.id.ll_front_uploading, "field 'llFrontUploading'", LinearLayout.class);
    target.llBackUploading = finder.findRequiredViewAsType(source, R.id.ll_back_uploading, "field 'llBackUploading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The null check turns a second unbind into an IllegalStateException instead of a
    // NullPointerException on the private view fields, which the first call already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHeaderBack = null;
    target.ivIdCardFront = null;
    target.btnCameraFront = null;
    target.llIdCardFront = null;
    target.ivIdCardBack = null;
    target.btnCameraBack = null;
    target.llIdCardBack = null;
    target.btnIdCardNext = null;
    target.llFrontUploading = null;
    target.llBackUploading = null;

    // Each listener is removed before its reference is dropped, because the private field is the
    // only handle this binder keeps on that view.
    headerBackView.setOnClickListener(null);
    headerBackView = null;
    cameraFrontView.setOnClickListener(null);
    cameraFrontView = null;
    cameraBackView.setOnClickListener(null);
    cameraBackView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
