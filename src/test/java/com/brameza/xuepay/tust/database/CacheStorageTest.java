/*
 * Exercises the local stores directly on the Robolectric application context. These are the
 * contact and invitation managers, the pref table that ContactDbManager reads, and the ChatUserDao
 * and FriendDao singletons. Each store is keyed: contacts by IM name, chat users by code, friends
 * by id. Saving under an existing key therefore replaces that entry instead of adding another. No
 * server is involved.
 */
package com.brameza.xuepay.tust.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brameza.hyphenate.easeui.domain.EaseUser;
import com.brameza.xuepay.tust.domian.InviteMessage;
import com.brameza.xuepay.tust.model.ChatUserBase;
import com.brameza.xuepay.tust.model.FriendModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The local stores: chat users, friends, contacts and invitations. */
@RunWith(RobolectricTestRunner.class)
public class CacheStorageTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static EaseUser contact(String name, String nick) {
        // Builds a contact keyed by its IM name, with only a nick set.
        EaseUser user = new EaseUser(name);
        user.setNick(nick);
        return user;
    }

    @Test
    public void contactsAreSavedReplacedAndDeleted() {
        ContactDbManager contacts = new ContactDbManager(app);
        contacts.saveContacts(Arrays.asList(contact("im1", "Li"), contact("im2", "Wang")));
        // Saving im1 again replaces its nick rather than adding an entry, so the map still holds
        // two contacts.
        contacts.saveContact(contact("im1", "Lee"));
        Map<String, EaseUser> all = contacts.getAllContacts();
        assertEquals(2, all.size());
        assertEquals("Lee", all.get("im1").getNick());

        contacts.deleteContact("im2");
        assertEquals(1, contacts.getAllContacts().size());
        // saveContacts replaces the whole list: after saving only im3, the earlier im1 is gone, so
        // the key set prints as "[im3]".
        contacts.saveContacts(Collections.singletonList(contact("im3", "Zhao")));
        assertEquals("[im3]", contacts.getAllContacts().keySet().toString());
    }

    @Test
    public void invitationsKeepTheirStatusUntilDeleted() {
        InviteMessageManager invitations = new InviteMessageManager(app);
        InviteMessage message = new InviteMessage();
        message.setUsername("im5");
        message.setReason("shall we be friends?");
        message.setTime(1234L);
        message.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
        // saveInviteMessage returns a positive number on success, which is checked here as a
        // boolean.
        assertEquals(true, invitations.saveInviteMessage(message) > 0);

        List<InviteMessage> saved = invitations.getInviteMessages();
        assertEquals(1, saved.size());
        // Status, reason and time come back as stored, including the status enum.
        assertEquals(InviteMessage.InviteMesageStatus.BEAPPLYED, saved.get(0).getStatus());
        assertEquals("shall we be friends?", saved.get(0).getReason());
        assertEquals(1234L, saved.get(0).getTime());

        // Deletion is by username and removes that user's invitation.
        invitations.deleteInviteMessage("im5");
        assertEquals(0, invitations.getInviteMessages().size());
    }

    @Test
    public void blockedListsAreSplitOnDollarSigns() {
        // Writes the pref row directly, with "$"-joined groups and empty ids, without going
        // through the manager.
        ChatDbHelper.getInstance(app).getWritableDatabase()
                .execSQL("insert into pref (disabled_groups, disabled_ids) values (?, ?)", new Object[]{"g1$g2", ""});
        ContactDbManager contacts = new ContactDbManager(app);
        // "g1$g2" splits into two entries, while the empty ids column reads back as null rather
        // than an empty list.
        assertEquals(Arrays.asList("g1", "g2"), contacts.getDisabledGroups());
        assertNull(contacts.getDisabledIds());
    }

    @Test
    public void chatUsersAndFriendsAreUpdatedUnderTheirKeys() {
        ChatUserBase user = new ChatUserBase();
        user.setCode("u1");
        user.setName("A");
        // A second save under code u1 updates the name from A to B.
        ChatUserDao.getInstance().saveUser(user);
        user.setName("B");
        ChatUserDao.getInstance().saveUser(user);
        assertEquals("B", ChatUserDao.getInstance().getUserByCode("u1").getName());

        FriendModel friend = new FriendModel();
        friend.setId("7");
        friend.setName("A");
        FriendDao.getInstance().saveFriends(Collections.singletonList(friend));
        friend.setName("B");
        FriendDao.getInstance().saveFriends(Collections.singletonList(friend));
        // Saving the same id twice keeps one friend with the later name. After deleteFriend, a
        // lookup by that id returns null.
        assertEquals(1, FriendDao.getInstance().getAllFriends().size());
        assertEquals("B", FriendDao.getInstance().getFriendById("7").getName());
        FriendDao.getInstance().deleteFriend("7");
        assertNull(FriendDao.getInstance().getFriendById("7"));
    }
}
