/*
 * Runs LoginController's public calls against the stub server and records each callback as a
 * (status, payload) pair. result() waits until a pair arrives and takes the oldest, so pairs are
 * read in the order the calls answered. reset() restores the server data after every test, because
 * the token test rewrites the seeded user's token.
 */
package com.brameza.xuepay.tust.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brameza.xuepay.tust.database.ChatUserDao;
import com.brameza.xuepay.tust.database.FriendDao;
import com.brameza.xuepay.tust.model.ChatUserBase;
import com.brameza.xuepay.tust.model.FriendModel;
import com.brameza.xuepay.tust.model.SelectSchoolListInfo;
import com.brameza.xuepay.tust.utils.PrefUtils;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;
import testing.LoggedIn;

/** The public calls of LoginController against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {
    private final List<Object[]> results = new ArrayList<>();
    /**
     * The action argument is dropped; index 0 holds the status and index 1 the payload.
     */
    private final ResultCallback record = (action, success, obj) -> results.add(new Object[]{success, obj});

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void reset() throws Exception {
        CampusApi.reset();
    }

    private Object[] result() {
        Await.until(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void theTokenCheckTellsValidFromExpiredAndNeedsAToken() throws Exception {
        LoggedIn.as("2019001");
        LoginController.getInstance().checkToken(record);
        // A current token gives status 0. After the server's token changes, the same stored token
        // gives 2. With no token after logout, the check gives 1.
        assertEquals(0, result()[0]);

        synchronized (CampusApi.class) {
            // Changing the first seeded user's token on the server makes the locally stored token
            // stale.
            CampusApi.data().getJSONArray("users").getJSONObject(0).put("token", "tok-new");
        }
        LoginController.getInstance().checkToken(record);
        assertEquals(2, result()[0]);

        LoginController.getInstance().logout();
        LoginController.getInstance().checkToken(record);
        // There is no wait here: with no token, the callback has already run by the time
        // checkToken returns.
        assertEquals(1, results.remove(0)[0]);
    }

    @Test
    public void thePasswordCheckAnswersSucceedOrFalse() throws Exception {
        LoggedIn.as("2019001");
        // The payload is a string, "succeed" for the right password and "false" for a wrong one.
        LoginController.getInstance().loginWithPassword("pwd123", record);
        assertEquals("succeed", result()[1]);
        LoginController.getInstance().loginWithPassword("wrong", record);
        assertEquals("false", result()[1]);
    }

    @Test
    public void theSchoolListComesFromTheServer() {
        LoginController.getInstance().loadSchools(record);
        Object[] result = result();
        assertEquals(0, result[0]);
        // The unchecked cast relies on loadSchools passing a List of SelectSchoolListInfo as the
        // payload. Index 1 is the second school.
        SelectSchoolListInfo school = ((List<SelectSchoolListInfo>) result[1]).get(1);
        assertEquals("北方大学", school.getSchoolName());
        assertEquals("beifangdaxue", school.getSchoolPinyin());
    }

    @Test
    public void logoutClearsTheSessionAndTheUsersCaches() throws Exception {
        LoggedIn.as("2019001");
        // Each cache is filled first, so the asserts after logout prove it was cleared rather than
        // empty all along.
        PrefUtils.putString("loadBarCodeFKM", "{\"BARCODE\":[\"1\"]}");
        ChatUserBase chatUser = new ChatUserBase();
        chatUser.setCode("u2019002");
        ChatUserDao.getInstance().saveUser(chatUser);
        FriendModel friend = new FriendModel();
        friend.setId("2");
        FriendDao.getInstance().saveFriends(Collections.singletonList(friend));

        LoginController.getInstance().logout();

        // After logout, the student number reads as the empty string rather than null, and the
        // access type reads "0".
        assertEquals("", AccountManager.getInstance().getUser().getUserSno());
        assertEquals("0", AccountManager.getInstance().getAccessType());
        assertEquals("", PrefUtils.getString("UserMeInfo"));
        assertTrue(PayCodeController.getInstance().getCachedBarCodes().isEmpty());
        assertNull(ChatUserDao.getInstance().getUserByCode("u2019002"));
        assertTrue(FriendDao.getInstance().getAllFriends().isEmpty());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(LoginController.getInstance().consumeTabFlag("2"));
    }
}
