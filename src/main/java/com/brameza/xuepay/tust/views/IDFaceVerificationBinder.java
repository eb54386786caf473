/*
 * Binds the views of an IDFaceVerificationActivity to its fields through Butter Knife's Finder.
 * Three of the bound views forward clicks to activity methods for closing, taking the face photo
 * and going to the next step. The constructor fills every field and listener at once and keeps the
 * clickable views so that unbind can detach them. unbind may run only once, because it clears the
 * target reference it checks on entry.
 */
package com.brameza.xuepay.tust.views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.views.widget.CircleImageView;

public class IDFaceVerificationBinder<T extends IDFaceVerificationActivity> implements Unbinder {
  protected T target;

  private View headerBackView;

  private View cameraFaceView;

  private View nextView;

  public IDFaceVerificationBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A single required lookup yields the view used both for the tvHeaderBack field and for the
    // close listener.
    view = finder.findRequiredView(source, R.id.tv_header_back, "field 'tvHeaderBack' and method 'close'");
    target.tvHeaderBack = finder.castView(view, R.id.tv_header_back, "field 'tvHeaderBack'", TextView.class);
    headerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.tvHeaderTitle = finder.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.tvNotification = finder.findRequiredViewAsType(source, R.id.tv_notification, "field 'tvNotification'", TextView.class);
    // The face image is looked up as a CircleImageView, so the layout must hold that type at this
    // id or the cast fails here.
    target.ivIdFace = finder.findRequiredViewAsType(source, R.id.iv_id_face, "field 'ivIdFace'", CircleImageView.class);
    view = finder.findRequiredView(source, R.id.btn_camera_face, "field 'btnCameraFace' and method 'takePhoto'");
    target.btnCameraFace = finder.castView(view, R.id.btn_camera_face, "field 'btnCameraFace'", Button.class);
    cameraFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto();
      }
    });
    target.llIdFace = finder.findRequiredViewAsType(source, R.id.ll_id_face, "field 'llIdFace'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.btn_idFace_next, "field 'btnIdFaceNext' and method 'nextStep'");
    target.btnIdFaceNext = finder.castView(view, R.id.btn_idFace_next, "field 'btnIdFaceNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one set this.target to null after clearing
    // every field and listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHeaderBack = null;
    target.tvHeaderTitle = null;
    target.tvNotification = null;
    target.ivIdFace = null;
    target.btnCameraFace = null;
    target.llIdFace = null;
    target.btnIdFaceNext = null;

    headerBackView.setOnClickListener(null);
    headerBackView = null;
    cameraFaceView.setOnClickListener(null);
    cameraFaceView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
