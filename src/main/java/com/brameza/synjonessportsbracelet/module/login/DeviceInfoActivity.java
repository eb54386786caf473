/*
 * Shows details of one bracelet. initView subscribes to EventBus, gets the shared SharkeyManager,
 * finds the text views and reads the SharkeyBean passed in the intent. loadData fills type, serial
 * number, name and connection state from that bean, and the firmware version from the manager.
 * Afterwards, posted Message events with the matching what refresh the connection state and
 * firmware version on the main thread, until onDestroy unsubscribes.
 */
package com.brameza.synjonessportsbracelet.module.login;

import android.os.Message;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.bean.SharkeyBean;
import com.brameza.synjonessportsbracelet.module.util.SharkeyManager;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceInfoActivity extends BaseActivity {
    private TextView typeText, serialText, nameText, versionText, connStateText;
    private SharkeyManager manager;
    private SharkeyBean device;
    TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        // Fetched only when unset, so a manager already assigned is kept.
        if (manager == null) {
            manager = MyApplication.getInstance().getAppHelper();
        }
        titleBar = findViewById(R.id.titleBar);
        typeText = findViewById(R.id.tv_device_type);
        serialText = findViewById(R.id.tv_device_serial_number);
        nameText = findViewById(R.id.tv_device_name);
        versionText = findViewById(R.id.tv_device_version_number);
        connStateText = findViewById(R.id.tv_device_conn_state);
        initTitle();

        // The extra key must match the one the caller uses when it puts the SharkeyBean into the
        // intent.
        device = (SharkeyBean) getIntent().getSerializableExtra("deviceinfoactivity_sharkey");
    }

    /**
     * 初始化标题
     *
     */
    private void initTitle() {
        setLeftButton(R.drawable.ic_title_back);
        setTitle("设备信息");
        enableBackButton();
    }

    @Override
    protected void loadData(boolean loadMore) {
        // Depends on device and manager, which are both set in initView.
        typeText.setText(device.getTypeName());
        serialText.setText(device.getSerNum());
        nameText.setText(device.getName());
        versionText.setText(manager.getFirmwareVersion());
        connStateText.setText(device.getConnectState());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton titleBarButton) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg){
        // 连接状态变化
        if (msg.what == 10094){
            // For the matching code, obj must be a String; other message codes are ignored.
            String connState = (String) msg.obj;
            updateState(connState);
        }
    }

    private void updateState(String connState) {
        // Reads the firmware version again along with the new state.
        versionText.setText(manager.getFirmwareVersion());
        connStateText.setText(connState);
    }
}
