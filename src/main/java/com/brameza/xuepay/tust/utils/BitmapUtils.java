package com.brameza.xuepay.tust.utils;

import android.graphics.Bitmap;

import com.brameza.synjonessportsbracelet.utils.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /** Writes the bitmap as a JPEG named name.jpg in the app's files; a failed write is logged. */
    public static void saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        File file = new File(AppContextHolder.getAppContext().getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error("saveBitmap", e.getMessage());
        }
    }
}
