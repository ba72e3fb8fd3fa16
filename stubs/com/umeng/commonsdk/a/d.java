/* Stand-in for the analytics SDK's logger interface (com.umeng.commonsdk.a.d), which the served SDK lacks: see README. */
package com.umeng.commonsdk.a;

public interface d {
    void log(String tag, String msg);
}
