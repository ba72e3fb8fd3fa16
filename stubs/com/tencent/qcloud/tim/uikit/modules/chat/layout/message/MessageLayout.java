/* Stand-in for the customised chat UI kit (com.tencent.qcloud.tim.uikit), served by no registry: see README. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

/**
 * The message list, oldest on top: a row a message, own ones on the right. A text sits in a
 * bubble beside the avatar; a custom element is drawn by the custom draw listener.
 */
public class MessageLayout extends ScrollView {
    /**
     * Each message is built into a row at once and added to a vertical list inside this
     * ScrollView, whereas the kit's MessageLayout is a RecyclerView whose rows come from an
     * adapter.
     */
    private final LinearLayout list;
    private int avatarResId;
    private int avatarRadius;
    private int[] avatarSize = {40, 40};
    private Drawable leftBubble = new ColorDrawable(Color.WHITE);
    private Drawable rightBubble = new ColorDrawable(0xFF3377FF);
    private int fontSize = 16;
    private int leftFontColor = Color.BLACK;
    private int rightFontColor = Color.WHITE;
    private IOnCustomMessageDrawListener customDrawListener;

    public MessageLayout(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
    }

    public void addMessage(MessageInfo info) {
        Context context = getContext();
        int padding = ScreenUtil.getPxByDp(8);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
        row.setPadding(padding, padding, padding, padding);
        ImageView avatar = new ImageView(context);
        avatar.setImageResource(avatarResId);
        avatar.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenUtil.getPxByDp(avatarRadius));
            }
        });
        avatar.setClipToOutline(true);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                ScreenUtil.getPxByDp(avatarSize[0]), ScreenUtil.getPxByDp(avatarSize[1]));
        FrameLayout bubble = new FrameLayout(context);
        Drawable background = info.isSelf() ? rightBubble : leftBubble;
        bubble.setBackground(background.getConstantState().newDrawable());
        bubble.setPadding(padding, padding, padding, padding);
        if (info.isSelf()) {
            row.addView(bubble);
            row.addView(avatar, avatarParams);
        } else {
            row.addView(avatar, avatarParams);
            row.addView(bubble);
        }
        MessageCustomHolder holder = new MessageCustomHolder(row, bubble);
        TIMElem elem = info.getElement();
        if (elem instanceof TIMTextElem) {
            TextView text = new TextView(context);
            text.setText(((TIMTextElem) elem).getText());
            text.setTextSize(fontSize);
            text.setTextColor(info.isSelf() ? rightFontColor : leftFontColor);
            holder.addMessageContentView(text, false);
        } else if (customDrawListener != null) {
            customDrawListener.onDraw(holder, info);
        }
        list.addView(row);
        post(() -> fullScroll(FOCUS_DOWN));
    }

    public void setAvatar(int resId) {
        avatarResId = resId;
    }

    public void setAvatarRadius(int radius) {
        avatarRadius = radius;
    }

    public void setAvatarSize(int[] size) {
        avatarSize = size;
    }

    public void setLeftBubble(Drawable bubble) {
        leftBubble = bubble;
    }

    public void setRightBubble(Drawable bubble) {
        rightBubble = bubble;
    }

    public void setChatContextFontSize(int size) {
        fontSize = size;
    }

    public void setLeftChatContentFontColor(int color) {
        leftFontColor = color;
    }

    public void setRightChatContentFontColor(int color) {
        rightFontColor = color;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        customDrawListener = listener;
    }
}
