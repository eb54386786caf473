/*
 * Runs the bracelet screen: it restores a saved bound bracelet, scans for nearby bracelets, checks
 * a tapped one with the server, pairs it through SharkeyManager, and then records it as the bound
 * device. loadData calls loadBoundDevice, which reconnects any device saved as JSON in prefs,
 * shows it in the "my device" list and ends in enableBluetooth, which either asks for Bluetooth or
 * starts a scan. scanListener fills scannedDevices. A tap there goes through onItemClick and
 * verifyDevice to connectDevice, and the pairCallback results save, upload and show the bound
 * device and write stored alarms to it. connListener turns connection codes into row labels,
 * LoginSession.isBandConnected and EventBus messages. State is shared through selectedSharkey,
 * boundSharkey, the two device lists, LoginSession statics and the prefs keys json_my_sharkey,
 * submit_binding_information_success and my_sharkey_userid.
 */
package com.brameza.synjonessportsbracelet.module.login;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.adapter.SharkeyListAdapter;
import com.brameza.synjonessportsbracelet.adapter.SharkeyQuickAdapter;
import com.brameza.synjonessportsbracelet.api.ApiUrls;
import com.brameza.synjonessportsbracelet.api.callback.ResultParser;
import com.brameza.synjonessportsbracelet.api.callback.ResultWithDataParser;
import com.brameza.synjonessportsbracelet.api.bean.ResultStatus;
import com.brameza.synjonessportsbracelet.api.bean.ResultWithData;
import com.brameza.synjonessportsbracelet.api.bean.StringHolder;
import com.brameza.synjonessportsbracelet.module.base.BaseActivity;
import com.brameza.synjonessportsbracelet.module.bean.SharkeyBean;
import com.brameza.synjonessportsbracelet.module.util.RequestHelper;
import com.brameza.synjonessportsbracelet.module.util.SharkeyManager;
import com.brameza.synjonessportsbracelet.module.util.SportsLoadingStateView;
import com.brameza.synjonessportsbracelet.module.util.TitleBar;
import com.brameza.synjonessportsbracelet.utils.AppContextHolder;
import com.brameza.synjonessportsbracelet.utils.LogUtils;
import com.brameza.synjonessportsbracelet.utils.SharedPrefsHelper;
import com.brameza.synjonessportsbracelet.utils.ToastUtils;
import com.brameza.synjonessportsbracelet.widget.CenterAlertDialog;
import com.brameza.synjonessportsbracelet.widget.ItemClickListener;
import com.brameza.synjonessportsbracelet.widget.ItemRemoveRecyclerView;
import com.watchdata.sharkey.sdk.Sharkey;
import com.watchdata.sharkey.sdk.api.comm.bean.AlarmBean;
import com.watchdata.sharkey.sdk.api.conn.IScanListener;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyConnListener;
import com.watchdata.sharkey.sdk.api.conn.ISharkeyPairListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * Acts as the click listener for the search button and as the row click listener for the
 * scanned-device list, which refreshScanList attaches to scanAdapter.
 */
public class BindDeviceActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {

