package com.brameza.xuepay.tust.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the new APK in the background as soon as an update is offered: onReady once the server
 * has answered, then onProgress (percent) and onComplete, or onError; the callbacks run on the main
 * thread. startInstall opens the installer for the file when the download ends; a download already
 * done reports its full progress and completion again first, for a progress view opened since.
 */
public class UpdateManager {
    private static UpdateManager instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private boolean downloaded;
    private String pendingInstall;
    private DownloadCallback callback;

    public interface DownloadCallback {
        void onReady();

        void onComplete();

        void onProgress(int percent);

        void onError(String msg);
    }

    private UpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new UpdateManager(context);
    }

    public static UpdateManager getInstance() {
        return instance;
    }

    /** The file a download from url is saved to. */
    public static String getApkPath(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir, name.length() == 0 ? "update.apk" : name).getPath();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public void startDownload(final String url, final DownloadCallback callback) {
        cancelled = false;
        downloaded = false;
        this.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = new File(getApkPath(url));
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    post(callback, -1);
                    long total = connection.getContentLength();
                    apk.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        post(callback, total > 0 ? (int) (done * 100 / total) : 0);
                    }
                    out.close();
                    in.close();
                    if (!cancelled) {
                        post(callback, 101);
                    }
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /** -1 is ready, 0..100 progress, 101 complete. */
    private void post(final DownloadCallback callback, final int step) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (step < 0) {
                    callback.onReady();
                } else if (step > 100) {
                    downloaded = true;
                    callback.onComplete();
                    if (pendingInstall != null) {
                        install();
                    }
                } else {
                    callback.onProgress(step);
                }
            }
        });
    }

    public void cancelDownload() {
        cancelled = true;
    }

    public void startInstall(String apkPath) {
        pendingInstall = apkPath;
        if (downloaded) {
            post(callback, 100);
            post(callback, 101);
        }
    }

    private void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(pendingInstall)), "application/vnd.android.package-archive");
        pendingInstall = null;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
