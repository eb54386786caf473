/*
 * Lets the user pick a height from a looping wheel of centimetre values and saves it to the
 * server. The result is copied into LoginSession.height only after the server reports success.
 * initView builds the wheel and preselects the stored height, initData records each reported
 * selection into selectedHeight, and the title-bar right button sends that string through
 * saveHeight. The request completes asynchronously, and on success the activity finishes so the
 * person-info screen can show the new height when it resumes.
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

public class PSetHeightActivity extends BaseActivity {
    TitleBar titleBar;

    /**
     * Text of the item last reported by the wheel's selection listener, the only place it is
     * assigned. It is sent as-is in the request and parsed to an int once the server accepts it.
     */
    private String selectedHeight;

    WheelView heightWv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_height_p;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        heightWv = (WheelView) findViewById(R.id.wheel_view_height);
        setupWheel();
        initTitle();
    }

    private void initTitle() {
       enableBackButton();
        setLeftButton(R.drawable.ic_title_back);
        setTitle("身高");
        setRightTitle("储存");
        // The left image button finishes the activity directly, the same result as the non-right
        // branch of onTitleBarButtonClick.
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
        heightWv.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedHeight = (String) o;
            }
        });
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton button) {
        // The right button saves, gated by isClickAllowed; any other title button closes the
        // screen without saving.
        if (button == TitleBar.TitleBarButton.Right) {
            if (StringUtils.isClickAllowed()) {
                saveHeight();
            }
        } else {
            finish();
        }
    }

    //请求修改身高接口
    public void saveHeight() {
        // The form sends the operation name, session token and chosen height, all as strings.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("tradeId", "modifyHeight");
        hashMap.put("token", LoginSession.token);
        hashMap.put("height", selectedHeight);
        RequestHelper.postRequest(ApiUrls.MODIFY_HEIGHT_URL, hashMap, new ResultParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure leaves LoginSession unchanged and the screen open, so the user
                // can press save again.
                ToastUtils.showShort("网络异常,请重试");
            }

            @Override
            public void parseResponse(ResultStatus response, int id) {
                // A null response is ignored: no toast, no state change, and the screen stays
                // open. A rejected request shows the server's message appended to the toast.
                if (response != null) {
                    if (response.success) {
                        // LoginSession is updated only after the server accepts the value, and
                        // before finish(), so the previous screen reads the new height in
                        // onResume.
                        LoginSession.height = Integer.parseInt(selectedHeight);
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
        heightWv.setWheelSize(5);
        //设置适配器
        heightWv.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        //设置皮肤
        heightWv.setSkin(WheelView.Skin.Holo);
        //设置数据
        heightWv.setWheelData(buildHeightData());
        //设置样式属性
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#00558B");
        style.textColor = Color.parseColor("#00558B");
        style.selectedTextSize = 23;
        style.holoBorderColor = Color.parseColor("#00558B");
        heightWv.setStyle(style);

        //自定义文字和颜色
        heightWv.setExtraText("cm", Color.parseColor("#00558B"), 46, 105);

        heightWv.setLoop(true);
        //设置默认选中的位置，索引位置
        heightWv.setSelection(LoginSession.height - 100);
    }

    private List<String> buildHeightData() {
        List<String> datas = new ArrayList<>();
        // Builds 151 strings, from "100" to "250" inclusive, one per centimetre.
        for (int i = 0; i <= 150; i++) {
            datas.add((100 + i) + "");
        }
        return datas;
    }


}
