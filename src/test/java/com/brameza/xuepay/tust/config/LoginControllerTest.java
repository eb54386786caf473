package com.brameza.xuepay.tust.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brameza.xuepay.tust.model.SelectSchoolListInfo;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import stubserver.CampusApi;
import stubserver.StubServer;
import testing.Await;

/** X14's account calls against the stand-in server: token check, password re-check, school list, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {
    private Object[] result;
    private final ResultCallback callback = (action, status, obj) -> result = new Object[]{status, obj};

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void restore() throws Exception {
        CampusApi.reset();
    }

    /** The web login page's last address, the one the app's web view hands to parseLoginResult. */
    private static String webLogin(String sno, String password) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT
                + "/PPage/login?sno=" + sno + "&password=" + password).openConnection();
        page.setInstanceFollowRedirects(false);
        return page.getHeaderField("Location");
    }

    private Object[] await() {
        Await.until(() -> result != null);
        Object[] got = result;
        result = null;
        return got;
    }

    @Test
    public void checksTheToken() throws Exception {
        assertEquals(0, LoginController.getInstance().parseLoginResult(webLogin("2019001", "pwd123")));
        LoginController.getInstance().checkToken(callback);
        assertEquals(0, await()[0]);
        // a login elsewhere gives the user a new token
        webLogin("2019001", "pwd123");
        LoginController.getInstance().checkToken(callback);
        assertEquals(2, await()[0]);
    }

    @Test
    public void checksThePasswordAgain() throws Exception {
        LoginController.getInstance().parseLoginResult(webLogin("2019001", "pwd123"));
        LoginController.getInstance().loginWithPassword("pwd123", callback);
        assertEquals("succeed", await()[1]);
        LoginController.getInstance().loginWithPassword("pwd999", callback);
        assertEquals("false", await()[1]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsTheSchools() {
        LoginController.getInstance().loadSchools(callback);
        List<SelectSchoolListInfo> schools = (List<SelectSchoolListInfo>) await()[1];
        assertEquals(2, schools.size());
        assertEquals("示例学院", schools.get(0).getSchoolName());
    }

    @Test
    public void logsOut() throws Exception {
        LoginController.getInstance().parseLoginResult(webLogin("2019001", "pwd123"));
        Await.until(() -> EMClient.getInstance().getCurrentUser() != null);
        LoginController.getInstance().logout2();
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals("0", AccountManager.getInstance().getAccessType());
        LoginController.getInstance().checkToken(callback);
        assertEquals(1, result[0]);
    }
}
