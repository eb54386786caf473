/*
 * Checks how the auth check treats the token it is given: an empty argument, a token the stub
 * campus server knows, and one it refuses. Bracelet.check returns the host activity for a token.
 * Each test then inspects the latest toast, the next started activity, or the LoginSession fields
 * filled in after login.
 */
package com.brameza.synjonessportsbracelet.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stubserver.StubServer;
import testing.Await;
import testing.Bracelet;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAuthCheckerTest {
    @BeforeClass
    public static void startServer() throws IOException {
        // The stub server is started once for the class; the known and refused tokens are both
        // answered by it.
        StubServer.start();
    }

    @Test
    public void anEmptyArgumentEndsTheCheckWithAToast() {
        Activity host = Bracelet.check("");
        assertEquals("手环SDK获取用户数据失败", ShadowToast.getTextOfLatestToast());
        // No screen is started, so the check ends at the toast.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aUserWhoseProfileIsSetGoesHome() {
        Intent next = Bracelet.nextScreen(Bracelet.check("tok-2019002"));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // After login the session holds the profile the stub server has for this user: name, step
        // target and band serial.
        assertEquals("2019002", LoginSession.deviceName);
        assertEquals(8000, LoginSession.stepsTarget);
        assertEquals("AA:BB:CC:DD:EE:01", LoginSession.deviceSerial);
    }

    @Test
    public void aTokenTheCampusDoesNotKnowIsRefused() {
        Activity host = Bracelet.check("tok-nobody");
        // The refusal arrives asynchronously, so the test polls until the toast carries the
        // server's error text instead of asserting at once.
        Await.until(() -> "失败, 请重试：token invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
