/* Stand-in for the customised chat UI kit (com.tencent.qcloud.tim.uikit), served by no registry: see README. */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;

/**
 * A message as the list shows it: drawn by its first element.
 */
public class MessageInfo {
    private final TIMMessage timMessage;

    public MessageInfo(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public TIMElem getElement() {
        return timMessage.getElementCount() > 0 ? timMessage.getElement(0) : null;
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    /**
     * 1 for a text message, a custom message's own type, else 0.
     */
    public int getQtsMessageType() {
        TIMElem elem = getElement();
        if (elem instanceof TIMTextElem) {
            return 1;
        }
        try {
            String data = new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8);
            return new Gson().fromJson(data, CustomBaseMessage.class).getType();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
