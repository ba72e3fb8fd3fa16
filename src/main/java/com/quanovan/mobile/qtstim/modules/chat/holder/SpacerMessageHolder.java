/*
 * Holder that ignores its message completely; a row of this type always shows just the view passed
 * to the constructor.
 */
package com.quanovan.mobile.qtstim.modules.chat.holder;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.message.CustomCommonMessage;

public class SpacerMessageHolder extends BaseMessageHolder {
    public SpacerMessageHolder(final View itemView) {
        super(itemView);
    }

    @Override
    public void render(final CustomCommonMessage message) {

    }
}
