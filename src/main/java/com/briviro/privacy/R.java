package com.briviro.privacy;

public final class R {

    private R() {
    }

    public static final class layout {
        public static final int fair_privacy_style = 0x7f08006c;
        public static final int dialog_initmate = 0x7f080068;

        private layout() {

        }
    }

    public static final class id {
        public static final int view_1 = 0x7f0602b2;
        public static final int view_2 = 0x7f0602b3;

        public static final int tv_title = 0x7f0602a0;
        public static final int tv_content = 0x7f060274;
        public static final int tv_cancel = 0x7f060271;
        public static final int tv_agree = 0x7f060270;
        public static final int briviro_progress_bar = 0x7f06008b;

        private id() {
        }
    }

    public static final class drawable {
        public static final int briviro_privacy_bar = 0x7f050079;

        private drawable() {
        }
    }
}
