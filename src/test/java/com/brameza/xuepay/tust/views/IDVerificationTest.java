/*
 * Walks the identity check through IDCardVerificationActivity and then IDFaceVerificationActivity.
 * photo answers each camera request with a small bitmap, and uploaded reads the server's user
 * record to see which pictures arrived. In the main path the front and back are taken, next
 * enables only once both uploads are stored, and the face screen finishes with RESULT_OK after its
 * own upload. The second test changes the first user's user_sno so the face upload fails.
 * CampusApi.reset after each test restores the server data for the next one.
 */
package com.brameza.xuepay.tust.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.brameza.xuepay.tust.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;
import testing.LoggedIn;

/** ID card front and back, then the face, each photo uploaded to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IDVerificationTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void reset() throws Exception {
        CampusApi.reset();
    }

    /** Taps the button, checks that the camera was asked for, and hands a photo back. */
    private static void photo(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // Idling makes sure the camera request has been started before it is read back as a
        // for-result start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's answer is a 64×48 bitmap in the "data" extra with RESULT_OK.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
    }

    private static int uploaded(String side) throws Exception {
        // The read takes the CampusApi class lock, the same lock every test here holds while
        // touching server data.
        synchronized (CampusApi.class) {
            JSONObject user = CampusApi.data().getJSONArray("users").getJSONObject(0);
            // optInt gives 0 for a missing field, so a positive value means that side was stored.
            return user.optInt("idPhoto_" + side);
        }
    }

    @Test
    public void cardPhotosAreUploadedThenTheFacePhotoEndsTheCheck() throws Exception {
        LoggedIn.as("2019001");
        IDCardVerificationActivity card = Robolectric.buildActivity(IDCardVerificationActivity.class).setup().get();
        View next = card.findViewById(R.id.btn_idCard_next);
        // Next stays off until both card sides are uploaded.
        assertFalse(next.isEnabled());

        photo(card, R.id.btn_camera_front);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_front_uploading).getVisibility());
        // The uploading overlay shows at once and is hidden when the upload answers, so the test
        // polls until it is gone.
        Await.until(() -> card.findViewById(R.id.ll_front_uploading).getVisibility() == View.GONE);
        assertTrue(((ImageView) card.findViewById(R.id.iv_idCard_front)).getDrawable() instanceof BitmapDrawable);
        // One side alone still leaves next disabled.
        assertFalse(next.isEnabled());
        photo(card, R.id.btn_camera_back);
        // Enabling next is the sign that the back upload finished, so the wait is on next rather
        // than on the overlay.
        Await.until(next::isEnabled);
        assertTrue(uploaded("front") > 0 && uploaded("back") > 0);

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next starts the face screen and finishes the card screen.
        Intent faceIntent = shadowOf(card).getNextStartedActivity();
        assertTrue(card.isFinishing());
        // The started intent is built into a real activity, so the face screen gets whatever
        // extras the card screen passed.
        IDFaceVerificationActivity face = Robolectric.buildActivity(IDFaceVerificationActivity.class, faceIntent).setup().get();
        photo(face, R.id.btn_camera_face);
        assertTrue(((ImageView) face.findViewById(R.id.iv_id_face)).getDrawable() instanceof BitmapDrawable);
        face.findViewById(R.id.btn_idFace_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The face screen finishes only after the upload's answer arrives, so the test waits for
        // it rather than asserting at once.
        Await.until(face::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        assertTrue(uploaded("face") > 0);
    }

    @Test
    public void aRefusedUploadLeavesNextOffAndBackCloses() throws Exception {
        LoggedIn.as("2019001");
        synchronized (CampusApi.class) {
            // Renaming the first user's user_sno means the signed-in student number no longer
            // matches a server user, which makes the upload fail.
            CampusApi.data().getJSONArray("users").getJSONObject(0).put("user_sno", "gone");
        }
        IDFaceVerificationActivity face = Robolectric.buildActivity(IDFaceVerificationActivity.class).setup().get();
        photo(face, R.id.btn_camera_face);
        face.findViewById(R.id.btn_idFace_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Await.until(() -> face.getString(R.string.idcard_upload_failed)
                .contentEquals(((android.widget.TextView) face.findViewById(R.id.tv_notification)).getText()));
        // After the failure next is enabled again and the screen stays open.
        assertTrue(face.findViewById(R.id.btn_idFace_next).isEnabled());
        assertFalse(face.isFinishing());

        face.findViewById(R.id.tv_header_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(face.isFinishing());
    }
}
