/*
 * Keeps process-wide chat state in static fields: the client type chosen at start, and the set of
 * phrases already asked about. It also asks the IM manager for the login user's blacklist and
 * reports on a listener.
 */
package com.quanovan.mobile.qtstim;

import com.quanovan.mobile.qtstim.listener.BlackCheckListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 聊天模块的公共状态
 */
public class ChatUtil {

    /**
     * 0 until setClientType runs.
     */
    private static int clientType;

    /**
     * Lives for the process, across every chat layout and peer.
     */
    private static final Set<String> donePhrases = new HashSet<>();

    /**
     * 1 company, 2 student, 3 and 4 the two other student apps. The app sets it once at start.
     */
    public static void setClientType(int type) {
        clientType = type;
    }

    public static int getClientType() {
        return clientType;
    }

    /**
     * False the first time a phrase is asked about, true from then on, so its tip is offered once.
     */
    public static boolean isPhraseDone(String phrase) {
        // Set.add returns true only on the first insert; asking "你好" once gives false, every later
        // call true.
        return !donePhrases.add(phrase);
    }

    /**
     * Asks the login user's blacklist: onBlack when userId is on it, then onComplete either way.
     */
    public static void checkBlack(final String userId, final BlackCheckListener listener) {
        TIMManager.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> blackList) {
                if (blackList.contains(userId)) {
                    // onBlack always comes before onComplete, so the listener can act on the
                    // blacklist first.
                    listener.onBlack(userId);
                }
                listener.onComplete();
            }

            @Override
            public void onError(int code, String desc) {
                // A failed query is treated as not blacklisted and only completes.
                listener.onComplete();
            }
        });
    }
}
