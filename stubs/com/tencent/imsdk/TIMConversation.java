/* Stand-in for the IM SDK (com.tencent.imsdk), which runs nowhere but on its vendor's devices and cloud: see README. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A one-to-one conversation, kept in memory by TIMManager, which plays the server.
 */
public class TIMConversation {
    final List<TIMMessage> messages = new ArrayList<>();

    /**
     * Answers at most count messages older than last (all when last is null), newest first.
     */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> newestFirst = new ArrayList<>(messages);
        Collections.reverse(newestFirst);
        int from = last == null ? 0 : newestFirst.indexOf(last) + 1;
        // Calls back before returning, unlike the SDK, which answers asynchronously.
        callback.onSuccess(new ArrayList<>(newestFirst.subList(from, Math.min(newestFirst.size(), from + count))));
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        msg.self = true;
        msg.sender = TIMManager.getInstance().getLoginUser();
        // Uses the device clock here, where the SDK sets the server's time.
        msg.timestamp = System.currentTimeMillis() / 1000;
        messages.add(msg);
        callback.onSuccess(msg);
    }
}
