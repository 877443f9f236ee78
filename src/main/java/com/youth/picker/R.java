package com.youth.picker;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int data_text = 2131230901;
        public static final int empty_data_hints = 2131230941;
        public static final int groupSelect = 2131231002;
        public static final int mTextFirst = 2131231180;

        public static final int mTextFourth = 2131231181;

        public static final int mTextSecond = 2131231182;

        public static final int mTextThird = 2131231183;

        public static final int pickerConfirm = 2131231275;

        public static final int pickerList = 2131231276;

        public static final int pickerTitleName = 2131231277;

        public static final int picker_list_empty_data = 2131231278;
    }
    public static final class layout {
        private layout() {
        }

        public static final int data_textview = 2131427457;

        public static final int picker_view = 2131427550;
    }
    public static final class color {
        private color() {
        }

        public static final int picker_border_color = 2131034313;

        public static final int picker_select_text_color = 2131034314;

        public static final int picker_text_color = 2131034315;

        public static final int picker_title_text_color = 2131034316;
    }
    public static final class string {
        private string() {
        }

        public static final int text_no_song = 2131624069;
    }
    public static final class style {
        private style() {
        }

        public static final int AnimBottom = 2131689475;
    }
    public static final class anim {
        private anim() {
        }
        public static final int slide_in_from_bottom = 2130771992;

        public static final int slide_out_to_bottom = 2130771993;
    }
    public static final class drawable {
        private drawable() {
        }

        public static final int picker_close = 2131165386;

        public static final int tab_indicator = 2131165408;

        public static final int tab_indicator_selector = 2131165409;

        public static final int text_selecter = 2131165411;

        public static final int white_background = 2131165590;
    }
}
