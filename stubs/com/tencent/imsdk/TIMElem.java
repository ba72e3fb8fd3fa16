/* Stand-in for the IM SDK (com.tencent.imsdk), which runs nowhere but on its vendor's devices and cloud: see README. */
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
