/*
 * Chooses the holder that draws a custom chat message from its type, and marks whether that
 * message shows a head. 102 maps to PartJobHolder with a head, 1004 to PhraseTipHolder, 2001 or
 * 9999 to a placeholder wrapping a bare View, 1005 to TipsMessageHolder, and any other type to
 * null. Holders receive the base fields' current listener and action.
 */
package com.quanovan.mobile.qtstim.modules.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanovan.mobile.qtstim.R;
import com.quanovan.mobile.qtstim.modules.chat.holder.BaseMessageHolder;
import com.quanovan.mobile.qtstim.modules.chat.holder.PartJobHolder;
import com.quanovan.mobile.qtstim.modules.chat.holder.PhraseTipHolder;
import com.quanovan.mobile.qtstim.modules.chat.holder.PlaceholderMessageHolder;
import com.quanovan.mobile.qtstim.modules.chat.holder.TipsMessageHolder;
import com.tencent.qcloud.tim.uikit.modules.message.CustomCommonMessage;

/**
 * stu
 */

public class QtsStudentViewDraw extends BaseViewDraw {
    private Context context;

    /**
     * Used for inflating the layouts; the placeholder View is built from the parent's context
     * instead.
     */
    public QtsStudentViewDraw(Context context){
        this.context = context;
    }

    @Override
    public BaseMessageHolder createdView(ViewGroup parent, CustomCommonMessage customMsg) {
        BaseMessageHolder holder = null;
        if (customMsg.getType() == 102) {
            customMsg.setWithHead(true);
            holder = new PartJobHolder(LayoutInflater.from(context).inflate(R.layout.qts_recommend_job_item, parent, false), jobViewHolderListener);
        } else if (customMsg.getType() == 1004) {
            customMsg.setWithHead(false);
            holder = new PhraseTipHolder(LayoutInflater.from(context).inflate(R.layout.qts_tips, parent, false), addPhraseAction);
        } else  if (customMsg.getType() == 2001 || customMsg.getType() == 9999) {
            customMsg.setWithHead(false);
            holder = new PlaceholderMessageHolder(new View(parent.getContext()));
        } else if (customMsg.getType() == 1005) {
            customMsg.setWithHead(false);
            holder = new TipsMessageHolder(LayoutInflater.from(context).inflate(R.layout.qts_tips, parent, false));
        }
        return holder;
    }
}
