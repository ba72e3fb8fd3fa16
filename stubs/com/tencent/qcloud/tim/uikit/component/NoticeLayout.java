/* Stand-in for the customised chat UI kit (com.tencent.qcloud.tim.uikit), served by no registry: see README. */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The notice area above the messages; its first child is the default notice. Hidden until shown.
 */
public class NoticeLayout extends RelativeLayout {
    public NoticeLayout(Context context) {
        super(context);
        addView(new RelativeLayout(context));
        setVisibility(GONE);
    }

    public void alwaysShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
