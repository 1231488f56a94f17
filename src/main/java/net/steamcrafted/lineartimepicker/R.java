package net.steamcrafted.lineartimepicker;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int ltp_lineColor = 0x7f0301b3;
        public static final int ltp_textBackgroundColor = 0x7f0301b4;
        public static final int ltp_textColor = 0x7f0301b5;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int ltp_dialog_year_text_size = 0x7f060338;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_action_check = 0x7f0700a0;
        public static final int ic_action_close = 0x7f0700a1;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_apply = 0x7f080036;
        public static final int btn_cancel = 0x7f080037;
        public static final int ltp = 0x7f080288;
        public static final int toolbar = 0x7f080364;
    }

    public static final class layout {
        private layout() {
        }

        public static final int incl_ltp_dialog_toolbar = 0x7f0b0071;
        public static final int ltp_dialog_date = 0x7f0b009d;
        public static final int ltp_dialog_time = 0x7f0b009e;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] LinearTimePickerView = {0x7f0301b3, 0x7f0301b4, 0x7f0301b5};
        public static final int LinearTimePickerView_ltp_lineColor = 0;
        public static final int LinearTimePickerView_ltp_textBackgroundColor = 1;
        public static final int LinearTimePickerView_ltp_textColor = 2;
    }
}
