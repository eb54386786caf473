/*
 * Lets the user pick a daily step target from a looping wheel of values in thousands and saves it
 * to the server. The result goes into LoginSession.stepsTarget only when the server reports
 * success. initView fills the wheel and preselects the stored target, initData keeps
 * selectedStepsTarget in step with the wheel, and the right title-bar button sends it through
 * saveStepsTarget. After a successful save the activity finishes, and the person-info screen picks
 * up the new target in its onResume.
 */
package com.brameza.synjonessportsbracelet.module.mine.personinfo;

import android.graphics.Color;
import android.view.View;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.api.ApiUrls;
import com.brameza.synjonessportsbracelet.api.callback.ResultParser;
import com.brameza.synjonessportsbracelet.api.bean.ResultStatus;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.module.util.RequestHelper;
import com.brameza.synjonessportsbracelet.module.util.StringUtils;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;
import com.brameza.synjonessportsbracelet.utils.ToastUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class PSetStepsTargetActivity extends BaseActivity {


    TitleBar titleBar;
    /**
     * Holds the wheel text last reported to the selection listener, its only writer. It is sent
     * unchanged as newStepTarget and parsed to an int after success.
     */
    private String selectedStepsTarget;

    WheelView steps_wheel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_steps_target_p;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        steps_wheel = (WheelView) findViewById(R.id.wheel_view_steps);
        setupWheel();
        initTitle();
    }


    private void initTitle() {
        enableBackButton();
        setLeftButton(R.drawable.ic_title_back);
        setTitle("运动目标");
        setRightTitle("储存");
        // Tapping the left image button closes the screen at once without saving, the same result
        // as the non-right branch of onTitleBarButtonClick.
        titleBar.leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData(boolean fromCache) {

    }

    @Override
    protected void initData() {
        steps_wheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedStepsTarget = (String) o;
            }
        });
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton button) {
        // Only the right button triggers a save, and only when isClickAllowed permits it; every
        // other title button just finishes.
        if (button == TitleBar.TitleBarButton.Right) {
            if (StringUtils.isClickAllowed()) {
                saveStepsTarget();
            }
        } else {
            finish();
        }
    }


    public void saveStepsTarget() {
        // The posted form holds the trade id, the session token and the chosen target under the
        // key newStepTarget.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("tradeId", "modifyStepTarget");
        hashMap.put("token", LoginSession.token);
        hashMap.put("newStepTarget", selectedStepsTarget);
        RequestHelper.postRequest(ApiUrls.MODIFY_STEP_TARGET_URL, hashMap, new ResultParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error nothing is stored locally and the screen stays open for
                // another attempt.
                ToastUtils.showShort("网络异常,请重试");
            }

            @Override
            public void parseResponse(ResultStatus response, int id) {
                // A null response produces no toast and no change, leaving the screen open. A
                // failed response shows the server's message after the retry prompt.
                if (response != null) {
                    if (response.success) {
                        // The session value changes only once the server confirms the update, and
                        // before finish(), so the person-info screen shows the confirmed target.
                        LoginSession.stepsTarget = Integer.parseInt(selectedStepsTarget);
                        finish();
                    } else {
                        ToastUtils.showLong("失败, 请重试" + response.message);
                    }
                }
            }
        });
    }


    private void setupWheel() {
        //设置总共可见的条目数
        steps_wheel.setWheelSize(5);
        //设置适配器
        steps_wheel.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        //设置皮肤
        steps_wheel.setSkin(WheelView.Skin.Holo);
        //设置数据
        steps_wheel.setWheelData(buildStepsData());
        //设置样式属性
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#00558B");
        style.textColor = Color.parseColor("#00558B");
        style.selectedTextSize = 23;
        style.holoBorderColor = Color.parseColor("#00558B");
        steps_wheel.setStyle(style);

        //自定义文字和颜色
        steps_wheel.setExtraText("步", Color.parseColor("#00558B"), 46, 150);

        steps_wheel.setLoop(true);
        //设置默认选中的位置，索引位置
        steps_wheel.setSelection((LoginSession.stepsTarget - 5000) / 1000);
    }

    private List<String> buildStepsData() {
        List<String> datas = new ArrayList<>();
        // Builds 26 strings, from "5000" to "30000" in steps of 1000, so entry i is 5000 + i *
        // 1000.
        for (int i = 0; i <= 25; i++) {
            datas.add((5000 + i * 1000) + "");
        }
        return datas;
    }
}
