package com.brameza.synjonessportsbracelet.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilsTest {
    @Test
    public void aSecondMessageReplacesTheVisibleToast() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ToastUtils.showShort("first");
        ToastUtils.showLong("second");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }
}
