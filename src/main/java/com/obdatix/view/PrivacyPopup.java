/*
 * Shows the privacy consent popup. Its notice text has a middle part, the protocol title in 《》
 * brackets, that works as a tappable link routing to the common web page with the protocol URL.
 * getLayoutId and initView are the BaseQtsPopupWindow hooks for the layout and view binding, and
 * initView builds the text. Callers attach their own agree and decline handlers through
 * setPositiveClick and setNegativeClick.
 */
package com.obdatix.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdatix.common.CommonConstants;
import com.obdatix.common.component.BaseQtsPopupWindow;
import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;
import com.quanovan.mobile.analytics.track.click.ClickTracker;
import com.ralbero.more.R;

/**
 * 隐私协议弹窗
 */
public class PrivacyPopup extends BaseQtsPopupWindow {

    private TextView contentTextView;
    private Button positiveButton;
    private Button negativeButton;

    private final String privacyText = "为更好的保护您的权益，同时遵守相关监管要求，请您在使用我们产品前仔细阅读并充分理解所有的内容。当您点击“同意并使用”即表示您已理解并同意相关条款，您可以通过阅读完整版";
    private final String agreementText = "了解详尽的用户协议以及隐私政策。";

    public PrivacyPopup(Context context) {
        super(context);
        // Outside taps do not close the popup; it stays until a caller's handler acts.
        setFocusable(false);
        setOutsideTouchable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.window_privacy;
    }

    @Override
    public void initView(View contentView) {
        negativeButton = contentView.findViewById(R.id.negative);
        positiveButton = contentView.findViewById(R.id.positive);
        contentTextView = contentView.findViewById(com.lihang.R.id.content);
        // The application context is used for strings and navigation, so the click span captures
        // no Activity reference.
        final Context context = contentView.getContext().getApplicationContext();

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(privacyText);
        // The text reads privacyText, then the bracketed protocol title, then agreementText. Only
        // the bracketed part carries spans, so only that part is clickable and colored.
        SpannableString privacyString = new SpannableString("《" + context.getString(com.obdatix.point.R.string.qts_protocol_tips) + "》");
        privacyString.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline; the color comes from the ForegroundColorSpan
                // instead.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                ClickTracker.onClick(widget);
                RouteBuilder.newInstance("/common/baseweb")
                        .withString("prdUrl", CommonConstants.PROTOCOL_URL)
                        .withString("title", context.getString(com.obdatix.point.R.string.qts_protocol_tips))
                        .withBoolean("isFromPrivacy", true)
                        .navigation(context);
            }
        }, 0, privacyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(contentView.getContext(), com.obdatix.point.R.color.c_33BBFF)), 0, privacyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(privacyString);
        stringBuilder.append(agreementText);
        if (contentTextView != null) {
            // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
            // highlight hides the selection color a tap would show.
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            contentTextView.setText(stringBuilder);
            contentTextView.setHighlightColor(ContextCompat.getColor(context, com.obdatix.point.R.color.transparent));
        }
    }

    public void setNegativeClick(View.OnClickListener onClickListener) {
        // Both buttons are null until initView has run, so a listener set before then is dropped
        // without error.
        if (negativeButton != null) {
            negativeButton.setOnClickListener(onClickListener);
        }
    }

    public void setPositiveClick(View.OnClickListener onClickListener) {
        if (positiveButton != null) {
            positiveButton.setOnClickListener(onClickListener);
        }
    }
}
