/* Stand-in for the customised chat UI kit (com.tencent.qcloud.tim.uikit), served by no registry: see README. */
package com.tencent.qcloud.tim.uikit.component.phrase;

public class PhraseBean {
    private final String content;

    public PhraseBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
