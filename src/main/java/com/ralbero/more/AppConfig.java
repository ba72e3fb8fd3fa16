/*
 * Compile-time constants for one release build: app id, version code and name, theme, build
 * revision, SDK id and environment, all exposed as static finals with no runtime logic.
 */
package com.ralbero.more;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ralbero.more";
    public static final String BUILD_TYPE = "release";
    public static final String THEME = "theme_x";
    public static final int VERSION_CODE = 10300;
    public static final String VERSION_NAME = "1.3.0";
    public static final String BUILD_REVISION = "c9244b872";
    public static final String SDK_APP_ID = "YOUR_SDK_APP_ID";
    public static final String ENVIRONMENT = "PRODUCE";
}
