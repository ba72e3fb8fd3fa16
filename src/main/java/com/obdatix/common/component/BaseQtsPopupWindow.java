/*
 * Base for popups that fill the screen. The subclass supplies a layout id and a setup hook, and
 * the constructor inflates the layout and sizes the window.
 */
package com.obdatix.common.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-screen popup whose content is the layout getLayoutId names, handed to initView.
 */
public abstract class BaseQtsPopupWindow extends PopupWindow {

    public BaseQtsPopupWindow(Context context) {
        super(context);
        // Both abstract methods run inside this constructor, before the subclass's own field
        // initializers and constructor body, so they must not rely on subclass fields.
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        initView(contentView);
    }

    public abstract int getLayoutId();

    public abstract void initView(View contentView);
}
