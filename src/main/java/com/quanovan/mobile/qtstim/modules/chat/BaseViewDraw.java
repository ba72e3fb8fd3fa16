/*
 * Base for the chat view creators: holds the job-holder listener and add-phrase action that
 * subclasses pass into the message holders they build. Set both before holders are created,
 * because each holder gets the value current at construction.
 */
package com.quanovan.mobile.qtstim.modules.chat;

import com.quanovan.mobile.qtstim.listener.JobHolderListener;
import com.quanovan.mobile.qtstim.chat.ChatLayoutCustomizer;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;

/**
 * base
 */

public abstract class BaseViewDraw implements ChatLayoutCustomizer.ChatViewCreator {

    protected JobHolderListener jobViewHolderListener;
    protected AbsChatLayout.AddPhraseAction addPhraseAction;

    public void setAddPhraseAction(AbsChatLayout.AddPhraseAction addPhraseAction) {
        this.addPhraseAction = addPhraseAction;
    }

    public void setJobViewHolderListener(JobHolderListener jobViewHolderListener) {
        this.jobViewHolderListener = jobViewHolderListener;
    }

}
