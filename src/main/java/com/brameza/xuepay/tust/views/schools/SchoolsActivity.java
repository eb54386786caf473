/*
 * On create it binds the title bar, registers on the default EventBus and starts loading the list
 * through LoginController. The callback fills schools and puts SchoolsFragment in the content
 * area, or puts ErrorFragment there, whose tap calls loadSchools again. Two EventBus subscribers
 * drive the rest. A SearchClickEvent stacks SchoolsSearchFragment over the list, and a SchoolItem
 * loads that school's data, sets the result and finishes. Registration lasts from onCreate to
 * onDestroy.
 */
package com.brameza.xuepay.tust.views.schools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.component.TitleBar;
import com.brameza.xuepay.tust.config.AppDataManager;
import com.brameza.xuepay.tust.config.LoginController;
import com.brameza.xuepay.tust.config.ResultCallback;
import com.brameza.xuepay.tust.model.SelectSchoolListInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The school chooser: the server's schools in SchoolsFragment (ErrorFragment when they can't be
 * had), the search over them on the search row's tap; a chosen school's data is loaded and its id
 * returned under "schoolId".
 */
public class SchoolsActivity extends FragmentActivity {

    @BindView(R.id.titleBar) TitleBar titleBar;

    private Unbinder unbinder;
    /**
     * Holds the last list loaded. A failed load leaves the previous list in place, and the search
     * fragment gets whatever this holds when it opens.
     */
    private ArrayList<School> schools = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schools_activity);
        unbinder = ButterKnife.bind(this);
        titleBar.setTitle(R.string.schools_title);
        titleBar.setButtonText(TitleBar.TitleBarButton.Left, R.string.abc_back);
        titleBar.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click whose view is tagged with the Left TitleBarButton goes back; other
                // buttons do nothing.
                if (v.getTag() == TitleBar.TitleBarButton.Left) {
                    onBackPressed();
                }
            }
        });
        EventBus.getDefault().register(this);
        loadSchools();
    }

    void loadSchools() {
        LoginController.getInstance().loadSchools(new ResultCallback() {
            @Override
            public void onResult(int action, int status, Object obj) {
                // The callback may arrive after the activity has begun finishing, and then no
                // fragment is shown.
                if (isFinishing()) {
                    return;
                }
                // Any non-zero status counts as a failure and shows the retry screen.
                if (status != 0) {
                    show(new ErrorFragment());
                    return;
                }
                schools = new ArrayList<>();
                // On status 0, obj must be a List of SelectSchoolListInfo; anything else fails
                // this cast at run time.
                for (SelectSchoolListInfo info : (List<SelectSchoolListInfo>) obj) {
                    // Drops records with a null name or a null or empty pinyin before the fragment
                    // gets the list.
                    if (info.schoolName != null && info.schoolPinyin != null && info.schoolPinyin.length() > 0) {
                        schools.add(new School(info));
                    }
                }
                show(SchoolsFragment.newInstance(schools));
            }
        });
    }

    private void show(Fragment fragment) {
        // replace swaps the error and list fragments in place. commitAllowingStateLoss lets the
        // transaction run even when the result arrives after the activity's state was saved,
        // though the change is then not kept if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.schools_content, fragment)
                .commitAllowingStateLoss();
    }

    @Subscribe
    public void onSearchClick(SchoolListItems.SearchClickEvent event) {
        // add with addToBackStack keeps the list underneath the search, so Back pops the search
        // and shows the list again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.schools_content, SchoolsSearchFragment.newInstance(schools))
                .addToBackStack(null).commit();
    }

    @Subscribe
    public void onSchoolChosen(SchoolListItems.SchoolItem item) {
        // The school's data load starts before finish, and the same id goes back to the caller in
        // the result Intent.
        AppDataManager.getInstance().loadSchoolData(item.school.getId());
        setResult(RESULT_OK, new Intent().putExtra("schoolId", item.school.getId()));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate. Without it, the default bus would keep this
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
