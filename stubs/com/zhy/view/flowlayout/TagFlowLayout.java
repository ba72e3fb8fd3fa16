/* Stand-in for the flow layout library (com.zhy.view.flowlayout), served by no registry: see README. */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.quanovan.mobile.qtstim.modules.chat.holder.TagAdapter;

/**
 * A flow layout of tags: one view from the adapter for each of its items.
 */
public class TagFlowLayout extends FlowLayout {
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Views go in unwrapped, without the library's tap-to-select handling.
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
