package com.solrifen.idsauthsdk;

public final class R {
    public static final class id {

        public static final int cancelBtn = 0x7f0902b5;

        public static final int identity_webview = 0x7f090704;

        public static final int rl_title_bar = 0x7f091150;

    }


    public static final class layout {

        public static final int ids_auth_layout = 0x7f0c04b9;

    }


    public static final class string {
        public static final int app_name = 0x7f1000a3;
    }


    public static final class style {

        public static final int AppBaseTheme = 0x7f110015;

        public static final int AppTheme = 0x7f110017;

    }
}
