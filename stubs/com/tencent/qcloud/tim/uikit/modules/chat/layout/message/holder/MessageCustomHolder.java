/* Stand-in for the customised chat UI kit (com.tencent.qcloud.tim.uikit), served by no registry: see README. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A message row (itemView: avatar and bubble) whose content the custom draw listener supplies.
 */
public class MessageCustomHolder extends RecyclerView.ViewHolder {
    private final ViewGroup bubble;

    public MessageCustomHolder(ViewGroup itemView, ViewGroup bubble) {
        super(itemView);
        this.bubble = bubble;
    }

    /**
     * Puts view in the bubble; translateBg takes the bubble's background away.
     */
    public void addMessageContentView(View view, boolean translateBg) {
        bubble.removeAllViews();
        bubble.addView(view);
        if (translateBg) {
            bubble.setBackground(null);
        }
    }

    /**
     * Puts view in place of the whole row.
     */
    public void addMessageItemView(View view) {
        ((ViewGroup) itemView).removeAllViews();
        ((ViewGroup) itemView).addView(view);
    }
}
