package com.branozo.toutiaoad_adapter;

public final class R {
    public static final class xml {
        public static final int file_paths = 2131099648;
    }

    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifTextureView = {R.attr.gifSource, R.attr.isOpaque};

        public static final int GifView_freezesAnimation = 0;
        public static final int[] GifView = {R.attr.freezesAnimation};
    }

    public static final class string {
        public static final int app_name = 2131165240;
    }

    public static final class attr {
        public static final int freezesAnimation = 2130771970;
        public static final int gifSource = 2130771968;
        public static final int isOpaque = 2130771969;
    }
}
