/*
 * Callbacks for a job card, keyed by its job id.
 */
package com.quanovan.mobile.qtstim.listener;

public interface JobHolderListener {
    void onClick(long jobId);

    void onShow(long jobId);
}
