/*
 * Reads the bank app's result from the launching intent, shows a toast for paid, cancelled or
 * anything else, then brings MainActivity back and closes itself.
 */
package com.brameza.xuepay.tust.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brameza.xuepay.tust.R;

/**
 * Where the bank's app returns after a payment that WebJsBridge handed to it. Its answer is the
 * extra "from_bankabc_param" ("TokenID=..&STT=..&Msg=.."; STT 0000 paid, 9999 cancelled): the
 * user is told and taken back to the app's main screen.
 */
public class BankABCCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String stt = "";
        String param = getIntent().getStringExtra("from_bankabc_param");
        // A missing extra gives no pairs, so STT stays empty and counts as failed; for
        // "TokenID=t&STT=0000&Msg=ok" the pair "STT=0000" yields "0000", and any later STT pair
        // would override it.
        for (String pair : param == null ? new String[0] : param.split("&")) {
            if (pair.startsWith("STT=")) {
                stt = pair.substring(4);
            }
        }
        int text = "0000".equals(stt) ? R.string.abc_pay_paid
                : "9999".equals(stt) ? R.string.abc_pay_cancelled : R.string.abc_pay_failed;
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
