/* Stand-in for the customised chat UI kit (com.tencent.qcloud.tim.uikit), served by no registry: see README. */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quanovan.mobile.qtstim.modules.message.PhraseMessage;

public class MessageInfoUtil {
    public static CustomCommonMessage buildQtsCustomMessage(int type, Object payload) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.add("data", new Gson().toJsonTree(payload));
        CustomCommonMessage message = new CustomCommonMessage();
        message.setType(type);
        message.setOriginData(json.toString());
        return message;
    }

    public static CustomCommonMessage buildPhraseTipsMessage(String phrase) {
        PhraseMessage message = new PhraseMessage();
        message.setMsg(phrase);
        return buildQtsCustomMessage(1004, message);
    }
}
