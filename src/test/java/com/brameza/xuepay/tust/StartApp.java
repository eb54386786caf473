/*
 * Boots the launcher screen against the stub server and waits until the school profile, the menu
 * and the tab icons have loaded. It then prints every visible text and saves a PNG of the window.
 * The waits run in order: first the application's data, then the activity is built, then its first
 * tab is awaited. collect walks the view tree depth-first, skipping hidden subtrees. Native
 * graphics mode lets root.draw render real pixels into the bitmap.
 */
package com.brameza.xuepay.tust;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameza.xuepay.tust.config.AppDataManager;
import com.brameza.xuepay.tust.views.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;
import testing.Await;

/**
 * The start (README): the stand-in server, the application from the manifest, the launcher
 * activity; prints the visible texts and writes target/start.png. Not a test: run it with
 * mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        // the application loads the school's profile and menu from the server (a later start, from its cache)
        Await.until(() -> "9910057".equals(AppDataManager.getInstance().getSchoolId())
                && !AppDataManager.getInstance().getMenuItems().isEmpty());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView home = activity.findViewById(R.id.ivMenu0);
        // the server's menu arrives, then the tab icons
        Await.until(() -> "Home".contentEquals(home.getText()) && home.getCompoundDrawables()[1] != null);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Visible texts:" + texts);
        // Math.max(1, …) keeps createBitmap from getting a zero size, which it rejects, if the
        // window has not been laid out.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so returning here prunes
        // whole hidden subtrees.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so the output lists only labels that show something.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
