/*
 * Forwards an incoming SMS to the band as a reminder when the per-device XXTX preference is "true"
 * and the broadcast is the SMS-received action.
 */
package com.brameza.synjonessportsbracelet.module.brodcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.module.util.SharkeyManager;

public class SMSReceiver extends BroadcastReceiver {
    private SharkeyManager dataManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The preference is checked first; a missing key reads as "false", so reminders stay off
        // until switched on.
        if (MyApplication.getInstance().getPrefs().getString(LoginSession.deviceName + "XXTX", "false").equals("true")
                && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            if (dataManager == null) {
                dataManager = MyApplication.getInstance().getAppHelper();
            }
            dataManager.sendSmsReminder();
        }
    }
}
