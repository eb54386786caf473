/*
 * Takes each ID-card side with the system camera, shows the returned thumbnail and uploads it at
 * once, with that side's uploading overlay covering the wait. frontDone and backDone record
 * successful uploads, and the next button is enabled only when both are true. photoOf and upload
 * are shared with IDFaceVerificationActivity for the face photo.
 */
package com.brameza.xuepay.tust.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.config.AccountManager;
import com.brameza.xuepay.tust.network.HttpClient;
import com.brameza.xuepay.tust.network.ResponseListener;
import com.brameza.xuepay.tust.utils.ToastUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Real-name check, step 1: photos of the ID card's front and back, each uploaded as soon as it is
 * taken (its "uploading" overlay shows meanwhile); with both uploaded, next goes to the face photo.
 */
public class IDCardVerificationActivity extends Activity {

    /**
     * Camera request codes; onActivityResult treats every code other than FRONT as the back side.
     */
    private static final int FRONT = 1;
    private static final int BACK = 2;

    @BindView(R.id.tv_header_back) TextView tvHeaderBack;
    @BindView(R.id.iv_idCard_front) ImageView ivIdCardFront;
    @BindView(R.id.btn_camera_front) Button btnCameraFront;
    @BindView(R.id.ll_idCard_front) LinearLayout llIdCardFront;
    @BindView(R.id.iv_idCard_back) ImageView ivIdCardBack;
    @BindView(R.id.btn_camera_back) Button btnCameraBack;
    @BindView(R.id.ll_idCard_back) LinearLayout llIdCardBack;
    @BindView(R.id.btn_idCard_next) Button btnIdCardNext;
    @BindView(R.id.ll_front_uploading) LinearLayout llFrontUploading;
    @BindView(R.id.ll_back_uploading) LinearLayout llBackUploading;

    /**
     * Each flag is set only by a successful upload of its side and is never cleared, so a side
     * retaken after a success stays counted even if its new upload fails.
     */
    private boolean frontDone;
    private boolean backDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_verification);
        ButterKnife.bind(this);
        // Stays disabled until both sides have uploaded.
        btnIdCardNext.setEnabled(false);
    }

    @OnClick(R.id.tv_header_back) void close() {
        finish();
    }

    @OnClick(R.id.btn_camera_front) void frontPhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), FRONT);
    }

    @OnClick(R.id.btn_camera_back) void backPhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), BACK);
    }

    @OnClick(R.id.btn_idCard_next) void next() {
        startActivity(new Intent(this, IDFaceVerificationActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or missing extras give null, which leaves the screen as it was.
        final Bitmap photo = photoOf(resultCode, data);
        if (photo == null) {
            return;
        }
        final boolean front = requestCode == FRONT;
        (front ? ivIdCardFront : ivIdCardBack).setImageBitmap(photo);
        final View uploading = front ? llFrontUploading : llBackUploading;
        uploading.setVisibility(View.VISIBLE);
        // The side name chooses both the cache file and the "side" field sent with the request.
        upload(this, front ? "front" : "back", photo, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                uploading.setVisibility(View.GONE);
                if (response.optBoolean("IsSucceed")) {
                    // Compound OR only ever sets a flag: a front success sets frontDone and leaves
                    // backDone as it was.
                    frontDone |= front;
                    backDone |= !front;
                    btnIdCardNext.setEnabled(frontDone && backDone);
                } else {
                    ToastUtils.show(IDCardVerificationActivity.this, R.string.idcard_upload_failed);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                uploading.setVisibility(View.GONE);
                ToastUtils.show(IDCardVerificationActivity.this, R.string.idcard_upload_failed);
            }
        });
    }

    /** The camera app's picture, or null when none was taken. */
    static Bitmap photoOf(int resultCode, Intent data) {
        // ACTION_IMAGE_CAPTURE with no output URI returns a small thumbnail Bitmap in the "data"
        // extra, and that is what this reads.
        return resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
    }

    /** Sends one photo of the check (side front, back or face) for the logged-in student. */
    static void upload(Activity activity, String side, Bitmap photo, ResponseListener listener) {
        // One cache file per side, overwritten on each upload, for example idphoto_front.jpg.
        File file = new File(activity.getCacheDir(), "idphoto_" + side + ".jpg");
        // try-with-resources closes the stream before the request is made; a failed write is
        // reported through onError, and nothing is sent.
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            listener.onError(new VolleyError(e));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The student number comes from AccountManager's current user, so a logged-in user is
        // required.
        params.put("sno", AccountManager.getInstance().getUser().getUserSno());
        params.put("side", side);
        HttpClient.request(Request.Method.POST, ApiUrls.getCampusUrl(40), params, listener, file);
    }
}
