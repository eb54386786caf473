/*
 * Runs the app's update flow against StubServer. Each test writes an update record into
 * CampusApi's data, then opens MainActivity, which requests that record, and acts on the dialog
 * that appears. The server starts once for the class, and CampusApi.reset after each test removes
 * the injected record. The tests check the numbered release notes, the network line and its
 * colour, the download popup reaching 100% before an install intent for the downloaded file, and
 * which close controls a forced update ignores.
 */
package com.brameza.xuepay.tust.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.AppDataManager;
import com.brameza.xuepay.tust.config.AuthManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;

/** The update the stand-in server offers, its dialog, the download with progress, the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Set by offer so a test can resolve colour resources for comparison with the dialog's text
     * colour.
     */
    private MainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void restore() throws Exception {
        CampusApi.reset();
    }

    /** Offers an update of the given size and opens the main screen, which asks for it. */
    private Dialog offer(boolean forced, int size) throws Exception {
        // The write to the shared data map happens under the CampusApi class lock, so it is
        // ordered with any other code that synchronizes on that class.
        synchronized (CampusApi.class) {
            CampusApi.data().put("update", new JSONObject().put("downloadUrl", "{host}/download/xuepay.apk")
                    .put("isForced", forced).put("description", "新功能;修复问题;界面优化;性能提升").put("fileSize", size));
        }
        // The activity is built only after both values hold, so the screen starts with the school
        // id and payment flag already in place.
        Await.until(() -> "9910057".equals(AppDataManager.getInstance().getSchoolId()) && AuthManager.isPaymentEnabled());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is polled for rather than read right after setup, because it shows up only
        // once the update request has been answered.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theUpdateIsOfferedDownloadedWithProgressAndInstalled() throws Exception {
        // Offers 3 * 8192 = 24576 bytes; the last assertion compares the downloaded file's length
        // to this number, so every byte must have been written.
        Dialog dialog = offer(false, 3 * 8192);
        LinearLayout notes = dialog.findViewById(R.id.ll_update_des_container);
        // Four notes separated by ';' are offered, yet three lines are expected, each prefixed
        // with its 1-based number; for example, index 2 holds "3.界面优化".
        assertEquals(3, notes.getChildCount());
        assertEquals("1.新功能", ((TextView) notes.getChildAt(0)).getText().toString());
        assertEquals("3.界面优化", ((TextView) notes.getChildAt(2)).getText().toString());
        TextView network = dialog.findViewById(R.id.textView1);
        // This test sets no network, and with the default active network the dialog shows the
        // mobile-data text in the update_gprs colour.
        assertTrue(network.getText().toString().startsWith("您现在正处于移动流量环境"));
        assertEquals(activity.getColor(R.color.update_gprs), network.getCurrentTextColor());

        dialog.findViewById(R.id.btn_update_Ok).performClick();
        // Confirming closes the dialog and opens the download popup, which is read back from the
        // application's shadow.
        assertFalse(dialog.isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Application app = RuntimeEnvironment.getApplication();
        // The install activity starts only once the download is complete, so its appearance is
        // what this test waits on.
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(100, ((SeekBar) popup.getContentView().findViewById(R.id.pgb_pro)).getProgress());
        assertEquals("100%", ((TextView) popup.getContentView().findViewById(R.id.iv_bird)).getText().toString());
        // After the popup is dismissed, its bar and label still hold the final values, 100 and
        // "100%".
        assertFalse(popup.isShowing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data URI points at the downloaded file, whose length must match the
        // offered size.
        assertEquals(3 * 8192, new File(install.getData().getPath()).length());
    }

    @Test
    public void aForcedUpdateCannotBeSetAside() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Switches the active network to connected Wi-Fi before the dialog is built, which yields
        // the wifi text in the green_text colour.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Dialog dialog = offer(true, 8192);
        TextView network = dialog.findViewById(R.id.textView1);
        assertTrue(network.getText().toString().startsWith("您现在正处于wifi环境"));
        assertEquals(activity.getColor(R.color.green_text), network.getCurrentTextColor());
        dialog.findViewById(R.id.btn_update_Cancel).performClick();
        dialog.findViewById(R.id.img_close2).performClick();
        // On a forced update, neither Cancel nor the close image dismisses the dialog.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_update_Ok).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.img_close3).performClick();
        // The download popup's close image is ignored as well, so a forced download cannot be
        // abandoned.
        assertTrue(popup.isShowing());
    }

    @Test
    public void anUpdateNotForcedCanBeSetAside() throws Exception {
        Dialog dialog = offer(false, 8192);
        dialog.findViewById(R.id.btn_update_Cancel).performClick();
        assertFalse(dialog.isShowing());
        // No popup was ever created, which shows that cancelling started no download.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
