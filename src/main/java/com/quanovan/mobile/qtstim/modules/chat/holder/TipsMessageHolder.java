/*
 * Displays a TipsMessage's text in the tips TextView by extracting the payload from the wrapper
 * message.
 */
package com.quanovan.mobile.qtstim.modules.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.quanovan.mobile.qtstim.R;
import com.tencent.qcloud.tim.uikit.modules.message.CustomCommonMessage;
import com.tencent.qcloud.tim.uikit.modules.message.TipsMessage;

public class TipsMessageHolder extends BaseMessageHolder {
    private TextView tipsView;

    public TipsMessageHolder(final View itemView) {
        super(itemView);

        tipsView = itemView.findViewById(R.id.tips);
    }

    @Override
    public void render(final CustomCommonMessage message) {
        final TipsMessage tipsMessage = message.getRealMessage(TipsMessage.class);

        // Without a TipsMessage payload the text is left untouched, so a recycled row still shows
        // its previous tip.
        if (null != tipsMessage) {
            tipsView.setText(tipsMessage.getTips());
        }
    }
}
