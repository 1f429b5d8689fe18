package com.cyverex.android.adapter.randroidadapterlib;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f02036e;
        public static final int com_ray_close = 0x7f0200e9;
    }
    public static final class string {
        public static final int app_name = 0x7f0806a8;
    }
    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme = 0x7f0c005a;
        /** Application theme. */
        public static final int AppTheme = 0x7f0c005b;
    }
}
