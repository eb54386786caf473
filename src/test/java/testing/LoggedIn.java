package testing;

import com.brameza.xuepay.tust.config.AccountManager;
import com.brameza.xuepay.tust.config.LoginController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

import stubserver.CampusApi;
import stubserver.StubServer;

/** Logs a user of the stand-in server in, as its web login page does: the app is handed the login URL; waits for the user's ids. */
public final class LoggedIn {
    private LoggedIn() {
    }

    public static void as(String sno) throws Exception {
        JSONObject login = null;
        // Read under CampusApi's lock, because server threads change the same state. The user is
        // copied so that adding sourcetype leaves the server's record untouched.
        synchronized (CampusApi.class) {
            JSONArray users = CampusApi.data().getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).getString("user_sno").equals(sno)) {
                    login = new JSONObject(users.getJSONObject(i).toString());
                }
            }
        }
        // When no seeded user has this sno, login is still null here and this line throws.
        login.put("sourcetype", login.getString("token"));
        LoginController.getInstance().parseLoginResult("http://127.0.0.1:" + StubServer.PORT + "/payapp2m?json="
                + URLEncoder.encode(login.toString(), "UTF-8"));
        // The user is set at once; the server's ids for the user's friends and requests come after.
        Await.until(() -> sno.equals(AccountManager.getInstance().getUser().getUserSno())
                && !AccountManager.getInstance().getUserId().isEmpty());
    }
}
