package com.android.volley;

/** Small class to hold res values for volley. */
public final class R {

    public static final class string {
        public static final int auth_failed = 0x7f07003e;
        public static final int generic_error = 0x7f070067;
        public static final int generic_server_down = 0x7f070068;
        public static final int generic_server_timeout = 0x7f070069;
        public static final int no_internet = 0x7f070081;
        public static final int no_network_connection = 0x7f070082;
        public static final int parsing_failed = 0x7f07008e;
    }

    public static final class dimen {
        public static final int photo_crop_stroke_width = 0x7f0800ec;
        public static final int photo_crop_width = 0x7f0800ed;
        public static final int photo_preview_size = 0x7f0800ee;
    }

    public static final class color {
        public static final int photo_crop_dim_color = 0x7f0c004d;
        public static final int photo_crop_highlight_color = 0x7f0c004e;
        public static final int solid_black = 0x7f0c006d;
    }
}
