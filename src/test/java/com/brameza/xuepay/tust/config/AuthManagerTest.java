/*
 * Covers how AuthManager takes its home-page flags: a seven-character string from the server's
 * auth reply, saved through AuthModel and loaded back from it. serverFlags edits the server's data
 * under the CampusApi class lock. Each test waits after refreshAuth on a flag the new string
 * changes. restore() resets the server data and refreshes again, waiting until payment is on. That
 * way the next test starts from the seeded flags, not from whatever this test saved.
 */
package com.brameza.xuepay.tust.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brameza.xuepay.tust.model.AuthModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;

/** The home-page flags: from the server, saved, loaded, and the default for a flag string of the wrong length. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void restore() throws Exception {
        CampusApi.reset();
        AuthManager.refreshAuth();
        Await.until(AuthManager::isPaymentEnabled);
    }

    private static void serverFlags(String flags) throws Exception {
        synchronized (CampusApi.class) {
            CampusApi.data().getJSONObject("auth").put("flags", flags);
        }
    }

    @Test
    public void takesAndSavesTheServersFlags() throws Exception {
        // With "1110000", grades and card are on while payment and library are off.
        serverFlags("1110000");
        AuthManager.refreshAuth();
        Await.until(AuthManager::isGradesEnabled);
        assertTrue(AuthManager.isCardEnabled());
        assertFalse(AuthManager.isPaymentEnabled());
        assertFalse(AuthManager.isLibraryEnabled());
        assertEquals("1110000", AuthModel.load().flags);
    }

    @Test
    public void aFlagStringOfTheWrongLengthGivesTheDefault() throws Exception {
        serverFlags("1110000");
        AuthManager.refreshAuth();
        Await.until(AuthManager::isGradesEnabled);
        // "111" has three characters instead of seven. Waiting for grades to turn off shows the
        // default has replaced the saved flags.
        serverFlags("111");
        AuthManager.refreshAuth();
        Await.until(() -> !AuthManager.isGradesEnabled());
        // "1001110": payment on, grades, card and library off
        assertTrue(AuthManager.isValid());
        assertTrue(AuthManager.isPaymentEnabled());
        assertFalse(AuthManager.isCardEnabled());
    }

    @Test
    public void aRefusalOrAnErrorKeepsTheFlags() throws Exception {
        serverFlags("1110000");
        AuthManager.refreshAuth();
        Await.until(AuthManager::isGradesEnabled);
        serverFlags("0000000");
        // Emptying schools makes the next reply a refusal. Marking the auth path down afterwards
        // makes the second refresh fail outright.
        synchronized (CampusApi.class) {
            // the school is unknown: the reply refuses
            CampusApi.data().put("schools", new JSONObject());
        }
        final boolean[] told = new boolean[1];
        // The flag records whether the callback ever fires; the test expects neither the refusal
        // nor the failure to reach it.
        AuthManager.setCallback((action, status, obj) -> told[0] = true);
        try {
            AuthManager.refreshAuth();
            synchronized (CampusApi.class) {
                CampusApi.data().put("down", new org.json.JSONArray().put("/config/auth"));
            }
            AuthManager.refreshAuth();
            // There is no state change to wait for, so the test sleeps a fixed second and then
            // drains the main looper to let both replies be handled.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(told[0]);
            // Grades still being on shows that the "0000000" set on the server was never applied.
            assertTrue(AuthManager.isGradesEnabled());
        } finally {
            // Clearing the callback in finally keeps it from reaching later tests even when an
            // assert fails.
            AuthManager.setCallback(null);
        }
    }

    @Test
    public void loadsTheSavedFlagsOnceWithTheSameDefault() throws Exception {
        // Reflection sets the private authModel to null so that loadAuth reads from storage again.
        Field model = AuthManager.class.getDeclaredField("authModel");
        model.setAccessible(true);
        new AuthModel(new JSONObject("{\"Obj\":{\"flags\":\"1000010\"}}")).save();
        model.set(null, null);
        AuthManager.loadAuth();
        // "1000010" turns payment off. "10" has the wrong length, so loading falls back to the
        // same default as the server path, with payment on.
        assertFalse(AuthManager.isPaymentEnabled());
        new AuthModel(new JSONObject("{\"Obj\":{\"flags\":\"10\"}}")).save();
        model.set(null, null);
        AuthManager.loadAuth();
        assertTrue(AuthManager.isPaymentEnabled());
        // authModel is not cleared here, so loadAuth keeps the model already loaded: "0000000" is
        // saved, yet payment stays on.
        new AuthModel(new JSONObject("{\"Obj\":{\"flags\":\"0000000\"}}")).save();
        AuthManager.loadAuth();
        assertTrue(AuthManager.isPaymentEnabled());
    }
}