    TitleBar titleBar;
    TextView searchButton, myDeviceText;
    ItemRemoveRecyclerView myDeviceList;
    RecyclerView deviceList;
    /**
     * Device being paired or restored from prefs; it is the target of reconnectSelected, and
     * exceptMac reports its MAC to the scan.
     */
    public Sharkey selectedSharkey;
    /**
     * Created on the first refreshScanList call and kept; later calls only notify it of changes.
     */
    private SharkeyQuickAdapter scanAdapter;
    /**
     * Replaced by each showBoundDevice call; updateConnectState creates one over boundDevices if
     * none exists yet.
     */
    private SharkeyListAdapter boundAdapter;
    /**
     * Kept unique by MAC in addScannedDevice. Rows are added from the scan callback and read on
     * the UI thread by the adapter and the pairing callbacks.
     */
    public List<Sharkey> scannedDevices;
    private SharkeyManager sharkeyManager;
    /**
     * Set from the scan listener's codes (1 true, 0 or other false); onClick uses it only to pick
     * the search button's text.
     */
    private boolean scanning = false;
    /**
     * Holds the server's data.valid from the last verification reply; a network error sets it back
     * to false.
     */
    private boolean verified = false;
    /**
     * Display bean for the bound device; its fields are copied from selectedSharkey, and its state
     * text, action label and colour are set by updateConnectState or refreshConnectState.
     */
    public SharkeyBean boundSharkey;
    /**
     * Backs boundAdapter; addBoundDevice keeps at most one entry per MAC.
     */
    public List<SharkeyBean> boundDevices;
    SportsLoadingStateView loadingView;
    /**
     * Holds the alarm entry most recently parsed in applyAlarms.
     */
    StringHolder mStringHolder;
    /**
     * Built on the first showPairDialog call and reused; the pairing callbacks dismiss it when
     * pairing ends.
     */
    private AlertDialog pairDialog;
    /** Set while a secure-mode band waits for the wearer's confirmation on its screen. */
    private volatile boolean screenConfirming;
    /**
     * Alarm entries read from prefs under LoginSession.deviceName + "TIME_CLOCK" once pairing
     * succeeds.
     */
    HashSet<String> alarmSet;
    TextView deviceText;
    LinearLayout myDevicesLayout, devicesLayout;
    /**
     * Built in initDialogs; its left button unbinds the device recorded in
     * LoginSession.deviceSerial.
     */
    private CenterAlertDialog alreadyBoundDialog;
    private CenterAlertDialog otherUserBoundDialog;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        searchButton = (TextView) findViewById(R.id.tv_search_or_research);
        myDeviceText = (TextView) findViewById(R.id.tv_my_device);
        myDeviceList = (ItemRemoveRecyclerView) findViewById(R.id.rlv_my_device);
        myDevicesLayout = (LinearLayout) findViewById(R.id.ll_show_my_devices);
        deviceText = (TextView) findViewById(R.id.tv_device);
        deviceList = (RecyclerView) findViewById(R.id.rlv_device);
        devicesLayout = (LinearLayout) findViewById(R.id.ll_show_devices);
        loadingView = (SportsLoadingStateView) findViewById(R.id.loading_pair);
        // Sets the loading text for the restore connection; connectDevice replaces it with its own
        // text before pairing.
        loadingView.setLodingText("连接手环中……");
        sharkeyManager = MyApplication.getInstance().getAppHelper();
        initTitle();
        // Search button and device rows start unclickable and the result area hidden; the scan
        // listener re-enables them when a scan ends or fails.
        resetSearchState();
        initDialogs();
        initScanList();
    }

    @Override
    protected void loadData(boolean isRefresh) {
        // Each load restores and reconnects the saved device; loadBoundDevice then starts a scan
        // or asks for Bluetooth.
        loadBoundDevice();
    }

    @Override
    protected void initData() {
        searchButton.setOnClickListener(this);
        // The receiver and the EventBus subscription are both released in onDestroy, so this
        // pairing must stay balanced.
        registerReceiver(bluetoothReceiver, createBluetoothFilter());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onTitleBarButtonClick(TitleBar.TitleBarButton titleBarButton) {

    }

    //    点击搜索列表中的设备进行配对
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both prefs values are written by uploadBindData on a successful upload and reset by
        // unbindDevice on a successful unbind.
        boolean successBind = MyApplication.getInstance().getPrefs().getBoolean("submit_binding_information_success", false);
        String boundUserId = MyApplication.getInstance().getPrefs().getString("my_sharkey_userid", "");
        // Treated as already bound only when the earlier upload succeeded and the user id stored
        // with it matches the current LoginSession.deviceName. Otherwise the tapped device is
        // checked with the server before pairing; it becomes the selected device only once the
        // server accepts it (connectDevice), so a refused one leaves the bound device selected.
        if (successBind && LoginSession.deviceName.equals(boundUserId)) {
            alreadyBoundDialog.show();
        } else {
            verifyDevice(position);
        }
    }

    /**
     * Runs on the main thread (ThreadMode.MAIN) for every posted Message; only code 10095 has an
     * effect here, and it re-reads the live connection status into the bound row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        if (msg.what == 10095) {
            // Re-fetched when missing so the getConnStatus call inside refreshConnectState has a
            // target.
            if (sharkeyManager == null) {
                sharkeyManager = MyApplication.getInstance().getAppHelper();
            }
            if (boundSharkey != null) {
                refreshConnectState();
            }
        }
    }

    @Override
    protected void onResume() {
        if (sharkeyManager == null) {
            sharkeyManager = MyApplication.getInstance().getAppHelper();
        }
        // Re-reads the connection status on each return to the screen, so the bound row matches
        // changes made while it was hidden.
        if (boundSharkey != null) {
            refreshConnectState();
        }
        super.onResume();
    }

    /**
     * Maps the manager's live status onto the bound bean: 0 gives "not connected" with an unbind
     * action, 1 gives "connected" with a disconnect action and the other colour, and 2 gives
     * "connecting" with an unbind action. Any other code leaves the bean as it is but still
     * refreshes. It does nothing unless both the bound bean and its adapter exist, and it
     * refreshes on the calling thread; its callers onEvent and onResume are on the main thread.
     */
    private void refreshConnectState() {
        if (boundSharkey != null && boundAdapter != null) {
            if (sharkeyManager == null) {
                sharkeyManager = MyApplication.getInstance().getAppHelper();
            }
            switch (sharkeyManager.getConnStatus()) {
                case 0:
                    boundSharkey.setConnectState("未连接");
                    boundSharkey.setStrDelete("解除绑定");
                    boundSharkey.setBgColor("#F74646");
                    break;
                case 1:
                    boundSharkey.setConnectState("已连接");
                    boundSharkey.setStrDelete("断开连接");
                    boundSharkey.setBgColor("#F79F46");
                    break;
                case 2:
                    boundSharkey.setConnectState("正在连接");
                    boundSharkey.setStrDelete("解除绑定");
                    boundSharkey.setBgColor("#F74646");
                    break;
                default:
                    break;
            }
            boundAdapter.refreshData();
        }
    }

    /**
     * Three outcomes: with no adapter it shows a toast; with Bluetooth off it asks the system
     * under request code 10089; with Bluetooth on it starts a scan right away.
     */
    private void enableBluetooth() {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            ToastUtils.showShort("本地蓝牙不可用");
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                // The answer arrives in onActivityResult; accepting also fires the receiver's
                // STATE_ON case.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 10089);
            } else {
                sharkeyManager.startScan(scanListener);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code matches the one sent by enableBluetooth.
        if (requestCode == 10089) {
            switch (resultCode) {
                case RESULT_CANCELED:
                    // Refusing Bluetooth disconnects the band, posts message code 10090, records
                    // status 0 and closes the screen.
                    ToastUtils.showShort("拒绝开启蓝牙,连接不到手环");
                    sharkeyManager.disconnect(connListener);
                    Message msg = new Message();
                    msg.what = 10090;
                    EventBus.getDefault().post(msg);
                    connState = 0;
                    finish();
                    break;
                case RESULT_OK:
                    sharkeyManager.startScan(scanListener);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Last connection status code, from connListener or, on restore, from
     * LoginSession.isBandConnected.
     */
    private int connState;

    /**
     * Every status first posts message code 10090 and stores the code. For codes 0, 1 and 2 it
     * then sets LoginSession.isBandConnected (true only for 1), relabels the bound row if it
     * exists, and posts code 10094 with the matching state text as obj. Code 1 also syncs the
     * band's time first. Any other code stops after storing it.
     */
    public ISharkeyConnListener connListener = new ISharkeyConnListener() {
        @Override
        public void connStatus(int code) {
            Message msg = new Message();
            msg.what = 10090;
            EventBus.getDefault().post(msg);
            connState = code;
            if (code == 1) {
                sharkeyManager.syncTime();
                LoginSession.isBandConnected = true;
                if (boundSharkey != null && boundAdapter != null) {
                    updateConnectState(boundSharkey, code);
                }
                Message msgs = new Message();
                msgs.what = 10094;
                msgs.obj = "已连接";
                EventBus.getDefault().post(msgs);
            } else if (code == 0) {
                LoginSession.isBandConnected = false;
                if (boundSharkey != null && boundAdapter != null) {
                    updateConnectState(boundSharkey, code);
                }
                Message msgs = new Message();
                msgs.what = 10094;
                msgs.obj = "未连接";
                EventBus.getDefault().post(msgs);
            } else if (code == 2) {
                LoginSession.isBandConnected = false;
                if (boundSharkey != null && boundAdapter != null) {
                    updateConnectState(boundSharkey, code);
                }
                Message msgs = new Message();
                msgs.what = 10094;
                msgs.obj = "正在连接";
                EventBus.getDefault().post(msgs);
            }
        }
    };

    /**
     * A non-null device is logged, added unless its MAC is already listed, and redrawn on the UI
     * thread. The code then sets the button state: 1 means scanning, 0 means the scan ended, and
     * any other value is treated as an error.
     */
    public IScanListener scanListener = new IScanListener() {
        @Override
        public void onScan(Sharkey sharkey, int code) {
            if (sharkey != null) {
                LogUtils.log("mac: " + sharkey.getMac());
                LogUtils.log("name: " + sharkey.getName());
                LogUtils.log("sn: " + sharkey.getSerNum());
                LogUtils.log("typeName: " + sharkey.getTypeName());
                LogUtils.log("PairType: " + sharkey.getPairType());
                LogUtils.log("type: " + sharkey.getType());
                addScannedDevice(sharkey);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshScanList();
                    }
                });
            }

            // While scanning, the search button and rows cannot be clicked, so a new scan or
            // pairing cannot start mid-scan.
            if (code == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchButton.setText("正在搜索…");
                    }
                });
                scanning = true;
                searchButton.setClickable(false);
                deviceList.setClickable(false);
                LogUtils.log("scaning...");
            } else if (code == 0) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result area is shown only when the finished scan found at least one
                        // device.
                        if (scannedDevices.size() > 0) {
                            devicesLayout.setVisibility(View.VISIBLE);
                        } else {
                            devicesLayout.setVisibility(View.INVISIBLE);
                        }
                        searchButton.setText("重新搜索");
                        searchButton.setClickable(true);
                        deviceList.setClickable(true);
                    }
                });
                scanning = false;
                LogUtils.log("scan over");
            } else {
                // On an error code the result area is hidden even if rows were listed, and search
                // is offered again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchButton.setText("重新搜索");
                        searchButton.setClickable(true);
                        deviceList.setClickable(true);
                        devicesLayout.setVisibility(View.INVISIBLE);
                    }
                });
                scanning = false;
                LogUtils.e("error status!");
            }
        }

        @Override
        public List<String> exceptMac() {
            List<String> macList = null;
            if (selectedSharkey != null) {
                macList = new ArrayList<String>();
                macList.add(selectedSharkey.getMac());
            }
            return macList;
        }
    };

    public ISharkeyPairListener pairListener = new ISharkeyPairListener() {
        @Override
        public void onPairStatus(int code) {
            // Only logs the status code; pairing progress is handled through pairCallback.
            LogUtils.d("connFuncDemo", "onPairStatus" + code + "----------1：需要再配对");
        }

        @Override
        public void onPairRes(int code) {
            // Acts only while a screen confirmation is pending. The flag is cleared first so a
            // later result is ignored. Code 0 completes a safe-mode pairing; any other code
            // reports a safe-mode failure, which dismisses the dialog, and then an abort, which
            // hides the loading view and shows the retry toast.
            if (screenConfirming) {
                screenConfirming = false;
                if (code == 0) {
                    pairCallback.onSafePairSucceeded();
                } else {
                    pairCallback.onSafePairFailed();
                    pairCallback.onPairAborted();
                }
            }
        }
    };

    /**
     * Receives the stages of SharkeyManager.pair. Every UI change here is posted with
     * runOnUiThread, so the callbacks can run off the main thread. The two tap prompts hide the
     * loading view and show the tap dialog; the success methods save, upload and show the bound
     * device.
     */
    private SharkeyManager.PairCallback pairCallback = new SharkeyManager.PairCallback() {
        @Override
        public void onPairRequestFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort("数字码配对请求失败");
                }
            });
        }

        @Override
        public void onPairConfirmFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort("数字码配对确认失败");
                }
            });
        }

        @Override
        public void onSafePairScreenFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort("安全模式数字码配对请求失败");
                }
            });
        }

        @Override
        public void onTapRingPrompt() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.INVISIBLE);
                    showPairDialog();
                }
            });
        }

        @Override
        public void onTapRingSafePrompt() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.INVISIBLE);
                    showPairDialog();
                }
            });
        }

        // The band asks the wearer to confirm on its screen; the SDK's pair result
        // (pairListener.onPairRes) then ends the pairing.
        @Override
        public void onScreenConfirmPrompt() {
            screenConfirming = true;
            onTapRingSafePrompt();
        }

        // Asks the wearer for the band's pairing code and waits for it on the pairing thread; a
        // dismissed dialog gives an empty code, which the band refuses.
        @Override
        public String onPairCodeInput() {
            // A one-element array lets the dialog's listener hand back the text. The click handler
            // runs before the dismiss listener releases the latch, so an entered code is set
            // before await returns. This blocks until the dialog closes, so it must not be called
            // on the main thread, where the dialog itself has to run.
            final String[] code = {""};
            final CountDownLatch entered = new CountDownLatch(1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final EditText input = new EditText(BindDeviceActivity.this);
                    new AlertDialog.Builder(BindDeviceActivity.this)
                            .setTitle("请输入配对码")
                            .setView(input)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    code[0] = input.getText().toString();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    entered.countDown();
                                }
                            })
                            .show();
                }
            });
            try {
                entered.await();
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and whatever code is held so far, usually
                // empty, is returned.
                Thread.currentThread().interrupt();
            }
            return code[0];
        }

        // A confirmed pairing code ends the code path as a tap ends the tap path.
        @Override
        public void onPairConfirmed() {
            onPairSucceeded();
        }

        // Standard-mode success. saveBoundSharkey runs first because the posted block reads
        // boundSharkey, which it fills. The block uploads the binding, drops the device from the
        // scan list, marks the row connected, stores the MAC in LoginSession.deviceSerial for a
        // later unbind, and shows the bound row. Alarms for the current user are then written to
        // the band; for example, with deviceName "u1" the prefs key is "u1TIME_CLOCK".
        @Override
        public void onPairSucceeded() {
//            绑定的设备
            saveBoundSharkey(selectedSharkey);
            if (pairDialog != null) {
                pairDialog.dismiss();
            }
            if (deviceList != null) {
                deviceList.setClickable(true);
            }
            LoginSession.isBandConnected = true;
            LoginSession.sharkey = selectedSharkey;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.INVISIBLE);
                    uploadBindData(selectedSharkey);
                    scannedDevices.remove(selectedSharkey);
                    if (scannedDevices.size() == 0) {
                        devicesLayout.setVisibility(View.INVISIBLE);
                    }
                    refreshScanList();
                    updateConnectState(boundSharkey, 1);
                    LoginSession.deviceSerial = selectedSharkey.getMac();
                    showBoundDevice(boundSharkey);
                }
            });
            // The stored set is cast to HashSet to match applyAlarms's parameter.
            alarmSet = (HashSet<String>) MyApplication.getInstance().getPrefs().
                    getStringSet(LoginSession.deviceName + "TIME_CLOCK");
            applyAlarms(alarmSet);
        }

        // Safe-mode success; same steps as onPairSucceeded, except that the device leaves the scan
        // list before the posted block and the result area is not hidden when the list becomes
        // empty.
        @Override
        public void onSafePairSucceeded() {
//              安全模式绑定的设备
            saveBoundSharkey(selectedSharkey);
            if (pairDialog != null) {
                pairDialog.dismiss();
            }
            scannedDevices.remove(selectedSharkey);
            if (deviceList != null) {
                deviceList.setClickable(true);
            }
            LoginSession.isBandConnected = true;
            LoginSession.sharkey = selectedSharkey;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.INVISIBLE);
                    uploadBindData(selectedSharkey);
                    refreshScanList();
                    updateConnectState(boundSharkey, 1);
                    LoginSession.deviceSerial = selectedSharkey.getMac();
                    showBoundDevice(boundSharkey);
                }
            });
            alarmSet = (HashSet<String>) MyApplication.getInstance().getPrefs().
                    getStringSet(LoginSession.deviceName + "TIME_CLOCK");
            applyAlarms(alarmSet);

        }

        @Override
        public void onPairFailed() {
            // Only closes the tap dialog; the loading view and toast are left to onPairAborted.
            if (pairDialog != null) {
                pairDialog.dismiss();
            }
        }

        @Override
        public void onSafePairFailed() {
            if (pairDialog != null) {
                pairDialog.dismiss();
            }
        }

        @Override
        public void onPairAborted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.INVISIBLE);
                    ToastUtils.showShort("连接失败,请重试");
                }
            });
        }

        @Override
        public void onHandshakeFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.INVISIBLE);
                    ToastUtils.showShort("握手失败,请重试");
                }
            });
        }

        //写入手表的闹钟操作
        public void applyAlarms(HashSet<String> alarmSet) {
            LoginSession.alarmList.clear();
            for (String str : alarmSet) {
                Gson gson = new Gson();
                mStringHolder = gson.fromJson(str, StringHolder.class);
                AlarmBean alarm = new AlarmBean();
                // 12小时制转换为24小时制
                if (mStringHolder.getName().equals("上午")) {
                    if (Integer.parseInt(mStringHolder.getTitle().trim()) == 12) {
                        alarm.setHours(0);
                    } else {
                        alarm.setHours(Integer.parseInt(mStringHolder.getTitle().trim()));
                    }
                } else {
                    if (Integer.parseInt(mStringHolder.getTitle().trim()) == 12) {
                        alarm.setHours(12);
                    } else
                        alarm.setHours(Integer.parseInt(mStringHolder.getTitle().trim()) + 12);
                }
                alarm.setMinutes(Integer.parseInt(mStringHolder.getExtra().trim()));
                // The binary repeat string is converted by AppContextHolder.binaryStringToByte.
                alarm.setRepeatMode(AppContextHolder.binaryStringToByte(mStringHolder.getCode()));
                alarm.setEnabled(Integer.parseInt(mStringHolder.getDetail()));
                LoginSession.alarmList.add(alarm);
            }
            if (sharkeyManager == null) {
                sharkeyManager = MyApplication.getInstance().getAppHelper();
            }
            // With no stored alarms, one disabled alarm at 08:10 with repeat byte 0 is sent
            // instead, so the band still receives a list. A false result from setAlarms only shows
            // a toast.
            if (LoginSession.alarmList == null || LoginSession.alarmList.size() == 0) {
                AlarmBean placeholder = new AlarmBean();
                placeholder.setEnabled(0);
                placeholder.setHours(8);
                placeholder.setMinutes(10);
                placeholder.setRepeatMode((byte) 0);
                List<AlarmBean> placeholderList = new ArrayList<>();
                placeholderList.add(placeholder);
                if (!sharkeyManager.setAlarms(placeholderList)) {
                    ToastUtils.showShort("设置闹钟失败");
                }
            } else {
                if (!sharkeyManager.setAlarms(LoginSession.alarmList)) {
                    ToastUtils.showShort("设置闹钟失败");
                }
            }
        }

    };

    private void initTitle() {
        setTitle("手环管理");
        enableBackButton();
    }

    /**
     * Only Bluetooth on/off state changes are received.
     */
    private IntentFilter createBluetoothFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("BroadcastReceiver--------onReceive---------");
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            LogUtils.e("onReceive---------STATE_OFF");
                            enableBluetooth();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            LogUtils.e("onReceive---------STATE_ON");
                            sharkeyManager.startScan(scanListener);
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            LogUtils.e("onReceive---------STATE_TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            LogUtils.e("onReceive---------STATE_TURNING_OFF");
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_search_or_research) {
            if (!scanning) {
                searchButton.setText("正在搜索…");
            } else {
                searchButton.setText("重新搜索");
            }
            sharkeyManager.startScan(scanListener);
        }
    }

    /**
     * Used once in initView to lock the scan UI until the first scan reports back.
     */
    private void resetSearchState() {
        searchButton.setClickable(false);
        deviceList.setClickable(false);
        devicesLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the bound device from the stored JSON. When the JSON is present, it reconnects,
     * rebuilds the bean and shows it with a state taken from LoginSession.isBandConnected. Both
     * branches end in enableBluetooth, which starts a scan when Bluetooth is already on.
     */
    private void loadBoundDevice() {
        // Created here on the first load, so the scan listener and adapter have a list before any
        // result arrives.
        if (scannedDevices == null) {
            scannedDevices = new ArrayList<Sharkey>();
        }
        Gson gson = new Gson();
        String oldSharkeyJson = MyApplication.getInstance().getPrefs().getString("json_my_sharkey");
        if (oldSharkeyJson != null) {
            selectedSharkey = gson.fromJson(oldSharkeyJson, Sharkey.class);
            sharkeyManager.connect(selectedSharkey, connListener);
            if (boundSharkey == null) {
                boundSharkey = new SharkeyBean();
            }
            boundSharkey.setPairType(selectedSharkey.getPairType());
            boundSharkey.setType(selectedSharkey.getType());
            boundSharkey.setTypeName(selectedSharkey.getTypeName());
            boundSharkey.setSerNum(selectedSharkey.getSerNum());
            boundSharkey.setMac(selectedSharkey.getMac());
            boundSharkey.setName(selectedSharkey.getName());
            boundSharkey.setVersion(selectedSharkey.getVersion());
            showBoundDevice(boundSharkey);
            if (LoginSession.isBandConnected) {
                // A restore uses only 1 or 0 from LoginSession.isBandConnected; connListener later
                // replaces it with the live code.
                connState = 1;
            } else {
                connState = 0;
            }
            updateConnectState(boundSharkey, connState);
            enableBluetooth();
        } else {
            myDevicesLayout.setVisibility(View.GONE);
            devicesLayout.setVisibility(View.INVISIBLE);
            enableBluetooth();
        }
    }

    /**
     * Uses the same code-to-label mapping as refreshConnectState, and an unknown code leaves the
     * bean unchanged. It creates the adapter over boundDevices if none exists. The refresh is
     * posted with runOnUiThread, so connListener can call this from any thread.
     */
    private void updateConnectState(final SharkeyBean sharkey, int code) {
        switch (code) {
            case 0:
                sharkey.setConnectState("未连接");
                sharkey.setStrDelete("解除绑定");
                sharkey.setBgColor("#F74646");
                break;
            case 1:
                sharkey.setConnectState("已连接");
                sharkey.setStrDelete("断开连接");
                sharkey.setBgColor("#F79F46");
                break;
            case 2:
                sharkey.setConnectState("正在连接");
                sharkey.setStrDelete("解除绑定");
                sharkey.setBgColor("#F74646");
                break;
            default:
                break;
        }
        if (boundAdapter == null) {
            boundAdapter = new SharkeyListAdapter(BindDeviceActivity.this,
                    boundDevices);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boundAdapter.refreshData();
            }
        });

    }

    private void initScanList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        deviceList.setLayoutManager(linearLayoutManager);
    }

    /**
     * The adapter wraps scannedDevices itself, so adds and removes elsewhere only need
     * notifyDataSetChanged to show.
     */
    private void refreshScanList() {
        if (scanAdapter == null) {
            scanAdapter = new SharkeyQuickAdapter(scannedDevices);
            scanAdapter.setOnItemClickListener(this);
            deviceList.setAdapter(scanAdapter);
        }
        scanAdapter.notifyDataSetChanged();
    }

    /**
     * A device whose MAC is already listed is ignored, so repeated scan reports of one bracelet
     * give a single row; each call also makes the result area visible.
     */
    private void addScannedDevice(Sharkey sharkey) {
        if (scannedDevices != null) {
            for (int i = 0; i < scannedDevices.size(); i++) {
                if (scannedDevices.get(i).getMac().equals(sharkey.getMac())) {
                    return;
                }
            }
            scannedDevices.add(sharkey);
        } else {
            scannedDevices = new ArrayList<Sharkey>();
            scannedDevices.add(sharkey);
        }
        devicesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same MAC check as addScannedDevice; since boundSharkey is one reused bean, its repeated
     * additions keep one row per MAC.
     */
    private void addBoundDevice(SharkeyBean sharkey) {
        if (boundDevices != null) {
            for (int i = 0; i < boundDevices.size(); i++) {
                if (boundDevices.get(i).getMac().equals(sharkey.getMac())) {
                    return;
                }
            }
            boundDevices.add(sharkey);
        } else {
            boundDevices = new ArrayList<SharkeyBean>();
            boundDevices.add(sharkey);
        }
    }

    /**
     * Called only after the server accepts the device in verifyDevice. It shows the loading view,
     * blocks row clicks and sets selectedSharkey before pairing, because the pairing callbacks
     * read selectedSharkey.
     */
    private void connectDevice(int position) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLodingText("正在连接中……");
        if (deviceList != null) {
            deviceList.setClickable(false);
        }
        selectedSharkey = scannedDevices.get(position);
        sharkeyManager.pair(selectedSharkey, pairListener, pairCallback);
    }

    //      接口校验
    private void verifyDevice(final int position) {
        String token = LoginSession.token;
        HashMap<String, String> contentBody = new HashMap<String, String>();
        contentBody.put("tradeId", "bindDeviceVerify");
        contentBody.put("token", token);
        contentBody.put("mac", scannedDevices.get(position).getMac());
        contentBody.put("firmwareVersion", scannedDevices.get(position).getVersion());
        RequestHelper.postRequest(ApiUrls.BIND_DEVICE_VERIFY_URL, contentBody, new ResultWithDataParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("网络异常,请重试");
                verified = false;
            }

            @Override
            public void parseResponse(final ResultWithData response, int id) {
                if (response != null) {
                    if (response.success) {
                        final String message = response.message;
                        final ResultWithData.ResultData data = response.data;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verified = data.valid;
                                if (verified == false) {
                                    if (message.equals("该设备已被其他用户绑定")) {
                                        otherUserBoundDialog.show();
                                        ToastUtils.showShort("已被其他设备绑定,别人解绑后你才可以绑定");
                                    } else {
                                        alreadyBoundDialog.show();
                                        ToastUtils.showShort("您已绑定了其他设备,请解绑后再来绑定");
                                    }
                                } else {
                                    connectDevice(position);
                                }
                            }
                        });
                    } else {
                        ToastUtils.showShort("查询失败：" + response.message);
                    }
                }
            }
        });
    }

    /**
     * The device type is sent as text through the + "" concatenation. On success the stored flag
     * and user id make the next row tap open the already-bound dialog instead of asking the
     * server.
     */
    private void uploadBindData(final Sharkey sharkey) {
        String token = LoginSession.token;
        HashMap<String, String> contentBody = new HashMap<String, String>();
        contentBody.put("tradeId", "bindDeviceData");
        contentBody.put("token", token);
        contentBody.put("deviceType", sharkey.getType() + "");
        contentBody.put("deviceName", sharkey.getName());
        contentBody.put("deviceSN", sharkey.getSerNum());
        contentBody.put("deviceMacAddress", sharkey.getMac());
        contentBody.put("deviceVersion", sharkey.getVersion());
        RequestHelper.postRequest(ApiUrls.BIND_DEVICE_DATA_URL, contentBody, new ResultParser() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("网络异常,请重试");
            }

            @Override
            public void parseResponse(ResultStatus response, int id) {
                if (response != null) {
                    if (response.success) {
                        //绑定成功
                        MyApplication.getInstance().getPrefs().putBoolean("submit_binding_information_success", true);
                        MyApplication.getInstance().getPrefs().putString("my_sharkey_userid", LoginSession.deviceName);
                    } else {
                        ToastUtils.showShort("提交失败, 请重试" + response.message);
                    }
                }
            }
        });
    }

    /**
     * Each call rebuilds the layout manager and adapter for the bound list. A row tap reconnects
     * selectedSharkey. The delete action depends on the live status: 1 disconnects, 0 or 2 unbind,
     * and any other status does nothing.
     */
    private void showBoundDevice(SharkeyBean sharkey) {
        addBoundDevice(sharkey);
        myDevicesLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        myDeviceList.setLayoutManager(linearLayoutManager);
        boundAdapter = new SharkeyListAdapter(BindDeviceActivity.this,
                boundDevices);
        myDeviceList.setAdapter(boundAdapter);
        myDeviceList.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                reconnectSelected(position);
            }

            @Override
            public void onItemDelete(final int position) {
                int status = sharkeyManager.getConnStatus();
                if (status == 1) {
                    disconnectDevice(position);
                } else if (status == 0) {
                    unbindDevice(position);
                } else if (status == 2) {
                    unbindDevice(position);
                }
            }
        });

        boundAdapter.refreshData();
    }

    /**
     * Both branches handle the reply the same way. On success the band is disconnected, the saved
     * JSON and LoginSession.sharkey are cleared, and the bound flag is reset, so the next row tap
     * verifies with the server again; the bound row is hidden on the UI thread. A failed reply
     * only shows a toast.
     */
    private void unbindDevice(final int position) {
        String token = LoginSession.token;
        HashMap<String, String> contentBody = new HashMap<String, String>();
        contentBody.put("tradeId", "unBindDeviceData");
        contentBody.put("token", token);
        // A non-negative position unbinds the MAC of the bound device at that row. The
        // already-bound dialog passes -1, which uses LoginSession.deviceSerial, the MAC saved on
        // the last successful pairing.
        if (position >= 0) {
            contentBody.put("mac", boundDevices.get(position).getMac());
            RequestHelper.postRequest(ApiUrls.UNBIND_DEVICE_DATA_URL, contentBody, new ResultParser() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.showShort("网络异常,请重试");
                }

                @Override
                public void parseResponse(ResultStatus response, int id) {
                    if (response != null) {
                        if (response.success) {
                            //解绑成功
                            ToastUtils.showShort("解绑成功");
                            sharkeyManager.disconnect(connListener);
                            SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
                            prefs.remove("json_my_sharkey");
                            LoginSession.sharkey = null;
                            prefs.putBoolean(
                                    "submit_binding_information_success",
                                    false);
                            prefs.putString("my_sharkey_userid", LoginSession.deviceName);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    clearBoundDevice();
                                }
                            });
                        } else {
                            ToastUtils.showShort("解绑失败, 重新登录，请重试");
                        }
                    }
                }
            });

        } else {
            contentBody.put("mac", LoginSession.deviceSerial);
            RequestHelper.postRequest(ApiUrls.UNBIND_DEVICE_DATA_URL, contentBody, new ResultParser() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.showShort("网络异常,请重试");
                }

                @Override
                public void parseResponse(ResultStatus response, int id) {
                    if (response != null) {
                        if (response.success) {
                            //解绑成功
                            ToastUtils.showShort("解绑成功");
                            sharkeyManager.disconnect(connListener);
                            SharedPrefsHelper prefs = MyApplication.getInstance().getPrefs();
                            prefs.remove("json_my_sharkey");
                            LoginSession.sharkey = null;
                            prefs.putBoolean(
                                    "submit_binding_information_success",
                                    false);
                            prefs.putString("my_sharkey_userid", LoginSession.deviceName);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    clearBoundDevice();
                                }
                            });
                        } else {
                            ToastUtils.showShort("解绑失败, 重新登录，请重试");
                        }
                    }
                }
            });

        }
    }

    /**
     * Clearing selectedSharkey also makes exceptMac return null and stops reconnectSelected from
     * connecting.
     */
    private void clearBoundDevice() {
        selectedSharkey = null;
        myDevicesLayout.setVisibility(View.GONE);
        MyApplication.getInstance().getPrefs().remove("json_my_sharkey");
    }

    /**
     * Connects selectedSharkey whichever row was tapped, and nothing happens when no device is
     * selected.
     */
    private void reconnectSelected(int position) {
        if (selectedSharkey != null) {
            sharkeyManager.connect(selectedSharkey, connListener);
        }
    }

    /**
     * Disconnects the current band for whichever row was swiped.
     */
    private void disconnectDevice(int position) {
        sharkeyManager.disconnect(connListener);
    }

    /**
     * The dialog is built once and cannot be cancelled with Back or an outside tap; it closes only
     * through its cancel icon or the pairing callbacks. Later calls show it again when hidden.
     */
    private void showPairDialog() {
        if (pairDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_pair, null);
            ImageView iv_pair_cancel = (ImageView) view.findViewById(R.id.iv_pair_cancel);
            pairDialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .create();
            pairDialog.setCancelable(false);
            iv_pair_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pairDialog.dismiss();
                }
            });
            pairDialog.show();
        } else if (!pairDialog.isShowing()) {
            pairDialog.show();
        }
    }

    /**
     * Stores the device JSON that loadBoundDevice restores on the next load, together with the
     * current user id. Bean fields are copied from selectedSharkey, which is also the argument at
     * every call.
     */
    private void saveBoundSharkey(Sharkey sharkey) {
        Gson gson = new Gson();
        String json = gson.toJson(sharkey);
        MyApplication.getInstance().getPrefs().putString("json_my_sharkey", json);
        MyApplication.getInstance().getPrefs().putString("my_sharkey_userid", LoginSession.deviceName);
        if (boundSharkey == null) {
            boundSharkey = new SharkeyBean();
        }
        boundSharkey.setPairType(selectedSharkey.getPairType());
        boundSharkey.setType(selectedSharkey.getType());
        boundSharkey.setTypeName(selectedSharkey.getTypeName());
        boundSharkey.setSerNum(selectedSharkey.getSerNum());
        boundSharkey.setMac(selectedSharkey.getMac());
        boundSharkey.setName(selectedSharkey.getName());
        boundSharkey.setVersion(selectedSharkey.getVersion());
    }


    @Override
    protected void onDestroy() {
        // Releases the receiver and EventBus subscription registered in initData.
        super.onDestroy();
        unregisterReceiver(bluetoothReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both buttons of the other-user dialog just close it. The already-bound dialog's left button
     * unbinds with -1, meaning the MAC in LoginSession.deviceSerial, before it closes.
     */
    private void initDialogs() {
        otherUserBoundDialog = new CenterAlertDialog(this);
        otherUserBoundDialog.setContent("该设备已经被其他用户绑定\n其他用户解绑后才可绑定");
        otherUserBoundDialog.setCenterGravity();
        otherUserBoundDialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherUserBoundDialog.dismiss();
            }
        });
        otherUserBoundDialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherUserBoundDialog.dismiss();
            }
        });

        alreadyBoundDialog = new CenterAlertDialog(this);
        alreadyBoundDialog.setContent("您已经绑定其它设备\n需解绑原设备才可进行连接,是否与原设备解除绑定?");
        alreadyBoundDialog.setCenterGravity();
        alreadyBoundDialog.setLeftButton("解除绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDevice(-1);
                alreadyBoundDialog.dismiss();
            }
        });
        alreadyBoundDialog.setRightButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alreadyBoundDialog.dismiss();
            }
        });
    }


}
