/*
 * Verifies a user handed over by a third-party sign-in. startCheck stores the token, extra info,
 * check URL and school code in static fields. If any of them is empty, it shows a toast and stops;
 * otherwise it shows a centered loading popup and calls checkUser. checkUser posts the stored
 * values to THIRD_PART_USER_CHECK_URL. On success it copies the returned profile and device fields
 * into LoginSession, then opens HomeActivity when isSyncing is true or SetHeightActivity when it
 * is false. On a failure flag, a null response or a network error, it dismisses the popup and
 * shows a toast. All state is static, so a new check overwrites the previous one's values and
 * popup.
 */
package com.brameza.synjonessportsbracelet.auth;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.api.ApiUrls;
import com.brameza.synjonessportsbracelet.api.callback.ValueParser;
import com.brameza.synjonessportsbracelet.api.bean.CheckResponse;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.module.login.SetHeightActivity;
import com.brameza.synjonessportsbracelet.module.util.RequestHelper;
import com.brameza.synjonessportsbracelet.module.util.StringUtils;
import com.brameza.synjonessportsbracelet.utils.ToastUtils;

import java.util.HashMap;

public class ThirdPartyAuthChecker {

    /**
     * Shared between startCheck and checkUser. They hold the last values passed to startCheck,
     * which are assigned even when the empty check then rejects the call.
     */
    public static String schoolCode = "";
    public static String checkUrl = "";
    public static String extraInfo = "";
    public static String checkToken = "";
    /**
     * The popup from the latest startCheck. Each callback path in checkUser dismisses it.
     */
    static PopupWindow loadingPopup;

    public static void startCheck(String token, String extraInfo, String url, String schoolCode, Context context) {
        ThirdPartyAuthChecker.checkToken = token;
        ThirdPartyAuthChecker.extraInfo = extraInfo;
        ThirdPartyAuthChecker.checkUrl = url;
        ThirdPartyAuthChecker.schoolCode = schoolCode;
        // All four values must be non-empty. For example, an empty schoolCode stops here, so no
        // popup is shown and no request is sent.
        if(StringUtils.isEmpty(token) || StringUtils.isEmpty(extraInfo) || StringUtils.isEmpty(url) || StringUtils.isEmpty(schoolCode)) {
            ToastUtils.showLong("手环SDK获取用户数据失败");
            return;
        }
        // 加载一个loading页面
        loadingPopup = new PopupWindow();
        // WRAP_CONTENT sizes the popup to the loadingdialog layout. Being focusable, the popup
        // takes focus from the activity beneath it while it is shown.
        loadingPopup.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        loadingPopup.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        loadingPopup.setFocusable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.loadingdialog, null);
        loadingPopup.setContentView(view);
        // The context must be an Activity, because its window's decor view anchors the popup. Any
        // other Context type makes this cast throw ClassCastException.
        loadingPopup.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The request starts only after the popup exists, so every callback has a popup to
        // dismiss.
        checkUser(context);
    }


    /**
     * Reads the static fields set by startCheck. It dismisses loadingPopup on error and on every
     * response, an empty one too, so it must only run after startCheck has created the popup.
     */
    public static void checkUser(final Context context) {
        // Form parameters for the check: tradeId and thirdPartFlag are fixed, and the other values
        // come from the fields startCheck set.
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeId", "check");
        params.put("checkToken", ThirdPartyAuthChecker.checkToken);   // 验证Token
        params.put("checkUrl", ThirdPartyAuthChecker.checkUrl);       // 验证URL
        params.put("schoolCode",ThirdPartyAuthChecker.schoolCode);    // 学校码
        params.put("thirdPartFlag", "xfb");    // 第三方标识
        // ValueParser reports either onError or parseResponse with a CheckResponse, which the code
        // treats as possibly null.
        RequestHelper.postRequest(ApiUrls.THIRD_PART_USER_CHECK_URL, params, new ValueParser() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                ToastUtils.showShort("网络异常,请重试");
                loadingPopup.dismiss();
            }

            @Override
            public void parseResponse(CheckResponse response, int id) {
                if(response != null) {
                    if(response.success) {
                        // The popup is dismissed before the session is filled and the next
                        // activity starts from the caller's Context.
                        loadingPopup.dismiss();
                        // 从服务端取得字段信息加载入Session
                        LoginSession.deviceName = response.data.getDeviceName();
                        LoginSession.token = response.data.getToken();
                        LoginSession.stepsTarget = response.data.getStepsTarget();
                        LoginSession.height = response.data.getHeight();
                        LoginSession.weight = response.data.getWeight();
                        LoginSession.nickname = response.data.getNickname();

                        LoginSession.deviceMac = response.data.getDeviceMac();
                        LoginSession.deviceSerial = response.data.getDeviceSerial();
                        LoginSession.isSyncing = response.data.isSyncing();

                        // Example: a user whose response has isSyncing false goes to
                        // SetHeightActivity, and one with true goes straight to HomeActivity.
                        if(LoginSession.isSyncing)
                            context.startActivity(new Intent(context, HomeActivity.class));
                        else
                            context.startActivity(new Intent(context, SetHeightActivity.class));
                    } else {
                        loadingPopup.dismiss();
                        // The server's message is added to the toast so the user sees why the
                        // check failed.
                        ToastUtils.showLong("失败, 请重试：" + response.message);
                    }
                } else {
                    loadingPopup.dismiss();
                    ToastUtils.showShort("网络异常,请重试");
                }
            }
        });
    }

}
