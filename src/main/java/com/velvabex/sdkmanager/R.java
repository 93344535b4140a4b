package com.velvabex.sdkmanager;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int edit_background_with_line = 0x7f0800a9;
        public static final int icon_minus = 0x7f080101;
        public static final int icon_plus = 0x7f080102;
        public static final int round_background = 0x7f0801b1;

        private drawable() {}
    }

    public static final class id {
        public static final int age_picker = 0x7f0a004f;
        public static final int agree = 0x7f0a0050;
        public static final int app_icon = 0x7f0a005a;
        public static final int app_name = 0x7f0a005b;
        public static final int btn_submit = 0x7f0a0078;
        public static final int btn_summit = 0x7f0a0079;
        public static final int button_auto_login = 0x7f0a007b;
        public static final int content = 0x7f0a0098;
        public static final int disagree = 0x7f0a00b8;
        public static final int divider_line = 0x7f0a00bb;
        public static final int extra_method = 0x7f0a0108;
        public static final int idcard_input = 0x7f0a0132;
        public static final int name_input = 0x7f0a0218;
        public static final int phone_band = 0x7f0a024a;
        public static final int phone_number = 0x7f0a024b;
        public static final int splash_container = 0x7f0a02ad;
        public static final int tip = 0x7f0a02eb;

        private id() {}
    }

    public static final class layout {
        public static final int dialog_auto_login_with_phone = 0x7f0d002f;
        public static final int dialog_neutral_age_screen = 0x7f0d0030;
        public static final int dialog_policy = 0x7f0d0031;
        public static final int dialog_verify_id = 0x7f0d0032;
        public static final int splash_ad_container = 0x7f0d00b2;
        public static final int view_user_agreement = 0x7f0d0120;

        private layout() {}
    }

    public static final class mipmap {
        public static final int hataka = 0x7f0f0000;

        private mipmap() {}
    }

    public static final class string {
        public static final int age_picker_1 = 0x7f12001c;
        public static final int age_picker_2 = 0x7f12001d;
        public static final int age_picker_3 = 0x7f12001e;
        public static final int age_picker_4 = 0x7f12001f;
        public static final int age_picker_5 = 0x7f120020;
        public static final int age_picker_6 = 0x7f120021;
        public static final int neutral_age_screen_text = 0x7f1200ec;
        public static final int policy_error = 0x7f1200fd;
        public static final int real_name_auth_tip = 0x7f120101;
        public static final int submit = 0x7f12010e;
        public static final int tip_title = 0x7f12010f;
        public static final int tryagain = 0x7f120110;
        public static final int user_agreement = 0x7f12019c;
        public static final int user_agreement_without_contact_infomation = 0x7f12019d;
        public static final int young_agreement = 0x7f12019f;

        private string() {}
    }

    public static final class style {
        public static final int AgePickerStyle = 0x7f130000;
        public static final int CustomDialog = 0x7f1300ef;
        public static final int CustomTheme = 0x7f1300f0;
        public static final int TranslucentTheme = 0x7f130283;
        public static final int custom_dialog = 0x7f130366;

        private style() {}
    }
}
