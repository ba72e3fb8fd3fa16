/*
 * Implements d by forwarding each log call to Android's Log.d with the given tag.
 */
package com.umeng.commonsdk.a;

import android.util.Log;

public class a_2 implements d {
    @Override
    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
