/*
 * Runs SchoolsActivity against StubServer. The activity loads the school list into SchoolsFragment
 * and switches to SchoolsSearchFragment from the list's search row. It falls back to ErrorFragment
 * when loading fails, and finishes with the chosen school id as its result. After each test the
 * server data is reset and school 9910057 reloaded, because choosing a school changes
 * AppDataManager's school id for later tests. shown idles the main looper before asking which
 * fragment fills schools_content, so pending transactions are applied first.
 */
package com.brameza.xuepay.tust.views.schools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.AppDataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;

/** The school chooser over the server's list, its search, its error page, and choosing a school. */
@RunWith(RobolectricTestRunner.class)
public class SchoolsActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void reset() throws Exception {
        CampusApi.reset();
        AppDataManager.getInstance().loadSchoolData("9910057");
        Await.until(() -> "9910057".equals(AppDataManager.getInstance().getSchoolId()));
    }

    private static Fragment shown(SchoolsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.schools_content);
    }

    /**
     * Lays the list out at 480 by 800 so the requested row has a view holder;
     * findViewHolderForAdapterPosition returns null for rows not laid out.
     */
    private static View row(Fragment fragment, int list, int position) {
        RecyclerView view = fragment.getView().findViewById(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchingAndChoosingASchoolLoadsItsData() throws Exception {
        synchronized (CampusApi.class) {
            JSONObject schools = CampusApi.data().getJSONObject("schools");
            // Copies school 9910057 through its JSON text into an independent object with id
            // 9910058, so choosing it visibly changes the loaded school.
            schools.put("9910058", new JSONObject(schools.getJSONObject("9910057").toString()).put("schoolId", "9910058"));
        }
        SchoolsActivity activity = Robolectric.buildActivity(SchoolsActivity.class).setup().get();
        Await.until(() -> shown(activity) instanceof SchoolsFragment);
        SchoolListTest.click(row(shown(activity), R.id.schools, 0));
        Fragment search = shown(activity);
        assertTrue(search instanceof SchoolsSearchFragment);

        ((EditText) search.getView().findViewById(R.id.schools_search)).setText("bei");
        // As in SchoolListTest, a result group is a header, a line and then the school, hence
        // position 2.
        SchoolListTest.click(row(search, R.id.schools_result, 2));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("9910058", shadowOf(activity).getResultIntent().getStringExtra("schoolId"));
        // AppDataManager switches to the chosen school asynchronously, so the new id is awaited.
        Await.until(() -> "9910058".equals(AppDataManager.getInstance().getSchoolId()));
    }

    @Test
    public void theListAndItsSearchComeBackAfterARotation() {
        ActivityController<SchoolsActivity> controller = Robolectric.buildActivity(SchoolsActivity.class).setup();
        Await.until(() -> shown(controller.get()) instanceof SchoolsFragment);
        SchoolListTest.click(row(shown(controller.get()), R.id.schools, 0));
        // Recreates the activity with the search open; the list fragment must be in place again
        // with the server's rows.
        controller.recreate();
        Await.until(() -> shown(controller.get()) instanceof SchoolsFragment);
        // Row 3 is the first school after the search row, the header and a line.
        assertEquals("北方大学", ((android.widget.TextView) row(shown(controller.get()), R.id.schools, 3)).getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageWhoseTapRetries() throws Exception {
        synchronized (CampusApi.class) {
            // Removing schoolList from the server data makes the list request fail.
            CampusApi.data().remove("schoolList");
        }
        SchoolsActivity activity = Robolectric.buildActivity(SchoolsActivity.class).setup().get();
        Await.until(() -> shown(activity) instanceof ErrorFragment);

        // The data is restored before the tap, so the retry succeeds.
        CampusApi.reset();
        SchoolListTest.click(activity.findViewById(R.id.schools_error));
        Await.until(() -> shown(activity) instanceof SchoolsFragment);
        assertEquals("北方大学", ((android.widget.TextView) row(shown(activity), R.id.schools, 3)).getText().toString());

        // The title bar's left button closes the activity.
        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
    }
}
