/*
 * Takes the face photo with the camera, keeps it in face and shows it in a CircleImageView, with
 * next kept off until a photo exists. Next sends the photo through
 * IDCardVerificationActivity.upload with side "face". Success ends the screen with RESULT_OK,
 * while a false IsSucceed or a network error re-enables next so the user can retry.
 */
package com.brameza.xuepay.tust.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.network.ResponseListener;
import com.brameza.xuepay.tust.views.widget.CircleImageView;

import org.json.JSONObject;

/**
 * Real-name check, step 2: a photo of the face, shown round; next uploads it and, once the server
 * has it, closes the check with RESULT_OK.
 */
public class IDFaceVerificationActivity extends Activity {

    @BindView(R.id.tv_header_back) TextView tvHeaderBack;
    @BindView(R.id.tv_header_title) TextView tvHeaderTitle;
    @BindView(R.id.tv_notification) TextView tvNotification;
    @BindView(R.id.iv_id_face) CircleImageView ivIdFace;
    @BindView(R.id.btn_camera_face) Button btnCameraFace;
    @BindView(R.id.ll_id_face) LinearLayout llIdFace;
    @BindView(R.id.btn_idFace_next) Button btnIdFaceNext;

    /**
     * The latest captured photo; nextStep can only run once this is set, because next is enabled
     * only after a capture.
     */
    private Bitmap face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idface_verification);
        ButterKnife.bind(this);
        tvHeaderTitle.setText(R.string.idface_title);
        tvNotification.setText(R.string.idface_take);
        btnIdFaceNext.setEnabled(false);
    }

    @OnClick(R.id.tv_header_back) void close() {
        finish();
    }

    @OnClick(R.id.btn_camera_face) void takePhoto() {
        // Request code 1 is never checked on return; any result that carries a photo is taken as
        // the face.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = IDCardVerificationActivity.photoOf(resultCode, data);
        if (photo != null) {
            face = photo;
            ivIdFace.setImageBitmap(photo);
            tvNotification.setText(R.string.idface_taken);
            btnIdFaceNext.setEnabled(true);
        }
    }

    @OnClick(R.id.btn_idFace_next) void nextStep() {
        // Disabled during the upload so that a second press cannot send the photo twice.
        btnIdFaceNext.setEnabled(false);
        tvNotification.setText(R.string.idface_uploading);
        IDCardVerificationActivity.upload(this, "face", face, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("IsSucceed")) {
                    tvNotification.setText(R.string.idface_done);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A refused upload takes the same path as a network failure; the null error is
                    // not read there.
                    onError(null);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                tvNotification.setText(R.string.idcard_upload_failed);
                // Re-enabling next lets the user resend the same photo or take a new one first.
                btnIdFaceNext.setEnabled(true);
            }
        });
    }
}
