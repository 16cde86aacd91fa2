package com.syvitro.android.resources;

public final class R {
    private R() {}

    public static final class color {
        public static final int ic_launcher_background = 0x7f060058;
        private color() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d0002;
        public static final int ic_launcher_foreground = 0x7f0d0004;
        public static final int ic_launcher_round = 0x7f0d0005;
        private mipmap() {}
    }
}
