/*
 * Exercises FriendInfoActivity against StubServer with student 2019001 logged in. Each test opens
 * the page for another user id with a jump_flag: 0 is expected to show an add button and 1 a
 * delete button. It then waits for the profile to load and taps the action. The results checked
 * are the toast, whether the page finished, and the friend state recorded in CampusApi's data.
 * Teardown logs out and resets the server data.
 */
package com.brameza.xuepay.tust.views.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.AccountManager;
import com.brameza.xuepay.tust.config.AppDataManager;
import com.brameza.xuepay.tust.config.LoginController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;
import testing.LoggedIn;

/** A user's info, adding and deleting the friend, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendInfoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void logIn() throws Exception {
        // The first wait ensures school 9910057 is loaded. The second lets the login reply set
        // user id 1 before any page opens, so requests are made as that user.
        Await.until(() -> "9910057".equals(AppDataManager.getInstance().getSchoolId()));
        LoggedIn.as("2019001");
        Await.until(() -> "1".equals(AccountManager.getInstance().getUserId()));
    }

    @After
    public void restore() throws Exception {
        LoginController.getInstance().logout();
        CampusApi.reset();
    }

    /** The page as the friend and contact lists open it. */
    private FriendInfoActivity open(String uid, int jumpFlag) {
        // Uid names the viewed user; jump_flag selects the action button the tests expect.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity.class)
                .putExtra("Uid", uid).putExtra("jump_flag", jumpFlag);
        FriendInfoActivity activity = Robolectric.buildActivity(FriendInfoActivity.class, intent).setup().get();
        // The name is filled only after the profile request answers, so an empty name means the
        // page is still loading.
        Await.until(() -> text(activity, R.id.tv_friend_name).length() > 0);
        return activity;
    }

    private static String text(FriendInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads under the CampusApi class lock like every writer; optJSONObject returns null when the
     * key is absent.
     */
    private static JSONObject state(String key) {
        synchronized (CampusApi.class) {
            return CampusApi.data().optJSONObject(key);
        }
    }

    @Test
    public void showsAUserAndAsksToBeTheirFriend() throws Exception {
        FriendInfoActivity activity = open("2", 0);
        assertEquals("王芳", text(activity, R.id.tv_friend_name));
        assertEquals("fang", text(activity, R.id.tv_friend_nickname));
        assertEquals("数学系", text(activity, R.id.tv_friend_department));
        assertEquals("13800000002", text(activity, R.id.tv_friend_phone));
        assertEquals(activity.getString(R.string.friend_add), text(activity, R.id.btn_friend_action));
        activity.findViewById(R.id.btn_friend_action).performClick();
        // A successful add finishes the page; the wait runs the looper until the server's reply
        // has been handled.
        Await.until(activity::isFinishing);
        assertEquals(activity.getString(R.string.friend_request_sent), ShadowToast.getTextOfLatestToast());
        // Requests are stored under the receiver's key and list the sender's key: user 2 now holds
        // exactly one request, from the logged-in user.
        assertEquals("[\"u2019001\"]", state("friendRequests").getJSONArray("u2019002").toString());
    }

    @Test
    public void deletesAFriend() throws Exception {
        FriendInfoActivity activity = open("3", 1);
        assertEquals("张伟", text(activity, R.id.tv_friend_name));
        assertEquals(activity.getString(R.string.friend_delete), text(activity, R.id.btn_friend_action));
        activity.findViewById(R.id.btn_friend_action).performClick();
        Await.until(activity::isFinishing);
        // Deletion is mutual: both users' friend arrays are emptied.
        assertEquals("[]", state("friends").getJSONArray("u2019001").toString());
        assertEquals("[]", state("friends").getJSONArray("u2019003").toString());
    }

    @Test
    public void anAddOrDeleteTheServerRefusesIsSaidAndThePageStays() throws Exception {
        // already friends: the server answers retcode -1
        FriendInfoActivity activity = open("3", 0);
        activity.findViewById(R.id.btn_friend_action).performClick();
        Await.until(() -> activity.getString(R.string.error_addFriend).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // No request may be stored for user 3; the array may be absent or empty.
        assertTrue(state("friendRequests").optJSONArray("u2019003") == null
                || state("friendRequests").getJSONArray("u2019003").length() == 0);
        // not a friend: the delete is refused
        FriendInfoActivity stranger = open("2", 1);
        stranger.findViewById(R.id.btn_friend_action).performClick();
        Await.until(() -> stranger.getString(R.string.error_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A refusal shows error_failed and leaves the page open.
        assertFalse(stranger.isFinishing());
    }
}
