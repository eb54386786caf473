/*
 * Shows the bound wristband's connection state and battery level, lets the user connect or
 * disconnect it, opens its detail, binding and alarm screens, and toggles call and SMS reminders.
 * The current device comes from the object cached in LoginSession or, failing that, from JSON
 * saved in prefs, and loadSharkey sets paired from whichever one it finds. Connection state is an
 * int: 1 is connected, 0 is disconnected and 2 is connecting, going by the button text each value
 * gets. The SDK connection listener, onResume and an EventBus Message each pass that state to
 * updateViewState. Each reminder switch saves a "true" or "false" string under a key built from
 * LoginSession.deviceName, and turning one on also asks for the matching runtime permission.
 */
package com.brameza.synjonessportsbracelet.module.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.base.BaseFragment;
import com.brameza.synjonessportsbracelet.module.bean.SharkeyBean;
import com.brameza.synjonessportsbracelet.module.login.BindDeviceActivity;
import com.brameza.synjonessportsbracelet.module.login.DeviceInfoActivity;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.module.util.SharkeyManager;
import com.brameza.synjonessportsbracelet.module.util.StringUtils;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;
import com.brameza.synjonessportsbracelet.utils.ToastUtils;
import com.brameza.synjonessportsbracelet.widget.switchbutton.SwitchButton;
import com.watchdata.sharkey.sdk.Sharkey;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyConnListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceMainFragment extends BaseFragment {
    /**
     * App-wide helper taken from MyApplication in initView; onResume and onEvent fetch it again if
     * it is still null.
     */
    private SharkeyManager deviceManager;

    /**
     * Kept across clicks on the device image and refilled each time before it is passed to
     * DeviceInfoActivity.
     */
    private SharkeyBean sharkeyBean;
    /**
     * Set only by loadSharkey; when nothing is found it keeps its previous value, but paired is
     * still reset to false.
     */
    private Sharkey sharkey;
    /**
     * While false, the connect button opens BindDeviceActivity instead of connecting, and the
     * device image ignores clicks.
     */
    private boolean paired = false;

    TextView connectButton;
    TextView deviceNameText;
    LinearLayout batteryLayout;
    ImageView batteryImage;
    TextView batteryText;
    RelativeLayout bandManageLayout;
    RelativeLayout callReminderLayout;
    RelativeLayout smsReminderLayout;
    RelativeLayout alarmLayout;

    ImageView deviceImage;
    SwitchButton callReminderSwitch;
    SwitchButton smsReminderSwitch;

    /**
     * Last state reported by the listener; the posted runnables read this field when they run, not
     * the callback argument, so a later callback's state wins.
     */
    private int connState;

    /**
     * Passed to both connect and disconnect, so every state change the SDK reports comes through
     * here; on 1 it syncs the band's time and sets LoginSession.isBandConnected before the UI
     * refresh, and values other than 0, 1 and 2 change nothing.
     */
    public ISharkeyConnListener connListener = new ISharkeyConnListener() {
        public void connStatus(final int newState) {
            connState = newState;
            if (newState == 1) {
                deviceManager.syncTime();
                LoginSession.isBandConnected = true;
                sharkey.getName();
                // The connection callback is not assumed to be on the main thread, so every view
                // update is posted to the view, which needs no activity once the fragment is
                // detached.
                connectButton.post(new Runnable() {
                    public void run() {
                        connectButton.setText("断开连接");
                        updateViewState(connState);
                    }
                });

            } else if (newState == 0) {
                LoginSession.isBandConnected = false;
                connectButton.post(new Runnable() {
                    public void run() {
                        connectButton.setText("连接");
                        updateViewState(connState);
                    }
                });
            } else if (newState == 2) {
                LoginSession.isBandConnected = false;
                connectButton.post(new Runnable() {
                    public void run() {
                        connectButton.setText("正在连接");
                        updateViewState(connState);
                    }
                });
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_device;
    }

    @Override
    protected void initView(View view) {
        // Registration is paired with the unregister in onDestroyView; EventBus refuses a second
        // registration of the same subscriber, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

        connectButton = (TextView) view.findViewById(R.id.connecBtn);
        deviceNameText = (TextView) view.findViewById(R.id.deviceNameTv);
        batteryLayout = (LinearLayout) view.findViewById(R.id.dianliang_l);
        batteryImage = (ImageView) view.findViewById(R.id.dianliangIv);
        batteryText = (TextView) view.findViewById(R.id.dianliangTv);
        bandManageLayout = (RelativeLayout) view.findViewById(R.id.shgl_r);
        callReminderLayout = (RelativeLayout) view.findViewById(R.id.ldtx_r);
        smsReminderLayout = (RelativeLayout) view.findViewById(R.id.xxtx_r);
        alarmLayout = (RelativeLayout) view.findViewById(R.id.nz_r);

        deviceImage = (ImageView) view.findViewById(R.id.iv_uimage);
        callReminderSwitch = (SwitchButton) view.findViewById(R.id.ldtxsb);
        smsReminderSwitch = (SwitchButton) view.findViewById(R.id.xxtxsb);

        // Example: with deviceName "B1" the key is "B1LDTX"; a missing key reads as "false", so
        // the switch starts off. Listeners are attached in initData, not here.
        if (MyApplication.getInstance().getPrefs().getString(LoginSession.deviceName + "LDTX", "false").equals("true")) {
            callReminderSwitch.setChecked(true);
        } else {
            callReminderSwitch.setChecked(false);
        }

        if (MyApplication.getInstance().getPrefs().getString(LoginSession.deviceName + "XXTX", "false").equals("true")) {
            smsReminderSwitch.setChecked(true);
        } else {
            smsReminderSwitch.setChecked(false);
        }

        deviceManager = MyApplication.getInstance().getAppHelper();
        // Only the button text and image are set here; the reminder panels and battery row are
        // filled in by updateViewState.
        int state = deviceManager.getConnStatus();
        if (state == 1) {
            connectButton.setText("断开连接");
            deviceImage.setSelected(true);
        } else if (state == 2) {
            connectButton.setText("正在连接");
            deviceImage.setSelected(false);
        } else if (state == 0) {
            connectButton.setText("连接");
            deviceImage.setSelected(false);
        }

    }

    @Override
    protected void loadData(boolean isRefresh) {
        // Reloads the stored device on every load so paired reflects any binding done elsewhere.
        loadSharkey();
    }

    @Override
    protected void initData() {

        // The permission request is asynchronous, so "true" is saved whether or not the user later
        // grants it.
        callReminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    requestReadPhoneStatePermission();
                    saveCallReminder("true");
                } else {
                    saveCallReminder("false");
                }
            }
        });

        // Same pattern as the call switch, with RECEIVE_SMS and the "XXTX" key.
        smsReminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    requestReceiveSmsPermission();
                    saveSmsReminder("true");
                } else {
                    saveSmsReminder("false");
                }
            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that isClickAllowed rejects do nothing at all.
                if (StringUtils.isClickAllowed()) {
                    // 判断蓝牙是否开启
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // A null adapter means the phone has no Bluetooth; it gets the same toast as a
                    // disabled adapter, only shorter.
                    if (bluetoothAdapter == null) {
                        // 当前硬件不支持蓝牙
                        ToastUtils.showShort("请打开蓝牙再进行操作");
                    } else if (!bluetoothAdapter.isEnabled()) {
                        //当前硬件可用，但是未打开
                        ToastUtils.showLong("请打开蓝牙再进行操作");
                    } else {
                        // 蓝牙可用，正常操作
                        loadSharkey();
                        // loadSharkey runs just before this check, so a device bound since the
                        // last load is picked up.
                        if (!paired) { // 还没绑定
                            Intent intent = new Intent(getActivity(), BindDeviceActivity.class);
                            startActivity(intent);
                        } else { // 已绑定
                            int state = deviceManager.getConnStatus();
                            if (state == 1) { // 断开连接
                                try {
                                    // The UI is not changed here; the listener reports the new
                                    // state. A thrown exception only shows a toast and leaves the
                                    // state as it was.
                                    deviceManager.disconnect(connListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showShort("断开连接失败");
                                }
                            } else if (state == 0) { // 未连接
                                // The text is set at once for feedback; the real state arrives
                                // later through connListener.
                                deviceManager.connect(sharkey, connListener);
                                connectButton.setText("正在连接");
                            } else if (state == 2) { // 正在连接中
                                // Already connecting, so nothing is started; the text is just kept
                                // in step.
                                connectButton.setText("正在连接");
                            }
                        }
                    }
                }
            }
        });

        deviceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other handlers, this one does not go through isClickAllowed.
                if (paired) { // 已绑定
                    if (sharkeyBean == null) {
                        sharkeyBean = new SharkeyBean();
                    }
                    // Every field is copied again from sharkey, so a reused bean never carries
                    // values from an earlier device.
                    sharkeyBean.setPairType(sharkey.getPairType());
                    sharkeyBean.setType(sharkey.getType());
                    sharkeyBean.setTypeName(sharkey.getTypeName());
                    sharkeyBean.setSerNum(sharkey.getSerNum());
                    sharkeyBean.setMac(sharkey.getMac());
                    sharkeyBean.setName(sharkey.getName());
                    sharkeyBean.setVersion(sharkey.getVersion());

                    // Only state 1 counts as connected; states 0 and 2 both show as not connected
                    // in red.
                    if (deviceManager.getConnStatus() == 1) {
                        sharkeyBean.setConnectState("已连接");
                        sharkeyBean.setStrDelete("断开连接");
                        sharkeyBean.setBgColor("#FF9934");
                    } else {
                        sharkeyBean.setConnectState("未连接");
                        sharkeyBean.setStrDelete("连接");
                        sharkeyBean.setBgColor("#FF0000");
                    }

                    Intent deviceIntent = new Intent(view.getContext(), DeviceInfoActivity.class);
                    // DeviceInfoActivity reads the bean under this key, so the key string must
                    // match on both sides.
                    deviceIntent.putExtra("deviceinfoactivity_sharkey", sharkeyBean);
                    view.getContext().startActivity(deviceIntent);
                }
            }
        });

        bandManageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isClickAllowed()) {
                    Intent intent = new Intent(getActivity(), BindDeviceActivity.class);
                    startActivity(intent);
                }
            }
        });

        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isClickAllowed()) {
                    Intent intent = new Intent(getActivity(), AlamListView.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Looks in the memory cache first, then in prefs; paired is cleared first so a failed lookup
     * leaves it false.
     */
    private void loadSharkey() {
        paired = false;
        if (LoginSession.sharkey != null) { // 当前有内存缓存
            sharkey = LoginSession.sharkey;
            paired = true;
        } else {
            // 从本地存储中获取sharkey对象
            String strSharkey = MyApplication.getInstance().getPrefs().getString("json_my_sharkey");
            // A null string means no device was ever saved, and paired stays false.
            if (strSharkey != null) { // 有
                // Rebuilds the Sharkey from the JSON saved under "json_my_sharkey"; its fields
                // must match what Gson serialized.
                sharkey = new Gson().fromJson(strSharkey, Sharkey.class);
                paired = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again if null, so the refresh works even if initView has not set it yet.
        if (deviceManager == null) {
            deviceManager = MyApplication.getInstance().getAppHelper();
        }
        // Refreshes on every return to this screen, since the state may have changed while another
        // activity was in front.
        updateViewState(deviceManager.getConnStatus());
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton button) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        // Only messages whose what is 10090 trigger a refresh; any other Message posted on the bus
        // is ignored. ThreadMode.MAIN makes the view updates run on the UI thread.
        if (msg.what == 10090) {
            if (deviceManager == null) {
                deviceManager = MyApplication.getInstance().getAppHelper();
            }
            updateViewState(deviceManager.getConnStatus());
        }
    }

    /**
     * Single place that maps a state to the whole screen; values other than 0, 1 and 2 leave every
     * view as it was.
     */
    private void updateViewState(int connState) {
        if (connState == 1) {
            connectButton.setEnabled(true);
            connectButton.setText("断开连接");
            callReminderLayout.setVisibility(View.VISIBLE);
            smsReminderLayout.setVisibility(View.VISIBLE);
            alarmLayout.setVisibility(View.VISIBLE);
            deviceImage.setSelected(true);
            deviceNameText.setText(LoginSession.sharkey.getName());
            // Battery levels run from 0 to 4; for example 3 shows "75%" with ic_battery_3. Any
            // other value keeps the previous text and icon while the row is still made visible.
            int pwr = deviceManager.getBatteryLevel();
            switch (pwr) {
                case 4:
                    batteryText.setText("100%");
                    batteryImage.setImageResource(R.drawable.ic_battery_4);
                    break;
                case 3:
                    batteryText.setText("75%");
                    batteryImage.setImageResource(R.drawable.ic_battery_3);
                    break;
                case 2:
                    batteryText.setText("50%");
                    batteryImage.setImageResource(R.drawable.ic_battery_2);
                    break;
                case 1:
                    batteryText.setText("25%");
                    batteryImage.setImageResource(R.drawable.ic_battery_1);
                    break;
                case 0:
                    batteryText.setText("5%");
                    batteryImage.setImageResource(R.drawable.ic_battery_0);
                    break;
            }
            batteryLayout.setVisibility(View.VISIBLE);
        } else if (connState == 0) {
            connectButton.setText("连接");
            connectButton.setEnabled(true);
            callReminderLayout.setVisibility(View.INVISIBLE);
            smsReminderLayout.setVisibility(View.INVISIBLE);
            alarmLayout.setVisibility(View.INVISIBLE);
            batteryLayout.setVisibility(View.INVISIBLE);
            deviceImage.setSelected(false);
        } else if (connState == 2) {
            connectButton.setText("正在连接");
            // Disabled while connecting, so repeated taps cannot start a second connect; states 0
            // and 1 enable it again.
            connectButton.setEnabled(false);
            callReminderLayout.setVisibility(View.INVISIBLE);
            smsReminderLayout.setVisibility(View.INVISIBLE);
            alarmLayout.setVisibility(View.INVISIBLE);
            batteryLayout.setVisibility(View.INVISIBLE);
            deviceImage.setSelected(false);
        }
    }

    /**
     * Writes to the same key that initView reads, so the switch comes back in the saved position
     * next time.
     */
    public void saveCallReminder(String value) {
        MyApplication.getInstance().getPrefs().putString(LoginSession.deviceName + "LDTX", value);
    }

    public void saveSmsReminder(String value) {
        MyApplication.getInstance().getPrefs().putString(LoginSession.deviceName + "XXTX", value);
    }

    /**
     * Below Android M the permission is granted at install, so there is nothing to ask; 10087 is
     * the request code the activity receives with the result.
     */
    private void requestReadPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 10087);
            }
        }
    }

    /**
     * Same flow as the phone-state request, using request code 10088.
     */
    private void requestReceiveSmsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECEIVE_SMS}, 10088);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in initView, so events stop reaching views that have been
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
