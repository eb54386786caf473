/*
 * First step of profile setup. A looping wheel lists heights in centimetres, and the wheel
 * listener stores the selected entry as a string. The next button parses it into
 * LoginSession.height and opens SetWeightActivity. initView builds the title and the wheel, and
 * initData attaches the listeners.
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

public class SetHeightActivity extends BaseActivity {

    WheelView heightWheel;
    TextView nextButton;
    private String selectedHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_height;
    }

    @Override
    protected void initView() {
        heightWheel = findViewById(R.id.wheel_view_height);
        nextButton = findViewById(R.id.tv_next_ash);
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

        heightWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // The wheel passes the chosen entry as a String, which goNext parses later.
                selectedHeight = (String) o;
            }
        });
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton titleBarButton) {

    }

    public void goNext() {
        // trim and then parseInt turn an entry such as "170" into 170; selectedHeight holds
        // whatever the listener reported last.
        LoginSession.height = Integer.parseInt(selectedHeight.trim());
        startActivity(new Intent(this, SetWeightActivity.class));
    }

    private void initWheel() {
        //wheelSize
        heightWheel.setWheelSize(5);

        //adapter and skin
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this);
        heightWheel.setWheelAdapter(adapter);
        heightWheel.setSkin(WheelView.Skin.Holo);
        heightWheel.setWheelData(buildHeightData());

        //style
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // Selected and unselected text and the border share one color, so the selection stands out
        // only by text size 23 and the Holo border.
        style.selectedTextColor = Color.parseColor("#00558B");
        style.textColor = Color.parseColor("#00558B");
        style.selectedTextSize = 23;
        style.holoBorderColor = Color.parseColor("#00558B");
        heightWheel.setStyle(style);

        heightWheel.setExtraText("cm", Color.parseColor("#00558B"), 46, 105);

        //set loop
        heightWheel.setLoop(true);

        // Index 70 in the list built below is "170", the starting height.
        heightWheel.setSelection(70);
    }


    private List<String> buildHeightData() {
        List<String> list = new ArrayList<>();
        // i runs from 0 to 150 inclusive, giving 151 entries from "100" to "250".
        for (int i = 0; i <=150; i++) {
            list.add((i + 100)+"");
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
        setTitle("身高");
    }

}
