/*
 * Drives first-run onboarding end to end under Robolectric. A token check for a new user leads
 * through the height, weight and step-target screens, each picked on a wheel, to the home screen.
 * A second check with the same token then goes straight home and fills the session with the values
 * picked the first time. pick chains the screens: it asserts each intent's target class, opens it,
 * and returns the intent of the screen that follows. The stub server is started once for the
 * class, before any test runs.
 */
package com.brameza.synjonessportsbracelet.module.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.wx.wheelview.widget.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubserver.StubServer;
import testing.Bracelet;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    /** Opens the step, picks the wheel's row, taps next and returns the screen that follows. */
    private static Intent pick(Intent step, Class<? extends Activity> expected, int wheel, int row, int next) {
        assertEquals(expected.getName(), step.getComponent().getClassName());
        Activity screen = Bracelet.open(step).get();
        ((WheelView) screen.findViewById(wheel)).setSelection(row);
        // Idling the main looper lets any work posted by setSelection finish before next is
        // tapped, so the screen acts on the picked row.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(next).performClick();
        return Bracelet.nextScreen(screen);
    }

    @Test
    public void aNewUserSetsHeightWeightAndGoalThenGoesHomeAndStaysKnown() {
        Intent step = Bracelet.nextScreen(Bracelet.check("tok-2019001"));
        step = pick(step, SetHeightActivity.class, R.id.wheel_view_height, 80, R.id.tv_next_ash);
        step = pick(step, SetWeightActivity.class, R.id.wheel_view_weight, 40, R.id.tv_next_asw);
        step = pick(step, SetStepsTargetActivity.class, R.id.wheel_view_steps, 5, R.id.tv_next_asst);
        assertEquals(HomeActivity.class.getName(), step.getComponent().getClassName());

        // Clearing height first proves that the 180 read later comes from the second check, not
        // from session state left over by the first run.
        LoginSession.height = 0;
        step = Bracelet.nextScreen(Bracelet.check("tok-2019001"));
        assertEquals(HomeActivity.class.getName(), step.getComponent().getClassName());
        // Rows 80, 40 and 5 come back as 180 cm, 70 kg and 10000 steps, so each wheel's row is
        // offset by its own base.
        assertEquals(180, LoginSession.height);
        assertEquals(70, LoginSession.weight);
        assertEquals(10000, LoginSession.stepsTarget);
    }
}
