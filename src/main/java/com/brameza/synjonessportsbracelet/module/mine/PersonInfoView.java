/*
 * Shows the logged-in user's height, weight and daily step target from LoginSession, and opens one
 * editing screen per value when its row is tapped. initView must run before initData, because
 * initData attaches click listeners to the row layouts that initView looks up; otherwise those
 * fields are still null. The text is refreshed from both loadData and onResume. When an editing
 * screen saves a new value into LoginSession and finishes, coming back here shows that value
 * without passing any result between the activities.
 */
package com.brameza.synjonessportsbracelet.module.mine;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.module.mine.personinfo.PSetHeightActivity;
import com.brameza.synjonessportsbracelet.module.mine.personinfo.PSetStepsTargetActivity;
import com.brameza.synjonessportsbracelet.module.mine.personinfo.PSetWeightActivity;
import com.brameza.synjonessportsbracelet.module.util.StringUtils;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;

public class PersonInfoView extends BaseActivity {
    private TitleBar titleBar;

    TextView heightTextView;
    TextView weightTextView;
    TextView stepsTextView;

    private RelativeLayout heightLayout, weightLayout, stepsLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.person_info;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        heightTextView = (TextView) findViewById(R.id.sg_tv);
        weightTextView=(TextView)findViewById(R.id.tz_tv);
        stepsTextView=(TextView)findViewById(R.id.sporttarget_tv);
        heightLayout=(RelativeLayout)findViewById(R.id.rl_height);
        weightLayout=(RelativeLayout)findViewById(R.id.rl_weight);
        stepsLayout=(RelativeLayout)findViewById(R.id.rl_sporttarget);
        initTitleBar();
    }

    @Override
    protected void loadData(boolean fromCache) {
        showPersonInfo();
    }

    @Override
    protected void initData() {
        // Each row opens its editor only when StringUtils.isClickAllowed() returns true, so a tap
        // it rejects does nothing.
        heightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isClickAllowed()) {
                    startActivity(new Intent(PersonInfoView.this, PSetHeightActivity.class));
                }
            }
        });
        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isClickAllowed()) {
                    startActivity(new Intent(PersonInfoView.this, PSetWeightActivity.class));
                }
            }
        });
        stepsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isClickAllowed()) {
                    startActivity(new Intent(PersonInfoView.this, PSetStepsTargetActivity.class));
                }
            }
        });
    }

    /**
     * No title-bar button actions are handled here; initTitleBar only sets the title and enables
     * the back button.
     */
    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton button) {

    }
    @Override
    protected void onResume() {
        // super.onResume() comes first, as Android requires for lifecycle overrides, before the
        // views are refreshed.
        super.onResume();
        showPersonInfo();
    }

    /**
     * Values are plain ints from LoginSession with fixed unit suffixes, so a height of 170 shows
     * as "170cm" and a target of 8000 as "8000步". No range check is done, so a 0 left in the
     * session displays as "0cm".
     */
    private void showPersonInfo() {
        heightTextView.setText(Integer.toString(LoginSession.height) + "cm");
        weightTextView.setText(Integer.toString(LoginSession.weight) + "kg");
        stepsTextView.setText(Integer.toString(LoginSession.stepsTarget) + "步");
    }

    private void initTitleBar() {
        setTitle("设置");
       enableBackButton();
    }




}
