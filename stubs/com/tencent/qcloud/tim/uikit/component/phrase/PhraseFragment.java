/* Stand-in for the customised chat UI kit (com.tencent.qcloud.tim.uikit), served by no registry: see README. */
package com.tencent.qcloud.tim.uikit.component.phrase;

/**
 * The phrases themselves are shown by InputLayout; this keeps the listener type its callers name.
 */
public class PhraseFragment {
    public interface PhraseListener {
        void onPhraseClick(PhraseBean phrase);
    }
}
