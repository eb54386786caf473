/*
 * Lets the user pick a body weight in kilograms from a looping wheel and saves it to the server.
 * LoginSession.weight is updated only after the server reports success. initView fills the wheel
 * and preselects the stored weight, initData copies each reported selection into selectedWeight,
 * and the right title-bar button submits it via saveWeight. The request finishes asynchronously;
 * on success the activity closes, and the person-info screen shows the new weight when it resumes.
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

public class PSetWeightActivity extends BaseActivity {
    TitleBar titleBar;


    /**
     * Wheel text most recently passed to the selection listener, which is the only code that sets
     * it. It is posted as the weight field and parsed to an int on success.
     */
    private String selectedWeight;

    WheelView weight_wheel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_weight_p;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        weight_wheel = (WheelView) findViewById(R.id.wheel_view_weight);
        setupWheel();
        initTitle();
    }

    private void initTitle() {
      enableBackButton();
        setLeftButton(R.drawable.ic_title_back);
        setTitle("体重");
        setRightTitle("储存");
        // The left image button closes the activity without saving, as the non-right branch of
        // onTitleBarButtonClick also does.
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
        weight_wheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedWeight = (String) o;
            }
        });
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton button) {
        // Saving happens only for the right button and only if isClickAllowed agrees; other title
        // buttons finish without a request.
        if (button == TitleBar.TitleBarButton.Right) {
            if (StringUtils.isClickAllowed()) {
                saveWeight();
            }
        } else {
            finish();
        }
    }


    public void saveWeight() {
        // The request form carries the trade id, the session token and the selected weight string.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("tradeId", "modifyWeight");
        hashMap.put("token", LoginSession.token);
        hashMap.put("weight", selectedWeight);
        RequestHelper.postRequest(ApiUrls.MODIFY_WEIGHT_URL, hashMap, new ResultParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error changes nothing locally and keeps the screen open, so saving can
                // be tried again.
                ToastUtils.showShort("网络异常,请重试");
            }

            @Override
            public void parseResponse(ResultStatus response, int id) {
                // A null response is skipped silently, leaving the screen open. An unsuccessful
                // one shows the server's message in a long toast.
                if (response != null) {
                    if (response.success) {
                        // Writing the session before finish() means the person-info screen reads
                        // the confirmed weight in its onResume.
                        LoginSession.weight = Integer.parseInt(selectedWeight);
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
        weight_wheel.setWheelSize(5);

        //设置适配器
        weight_wheel.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        //设置皮肤
        weight_wheel.setSkin(WheelView.Skin.Holo);
        //设置数据
        weight_wheel.setWheelData(buildWeightData());
        //设置样式属性
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
       style.selectedTextColor = Color.parseColor("#00558B");
        style.textColor = Color.parseColor("#00558B");
        style.selectedTextSize = 23;
        style.holoBorderColor = Color.parseColor("#00558B");
        weight_wheel.setStyle(style);

        //自定义文字和颜色
        weight_wheel.setExtraText("Kg", Color.parseColor("#00558B"), 46,95);

        weight_wheel.setLoop(true);
        //设置默认选中的位置，索引位置
        weight_wheel.setSelection(LoginSession.weight - 30);
    }

    private List<String> buildWeightData() {
        List<String> datas = new ArrayList<>();
        // Builds 171 strings, from "30" to "200" inclusive, one per kilogram.
        for (int i = 0; i <= 170; i++) {
            datas.add((30 + i) + "");
        }
        return datas;
    }
}
