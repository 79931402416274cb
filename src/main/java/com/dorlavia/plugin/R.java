package com.dorlavia.plugin;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 0x7f040021;
        public static int dorlavia_webview_title = 0x7f04005b;
        public static int purple_200 = 0x7f040064;
        public static int purple_500 = 0x7f040065;
        public static int purple_700 = 0x7f040066;
        public static int teal_200 = 0x7f040074;
        public static int teal_700 = 0x7f040075;
        public static int white = 0x7f040078;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int close_white = 0x7f060061;
        public static int img_dorlavia_close = 0x7f060079;
        public static int img_dorlavia_logo = 0x7f06007a;
    }

    public static final class id {
        private id() {
        }

        public static int dorlavia_frame = 0x7f0700e1;
        public static int dorlavia_webview = 0x7f0700e2;
        public static int dorlavia_webview_btn_close = 0x7f0700e3;
        public static int dorlavia_webview_progressbar = 0x7f0700e4;
    }

    public static final class layout {
        private layout() {
        }

        public static int dorlavia_webview = 0x7f0a002a;
    }
}
