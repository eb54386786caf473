/*
 * Callback carrying an action code, a status code and a result.
 */
package com.brameza.xuepay.tust.config;

public interface ResultCallback {
    void onResult(int action, int success, Object obj);
}
