// A stand-in for the Hyphenate chat SDK (not served by any registry): the value a call gives.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
