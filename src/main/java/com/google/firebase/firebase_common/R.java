package com.google.firebase.firebase_common;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130903269;
        public static final int fontProviderAuthority = 2130903271;
        public static final int fontProviderCerts = 2130903272;
        public static final int fontProviderFetchStrategy = 2130903273;
        public static final int fontProviderFetchTimeout = 2130903274;
        public static final int fontProviderPackage = 2130903275;
        public static final int fontProviderQuery = 2130903276;
        public static final int fontStyle = 2130903277;
        public static final int fontWeight = 2130903279;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131034245;
        public static final int notification_icon_bg_color = 2131034246;
        public static final int notification_material_background_media_default_color = 2131034247;
        public static final int primary_text_default_material_dark = 2131034253;
        public static final int ripple_material_light = 2131034258;
        public static final int secondary_text_default_material_dark = 2131034259;
        public static final int secondary_text_default_material_light = 2131034260;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131165385;
        public static final int notification_bg = 2131165386;
        public static final int notification_bg_low = 2131165387;
        public static final int notification_bg_low_normal = 2131165388;
        public static final int notification_bg_low_pressed = 2131165389;
        public static final int notification_bg_normal = 2131165390;
        public static final int notification_bg_normal_pressed = 2131165391;
        public static final int notification_icon_background = 2131165392;
        public static final int notification_template_icon_bg = 2131165393;
        public static final int notification_template_icon_low_bg = 2131165394;
        public static final int notification_tile_bg = 2131165395;
        public static final int notify_panel_notification_icon_bg = 2131165396;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131296268;
        public static final int action_container = 2131296276;
        public static final int action_divider = 2131296278;
        public static final int action_image = 2131296279;
        public static final int action_text = 2131296287;
        public static final int actions = 2131296288;
        public static final int async = 2131296304;
        public static final int blocking = 2131296310;
        public static final int cancel_action = 2131296322;
        public static final int chronometer = 2131296335;
        public static final int end_padder = 2131296367;
        public static final int forever = 2131296385;
        public static final int icon = 2131296409;
        public static final int icon_group = 2131296410;
        public static final int info = 2131296426;
        public static final int italic = 2131296433;
        public static final int line1 = 2131296444;
        public static final int line3 = 2131296445;
        public static final int media_actions = 2131296455;
        public static final int normal = 2131296469;
        public static final int notification_background = 2131296470;
        public static final int notification_main_column = 2131296471;
        public static final int notification_main_column_container = 2131296472;
        public static final int right_icon = 2131296499;
        public static final int right_side = 2131296500;
        public static final int status_bar_latest_event_content = 2131296544;
        public static final int text = 2131296571;
        public static final int text2 = 2131296572;
        public static final int time = 2131296588;
        public static final int title = 2131296589;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361800;
        public static final int status_bar_notification_info_maxnum = 2131361807;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131492944;
        public static final int notification_action_tombstone = 2131492945;
        public static final int notification_media_action = 2131492946;
        public static final int notification_media_cancel_action = 2131492947;
        public static final int notification_template_big_media = 2131492948;
        public static final int notification_template_big_media_custom = 2131492949;
        public static final int notification_template_big_media_narrow = 2131492950;
        public static final int notification_template_big_media_narrow_custom = 2131492951;
        public static final int notification_template_custom_big = 2131492952;
        public static final int notification_template_icon_group = 2131492953;
        public static final int notification_template_lines_media = 2131492954;
        public static final int notification_template_media = 2131492955;
        public static final int notification_template_media_custom = 2131492956;
        public static final int notification_template_part_chronometer = 2131492957;
        public static final int notification_template_part_time = 2131492958;
    }

    public static final class string {
        private string() {}

        public static final int common_google_play_services_unknown_issue = 2131689525;
        public static final int status_bar_notification_info_overflow = 2131689560;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131755290;
        public static final int TextAppearance_Compat_Notification_Info = 2131755291;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755292;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755293;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755294;
        public static final int TextAppearance_Compat_Notification_Media = 2131755295;
        public static final int TextAppearance_Compat_Notification_Time = 2131755296;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755297;
        public static final int TextAppearance_Compat_Notification_Title = 2131755298;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755299;
        public static final int Widget_Compat_NotificationActionContainer = 2131755465;
        public static final int Widget_Compat_NotificationActionText = 2131755466;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = { 2130903271, 2130903272, 2130903273, 2130903274, 2130903275, 2130903276 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903269, 2130903277, 2130903278, 2130903279, 2130903579 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
