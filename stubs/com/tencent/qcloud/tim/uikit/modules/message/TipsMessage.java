/* Stand-in for the customised chat UI kit (com.tencent.qcloud.tim.uikit), served by no registry: see README. */
package com.tencent.qcloud.tim.uikit.modules.message;

/**
 * The payload of a tips message (type 1005).
 */
public class TipsMessage {
    private String tips;

    public String getTips() {
        return tips;
    }
}
