/*
 * Base for chat row holders: each subclass binds one CustomCommonMessage into its own itemView
 * through render, and holds no other shared state.
 */
package com.quanovan.mobile.qtstim.modules.chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.message.CustomCommonMessage;

public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
    public BaseMessageHolder(final View itemView) {
        super(itemView);
    }

    public abstract void render(final CustomCommonMessage message);
}
