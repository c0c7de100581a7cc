package com.zallaza.earphone;

public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int colorAccent = 0x7f040002;
        public static final int colorPrimary = 0x7f040000;
        public static final int colorPrimaryDark = 0x7f040001;
    }

    public static final class drawable {
        public static final int Button = 0x7f020000;
        public static final int ball_bg = 0x7f020001;
        public static final int ic_headphones = 0x7f020002;
        public static final int ic_headphones_box = 0x7f020003;
    }

    public static final class id {
        public static final int appListView = 0x7f070000;
        public static final int fwBg = 0x7f070002;
        public static final int fwBgCol = 0x7f070003;
        public static final int fwButton = 0x7f070004;
        public static final int layout_button = 0x7f070001;
    }

    public static final class layout {
        public static final int app = 0x7f030000;
        public static final int float_window = 0x7f030001;
    }

    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int main_app = 0x7f050001;
        public static final int main_toast = 0x7f050002;
        public static final int tile_label = 0x7f050003;
    }

    public static final class style {
        public static final int AppTheme = 0x7f060000;
    }
}
