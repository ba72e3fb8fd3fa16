/*
 * Base adapter for a flow layout of tags: it reports the count and items of the list it holds, and
 * a subclass builds each tag's view.
 */
package com.quanovan.mobile.qtstim.modules.chat.holder;

import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

/**
 * Gives a TagFlowLayout one view for each item.
 */
public abstract class TagAdapter<T> {
    /**
     * Kept as given, not copied, so later changes to the caller's list show in the count and
     * items.
     */
    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        // Throws for a position outside 0 to getCount minus one.
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
