/*
 * Test helpers that read a view tree in depth-first order: all flattens it, texts and text filter
 * it for TextViews whose text contains a string, and send fills every EditText, then clicks the
 * first TextView whose text contains "发送".
 */
package com.ralbero.more;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds what a screen shows, as a person reads it.
 */
public class Screen {

    /**
     * Pre-order and blind to visibility: a parent comes before its subtree, children keep their
     * index order, and GONE or INVISIBLE views are still listed.
     */
    public static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * The TextViews whose text contains text.
     */
    public static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        for (View view : all(root)) {
            if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
                found.add((TextView) view);
            }
        }
        return found;
    }

    /**
     * Types text into the input and taps "发送".
     */
    public static void send(View root, String text) {
        for (View view : all(root)) {
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
            }
        }
        // text gives null when no TextView contains "发送", so the click then throws
        // NullPointerException.
        text(root, "发送").performClick();
    }

    public static TextView text(View root, String text) {
        List<TextView> found = texts(root, text);
        return found.isEmpty() ? null : found.get(0);
    }
}
