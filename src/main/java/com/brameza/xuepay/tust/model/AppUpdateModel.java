package com.brameza.xuepay.tust.model;

import com.brameza.xuepay.tust.utils.UpdateManager;

import org.json.JSONObject;

/** The update on offer: where to download it, its size in bytes, notes split by ';', forced or not. */
public class AppUpdateModel {
    private final String downloadUrl;
    private final boolean forced;
    private final String description;
    private final long fileSize;

    public AppUpdateModel(JSONObject obj) {
        downloadUrl = obj.optString("downloadUrl");
        forced = obj.optBoolean("isForced");
        description = obj.optString("description");
        fileSize = obj.optLong("fileSize");
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForced() {
        return forced;
    }

    public String getDescription() {
        return description;
    }

    public long getFileSize() {
        return fileSize;
    }

    /** Where UpdateManager puts the download. */
    public String getApkPath() {
        return UpdateManager.getApkPath(downloadUrl);
    }
}
