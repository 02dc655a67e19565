package com.quararex.in.svpa.constant;

public final class R {

    public static final class drawable {
        public static final int ic_action_search = 0x7f0200ad;
        public static final int ic_launcher = 0x7f0200af;
    }
    
    public static final class style {
        public static final int AppTheme = 0x7f060000;
    }
    
    public static final class string {
        public static final int app_name = 0x7f090000;
    }

}
