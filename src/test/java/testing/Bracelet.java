/*
 * Helpers for bracelet-module tests. check resets the module's static double-tap timestamp and
 * starts ThirdPartyAuthChecker from a bare activity; nextScreen and open then follow the started
 * intents into real activities. boundBand prepares a SimulatedBand, the saved band preference and
 * Bluetooth. date, day and serverDay give a day's key locally and its record from the server's
 * seven-day query. serverDay relies on LoginSession.token set by an earlier login.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.auth.ThirdPartyAuthChecker;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.brameza.synjonessportsbracelet.module.util.StringUtils;
import com.brameza.synjonessportsbracelet.utils.DateUtil;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.watchdata.sharkey.sdk.SimulatedBand;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The bracelet module's entry as the campus app's Home tile uses it, the screens it opens, the band. */
public final class Bracelet {
    /** The band the stand-in server's seeded user (campus token tok-2019002) has bound. */
    public static final String MAC = "AA:BB:CC:DD:EE:01";

    private Bracelet() {
    }

    /** Starts the check from an activity with the campus token, the settings' addresses and the school. */
    public static Activity check(String token) {
        try {
            // The double-tap guard's last tap is static and outlives the previous test's clock.
            Field last = StringUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Activity host = Robolectric.setupActivity(Activity.class);
        // Passes the campus token, the bracelet server address from resources, ApiUrls entry 30
        // and the school id, with the bare activity as host.
        ThirdPartyAuthChecker.startCheck(token, RuntimeEnvironment.getApplication().getString(R.string.bracelet_server_url),
                ApiUrls.getApiUrl(30), "9910057", host);
        return host;
    }

    /** Waits for the screen an activity starts. */
    public static Intent nextScreen(Activity from) {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            // Loads the activity class named by the intent's component and runs it to resumed with
            // that intent; a missing class becomes an assertion failure.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The seeded user's band as the binding screen saved it, in range, with Bluetooth on. */
    public static SimulatedBand boundBand() {
        // Clears all simulated bands and LoginSession's cached sharkey first, so the band comes
        // only from the preference JSON written next.
        SimulatedBand.clear();
        LoginSession.sharkey = null;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MyApplication.getInstance().getPrefs().putString("json_my_sharkey",
                "{\"mac\":\"" + MAC + "\",\"name\":\"Sharkey B1\",\"version\":\"1.0.0\"}");
        return SimulatedBand.add(MAC, "Sharkey B1");
    }

    public static String date(int daysAgo) {
        // Formats today minus daysAgo as yyyy-MM-dd, the same form serverDay compares against.
        return DateUtil.formatDaysAgo(daysAgo, "yyyy-MM-dd");
    }

    /** The database key of a day. */
    public static long day(int daysAgo) {
        return DateUtil.toMillis(date(daysAgo));
    }

    /** The server's own record of a day, through the seven-day query with the session's token. */
    public static JsonObject serverDay(int daysAgo) throws IOException {
        // Posts tradeId=querySevendayData with the session token to the bracelet module's own
        // seven-day URL.
        Request request = new Request.Builder().url(com.brameza.synjonessportsbracelet.api.ApiUrls.QUERY_SEVEN_DAY_DATA_URL)
                .post(new FormBody.Builder().add("tradeId", "querySevendayData").add("token", LoginSession.token).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Returns the first data entry whose date equals the formatted day, or null when no
            // entry matches.
            for (JsonElement entry : JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("data")) {
                if (entry.getAsJsonObject().get("date").getAsString().equals(date(daysAgo))) {
                    return entry.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
