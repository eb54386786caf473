/*
 * Checks the photo-picker grid adapter under Robolectric. Real PNG files are written to a
 * temporary folder and wrapped in Photo objects, together with a "camera_default" entry. The
 * adapter also gets a separate list holding a copy of the second photo as already selected. Cells
 * are inflated directly through getView and inspected for the loaded bitmap, the toggle states,
 * the selected-cell background and the placeholder icon. A click on a toggle must then reach the
 * registered listener with its position.
 */
package com.brameza.xuepay.tust.views.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.brameza.photo.util.Photo;
import com.brameza.xuepay.tust.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import testing.Await;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SendPhotoAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a blank 400 by 300 ARGB bitmap as a full-quality PNG into a new file, so the adapter
     * has a real decodable image. The rule deletes the folder after each test, and newFile fails
     * if a name is reused within one test.
     */
    private String picture(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void cellsShowThePicturesTheirSelectionAndReportAToggle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Photo photo = new Photo(picture("a.png"), null);
        Photo selected = new Photo(picture("b.png"), null);
        ArrayList<Photo> photos = new ArrayList<>(Arrays.asList(photo, selected, new Photo("camera_default", null)));
        // The selection list holds a fresh Photo with the same path, not the same object, so the
        // checked state expected for cell 1 shows the adapter does not match selections by object
        // identity.
        SendPhotoAdapter adapter = new SendPhotoAdapter(activity, photos,
                new ArrayList<>(Arrays.asList(new Photo(selected.imagePath, null))));
        // A one-element array lets the lambda record the reported position; -1 means no callback
        // has run.
        final int[] checked = {-1};
        adapter.setListener((b, position, isChecked, chooseButton) -> checked[0] = position);
        FrameLayout parent = new FrameLayout(activity);

        final View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        View placeholder = adapter.getView(2, null, parent);

        // Bitmaps load asynchronously, so the first cell is polled until its ImageView holds a
        // BitmapDrawable before any state is read.
        Await.until(() -> ((ImageView) first.findViewById(R.id.image_view)).getDrawable() instanceof BitmapDrawable);
        assertEquals(false, ((ToggleButton) first.findViewById(R.id.toggle_button)).isChecked());
        assertEquals(true, ((ToggleButton) second.findViewById(R.id.toggle_button)).isChecked());
        assertEquals(R.drawable.ic_creategroup_per_on,
                shadowOf(second.findViewById(R.id.choosedbt).getBackground()).getCreatedFromResId());
        // The "camera_default" entry is not decoded from a file: its cell shows the no-pictures
        // resource and leaves the image view's tag null.
        assertEquals(R.drawable.plugin_camera_no_pictures,
                shadowOf(((ImageView) placeholder.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId());
        assertNull(placeholder.findViewById(R.id.image_view).getTag());

        // Only the position is captured, so this proves the click on cell 1 reached the listener,
        // not which checked state it passed.
        second.findViewById(R.id.toggle_button).performClick();
        assertEquals(1, checked[0]);
    }
}
