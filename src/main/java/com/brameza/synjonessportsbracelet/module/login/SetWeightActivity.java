/*
 * Second step of profile setup, between height and steps target. A looping wheel lists weights in
 * kilograms, and the wheel listener keeps the chosen entry as a string. The next button parses it
 * into LoginSession.weight and opens SetStepsTargetActivity. initView builds the title and the
 * wheel, and initData attaches the listeners.
 */
package com.brameza.synjonessportsbracelet.module.login;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SetWeightActivity extends BaseActivity {

    WheelView weightWheel;
    TextView nextButton;
    private String selectedWeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_weight;
    }

    @Override
    protected void initView() {
        weightWheel = findViewById(R.id.wheel_view_weight);
        nextButton = findViewById(R.id.tv_next_asw);
        // The views are found before the title and wheel are set up, and initData later attaches
        // listeners to them.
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

        weightWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // The wheel passes the chosen entry as a String, which goNext parses later.
                selectedWeight = (String) o;
            }
        });
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton titleBarButton) {

    }

    public void goNext() {
        // trim and then parseInt turn an entry such as "60" into 60; selectedWeight holds whatever
        // the listener reported last.
        LoginSession.weight = Integer.parseInt(selectedWeight.trim());
        startActivity(new Intent(this, SetStepsTargetActivity.class));
    }

    private void initWheel() {
        //wheelSize
        weightWheel.setWheelSize(5);

        //adapter and skin
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this);
        weightWheel.setWheelAdapter(adapter);
        weightWheel.setSkin(WheelView.Skin.Holo);
        weightWheel.setWheelData(buildWeightData());

        //style
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // Selected and unselected text and the border share one color, so the selection stands out
        // only by text size 23 and the Holo border.
        style.selectedTextColor = Color.parseColor("#00558B");
        style.textColor = Color.parseColor("#00558B");
        style.selectedTextSize = 23;
        style.holoBorderColor = Color.parseColor("#00558B");
        weightWheel.setStyle(style);

        weightWheel.setExtraText("Kg", Color.parseColor("#00558B"), 46, 95);

        //set loop
        weightWheel.setLoop(true);

        // Index 30 in the list built below is "60", the starting weight.
        weightWheel.setSelection(30);
    }


    private List<String> buildWeightData() {
        List<String> list = new ArrayList<>();
        // i runs from 0 to 170 inclusive, giving 171 entries from "30" to "200".
        for (int i = 0; i <=170; i++) {
            list.add((i + 30)+"");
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
        setTitle("体重");
    }

}
