/*
 * Drives GestureLoginActivity under Robolectric, feeding it finger strokes through draw and
 * reading its message text and result. The first test starts it from MainActivity with request
 * code 1001. It draws short, mismatched and matching patterns and checks that the result reaches
 * MainActivity, which stores gesture_status. The other tests seed a signed-in user with LoggedIn
 * and a saved gesture_password with PrefUtils, then check a match, five misses, the forget and
 * change-account buttons, and back. PrefUtils and AccountManager keep their state between opens in
 * a test, so each open is preceded by the state it needs.
 */
package com.brameza.xuepay.tust.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.AccountManager;
import com.brameza.xuepay.tust.utils.PrefUtils;
import com.brameza.xuepay.tust.views.widget.LockPatternView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testing.LoggedIn;

/** The gesture lock set for MainActivity's request 1001, then checked; forget, change account, close. */
@RunWith(RobolectricTestRunner.class)
public class GestureLoginActivityTest {

    /**
     * Runs once before any test in the class, so every test here shares one running server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Draws the dots in order (0 top left ... 8 bottom right) with one finger stroke. */
    static void draw(LockPatternView pad, String dots) {
        // The pad is treated as a centred square of 3×3 cells sized by its shorter side; for a
        // 300×400 pad the cell is 100 and the grid starts 50 pixels down.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        // Every event in the stroke uses this time as both its down time and its event time.
        long now = SystemClock.uptimeMillis();
        // The loop runs one step past the last dot, giving dots.length()+1 events; the extra step
        // is the release.
        for (int i = 0; i <= dots.length(); i++) {
            // Clamping repeats the last dot for that final step; callers pass at least one digit
            // from 0 to 8.
            int dot = dots.charAt(Math.min(i, dots.length() - 1)) - '0';
            // Column is dot % 3 and row is dot / 3, each placed at the centre of its cell; dot 5
            // gives column 2, row 1, so x is the offset plus 2.5 cells.
            float x = (pad.getWidth() - 3 * cell) / 2 + (dot % 3 + 0.5f) * cell;
            float y = (pad.getHeight() - 3 * cell) / 2 + (dot / 3 + 0.5f) * cell;
            // For "012" this gives DOWN at 0, MOVE at 1, MOVE at 2 and UP at 2.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // dispatchTouchEvent runs synchronously, and the tests read the message right after
            // each draw with no idling.
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    private static GestureLoginActivity open(Intent intent) {
        return Robolectric.buildActivity(GestureLoginActivity.class, intent).setup().get();
    }

    private static String message(Activity activity) {
        return ((android.widget.TextView) activity.findViewById(R.id.messageTv)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs the work the click posted before the caller checks
        // isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGestureDrawnTwiceAlikeIsSetAndMainActivityRecordsIt() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With request code 1001, MainActivity expects a result, and its next started intent is
        // built into a real GestureLoginActivity.
        main.startActivityForResult(new Intent(main, GestureLoginActivity.class), 1001);
        GestureLoginActivity gesture = open(shadowOf(main).getNextStartedActivity());
        LockPatternView pad = gesture.findViewById(R.id.lockPatternView);
        // When the activity is opened this way, the ll_gesture_button row is hidden.
        assertEquals(View.GONE, gesture.findViewById(R.id.ll_gesture_button).getVisibility());

        // A three-dot pattern is refused as too short and not kept, so the next two draws form a
        // fresh pair.
        draw(pad, "012");
        assertEquals(gesture.getString(R.string.gesture_too_short), message(gesture));
        draw(pad, "01258");
        draw(pad, "01254");
        // The second drawing differs from the first in its last dot, which gives the mismatch
        // message; the identical pair that follows completes the setting.
        assertEquals(gesture.getString(R.string.gesture_mismatch), message(gesture));
        draw(pad, "01258");
        draw(pad, "01258");

        assertTrue(gesture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gesture).getResultCode());
        // The result is handed to MainActivity through receiveResult, and the check after it reads
        // gesture_status from the "xuepay" preferences.
        shadowOf(main).receiveResult(new Intent(main, GestureLoginActivity.class), Activity.RESULT_OK, null);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("xuepay", Context.MODE_PRIVATE)
                .getBoolean("gesture_status", false));
    }

    @Test
    public void aSavedGestureIsCheckedAndFiveMissesSignOut() throws Exception {
        LoggedIn.as("2019001");
        PrefUtils.putString("gesture_password", "0124");
        // open(null) builds the activity with no intent extras, which checks the saved gesture
        // "0124".
        GestureLoginActivity gesture = open(null);
        LockPatternView pad = gesture.findViewById(R.id.lockPatternView);
        draw(pad, "0124");
        assertEquals(Activity.RESULT_OK, shadowOf(gesture).getResultCode());

        gesture = open(null);
        pad = gesture.findViewById(R.id.lockPatternView);
        draw(pad, "8765");
        // After the first miss, the message reports 4 tries left.
        assertEquals(gesture.getString(R.string.gesture_wrong, 4), message(gesture));
        // Four more misses use up all five tries; the activity then finishes with the gesture and
        // the user's student number both cleared.
        for (int i = 0; i < 4; i++) {
            draw(pad, "8765");
        }
        assertTrue(gesture.isFinishing());
        assertEquals("", PrefUtils.getString("gesture_password"));
        assertEquals("", AccountManager.getInstance().getUser().getUserSno());
    }

    @Test
    public void forgetAndChangeAccountSignOutAndBackCloses() throws Exception {
        LoggedIn.as("2019001");
        PrefUtils.putString("gesture_password", "0124");
        GestureLoginActivity gesture = open(null);
        click(gesture, R.id.forgetGestureBtn);
        assertTrue(gesture.isFinishing());
        assertEquals("", AccountManager.getInstance().getUser().getUserSno());

        // The user and gesture are seeded again because the forget step cleared them.
        LoggedIn.as("2019001");
        PrefUtils.putString("gesture_password", "0124");
        gesture = open(null);
        click(gesture, R.id.btn_changeAccount);
        assertTrue(gesture.isFinishing());
        assertEquals("", AccountManager.getInstance().getUser().getUserSno());

        PrefUtils.putString("gesture_password", "0124");
        gesture = open(null);
        click(gesture, R.id.tv_header_back);
        assertTrue(gesture.isFinishing());
        // Back only closes the activity; the saved gesture is still "0124".
        assertEquals("0124", PrefUtils.getString("gesture_password"));
    }
}
