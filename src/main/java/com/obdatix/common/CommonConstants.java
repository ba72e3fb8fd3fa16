/*
 * Holds app-wide constants; the protocol page address is loaded by BaseWebActivity.
 */
package com.obdatix.common;

public class CommonConstants {
    /**
     * The user agreement and privacy policy, shipped in the app's assets so it opens offline.
     */
    public static final String PROTOCOL_URL = "file:///android_asset/protocol.html";
}
