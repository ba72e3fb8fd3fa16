/*
 * Answers for ChatUtil.checkBlack: onBlack if listed, then onComplete.
 */
package com.quanovan.mobile.qtstim.listener;

public interface BlackCheckListener {
    void onBlack(String userId);

    void onComplete();
}
