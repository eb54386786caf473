/*
 * Checks two application-wide behaviours. First, the resource configuration keeps a font scale of
 * 1 whatever the system setting, while locale and orientation pass through unchanged. Second, the
 * static activity registry finishes every activity it holds and empties itself on request.
 */
package com.brameza.xuepay.tust.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class XuePayApplicationTest {

    @Test
    @Config(qualifiers = "zh-rCN-land")
    public void theFontScaleIsLockedAtOneAndTheRestOfTheSettingsStay() {
        // The system font scale is raised to 1.3, yet the application's configuration must still
        // read 1. The zh-rCN-land qualifiers show the other fields are not reset along with it.
        RuntimeEnvironment.setFontScale(1.3f);
        Configuration configuration = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        assertEquals(1f, configuration.fontScale, 0f);
        assertEquals("zh", configuration.getLocales().get(0).getLanguage());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, configuration.orientation);
    }

    @Test
    public void finishAllActivitiesClosesEveryRegisteredScreen() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        XuePayApplication.addActivity(first);
        XuePayApplication.addActivity(second);
        // Adding first a second time still leaves two entries, so the registry holds each activity
        // once.
        XuePayApplication.addActivity(first);
        assertEquals(2, XuePayApplication.activities.size());

        // Passing first does not spare it: both activities finish and the registry ends empty.
        XuePayApplication.finishAllActivities(first);

        assertTrue(first.isFinishing() && second.isFinishing());
        assertEquals(0, XuePayApplication.activities.size());
    }
}
