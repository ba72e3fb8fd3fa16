/* Stand-in for the customised chat UI kit (com.tencent.qcloud.tim.uikit), served by no registry: see README. */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMCustomElem;

import java.nio.charset.StandardCharsets;

/**
 * A custom message as drawn: its JSON (see CustomBaseMessage), the message it came in and how to
 * draw it.
 */
public class CustomCommonMessage extends CustomBaseMessage {
    public boolean translateBg;
    public MessageInfo rootMessageInfo;
    private String originData;
    private boolean withHead;

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public boolean isWithHead() {
        return withHead;
    }

    public void setWithHead(boolean withHead) {
        this.withHead = withHead;
    }

    public TIMCustomElem getElement() {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(originData.getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    /**
     * The payload parsed as clazz; null where there is none or it does not parse.
     */
    public <T> T getRealMessage(Class<T> clazz) {
        try {
            JsonElement data = JsonParser.parseString(originData).getAsJsonObject().get("data");
            return data == null ? null : new Gson().fromJson(data, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
