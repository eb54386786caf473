package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.auth.ThirdPartyAuthChecker;
import com.brameza.xuepay.tust.api.ApiUrls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The bracelet module's entry as the campus app's Home tile uses it, and the screens it opens. */
public final class Bracelet {
    private Bracelet() {
    }

    /** Starts the check from an activity with the campus token, the settings' addresses and the school. */
    public static Activity check(String token) {
        Activity host = Robolectric.setupActivity(Activity.class);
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
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
