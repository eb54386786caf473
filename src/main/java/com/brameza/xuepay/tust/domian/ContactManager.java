/*
 * Fetches EaseUser records for a list of usernames through ChatHelper and passes the outcome to
 * the caller's callback, with at most one fetch in flight. init must run before notifyCallbacks,
 * since init creates the listener list that notifyCallbacks walks.
 */
package com.brameza.xuepay.tust.domian;

import android.content.Context;

import com.hyphenate.EMValueCallBack;
import com.brameza.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class ContactManager {
    protected Context context = null;
    private boolean initialized = false;
    private List<UserManager.StatusListener> callbacks;
    private boolean loading = false;

    /**
     * Only the first call initialises ChatHelper and creates the listener list. Later calls do
     * nothing, and every call returns true.
     */
    public synchronized boolean init(Context context) {
        if (!initialized) {
            ChatHelper.getInstance().init(context);

            callbacks = new ArrayList<>();

            initialized = true;
        }

        return true;
    }

    /**
     * While a fetch is pending, further calls return at once and their callback is never called.
     * The flag is cleared on both success and error, so the next call can start a new fetch.
     */
    public void loadUsers(List<String> usernames, final EMValueCallBack<List<EaseUser>> callback) {
        if (!loading) {
            loading = true;

            ChatHelper.getInstance()
                    .fetchUsers(usernames, new EMValueCallBack<List<EaseUser>>() {
                        @Override
                        public void onSuccess(List<EaseUser> value) {
                            loading = false;

                            // A result reaches the caller only while UserManager reports a login;
                            // otherwise the fetched users are dropped.
                            if (UserManager.getInstance().isLoggedIn() && callback != null) {
                                callback.onSuccess(value);
                            }
                        }

                        @Override
                        public void onError(int error, final String errorMsg) {
                            loading = false;

                            if (callback != null) {
                                callback.onError(error, errorMsg);
                            }
                        }
                    });
        }
    }

    /**
     * callbacks is null until init has run. With an empty list, this does nothing.
     */
    public void notifyCallbacks(boolean success) {
        for (UserManager.StatusListener listener : callbacks) {
            listener.onStatusChanged(success);
        }
    }
}
