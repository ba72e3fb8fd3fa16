/* Stand-in for the IM SDK (com.tencent.imsdk), which runs nowhere but on its vendor's devices and cloud: see README. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The client's entry point, and the IM server too: it keeps the conversations and the login
 * user's blacklist in memory and hands each message that arrives to every listener.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final Set<String> blackList = new LinkedHashSet<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public String getLoginUser() {
        // Fixed id here; the SDK gives the logged-in account's identifier.
        return "self";
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(String peer) {
        TIMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new TIMConversation();
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    /**
     * The server's side: peer sends msg, taken at timestamp (seconds), to the login user.
     */
    public void receiveMessage(String peer, TIMMessage msg, long timestamp) {
        msg.sender = peer;
        msg.timestamp = timestamp;
        getConversation(peer).messages.add(msg);
        // Ignores each listener's boolean, unlike the SDK, where true stops delivery to later
        // listeners.
        for (TIMMessageListener listener : new ArrayList<>(listeners)) {
            listener.onNewMessages(Collections.singletonList(msg));
        }
    }

    public void addBlackList(String userId) {
        blackList.add(userId);
    }

    public void getBlackList(TIMValueCallBack<List<String>> callback) {
        callback.onSuccess(new ArrayList<>(blackList));
    }
}
