/*
 * Builds the Message tab's three pages, which the tab headers switch between, and reloads only the
 * visible page on resume, when the host selects the tab, and on header clicks. Data arrives
 * through MessageRepository and FriendRepository callbacks, which this code treats as successful
 * on status 0 and ignores once the view is gone. Each list is a field bound to an adapter, so a
 * callback edits the list and then notifies the adapter. The friends list is shared by the friend
 * and contact adapters, and any data change in the request adapter reloads friends.
 */
package com.brameza.xuepay.tust.views;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.FriendRepository;
import com.brameza.xuepay.tust.config.MessageRepository;
import com.brameza.xuepay.tust.config.ResultCallback;
import com.brameza.xuepay.tust.model.AppLink;
import com.brameza.xuepay.tust.model.FriendModel;
import com.brameza.xuepay.tust.model.ImUserItem;
import com.brameza.xuepay.tust.model.NewsDetail;
import com.brameza.xuepay.tust.model.PhoneContactPeopleItem;
import com.brameza.xuepay.tust.utils.AppSettings;
import com.brameza.xuepay.tust.utils.StringUtils;
import com.brameza.xuepay.tust.utils.ToastUtils;
import com.brameza.xuepay.tust.views.adapter.ContactAdapter;
import com.brameza.xuepay.tust.views.adapter.FriendListAdapter;
import com.brameza.xuepay.tust.views.adapter.FriendRequestAdapter;
import com.brameza.xuepay.tust.views.adapter.PhoneContactComparator;
import com.brameza.xuepay.tust.views.home.HomeFragment;
import com.brameza.xuepay.tust.views.message.FriendInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The Message tab, in three pages: the messages (paged; offline, the last page read) under the
 * news links; the friends under the friend requests; the phone contacts who are users.
 */
public class MessageFragment extends BaseFragment {
    private static final int REQUEST_CONTACTS = 1;

