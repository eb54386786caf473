/*
 * Tests the school list and school search fragments hosted in a plain FragmentActivity, without a
 * server. Events is registered on the default EventBus before each test and unregistered after it,
 * and collects search-row clicks and chosen schools in order. Fragments are added with commitNow
 * or through the back stack, and their RecyclerViews are measured and laid out by hand. rows
 * renders every adapter position into a string: headers and names as their text, and divider lines
 * as '-' when indented or '=' otherwise, each followed by '|'.
 */
package com.brameza.xuepay.tust.views.schools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SchoolListTest {

    public static class Events {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(SchoolListItems.SearchClickEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void on(SchoolListItems.SchoolItem event) {
            posted.add(event.school);
        }
    }

    private final Events events = new Events();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        EventBus.getDefault().register(events);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * Listed out of alphabetical order (ids 3, 1, 2), so the expected rows show the fragments
     * sorting by pinyin; the third argument is the spelling the "an" search matches.
     */
    static ArrayList<School> schools() {
        return new ArrayList<>(Arrays.asList(new School("3", "北京大学", "beijing"),
                new School("1", "安徽大学", "anhui"), new School("2", "安庆师范大学", "anqing")));
    }

    private RecyclerView show(Fragment fragment, int listId) {
        // commitNow attaches the fragment synchronously, so getView is non-null straight after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(listId);
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // A 480 by 50 viewport attaches only the first rows, so a jump is observable through
        // findFirstVisibleItemPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 50);
    }

    /** A click through ButterKnife's debouncer, which is ready again once the main looper ran. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(RecyclerView list, int position) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Creates and binds a detached holder for the position, so any row can be read regardless
        // of scrolling; the raw cast is needed because the adapter's holder type is a wildcard.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter).bindViewHolder(holder, position);
        if (holder instanceof LineHolder) {
            // Lines carry no text. An indented line (left margin > 0) separates schools within a
            // group and prints as '-'; a full-width line prints as '='.
            return ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).leftMargin > 0 ? "-" : "=";
        }
        return ((TextView) holder.itemView).getText().toString();
    }

    private static String rows(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            all.append(row(list, i)).append('|');
        }
        return all.toString();
    }

    @Test
    public void schoolsAreGroupedByTheirPinyinsFirstLetterAndTheBarJumpsToALetter() {
        RecyclerView list = show(SchoolsFragment.newInstance(schools()), R.id.schools);

        // Search row, header A, the two A schools ordered anhui before anqing, then header B.
        // Counting from 0, B's header is position 7.
        assertEquals("搜索学校|A|=|安徽大学|-|安庆师范大学|=|B|=|北京大学|=|", rows(list));

        AlphabetBar bar = activity.findViewById(R.id.schools_alphabetbar);
        // The test expects a touch at (10, 150) on a 20 by 200 bar to select B, scroll the list to
        // B's header and show B in the toast view.
        bar.layout(0, 0, 20, 200);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 150, 0));
        // Lays out again so the scroll requested by the bar is applied before the first visible
        // position is read.
        layout(list);
        assertEquals(7, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("B", ((TextView) activity.findViewById(R.id.schools_alphabet_toast)).getText().toString());
    }

    @Test
    public void theSearchRowAndASchoolRowPostTheirEvents() {
        RecyclerView list = show(SchoolsFragment.newInstance(schools()), R.id.schools);

        // Position 0 is the search row; position 3 is the first school, 安徽大学, after the header and
        // a line.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        click(list.findViewHolderForAdapterPosition(3).itemView);

        assertEquals(2, events.posted.size());
        assertNotNull((SchoolListItems.SearchClickEvent) events.posted.get(0));
        assertEquals("安徽大学", ((School) events.posted.get(1)).getName());
    }

    @Test
    public void searchMatchesNameOrPinyinAndCancelLeavesTheSearch() {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment())
                .commitNow();
        SchoolsSearchFragment search = SchoolsSearchFragment.newInstance(schools());
        // commit is asynchronous, so the looper is idled before the search fragment's views are
        // read; addToBackStack gives cancel an entry to pop.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = search.getView().findViewById(R.id.schools_result);
        EditText box = search.getView().findViewById(R.id.schools_search);

        box.setText("an");
        // Both pinyins start with "an", so the query matches pinyin; "北京" then matches by name,
        // and an empty query shows no rows rather than every school.
        assertEquals("A|=|安徽大学|-|安庆师范大学|=|", rows(results));
        box.setText("北京");
        assertEquals("B|=|北京大学|=|", rows(results));
        box.setText("");
        assertEquals(0, results.getAdapter().getItemCount());

        click(search.getView().findViewById(R.id.schools_search_cancel));
        // Cancel must pop the search's back stack entry.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
