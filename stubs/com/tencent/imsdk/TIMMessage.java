/* Stand-in for the IM SDK (com.tencent.imsdk), which runs nowhere but on its vendor's devices and cloud: see README. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String sender;
    boolean self;
    long timestamp;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    /**
     * Seconds since the epoch at which the server took the message.
     */
    public long timestamp() {
        return timestamp;
    }
}
