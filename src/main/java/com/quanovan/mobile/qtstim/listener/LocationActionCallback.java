/*
 * Interface with a single callback, onSuccess, taking no arguments.
 */
package com.quanovan.mobile.qtstim.listener;

public interface LocationActionCallback {
    void onSuccess();
}
