/*
 * Checks two ordering rules using plain model objects with only names and sort letters set.
 * FriendListAdapter receives friends already grouped by letter; it must show a letter header only
 * on the first row of each group and map each section letter to its first position.
 * PhoneContactComparator must put contacts in order of their letters, with every "#" entry after
 * the others.
 */
package com.brameza.xuepay.tust.views.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.model.FriendModel;
import com.brameza.xuepay.tust.model.PhoneContactPeopleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the friend and contact lists rest on: section letters and the phone book's order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FriendListRulesTest {

    /**
     * Sets only the name and sort letter, which are the only fields the adapter test depends on.
     */
    private static FriendModel friend(String name, String letter) {
        FriendModel friend = new FriendModel();
        friend.setName(name);
        friend.setSortletter(letter);
        return friend;
    }

    @Test
    public void eachLetterIsShownAboveItsFirstFriendOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FriendListAdapter adapter = new FriendListAdapter(activity, Arrays.asList(
                friend("Alex", "A"), friend("Anna", "A"), friend("Bob", "B"), friend("张伟", "#")));
        FrameLayout parent = new FrameLayout(activity);
        // null marks a row whose header must be hidden; "Anna" shares "A" with the row above it.
        String[] letters = {"A", null, "B", "#"};
        for (int i = 0; i < letters.length; i++) {
            // A null convertView makes every row inflate a fresh view, so no header state carries
            // over between rows.
            TextView catalog = adapter.getView(i, null, parent).findViewById(R.id.contact_catalog);
            assertEquals(letters[i] == null ? View.GONE : View.VISIBLE, catalog.getVisibility());
            if (letters[i] != null) {
                assertEquals(letters[i], catalog.getText().toString());
            }
        }
        // Section 'B' starts at position 2; a letter with no friends returns -1.
        assertEquals(2, adapter.getPositionForSection('B'));
        assertEquals(-1, adapter.getPositionForSection('C'));
    }

    @Test
    public void thePhoneBookSortsAtFirstLettersThenHashLast() {
        List<PhoneContactPeopleItem> people = new ArrayList<>();
        // "@" sorts before the letters and both "#" entries go last, which gives "@AWZ##".
        for (String letter : new String[]{"#", "W", "@", "A", "#", "Z"}) {
            PhoneContactPeopleItem person = new PhoneContactPeopleItem();
            person.sortLetters = letter;
            people.add(person);
        }
        Collections.sort(people, new PhoneContactComparator());
        StringBuilder order = new StringBuilder();
        for (PhoneContactPeopleItem person : people) {
            order.append(person.sortLetters);
        }
        assertEquals("@AWZ##", order.toString());
        // After sorting, positions 4 and 5 hold the two "#" entries, which compare equal.
        assertEquals(0, new PhoneContactComparator().compare(people.get(4), people.get(5)));
    }
}
