/*
 * Last step of profile setup. A looping wheel offers daily step targets, and the next button
 * stores the chosen one in LoginSession.stepsTarget and posts the collected profile. The request
 * sends the session token, height, weight and target, with sex and birthday left empty. A
 * successful result opens HomeActivity; otherwise a toast reports the failure. Height and weight
 * come from LoginSession as the earlier setup screens wrote them.
 */
package com.brameza.synjonessportsbracelet.module.login;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.api.ApiUrls;
import com.brameza.synjonessportsbracelet.api.bean.ResultStatus;
import com.brameza.synjonessportsbracelet.api.callback.ResultParser;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.brameza.synjonessportsbracelet.module.util.RequestHelper;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;
import com.brameza.synjonessportsbracelet.utils.ToastUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SetStepsTargetActivity extends BaseActivity {

    WheelView stepsWheel;
    TextView nextButton;
    private String selectedSteps;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_steps_target;
    }

    @Override
    protected void initView() {
        stepsWheel = findViewById(R.id.wheel_view_steps);
        nextButton = findViewById(R.id.tv_next_asst);
        initTitle();
        initWheel();
    }

    @Override
    protected void loadData(boolean loadMore) {

    }

    @Override
    protected void initData() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });

        stepsWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // The wheel passes the chosen entry as a String, which goNext parses later.
                selectedSteps = (String) o;
            }
        });
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton titleBarButton) {

    }

    public void goNext() {
        // Stored before submitInfo runs, because submitInfo reads the value back from
        // LoginSession.
        LoginSession.stepsTarget = Integer.parseInt(selectedSteps.trim());
        submitInfo();

    }

    private void initWheel() {
        //wheelSize
        stepsWheel.setWheelSize(5);

        //adapter and skin
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this);
        stepsWheel.setWheelAdapter(adapter);
        stepsWheel.setSkin(WheelView.Skin.Holo);
        stepsWheel.setWheelData(buildStepsData());

        //style
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#00558B");
        style.textColor = Color.parseColor("#00558B");
        style.selectedTextSize = 23;
        style.holoBorderColor = Color.parseColor("#00558B");
        stepsWheel.setStyle(style);

        stepsWheel.setExtraText("步", Color.parseColor("#00558B"), 46, 150);

        //set loop
        stepsWheel.setLoop(true);

        // Index 0 is "5000", the smallest target.
        stepsWheel.setSelection(0);
    }


    private List<String> buildStepsData() {
        List<String> list = new ArrayList<>();
        // i runs from 0 to 25, giving 26 entries: i = 0 yields "5000", i = 3 yields "8000" and i =
        // 25 yields "30000". The arithmetic finishes before the string concatenation because *
        // binds tighter and + evaluates left to right starting from an int.
        for (int i = 0; i <=25; i++) {
            list.add(5000 + i*1000+"");
        }
        return list;
    }

    /**
     * 初始化标题
     *
     */
    private void initTitle() {
        setLeftButton(R.drawable.ic_title_back);
        enableBackButton();
        setTitle("运动目标");
    }

    private void submitInfo() {

        HashMap<String, String> params = new HashMap<>();

        // tradeId names the operation for the endpoint, and every value is sent as a string.
        params.put("tradeId", "userInfosubmit");
        params.put("token", LoginSession.token);
        // This flow does not collect sex or birthday, so both are sent as empty strings.
        params.put("sexcode", "");
        params.put("birthday", "");
        params.put("height", Integer.toString(LoginSession.height));
        params.put("weight", Integer.toString(LoginSession.weight));
        params.put("sportsTarget", Integer.toString(LoginSession.stepsTarget));
        // A network failure only shows a toast, and the user stays on this screen to try again.
        RequestHelper.postRequest(ApiUrls.THIRD_PART_USER_INFO_SUBMIT_URL, params, new ResultParser() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.showShort("网络异常,提交信息失败");
            }

            @Override
            public void parseResponse(ResultStatus resultStatus, int i) {
                // A null result leads to no navigation and no message.
                if (resultStatus != null) {
                    if (resultStatus.success) {
                        // Home opens only when the result reports success. The failure toast
                        // appends the result's message text.
                        Intent intent = new Intent(SetStepsTargetActivity.this, HomeActivity.class);
                        SetStepsTargetActivity.this.startActivity(intent);
                    } else {
                        ToastUtils.showShort("提交信息失败, 请重试"+resultStatus.message);
                    }
                }
            }
        });
    }
}