    /**
     * Headers and pages share indexes, 0 messages, 1 friends and 2 contacts; the contacts page is
     * the contacts ListView itself.
     */
    private TextView[] tabs;
    private View[] pages;
    /**
     * The page index lives in a field, so a recreated view can return to it.
     */
    private int page;
    /**
     * This list runs parallel to messageTitles: the title at an index belongs to the message at
     * that index, and the click handler relies on this.
     */
    private final ArrayList<NewsDetail> messages = new ArrayList<>();
    private final ArrayList<String> messageTitles = new ArrayList<>();
    private ArrayAdapter<String> messageAdapter;
    /**
     * The last page loaded successfully; the More footer asks for the page after it.
     */
    private int messagePage = 1;
    private LinearLayout newsLinks;
    /**
     * Also passed to ContactAdapter; loadFriends notifies both adapters after refilling it.
     */
    private final ArrayList<FriendModel> friends = new ArrayList<>();
    private FriendListAdapter friendAdapter;
    private FriendRequestAdapter requestAdapter;
    private final ArrayList<ImUserItem> contacts = new ArrayList<>();
    private ContactAdapter contactAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        tabs = new TextView[]{(TextView) view.findViewById(R.id.tv_tab_messages),
                (TextView) view.findViewById(R.id.tv_tab_friends), (TextView) view.findViewById(R.id.tv_tab_contacts)};
        pages = new View[]{view.findViewById(R.id.ll_page_messages), view.findViewById(R.id.ll_page_friends),
                view.findViewById(R.id.lv_contacts)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(index);
                    // showPage has to run first, because it sets page, which load uses to choose
                    // what to fetch.
                    load();
                }
            });
        }
        newsLinks = (LinearLayout) view.findViewById(R.id.ll_news);
        ListView messageList = (ListView) view.findViewById(R.id.lv_messages);
        Button more = new Button(getActivity());
        more.setText(R.string.msg_more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages(messagePage + 1);
            }
        });
        // The footer is added before setAdapter, which older ListView versions require.
        messageList.addFooterView(more);
        messageAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, messageTitles);
        messageList.setAdapter(messageAdapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions at or past messages.size() belong to the footer and are ignored.
                if (position < messages.size()) {
                    HomeFragment.openPage(getActivity(), HomeFragment.newsUrl(messages.get(position)));
                }
            }
        });
        ListView friendList = (ListView) view.findViewById(R.id.lv_friends);
        friendAdapter = new FriendListAdapter(getActivity(), friends);
        friendList.setAdapter(friendAdapter);
        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), FriendInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Uid", friends.get(position).getId());
                bundle.putInt("jump_flag", 1);
                startActivity(intent.putExtras(bundle));
            }
        });
        // Starts with a null list; load sets the requests whenever page 1 is shown.
        requestAdapter = new FriendRequestAdapter(getActivity(), null);
        // an accepted request is a new friend
        requestAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loadFriends();
            }
        });
        ((ListView) view.findViewById(R.id.lv_requests)).setAdapter(requestAdapter);
        contactAdapter = new ContactAdapter(getActivity(), contacts, friends);
        ((ListView) view.findViewById(R.id.lv_contacts)).setAdapter(contactAdapter);
        // Shows the page that was last selected when the view is recreated.
        showPage(page);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onSelected() {
        // Skips loading until the view exists; onResume loads once it does.
        if (getView() != null) {
            load();
        }
    }

    private void showPage(int index) {
        page = index;
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(ContextCompat.getColor(getActivity(), i == index ? R.color.msg_tab_selected : R.color.msg_tab_normal));
        }
    }

    private void load() {
        // Page 0 reloads messages from page 1 along with the news links; pages 1 and 2 both reload
        // friends, then their own list, requests or contacts.
        if (page == 0) {
            loadMessages(1);
            loadNewsLinks();
        } else {
            loadFriends();
            if (page == 1) {
                FriendRepository.getInstance().getRequestList(new ResultCallback() {
                    @Override
                    public void onResult(int action, int status, Object result) {
                        // Only status 0 replaces the requests; a failure keeps the old list.
                        if (status == 0 && getView() != null) {
                            requestAdapter.setFriends((List<FriendModel>) result);
                        }
                    }
                });
            } else {
                loadContacts();
            }
        }
    }

    private void loadMessages(final int pageIndex) {
        MessageRepository.getInstance().loadMessages(pageIndex, new ResultCallback() {
            @Override
            public void onResult(int action, int status, Object result) {
                // Callbacks can arrive after the view is destroyed, and the adapters are not
                // touched then.
                if (getView() == null) {
                    return;
                }
                // On status 1 the result is an error message, not rows.
                if (status == 1) {
                    ToastUtils.show(getActivity(), (String) result);
                    return;
                }
                // status 2: the network failed and the rows are the last page read
                List<NewsDetail> rows = (List<NewsDetail>) result;
                // Page 1 and offline results replace the list, while later pages append: after a
                // page 1 of 10 rows, More with page 2 adds its rows below those 10.
                if (pageIndex == 1 || status == 2) {
                    messages.clear();
                    messageTitles.clear();
                }
                // The counter moves only on a live success, and for later pages only when rows
                // came back: an empty page 3 leaves messagePage at 2, so More asks for 3 again,
                // and offline results never move it.
                if (status == 0 && (pageIndex == 1 || !rows.isEmpty())) {
                    messagePage = pageIndex;
                }
                boolean chinese = AppSettings.getInstance().isChineseMode();
                for (NewsDetail row : rows) {
                    messages.add(row);
                    // Titles follow the language mode in force when loaded; a mode switch shows at
                    // the next load.
                    messageTitles.add(chinese ? row.getTitle() : row.getEnglishTitle());
                }
                messageAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadNewsLinks() {
        MessageRepository.getInstance().loadNews(new ResultCallback() {
            @Override
            public void onResult(int action, int status, Object result) {
                // A failure keeps the old links on screen.
                if (status != 0 || getView() == null) {
                    return;
                }
                // Cleared first so that repeated loads do not duplicate links.
                newsLinks.removeAllViews();
                boolean chinese = AppSettings.getInstance().isChineseMode();
                for (final AppLink link : (List<AppLink>) result) {
                    TextView linkView = new TextView(getActivity());
                    linkView.setText(chinese ? link.name : link.englishName);
                    // setPadding takes pixels, not dp.
                    linkView.setPadding(16, 16, 16, 16);
                    linkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeFragment.openPage(getActivity(), HomeFragment.pageUrl(link.url));
                        }
                    });
                    newsLinks.addView(linkView);
                }
            }
        });
    }

    private void loadFriends() {
        FriendRepository.getInstance().getFriendList(1, new ResultCallback() {
            @Override
            public void onResult(int action, int status, Object result) {
                if (status != 0 || getView() == null) {
                    return;
                }
                friends.clear();
                for (FriendModel friend : (List<FriendModel>) result) {
                    // The index letter comes from the nickname, or from the name when
                    // StringUtils.isEmpty finds the nickname empty.
                    friend.setSortletter(sortLetter(StringUtils.isEmpty(friend.getNickname()) ? friend.getName() : friend.getNickname()));
                    friends.add(friend);
                }
                // Collections.sort is stable, so friends with the same letter keep the order the
                // server sent them in.
                Collections.sort(friends, new Comparator<FriendModel>() {
                    @Override
                    public int compare(FriendModel a, FriendModel b) {
                        return sortKey(a.getSortletter()).compareTo(sortKey(b.getSortletter()));
                    }
                });
                friendAdapter.notifyDataSetChanged();
                // ContactAdapter holds the same friends list, so it is refreshed with it.
                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    /** The phone book's numbers, in the order of their names' letters, asked for the users among them. */
    private void loadContacts() {
        // Without the permission, this asks for it and stops; onRequestPermissionsResult calls
        // back in once it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
            return;
        }
        List<PhoneContactPeopleItem> people = new ArrayList<>();
        Cursor cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhoneContactPeopleItem person = new PhoneContactPeopleItem();
                person.name = cursor.getString(0);
                // String.valueOf turns a null number into "null", which the filter then empties;
                // otherwise only digits are kept, so "(012) 345-67" becomes "01234567".
                person.phoneNumber = String.valueOf(cursor.getString(1)).replaceAll("[^0-9]", "");
                person.sortLetters = sortLetter(person.name);
                people.add(person);
            }
            cursor.close();
        }
        // tels is built after sorting, so the numbers follow PhoneContactComparator's order.
        Collections.sort(people, new PhoneContactComparator());
        List<String> tels = new ArrayList<>();
        for (PhoneContactPeopleItem person : people) {
            tels.add(person.phoneNumber);
        }
        FriendRepository.getInstance().findImUsers(tels, new ResultCallback() {
            @Override
            public void onResult(int action, int status, Object result) {
                if (getView() == null) {
                    return;
                }
                contacts.clear();
                // The contacts are cleared even on failure, so a failed lookup leaves the page
                // empty.
                if (status == 0) {
                    contacts.addAll((List<ImUserItem>) result);
                }
                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant retries; a denial leaves the contacts page as it was.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    /** The index letter of a name: its first letter in upper case, or "#" when that is no Latin letter. */
    static String sortLetter(String name) {
        // Names that StringUtils.isEmpty rejects get '#'.
        char first = StringUtils.isEmpty(name) ? '#' : name.charAt(0);
        // Only ASCII letters count: "alice" gives "A", while a name that starts with a digit or a
        // CJK character gives "#"; Locale.ENGLISH keeps the upper-casing free of locale rules such
        // as the Turkish dotted I.
        return first < 128 && Character.isLetter(first) ? String.valueOf(first).toUpperCase(Locale.ENGLISH) : "#";
    }

    /** "#" sorts after the letters. */
    private static String sortKey(String letter) {
        // '~' is 126, above every upper-case letter (65 to 90), so compareTo puts "~" after "Z".
        return "#".equals(letter) ? "~" : letter;
    }
}
