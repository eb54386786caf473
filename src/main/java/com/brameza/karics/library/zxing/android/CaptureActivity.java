/*
 * Drives the camera through one-shot preview callbacks. Either surfaceCreated or the permission
 * result opens the camera, and each frame goes to decodeFrame. A decode that finds nothing re-arms
 * the callback for the next frame. All paths share the single camera field: openCamera refuses to
 * open twice, and closeCamera does nothing when nothing is open, so pause, surface loss and a
 * failed open may all call it. A found code ends the activity with its starting extras echoed
 * back.
 */
package com.brameza.karics.library.zxing.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brameza.xuepay.tust.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR scanner: shows the camera preview, decodes its frames with zxing until one holds a QR code,
 * then returns RESULT_OK with the code under "codedContent" and the extras it was started with
 * (TYPE, and URL or BID) so that the caller knows what the code is for.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Result extra key under which the decoded text is returned to the caller.
     */
    public static final String DECODED_CONTENT_KEY = "codedContent";

    /**
     * One reader is reused for every frame; decodeFrame resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder surfaceHolder;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        surfaceHolder.addCallback(this);
        // Before Android 6.0 the permission is granted at install, so only newer systems ask at
        // run time. onRequestPermissionsResult does not check the request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request was interrupted, counts as a refusal and
        // closes the scanner.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // While the permission is still missing, Camera.open throws. The catch in openCamera then
        // leaves camera null, and the permission result opens it later.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause frees the camera. The only paths that open it again are
        // surfaceCreated and the permission result.
        closeCamera();
    }

    private void openCamera() {
        // Guards against a second open when both surfaceCreated and the permission result arrive,
        // and against opening before the surface exists.
        if (camera != null || surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid()) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview to portrait; the bytes passed to onPreviewFrame
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // A one-shot callback delivers a single frame, so frames are decoded one at a time and
            // onPreviewFrame re-arms the callback after each miss.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Any failure releases whatever was opened, leaving the field null so a later call can
            // try again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Null lets openCamera open again and tells onPreviewFrame not to re-arm.
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // A frame that arrives after closeCamera sees camera null and asks for nothing more;
        // otherwise a miss requests the next frame.
        if (!decodeFrame(data, size.width, size.height) && camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Decodes one preview frame (its leading width x height bytes are the luminance, as in NV21);
     * on a code, hands it back to the caller and closes. Returns whether a code was found.
     */
    public boolean decodeFrame(byte[] data, int width, int height) {
        try {
            String code = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
            Intent result = new Intent();
            if (getIntent().getExtras() != null) {
                // The starting extras are copied first and the decoded text is added after them,
                // so the text overrides any extra with the same key.
                result.putExtras(getIntent().getExtras());
            }
            result.putExtra(DECODED_CONTENT_KEY, code);
            setResult(RESULT_OK, result);
            finish();
            return true;
        } catch (ReaderException e) {
            return false;
        } finally {
            // The reset runs on both outcomes, so nothing from this frame carries into the next
            // decode.
            reader.reset();
        }
    }
}
