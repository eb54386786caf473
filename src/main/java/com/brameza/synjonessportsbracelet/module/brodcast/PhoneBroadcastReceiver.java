/*
 * Sends a call reminder to the band when the phone starts ringing, but only while the per-device
 * LDTX preference is "true". The helper is fetched lazily from the application and reused by later
 * broadcasts to this instance.
 */
package com.brameza.synjonessportsbracelet.module.brodcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.module.util.SharkeyManager;

public class PhoneBroadcastReceiver extends BroadcastReceiver {
    private SharkeyManager dataManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        // The key joins the current device name with LDTX, so each band has its own switch; a
        // missing value reads as "false".
        if (MyApplication.getInstance().getPrefs().getString(LoginSession.deviceName + "LDTX","false").contentEquals("true")) {
            // Only the ringing of an incoming call is reminded, not its answer or hang-up.
            if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")
                    && TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {//如果不是拨出电话
                try {
                    if (dataManager == null) {
                        dataManager = MyApplication.getInstance().getAppHelper();
                    }
                    dataManager.sendCallReminder();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
