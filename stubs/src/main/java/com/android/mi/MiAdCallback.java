package com.android.mi;

/** Stand-in for the channel SDK's ad result callback. */
public interface MiAdCallback {
    void onSuccess();

    void onFailed();
}
