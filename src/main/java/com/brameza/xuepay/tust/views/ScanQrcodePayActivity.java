/*
 * Shows a payment code as a CODE_128 bar code and a QR code, getting codes through the
 * PayCodeController singleton. The mode is fixed in onCreate from the "key" extra. HOME loads the
 * pay types first, then takes codes from the controller's cache or loads them for the current type
 * index. COUPON loads its codes directly. Every path ends in show(), which renders codes.get(0),
 * so the first list entry is always the code on screen. On destroy, HOME codes are saved through
 * the controller.
 */
package com.brameza.xuepay.tust.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.config.PayCodeController;
import com.brameza.xuepay.tust.config.ResultCallback;
import com.brameza.xuepay.tust.model.ParamItem;
import com.brameza.xuepay.tust.utils.NetworkUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.List;

/**
 * The pay code (extras key "HOME" or "COUPON", with QuanID and content for a coupon). HOME loads
 * the pay types and their one-time codes, or uses the cached codes when offline; a tap on the
 * type switches type. COUPON loads the coupon's code. The current code is shown as a bar code
 * and a QR code; refresh drops a used HOME code for the next one, or fetches a new coupon code.
 */
public class ScanQrcodePayActivity extends Activity {

    /**
     * Shared singleton whose cached code list outlives this activity.
     */
    private final PayCodeController controller = PayCodeController.getInstance();
    private boolean coupon;
    private String couponId;
    /**
     * Null until the types load succeeds; type cycling and refresh's reload both depend on it.
     */
    private List<ParamItem> payTypes;
    /**
     * Index into payTypes, starting at 0, and also the type passed to loadBarCode.
     */
    private int typeIndex;
    /**
     * Null after a failed load; show() treats null and empty alike.
     */
    private List<String> codes;

    private TextView titleView;
    private TextView typeView;
    private TextView messageView;
    private TextView codeView;
    private ImageView barcodeView;
    private ImageView qrcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode_pay);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        typeView = (TextView) findViewById(R.id.tv_paycode_type);
        messageView = (TextView) findViewById(R.id.tv_paycode_message);
        codeView = (TextView) findViewById(R.id.tv_paycode);
        barcodeView = (ImageView) findViewById(R.id.iv_paycode_bar);
        qrcodeView = (ImageView) findViewById(R.id.iv_paycode_qr);
        // Any key other than "COUPON", including a missing one, gives HOME mode.
        coupon = "COUPON".equals(getIntent().getStringExtra("key"));
        couponId = getIntent().getStringExtra("QuanID");
        titleView.setText(coupon ? R.string.paycode_coupon_title : R.string.paycode_title);
        // In HOME mode the label starts empty and is filled once the types arrive.
        typeView.setText(coupon ? getIntent().getStringExtra("content") : "");
        findViewById(R.id.tv_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_paycode_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycling needs at least two types, and each switch loads codes for the new index.
                // For example, with 3 types, index 2 goes to 0.
                if (!coupon && payTypes != null && payTypes.size() > 1) {
                    typeIndex = (typeIndex + 1) % payTypes.size();
                    typeView.setText(payTypes.get(typeIndex).name);
                    loadCodes();
                }
            }
        });
        if (coupon) {
            loadCodes();
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            controller.loadPayTypes("HOME", new ResultCallback() {
                @Override
                public void onResult(int action, int status, Object obj) {
                    // The cast runs only when status is 0, thanks to the short-circuit. A failure
                    // or an empty list falls back to the cached codes, and obj is passed on so a
                    // non-empty error string can be shown.
                    if (status != 0 || ((List<?>) obj).isEmpty()) {
                        showOffline(obj);
                        return;
                    }
                    payTypes = (List<ParamItem>) obj;
                    // typeIndex is still 0 here, since cycling requires payTypes to be set.
                    typeView.setText(payTypes.get(typeIndex).name);
                    // The types' reply may carry the first type's codes (kept in the HOME cache).
                    codes = controller.getCachedBarCodes();
                    // An empty cache means codes must be fetched for the current type.
                    if (codes.isEmpty()) {
                        loadCodes();
                    } else {
                        show();
                    }
                }
            });
        } else {
            showOffline(null);
        }
    }

    /** Offline, or when the types can't be had: the HOME codes cached from the last load. */
    private void showOffline(Object error) {
        // The cached codes are used even when empty. show() then writes the "none" message, which
        // the branches below may replace.
        codes = controller.getCachedBarCodes();
        show();
        // Cached codes take priority over an error text: the offline notice appears whenever there
        // is a code to display.
        if (!codes.isEmpty()) {
            messageView.setText(R.string.paycode_offline);
        } else if (error instanceof String && ((String) error).length() > 0) {
            messageView.setText((String) error);
        }
    }

    private void loadCodes() {
        // couponId is the QuanID extra, which in HOME mode may be null.
        controller.loadBarCode(couponId, coupon ? "COUPON" : "HOME", typeIndex, new ResultCallback() {
            @Override
            public void onResult(int action, int status, Object obj) {
                if (status == 0) {
                    codes = (List<String>) obj;
                    show();
                } else {
                    // show() must run before the error text is set, because it also writes
                    // messageView and would otherwise overwrite the error.
                    codes = null;
                    show();
                    messageView.setText(String.valueOf(obj));
                }
            }
        });
    }

    private void refresh() {
        if (coupon) {
            loadCodes();
            return;
        }
        // A HOME refresh first removes the controller's first code. It then reloads only when
        // codes is null or empty and the types are known; otherwise it redisplays codes.
        controller.removeFirstBarCode();
        if ((codes == null || codes.isEmpty()) && payTypes != null) {
            loadCodes();
        } else {
            show();
        }
    }

    /** Shows the first code, or says that there is none. */
    private void show() {
        // The first entry is the one displayed; null means nothing to show.
        String code = codes == null || codes.isEmpty() ? null : codes.get(0);
        messageView.setText(code == null ? getString(R.string.paycode_none) : "");
        codeView.setText(code == null ? "" : code);
        // Requested sizes are 600x160 for the bar code and 400x400 for the QR code. The bitmap
        // takes the matrix's actual dimensions.
        barcodeView.setImageBitmap(code == null ? null : image(code, BarcodeFormat.CODE_128, 600, 160));
        qrcodeView.setImageBitmap(code == null ? null : image(code, BarcodeFormat.QR_CODE, 400, 400));
    }

    /**
     * Returns null when encoding fails, and setImageBitmap(null) then clears the view.
     */
    static Bitmap image(String code, BarcodeFormat format, int width, int height) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(code, format, width, height);
            // Pixels are stored row by row at y * width + x. For example, with width 400, point
            // (3, 2) lands at index 803.
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In HOME mode, saveBarCodes persists whatever codes remain after this screen's refreshes.
        if (coupon) {
            // The shared list goes back to the HOME codes, which MainActivity saves on its exit.
            controller.getCachedBarCodes();
        } else {
            controller.saveBarCodes();
        }
    }
}
