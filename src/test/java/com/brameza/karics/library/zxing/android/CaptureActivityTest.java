/*
 * Tests that the capture screen hands a decoded QR code back to its caller and keeps scanning when
 * a frame holds no code. frame builds a synthetic NV21 preview buffer with the code drawn into its
 * luma plane. start launches the activity through Robolectric with a request intent. Each test
 * passes one frame straight to decodeFrame, then reads the result code, the result intent and
 * whether the activity is finishing.
 */
package com.brameza.karics.library.zxing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureActivityTest {

    /** An NV21 preview frame of the given size showing the QR code of text (or a blank frame). */
    public static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 holds a full-size luma plane followed by a chroma plane of half that size, so a
        // 320x240 frame needs 320 * 240 * 3 / 2 = 115200 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        // Every byte starts at 0xff, so the luma plane is all white and a null text yields a blank
        // frame.
        java.util.Arrays.fill(data, (byte) 0xff);
        if (text != null) {
            // The code is encoded as a square whose side is the frame height, so it fits the
            // shorter side; this assumes width is at least height.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < height; x++) {
                    // Module (x, y) goes to luma row y, shifted right by (width - height) / 2 to
                    // centre the square: for 320x240 the shift is 40, so columns 40 to 279 hold
                    // the code, with black modules as 0 and white as 0xff.
                    data[y * width + x + (width - height) / 2] = matrix.get(x, y) ? 0 : (byte) 0xff;
                }
            }
        }
        return data;
    }

    private CaptureActivity start(String type, String key, String value) {
        // The request carries TYPE plus one extra named by key; the first test expects both back
        // unchanged in the result intent.
        Intent intent = new Intent().putExtra("TYPE", type).putExtra(key, value);
        // setup() takes the activity through create, start and resume, so decodeFrame runs against
        // a live activity.
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void aFrameWithACodeHandsTheCodeBackWithTheRequestExtras() throws Exception {
        CaptureActivity activity = start("BID", "BID", "bid-7");
        activity.decodeFrame(frame("pay:12345", 320, 240), 320, 240);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("pay:12345", result.getStringExtra(CaptureActivity.DECODED_CONTENT_KEY));
        assertEquals("BID", result.getStringExtra("TYPE"));
        assertEquals("bid-7", result.getStringExtra("BID"));
        // A successful decode both sets the result and finishes the screen.
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void aFrameWithoutACodeKeepsScanning() throws Exception {
        CaptureActivity activity = start("URL", "URL", "http://127.0.0.1/s");
        // A blank frame makes decodeFrame return false, and the activity stays open for the next
        // frame.
        assertFalse(activity.decodeFrame(frame(null, 320, 240), 320, 240));
        assertFalse(activity.isFinishing());
    }
}
