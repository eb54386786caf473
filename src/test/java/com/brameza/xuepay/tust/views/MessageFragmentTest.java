/*
 * Exercises the Message tab inside a running MainActivity: the paged message list and its news
 * links, the friend list with pending requests, and phone contacts matched to users. open waits
 * for the school data and for the home news list to fill, so the app is settled before the tab is
 * shown. show then clicks the tab and, if needed, one of its pages. Friend actions go through
 * FriendRepository and the EMClient chat manager. Results are read back from the list adapters and
 * from the server data under the CampusApi lock. After each test the user is logged out and the
 * server data reset, so friends and requests start out the same every time.
 */
package com.brameza.xuepay.tust.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.AppDataManager;
import com.brameza.xuepay.tust.config.AuthManager;
import com.brameza.xuepay.tust.config.FriendRepository;
import com.brameza.xuepay.tust.config.LoginController;
import com.brameza.xuepay.tust.views.message.FriendInfoActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;

import org.json.JSONArray;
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

import java.util.ArrayList;
import java.util.List;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;
import testing.LoggedIn;

/** The Message tab of the running app, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private MainActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void open() {
        Await.until(() -> "9910057".equals(AppDataManager.getInstance().getSchoolId())
                && !AppDataManager.getInstance().getMenuItems().isEmpty() && AuthManager.isPaymentEnabled());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView homeNews = activity.findViewById(R.id.lv_home_news);
        // In the default server data, the home news list holds three rows once loaded.
        Await.until(() -> homeNews.getCount() == 3);
    }

    @After
    public void restore() throws Exception {
        LoginController.getInstance().logout();
        CampusApi.reset();
    }

    private ListView list(int id) {
        return activity.findViewById(id);
    }

    private View row(int id, int position) {
        ListView list = list(id);
        // Passing no recycled view gives a fresh row bound only with the data for that position.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The Message tab (it opens on the messages), then another of its pages. */
    private void show(int page) {
        activity.findViewById(R.id.ivMenu2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The messages page opens by default, so only the other pages need a second click.
        if (page != R.id.tv_tab_messages) {
            activity.findViewById(page).performClick();
        }
    }

    @Test
    public void messagesComePagedAndTheLastPageReadShowsOffline() throws Exception {
        synchronized (CampusApi.class) {
            JSONArray messages = CampusApi.data().getJSONArray("messages");
            // This adds 29 messages, numbered 3 to 31. With the two already there, that makes 31:
            // page one shows 30 rows plus a footer (count 31), and page two adds the last row
            // (count 32).
            for (int i = 3; i <= 31; i++) {
                messages.put(new JSONObject().put("ID", "" + i).put("TITLE", "通知" + i).put("ETITLE", "Notice " + i));
            }
        }
        show(R.id.tv_tab_messages);
        ListView messages = list(R.id.lv_messages);
        // 30 rows a page, and the footer that asks for the next
        Await.until(() -> messages.getCount() == 31);
        // The footer is the last row, and clicking it loads the next page.
        messages.getAdapter().getView(messages.getCount() - 1, null, messages).performClick();
        Await.until(() -> messages.getCount() == 32);
        // getItem gives the ETITLE text, so index 30 is the last message added.
        assertEquals("Notice 31", messages.getAdapter().getItem(30));
        ViewGroup links = activity.findViewById(R.id.ll_news);
        Await.until(() -> links.getChildCount() == 1);
        assertEquals("Campus news", ((TextView) links.getChildAt(0)).getText().toString());
        links.getChildAt(0).performClick();
        // The news link opens a page whose url is built from the server's address on
        // StubServer.PORT.
        assertEquals("http://127.0.0.1:" + StubServer.PORT + "/PPage/News",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        synchronized (CampusApi.class) {
            // Listing the messages path under "down" makes the next reload fail.
            CampusApi.data().put("down", new JSONArray().put("/config/messages"));
        }
        activity.findViewById(R.id.tv_tab_messages).performClick();
        // After the failed reload, the list shows the last page read: its one message plus one
        // more row.
        Await.until(() -> messages.getCount() == 2);
        assertEquals("Notice 31", messages.getAdapter().getItem(0));
    }

    @Test
    public void friendsAreListedUnderTheirLettersWithTheRequests() throws Exception {
        LoggedIn.as("2019001");
        show(R.id.tv_tab_friends);
        // Both lists load asynchronously and are awaited together; the default data has one friend
        // and two requests.
        Await.until(() -> list(R.id.lv_friends).getCount() == 1 && list(R.id.lv_requests).getCount() == 2);
        View friend = row(R.id.lv_friends, 0);
        assertEquals("张伟", text(friend, R.id.tv_contact_name));
        assertEquals("W", text(friend, R.id.contact_catalog));
        // The first row under a letter shows that letter as a visible heading.
        assertEquals(View.VISIBLE, friend.findViewById(R.id.contact_catalog).getVisibility());
        assertEquals("王芳", text(row(R.id.lv_requests, 0), R.id.txtUserName));
        assertEquals("赵强", text(row(R.id.lv_requests, 1), R.id.txtUserName));
        // Clicking a friend opens FriendInfoActivity with that friend's Uid and jump_flag 1; the
        // contacts test shows a stranger gets jump_flag 0.
        list(R.id.lv_friends).performItemClick(friend, 0, 0);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("3", info.getStringExtra("Uid"));
        assertEquals(1, info.getIntExtra("jump_flag", 0));
    }

    @Test
    public void aRequestIsAcceptedWithAChatCommandOrRejected() throws Exception {
        LoggedIn.as("2019001");
        show(R.id.tv_tab_friends);
        Await.until(() -> list(R.id.lv_friends).getCount() == 1 && list(R.id.lv_requests).getCount() == 2);
        row(R.id.lv_requests, 0).findViewById(R.id.btnAgree).performClick();
        // Accepting moves the request into the friends list, leaving two friends and one request.
        Await.until(() -> list(R.id.lv_requests).getCount() == 1 && list(R.id.lv_friends).getCount() == 2);
        assertEquals(activity.getString(R.string.add_friend_success), ShadowToast.getTextOfLatestToast());
        // Accepting also sends a command message into the conversation keyed "u" plus the new
        // friend's number, and the test checks its action text.
        assertEquals("添加好友刷新列表", ((EMCmdMessageBody) EMClient.getInstance().chatManager().getAllConversations()
                .get("u2019002").getLastMessage().getBody()).action());
        // Friends are ordered by their letters, so the accepted friend comes first.
        assertEquals("王芳", text(row(R.id.lv_friends, 0), R.id.tv_contact_name));
        row(R.id.lv_requests, 0).findViewById(R.id.btnReject).performClick();
        Await.until(() -> list(R.id.lv_requests).getCount() == 0);
        synchronized (CampusApi.class) {
            JSONObject data = CampusApi.data();
            // On the server the request list is empty, and the new friend is appended after the
            // existing one.
            assertEquals("[]", data.getJSONObject("friendRequests").getJSONArray("u2019001").toString());
            assertEquals("[\"u2019003\",\"u2019002\"]", data.getJSONObject("friends").getJSONArray("u2019001").toString());
        }
    }

    @Test
    public void anUnreadableMessageAndRefusedAnswersAreReported() throws Exception {
        synchronized (CampusApi.class) {
            // A plain string where a message object belongs makes the message list fail to parse;
            // the error toast starts with error_messageList.
            CampusApi.data().getJSONArray("messages").put("not a row");
        }
        LoggedIn.as("2019001");
        show(R.id.tv_tab_friends);
        // String.valueOf turns a missing toast into "null", so startsWith never meets a null.
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(activity.getString(R.string.error_messageList))
                && list(R.id.lv_requests).getCount() == 2);
        synchronized (CampusApi.class) {
            // Emptying the requests on the server makes the reject call fail while the app still
            // lists both.
            CampusApi.data().getJSONObject("friendRequests").put("u2019001", new JSONArray());
        }
        row(R.id.lv_requests, 0).findViewById(R.id.btnReject).performClick();
        Await.until(() -> activity.getString(R.string.error_reject).equals(ShadowToast.getTextOfLatestToast()));
        // A failed reject leaves the app's request list unchanged.
        assertEquals(2, list(R.id.lv_requests).getCount());
        List<Integer> accepted = new ArrayList<>();
        FriendRepository.getInstance().acceptFriend("2", (action, status, result) -> accepted.add(status));
        Await.until(() -> !accepted.isEmpty());
        // With no request on the server, acceptFriend reports status 1 through its callback.
        assertEquals(Integer.valueOf(1), accepted.get(0));
    }

    @Test
    public void phoneContactsWhoAreUsersInTheirLettersOrder() throws Exception {
        // PhoneBook is registered under the contacts authority so the app's contact query reads
        // its rows, and READ_CONTACTS is granted so the query is allowed.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        LoggedIn.as("2019001");
        show(R.id.tv_tab_contacts);
        // Three of the four phone entries match users, and the unmatched one is left out.
        Await.until(() -> list(R.id.lv_contacts).getCount() == 3 && list(R.id.lv_friends).getCount() == 1);
        // Rows come out in letter order, whatever order the phone book returned them in.
        assertEquals("王芳", text(row(R.id.lv_contacts, 0), R.id.tv_contact_name));
        assertEquals("张伟", text(row(R.id.lv_contacts, 1), R.id.tv_contact_name));
        assertEquals("赵强", text(row(R.id.lv_contacts, 2), R.id.tv_contact_name));
        View friend = row(R.id.lv_contacts, 1);
        assertEquals(View.VISIBLE, friend.findViewById(R.id.phone_yibtn).getVisibility());
        // For a friend, phone_yibtn is shown and phone_weibtn hidden; for a stranger it is the
        // other way round.
        assertEquals(View.GONE, friend.findViewById(R.id.phone_weibtn).getVisibility());
        // a friend's row reused for a stranger
        View stranger = list(R.id.lv_contacts).getAdapter().getView(0, friend, list(R.id.lv_contacts));
        // Rebinding a recycled view sets both buttons, so nothing from the friend's state remains.
        assertEquals(View.GONE, stranger.findViewById(R.id.phone_yibtn).getVisibility());
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.phone_weibtn).getVisibility());
        // For a stranger the button opens FriendInfoActivity with Uid "2" and jump_flag 0.
        stranger.findViewById(R.id.phone_weibtn).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("2", info.getStringExtra("Uid"));
        assertEquals(0, info.getIntExtra("jump_flag", 1));
    }

    /** The phone book: names and numbers as people type them. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor people = new MatrixCursor(projection);
            // Names and numbers appear in mixed forms, with spaces, dashes or neither, and the
            // test still expects three of them to match users.
            people.addRow(new Object[]{"Zhang Wei", "138 0000 0003"});
            people.addRow(new Object[]{"赵强", "13800000004"});
            people.addRow(new Object[]{"Nobody", "13900000000"});
            people.addRow(new Object[]{"Wang Fang", "138-0000-0002"});
            return people;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups and the write methods below do nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
