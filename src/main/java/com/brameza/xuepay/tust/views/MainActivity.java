/*
 * Runs the main screen: a bottom bar of up to five tabs, each backed by a BaseFragment that is
 * built on first use, kept in a SparseArray by tab index, and afterwards only hidden or shown. Tab
 * labels, icons and colours come from the menu list held by AppDataManager; when that manager
 * later reports a menu reload through onResult, the bar is redrawn. On creation the activity also
 * asks for update info and starts the download. When the download reports ready, a dialog is
 * shown. Its OK button opens a popup whose progress bar and moving percentage label are driven by
 * the download callbacks. onDestroy cancels the download, closes both windows and unregisters the
 * listener added in onCreate.
 */
package com.brameza.xuepay.tust.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.AppDataManager;
import com.brameza.xuepay.tust.config.AuthManager;
import com.brameza.xuepay.tust.config.PayCodeController;
import com.brameza.xuepay.tust.config.ResultCallback;
import com.brameza.xuepay.tust.model.AppUpdateModel;
import com.brameza.xuepay.tust.model.MenuItem;
import com.brameza.xuepay.tust.model.ViewConfig;
import com.brameza.xuepay.tust.utils.AppSettings;
import com.brameza.xuepay.tust.utils.NetworkUtils;
import com.brameza.xuepay.tust.utils.PrefUtils;
import com.brameza.xuepay.tust.utils.ToastUtils;
import com.brameza.xuepay.tust.utils.UpdateManager;
import com.brameza.xuepay.tust.utils.ViewStyler;
import com.brameza.xuepay.tust.views.home.HomeFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity
        implements ResultCallback, BaseFragment.FragmentCallback {
    private boolean isMenuLocked = false;
    private boolean isNetworkChecked = false;
    private Context activityContext;
    /**
     * Time of the last back press that reached the exit logic. It starts at 0, so the first press
     * can never exit.
     */
    private long lastBackPressTime;
    /**
     * Set to the same value as selectedIndex after every successful switch. Back handling and tab
     * highlighting read this field.
     */
    private int currentMenuIndex;
    /**
     * Holds fragments by tab index. Once a fragment is created it stays in the fragment manager
     * and is shown or hidden, never added again.
     */
    private SparseArray<BaseFragment> fragmentCache;
    /**
     * Starts at -1 so the first selectTab(0) from onCreate is not taken as a reselect and ignored.
     */
    private int selectedIndex = -1;
    private TextView menuItem0;
    private TextView menuItem1;
    private TextView menuItem2;
    private TextView menuItem3;
    private TextView menuItem4;
    /**
     * The list order must match tab indexes 0 to 4, because selectTab highlights views by
     * position.
     */
    private ArrayList<TextView> menuViews;
    /**
     * Server-provided menu. When it is empty, tab labels and page types fall back to fixed
     * per-index defaults.
     */
    private List<MenuItem> menuList = new ArrayList<>();
    private PopupWindow updatePopup;
    /**
     * Tabs 1 to 3 need a network connection and only show a toast when offline. Tabs 0 and 4
     * switch without checking.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivMenu0:
                    selectTab(0);
                    break;
                case R.id.ivMenu1:
                    if (!NetworkUtils.isNetworkAvailable(activityContext))
                        ToastUtils.show(activityContext, R.string.err_network_unaviliable);
                    else selectTab(1);
                    break;
                case R.id.ivMenu2:
                    if (!NetworkUtils.isNetworkAvailable(activityContext))
                        ToastUtils.show(activityContext, R.string.err_network_unaviliable);
                    else selectTab(2);
                    break;
                case R.id.ivMenu3:
                    if (!NetworkUtils.isNetworkAvailable(activityContext))
                        ToastUtils.show(activityContext, R.string.err_network_unaviliable);
                    else selectTab(3);
                    break;
                case R.id.ivMenu4:
                    selectTab(4);
                    break;
            }
        }
    };
    // update info
    private AppUpdateModel updateInfo = null;
    private Dialog updateDialog;
    /**
     * Both of these stay null until showUpdateNotice inflates the popup. onProgress checks for
     * null so that early progress events are ignored.
     */
    private SeekBar progressBar;
    private TextView birdView;
    private ImageButton closeButton;
    private BaseFragment currentFragment;
    /**
     * Usable track width of the progress bar, measured once after layout. It is the base for
     * positioning the percentage label.
     */
    private int progressWidth;
    /**
     * Layout position of the percentage label, captured once after its first layout. All four
     * values stay 0 until then.
     */
    protected int birdLeft;
    protected int birdTop;
    protected int birdBottom;
    protected int birdWidth;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        activityContext = this;

        // The status bar is tinted only when the school profile supplies a non-empty title colour;
        // otherwise the theme default stays.
        ViewConfig config = AppDataManager.getInstance().schoolProfile.getViewConfig();
        if (config.getTitleBackgroundColor().length() != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(
                        Color.parseColor(config.getTitleBackgroundColor())
                );
            }
        }

        menuItem0 = findViewById(R.id.ivMenu0);
        menuItem1 = findViewById(R.id.ivMenu1);
        menuItem2 = findViewById(R.id.ivMenu2);
        menuItem3 = findViewById(R.id.ivMenu3);
        menuItem4 = findViewById(R.id.ivMenu4);

        menuViews = new ArrayList<>();
        menuViews.add(menuItem0);
        menuViews.add(menuItem1);
        menuViews.add(menuItem2);
        menuViews.add(menuItem3);
        menuViews.add(menuItem4);

        for (TextView tab : menuViews) {
            tab.setOnClickListener(menuClickListener);
        }

        // Without a server menu and while logged out, the layout labels are replaced with English
        // strings. Tabs 3 and 4 both get the personal label.
        menuList.clear();
        menuList.addAll(AppDataManager.getInstance().getMenuItems());
        if (menuList.size() > 0) {
            refreshMenu();
        } else if (!AppSettings.getInstance().isLoggedIn()) {
            menuItem0.setText(R.string.txt_menu_main_e);
            menuItem1.setText(R.string.txt_menu_service_e);
            menuItem2.setText(R.string.txt_menu_info_e);
            menuItem3.setText(R.string.txt_menu_personal_e);
            menuItem4.setText(R.string.txt_menu_personal_e);
        }
        // Registers for AppDataManager results so a later menu reload reaches onResult. It is
        // paired with removeListener in onDestroy.
        AppDataManager.getInstance().addListener(this);
        // Must exist before selectTab(0) below, which looks fragments up in this cache.
        fragmentCache = new SparseArray<BaseFragment>();
        // fetch update info from server
        UpdateManager.init(this);
        fetchUpdateInfo();
        // select main page as default
        selectTab(0);
    }

    /**
     * Shows and styles one tab per menu item, up to five. Titles are in English while logged out
     * and localized when logged in.
     */
    private void refreshMenu() {
        String buttonColor;
        String gradient0;
        String gradient1;
        buttonColor = AppDataManager.getInstance().schoolProfile.getViewConfig()
                .getButtonColor();
        // The button colour is a ";"-separated pair: "#112233;#445566" gives gradient0 "#112233"
        // and gradient1 "#445566". An empty string falls back to the built-in pair.
        if (!buttonColor.equals("")) {
            String[] colors = buttonColor.split(";");
            gradient0 = colors[0];
            gradient1 = colors[1];
        } else {
            gradient0 = "#00558B";
            gradient1 = "#808080";
        }
        // All tabs are hidden first so a shorter list leaves the extra tabs hidden. For example,
        // three menu items leave tabs 3 and 4 GONE.
        menuItem0.setVisibility(View.GONE);
        menuItem1.setVisibility(View.GONE);
        menuItem2.setVisibility(View.GONE);
        menuItem3.setVisibility(View.GONE);
        menuItem4.setVisibility(View.GONE);

        // 2. 获取菜单数量
        if (menuList.size() > 0) {
            // 2.1. 菜单1
            menuItem0.setVisibility(View.VISIBLE);
            ViewStyler.applyIcon(activityContext, menuItem0,
                    menuList.get(0).getIconUrl(), menuList.get(0).getSelectedIconUrl());
            ViewStyler.applyColors(menuItem0, gradient0, gradient1);
            if (!AppSettings.getInstance().isLoggedIn())
                menuItem0.setText(menuList.get(0).getEnglishTitle());
            else menuItem0.setText(menuList.get(0).getTitle());
        }
        if (menuList.size() > 1) {
            menuItem1.setVisibility(View.VISIBLE);
            ViewStyler.applyIcon(activityContext, menuItem1,
                    menuList.get(1).getIconUrl(), menuList.get(1).getSelectedIconUrl());
            ViewStyler.applyColors(menuItem1, gradient0, gradient1);
            if (!AppSettings.getInstance().isLoggedIn())
                menuItem1.setText(menuList.get(1).getEnglishTitle());
            else menuItem1.setText(menuList.get(1).getTitle());
        }
        if (menuList.size() > 2) {
            menuItem2.setVisibility(View.VISIBLE);
            ViewStyler.applyIcon(activityContext, menuItem2,
                    menuList.get(2).getIconUrl(), menuList.get(2).getSelectedIconUrl());
            ViewStyler.applyColors(menuItem2, gradient0, gradient1);
            if (!AppSettings.getInstance().isLoggedIn())
            menuItem2.setText(menuList.get(2).getEnglishTitle());
            else menuItem2.setText(menuList.get(2).getTitle());
        }
        if (menuList.size() > 3) {
            menuItem3.setVisibility(View.VISIBLE);
            ViewStyler.applyIcon(activityContext, menuItem3,
                    menuList.get(3).getIconUrl(), menuList.get(3).getSelectedIconUrl());
            ViewStyler.applyColors(menuItem3, gradient0, gradient1);
            if (!AppSettings.getInstance().isLoggedIn())
            menuItem3.setText(menuList.get(3).getEnglishTitle());
            else menuItem3.setText(menuList.get(3).getTitle());
        }
        if (menuList.size() > 4) {
            menuItem4.setVisibility(View.VISIBLE);
            ViewStyler.applyIcon(activityContext, menuItem4,
                    menuList.get(4).getIconUrl(), menuList.get(4).getSelectedIconUrl());
            ViewStyler.applyColors(menuItem4, gradient0, gradient1);
            if (!AppSettings.getInstance().isLoggedIn())
            menuItem4.setText(menuList.get(4).getEnglishTitle());
            else menuItem4.setText(menuList.get(4).getTitle());
        }
    }

    // 根据pageId创建对应页面
    private BaseFragment createFragment(int menuIndex) {
        BaseFragment fragment = null;
        if (menuList.size() > 0) {
            MenuItem menu = menuList.get(menuIndex);
            if (menu.getPageId().equals("mainpage0101"))
                fragment = HomeFragment.newInstance();
            else if (menu.getPageId().equals("mainpage0301"))
                fragment = new MessageFragment();
            else if (menu.getPageId().equals("mainpage0201"))
                fragment = new PersonalFragment(MainActivity.this
                        , "/PPage/service", menuIndex);
            else
                fragment = new PersonalFragment(MainActivity.this
                        , "/PPage/User", menuIndex);
        } else {
            if (menuIndex == 0)
                fragment = HomeFragment.newInstance();
            else if (menuIndex == 1)
                fragment = new PersonalFragment(MainActivity.this, "/PPage/service", menuIndex);
            else if (menuIndex == 2)
                fragment = new MessageFragment();
            else
                fragment = new PersonalFragment(MainActivity.this, "/PPage/User", menuIndex);
        }
        return fragment;
    }

    // 5.2. 点击"菜单"事件
    protected void selectTab(int menuIndex) {
        if (!AuthManager.isPaymentEnabled() && menuIndex != 0) {
            ToastUtils.show(MainActivity.this,
                    R.string.err_unauthed);
            return;
        }
        // 5.2.1. 设置当前菜单
        if (selectedIndex == menuIndex)
            return;
        BaseFragment targetFragment;
        boolean hasCached = false;
        // indexOfKey is used instead of a null check on get, so a key that is present counts as
        // cached.
        if (fragmentCache.indexOfKey(menuIndex) >= 0)
            hasCached = true;
        // 5.2.2. 创建页面
        if (hasCached)
            targetFragment = fragmentCache.get(menuIndex);
        else targetFragment = createFragment(menuIndex);
        // 5.2.3. 加载并显示页面
        if (targetFragment != null) {
            // commitAllowingStateLoss lets a tab switch happen after the state is saved without
            // throwing. Such a switch may be lost if the activity is recreated.
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            android.R.anim.fade_in,
                            R.anim.fade_out);
            // There are three cases. On the very first switch the target is simply added. A new
            // fragment is added while the current one is hidden. A cached fragment is shown and
            // the current one hidden.
            if (currentFragment != null) {
                if (!hasCached) {
                    transaction.hide(currentFragment)
                            .add(R.id.content, targetFragment)
                            .commitAllowingStateLoss();
                } else {
                    transaction.hide(currentFragment)
                            .show(targetFragment)
                            .commitAllowingStateLoss();
                }
            } else {
                // 如果没有则添加
                transaction.add(R.id.content, targetFragment)
                        .commitAllowingStateLoss();
            }
            currentFragment = targetFragment;
            selectedIndex = menuIndex;
            // Putting a fragment that is already cached just replaces it with itself. onSelected
            // is called on every switch, not only the first.
            fragmentCache.put(selectedIndex, currentFragment);
            currentFragment.onSelected();
            currentMenuIndex = menuIndex;
            // 5.2.4. 更新UI
            for (int i = 0; i < menuViews.size(); i++)
                menuViews.get(i).setSelected(i == currentMenuIndex);
        }
    }

    /**
     * When on tab 0, or when the current fragment does not consume the press, two presses within
     * 2000 ms exit. For example, a press at t=10000 and another at t=11500 gives 12000 > 11500, so
     * the app exits. A second press at t=12500 only shows the tip again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        // 6. 处理返回事件
        if (currentMenuIndex == 0 || !currentFragment.handleBackPressed()) {
            // 6.1 处理二次退出事件
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                // 退出应用
                MobclickAgent.onProfileSignOff();
                super.onBackPressed();
            } else if (AppSettings.getInstance().isLoggedIn())
                ToastUtils.show(MainActivity.this, R.string.exit_tip);
            else
                ToastUtils.show(MainActivity.this, "Press one more time to exit");
            // The timestamp is refreshed even on the press that exits, so any press outside the
            // window starts a new one.
            lastBackPressTime = System.currentTimeMillis();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The current fragment gets the result first; currentFragment is non-null here because
        // onCreate always selects tab 0. Request code 1001 with RESULT_OK also stores
        // gesture_status as true.
        currentFragment.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1001) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    PrefUtils.saveBoolean("gesture_status", true);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Lets a fragment ask for a tab switch. A non-empty menuKey that matches a server menu item
     * replaces tab with that item's index; a request for tab 0 is never remapped. With keys [a, b,
     * c], key "c" and tab 1, tab 2 is selected. With no match, tab is used unchanged.
     */
    @Override
    public void onFragmentResult(int menuIndex, int tab, Object menuKey) {
        // 8. 处理Fragment结果事件
        String key = (String) menuKey;
        // 8.1 根据menuKey找到对应menuIndex
        if (menuList.size() > 0 && tab != 0 && key != null && !key.equals("")) {
            for (int index = 0; index < menuList.size(); index++) {
                if (menuList.get(index).getMenuKey().equals(key)) {
                    tab = index;
                    break;
                }
            }
        }
        selectTab(tab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the push SDK and to the analytics SDK for page statistics;
        // onPause mirrors this.
        JPushInterface.onResume(this);
        // 页面访问统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    // 检查版本更新
    private void fetchUpdateInfo() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(MainActivity.this, R.string.err_network_unaviliable);
        } else AppDataManager.getInstance().checkAppUpdate(new ResultCallback() {

            @Override
            public void onResult(int typeCode, int resultCode, Object payload) {
                // 7.1 请求成功
                if (resultCode == 0) {
                    updateInfo = (AppUpdateModel) payload;
                    startUpdateDownload(updateInfo);
                } else ToastUtils.show(MainActivity.this, payload.toString());
            }
        });
    }

    // 开始下载最新版本
    private void startUpdateDownload(final AppUpdateModel update) {
        UpdateManager.getInstance().startDownload(update.getDownloadUrl(),
                new UpdateManager.DownloadCallback() {
                    @Override
                    public void onReady() {
                        // 显示更新提示
                        if (update != null) showUpdateDialog(update);
                    }

                    @Override
                    public void onComplete() {
                        //下载APK成功
                        if (updatePopup != null && updatePopup.isShowing())
                            updatePopup.dismiss();
                    }

                    // The label is moved along the track by setting its left margin to birdLeft +
                    // progressWidth * percent / 100. With birdLeft 30, progressWidth 600 and
                    // percent 25, that is 30 + 15000 / 100 = 180. Multiplying before dividing
                    // keeps the integer result exact to the pixel.
                    @Override
                    public void onProgress(int percent) {
                        // 下载APK的进度
                        if (progressBar != null && birdView != null) {
                            progressBar.setProgress(percent);
                            //将bird放在进度条最前面
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(birdLeft + progressWidth * percent / 100, birdTop, 0, birdBottom);
                            birdView.setText(percent + "%");
                            birdView.setLayoutParams(lp);
                        }
                    }

                    // The error toast appears only when the progress popup is open. Errors before
                    // that are silent.
                    @Override
                    public void onError(String msg) {
                        //下载APK失败
                        if (updatePopup != null && updatePopup.isShowing()) {
                            updatePopup.dismiss();
                            ToastUtils.show(MainActivity.this, R.string.err_network_unaviliable);
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null && intent.hasExtra("finishWhenCreate"))
            finish();
        else super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The download is cancelled first so no callback touches the dialog or popup after they
        // are dismissed. Bar codes are saved and the listener from onCreate is removed before the
        // superclass teardown.
        UpdateManager.getInstance().cancelDownload();
        if (updateDialog != null) updateDialog.dismiss();
        if (updatePopup != null) updatePopup.dismiss();
        PayCodeController.getInstance().saveBarCodes();
        AppDataManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    // 显示更新提示
    @SuppressLint("ResourceAsColor")
    private void showUpdateDialog(final AppUpdateModel update) {
        View v = View.inflate(this, R.layout.dialog_update, null);
        // 初始化自定义对话框
        updateDialog = new Dialog(MainActivity.this, R.style.Theme_Light_Dialog);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the initial Back event is swallowed. Repeat events and other keys return
                // false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }

        });
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        int width = d.getWidth();
        int height = d.getHeight();
        ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(width,
                height);
        updateDialog.setContentView(v, dialogParams);

        LinearLayout linearLayout = (LinearLayout) v
                .findViewById(R.id.ll_update_des_container);
        Button btnOk = (Button) v.findViewById(R.id.btn_update_Ok);
        Button btnCancel = (Button) v.findViewById(R.id.btn_update_Cancel);
        Button btnInstall = (Button) v.findViewById(R.id.btn_update_install);
        TextView networkText = (TextView) v.findViewById(R.id.textView1);
        closeButton = (ImageButton) v.findViewById(R.id.img_close2);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!update.isForced() && updateDialog != null
                        && updateDialog.isShowing())
                    updateDialog.dismiss();
            }
        });

        linearLayout.setDividerPadding(5);
        // A ";"-separated description becomes numbered lines, at most three because the loop
        // breaks after index 2. "A;B;C;D" shows "1.A", "2.B" and "3.C". A description without ";"
        // is shown as one unnumbered line.
        if (update.getDescription().contains(";")) {
            String notes[] = update.getDescription().split(";");
            TextView[] noteViews = new TextView[notes.length];
            for (int i = 0; i < notes.length; i++) {
                noteViews[i] = new TextView(MainActivity.this);
                noteViews[i].setPadding(0, 0, 40, 0);
                noteViews[i].setText((i + 1) + "." + notes[i]);
                noteViews[i].setTextSize(16);
                linearLayout.addView(noteViews[i]);
                if (i == 2)
                    break;
            }
        } else {
            TextView noteView = new TextView(MainActivity.this);
            noteView.setPadding(0, 0, 40, 0);
            noteView.setText(update.getDescription());
            noteView.setTextSize(16);
            linearLayout.addView(noteView);
        }

        // The colour and message differ between mobile data and Wi-Fi. The size is the file size
        // divided by 1024 twice and truncated, so 5,500,000 bytes shows as 5.
        if (!UpdateManager.isWifiConnected(MainActivity.this)) {
            networkText.setTextColor(ContextCompat.getColor(activityContext, R.color.update_gprs));
            networkText.setText("您现在正处于移动流量环境，更新可能会消耗"
                    + (int) (update.getFileSize() / 1024 / 1024)
                    + "M流量");
        } else {
            networkText.setTextColor(ContextCompat.getColor(activityContext, R.color.green_text));
            networkText.setText("您现在正处于wifi环境，更新可能会消耗"
                    + (int) (update.getFileSize() / 1024 / 1024)
                    + "M流量");
        }
        btnCancel.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.VISIBLE);
        btnInstall.setVisibility(View.GONE);
        // OK opens the progress popup before the dialog is dismissed. It then asks UpdateManager
        // to install from the model's APK path.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 监听更新按钮点击事件
                showUpdateNotice(update);
                if (updateDialog != null && updateDialog.isShowing())
                    updateDialog.dismiss();
                UpdateManager.getInstance().startInstall(update.getApkPath());
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (updateDialog != null && updateDialog.isShowing())
                    if (!update.isForced())
                        updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }

    // 显示更新进度通知
    private void showUpdateNotice(final AppUpdateModel update) {
        View view = View.inflate(this, R.layout.activity_updatenotice, null);
        updatePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        updatePopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content))
                        .getChildAt(0), Gravity.CENTER, 0,
                0);

        birdView = (TextView) view.findViewById(R.id.iv_bird);
        // Each layout listener removes itself after its first call, so the geometry is captured
        // once. Progress events before that see zero values and place the label at margin 0.
        birdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                birdWidth = birdView.getWidth();
                birdLeft = birdView.getLeft();
                birdTop = birdView.getTop();
                birdBottom = birdView.getBottom();
                birdView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        progressBar = (SeekBar) view.findViewById(R.id.pgb_pro);
        progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The track width excludes the bar's left and right padding plus a further 20
                // pixels.
                progressWidth = progressBar.getWidth() - progressBar.getPaddingLeft() - progressBar.getPaddingRight() - 20;
                progressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        ImageButton btn_close = (ImageButton) view.findViewById(R.id.img_close3);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Like the dialog's close button, this one works only for updates that are not
                // forced.
                if (!update.isForced() && updatePopup != null && updatePopup.isShowing())
                    updatePopup.dismiss();
            }
        });
    }

    /**
     * Listener callback from AppDataManager. Only type 4 with result 0 reloads the menu list, and
     * an empty reload leaves the current tabs untouched. Cached fragments are not rebuilt, so only
     * labels, icons and colours change.
     */
    @Override
    public void onResult(int typeCode, int resultCode, Object payload) {
        if (typeCode == 4 && resultCode == 0) {
            menuList.clear();
            menuList.addAll(AppDataManager.getInstance().getMenuItems());
            if (menuList.size() > 0) refreshMenu();
        }
    }
}
