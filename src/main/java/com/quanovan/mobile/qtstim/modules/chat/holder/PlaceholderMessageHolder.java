/*
 * Holder whose render does nothing, so the row always shows only the view it was built with,
 * whatever the message holds.
 */
package com.quanovan.mobile.qtstim.modules.chat.holder;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.message.CustomCommonMessage;

public class PlaceholderMessageHolder extends BaseMessageHolder {

    public PlaceholderMessageHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void render(final CustomCommonMessage message) {
    }
}
