package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.MyApplication;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.home.HomeActivity;
import com.brameza.synjonessportsbracelet.module.login.LoginSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.watchdata.sharkey.sdk.SimulatedBand;

import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.BraceletApi;

/** The seeded user (campus token tok-2019002) on the bracelet module's Home, with the band the server has bound. */
public final class BraceletHome {
    private BraceletHome() {
    }

    /** A fresh server; the seeded user's band, saved by the app with its serial and type, in range; Bluetooth on. */
    public static SimulatedBand band() throws IOException {
        // Puts the local clock at about 15:30, so every run sees the same hour whatever the real
        // time is.
        LocalTime.setHour(15);
        // Drops every binding, profile change and check-in left by earlier tests, so open() has to
        // check the user in again.
        BraceletApi.reset();
        // Cleared here so that the wait in open() sees a connection made by this run, not a flag
        // left over from an earlier test.
        LoginSession.isBandConnected = false;
        SimulatedBand band = Bracelet.boundBand();
        // The saved record's MAC is Bracelet.MAC, so the app's saved band is the same one this
        // method returns.
        MyApplication.getInstance().getPrefs().putString("json_my_sharkey", "{\"mac\":\"" + Bracelet.MAC
                + "\",\"name\":\"Sharkey B1\",\"serNum\":\"SNAABBCCDDEE01\",\"type\":1,\"typeName\":\"Sharkey\",\"version\":\"1.0.0\"}");
        return band;
    }

    /** Checks the user in from the campus side and opens Home; returns once the band is connected. */
    public static ActivityController<HomeActivity> open() {
        ActivityController<HomeActivity> home = Bracelet.open(Bracelet.nextScreen(Bracelet.check("tok-2019002")));
        // Until the band reports connected, Home is not ready for taps.
        until(() -> LoginSession.isBandConnected);
        return home;
    }

    /** Runs the main looper, its clock moving (animations), until the condition holds. */
    public static void until(BooleanSupplier condition) {
        Await.until(() -> {
            // Each poll moves the looper's clock forward 200 ms, so delayed messages and
            // animations run before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** A tap a second after the last one, so the double-tap guard lets it through. */
    public static void tap(View view) {
        // Lets a full second pass first, so the double-tap guard sees a gap since the previous
        // tap; the idle() afterwards runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tapTab(HomeActivity home, int index) {
        // The tab items are the children of bottom_nav_sb's first child, counted from 0.
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_nav_sb)).getChildAt(0)).getChildAt(index));
    }

    /** Opens the screen an activity started, as the system would. */
    public static <T extends Activity> ActivityController<T> next(Activity from) {
        return Bracelet.open(Bracelet.nextScreen(from));
    }

    /** A form post to the bracelet server, as the app's requests are; returns the JSON reply. */
    public static JsonObject post(String url, String... keysAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments come in key-value pairs; an odd count fails with an index error on the last
        // key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            // The reply body must be a JSON object, or getAsJsonObject throws; try-with-resources
            // closes the response either way.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The row of a list whose text view (id) shows the text. */
    public static View row(ViewGroup list, int id, String shown) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child must hold a TextView with that id; the first child whose text matches is
            // returned, and null when none matches.
            if (text(list.getChildAt(i), id).equals(shown)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The fragment of a class among the host's fragments (or its child fragments), with the int argument given. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(android.support.v4.app.FragmentManager manager, Class<T> type, String key, int value) {
        for (Fragment f : manager.getFragments()) {
            // A null key matches any instance of the type. Bundle.getInt gives 0 for an absent
            // key, so a value of 0 also matches a fragment without that argument.
            if (type.isInstance(f) && (key == null || f.getArguments().getInt(key) == value)) {
                return (T) f;
            }
            // Searches depth first, and only through added fragments; the first match in
            // getFragments() order wins.
            if (f.isAdded()) {
                T child = fragment(f.getChildFragmentManager(), type, key, value);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
