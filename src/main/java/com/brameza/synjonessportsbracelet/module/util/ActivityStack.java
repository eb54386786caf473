/*
 * Keeps one shared list of activities through an eagerly built singleton. removeActivity drops the
 * given activity by equals, which for activities means the same instance, and does nothing when it
 * is absent.
 */
package com.brameza.synjonessportsbracelet.module.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The module's list of open activities.
 */
public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
