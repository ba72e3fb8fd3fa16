/*
 * Renders a tip that suggests saving an often-sent message as a common phrase. render builds a
 * sentence whose trailing part is a clickable span, and tapping it passes the PhraseMessage text
 * to the optional AddPhraseAction. The span picks its colour on every draw from
 * ChatUtil.getClientType. LinkMovementMethod must be set on the TextView, or the span never
 * receives touches.
 */
package com.quanovan.mobile.qtstim.modules.chat.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.quanovan.mobile.analytics.track.click.ClickTracker;
import com.quanovan.mobile.qtstim.ChatUtil;
import com.quanovan.mobile.qtstim.R;
import com.quanovan.mobile.qtstim.modules.message.PhraseMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.message.CustomCommonMessage;

public class PhraseTipHolder extends BaseMessageHolder {
    private TextView tipsView;
    /**
     * May be null; the link is still drawn and taps are still tracked, but nothing is forwarded.
     */
    private AbsChatLayout.AddPhraseAction addPhraseAction;

    public PhraseTipHolder(View itemView, @Nullable AbsChatLayout.AddPhraseAction addPhraseAction) {
        super(itemView);

        tipsView = itemView.findViewById(R.id.tips);

        this.addPhraseAction = addPhraseAction;

        // A transparent highlight keeps a press on the link from painting the default selection
        // background behind it.
        tipsView.setHighlightColor(ContextCompat.getColor(itemView.getContext(), R.color.transparent));
    }

    @Override
    public void render(CustomCommonMessage message) {
        final PhraseMessage phraseMessage = message.getRealMessage(PhraseMessage.class);

        if (null != phraseMessage) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("你经常发这句话，建议");

            // Only this second part carries the span, so only it is clickable and coloured while
            // the leading text stays plain.
            final SpannableString addPhraseTip = new SpannableString("设为常用语");

            addPhraseTip.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ClickTracker.onClick(widget);
                    if (null != addPhraseAction) {
                        addPhraseAction.onAddPhraseClick(phraseMessage.getMsg());
                    }
                }


                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // link color follows the client type
                    if (ChatUtil.getClientType() == 2) {
                        ds.setColor(itemView.getContext().getResources().getColor(R.color.qts_green_student));
                    } else if (ChatUtil.getClientType() == 4) {
                        ds.setColor(itemView.getContext().getResources().getColor(R.color.qts_red_FF3D61));
                    } else if (ChatUtil.getClientType() == 3) {
                        ds.setColor(itemView.getContext().getResources().getColor(R.color.qts_orange_FFD900));
                    } else {
                        ds.setColor(itemView.getContext().getResources().getColor(R.color.qts_green_company));
                    }
                }
            }, 0, addPhraseTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.append(addPhraseTip);

            tipsView.setText(spannableStringBuilder);
            // Set on every bind after setText; without it the ClickableSpan gets no touch events
            // and onClick never runs.
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
