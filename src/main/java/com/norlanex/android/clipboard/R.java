package com.norlanex.android.clipboard;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static final int notification_large_icon_height = 2130903053;
        public static final int notification_large_icon_width = 2130903054;
        public static final int notification_subtext_size = 2130903061;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_template_icon_bg = 2130968606;
    }

    public static final class id {
        private id() {}

        public static final int action_divider = 2131034146;
        public static final int chronometer = 2131034160;
        public static final int icon = 2131034164;
        public static final int info = 2131034167;
        public static final int line1 = 2131034170;
        public static final int line3 = 2131034171;
        public static final int none = 2131034172;
        public static final int normal = 2131034173;
        public static final int text = 2131034193;
        public static final int text2 = 2131034194;
        public static final int time = 2131034195;
        public static final int title = 2131034196;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131099649;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_template_part_chronometer = 2131165191;
        public static final int notification_template_part_time = 2131165192;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131361806;
        public static final int status_bar_notification_info_overflow = 2131361848;
    }
}
