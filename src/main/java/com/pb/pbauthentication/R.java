package com.pb.pbauthentication;

public final class R {

    private  R(){}

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131624207;
        public static final int TextAppearance_Compat_Notification_Info = 2131624208;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624210;
        public static final int TextAppearance_Compat_Notification_Time = 2131624213;
        public static final int TextAppearance_Compat_Notification_Title = 2131624215;

        public static final int Widget_Compat_NotificationActionContainer = 2131624334;
        public static final int Widget_Compat_NotificationActionText = 2131624335;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131165326;
        public static final int notification_bg = 2131165327;
        public static final int notification_bg_low = 2131165328;
        public static final int notification_bg_low_normal = 2131165329;
        public static final int notification_bg_low_pressed = 2131165330;
        public static final int notification_bg_normal = 2131165331;
        public static final int notification_bg_normal_pressed = 2131165332;
        public static final int notification_icon_background = 2131165333;
        public static final int notification_template_icon_bg = 2131165334;
        public static final int notification_template_icon_low_bg = 2131165335;
        public static final int notification_tile_bg = 2131165336;
        public static final int notify_panel_notification_icon_bg = 2131165337;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131099729;
        public static final int compat_button_inset_vertical_material = 2131099730;
        public static final int compat_button_padding_horizontal_material = 2131099731;
        public static final int compat_button_padding_vertical_material = 2131099732;
        public static final int compat_control_corner_material = 2131099733;
        public static final int notification_action_icon_size = 2131099788;
        public static final int notification_action_text_size = 2131099789;
        public static final int notification_big_circle_margin = 2131099790;
        public static final int notification_content_margin_start = 2131099791;
        public static final int notification_large_icon_height = 2131099792;
        public static final int notification_large_icon_width = 2131099793;
        public static final int notification_main_column_padding_top = 2131099794;
        public static final int notification_media_narrow_margin = 2131099795;
        public static final int notification_right_icon_size = 2131099796;
        public static final int notification_right_side_padding_top = 2131099797;
        public static final int notification_small_icon_background_padding = 2131099798;
        public static final int notification_small_icon_size_as_large = 2131099799;
        public static final int notification_subtext_size = 2131099800;
        public static final int notification_top_pad = 2131099801;
        public static final int notification_top_pad_large_text = 2131099802;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131034190;
        public static final int notification_icon_bg_color = 2131034191;
        public static final int ripple_material_light = 2131034358;
        public static final int secondary_text_default_material_light = 2131034360;
    }


    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130903204;
        public static final int fontProviderAuthority = 2130903206;
        public static final int fontProviderCerts = 2130903207;
        public static final int fontProviderFetchStrategy = 2130903208;
        public static final int fontProviderFetchTimeout = 2130903209;
        public static final int fontProviderPackage = 2130903210;
        public static final int fontProviderQuery = 2130903211;
        public static final int fontStyle = 2130903212;
        public static final int fontWeight = 2130903213;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131361801;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131558435;
        public static final int email = 2131558465;
        public static final int err_invalid_credential = 2131558468;
        public static final int err_network = 2131558469;
        public static final int msg_error_authservice_not_availale = 2131558487;
        public static final int msg_error_blank_email = 2131558488;
        public static final int msg_error_blank_password = 2131558489;
        public static final int msg_error_valid_email = 2131558490;
        public static final int sign_in = 2131558564;
        public static final int sign_in_description = 2131558565;
        public static final int sign_in_title = 2131558566;
        public static final int status_bar_notification_info_overflow = 2131558569;
        public static final int text_password = 2131558583;
    }

    public static final class id {
        private id() {
        }

        public static final int action_container = 2131296274;
        public static final int action_divider = 2131296276;
        public static final int action_image = 2131296277;
        public static final int action_text = 2131296283;
        public static final int actions = 2131296284;
        public static final int async = 2131296291;
        public static final int blocking = 2131296295;
        public static final int chronometer = 2131296314;
        public static final int forever = 2131296355;
        public static final int icon = 2131296361;
        public static final int icon_group = 2131296362;
        public static final int info = 2131296368;
        public static final int italic = 2131296371;
        public static final int line1 = 2131296380;
        public static final int line3 = 2131296381;
        public static final int normal = 2131296397;
        public static final int notification_background = 2131296398;
        public static final int notification_main_column = 2131296399;
        public static final int notification_main_column_container = 2131296400;
        public static final int right_icon = 2131296419;
        public static final int right_side = 2131296420;
        public static final int text = 2131296463;
        public static final int text2 = 2131296464;
        public static final int time = 2131296475;
        public static final int title = 2131296476;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131427384;
        public static final int notification_action_tombstone = 2131427385;
        public static final int notification_template_custom_big = 2131427392;
        public static final int notification_template_icon_group = 2131427393;
        public static final int notification_template_part_chronometer = 2131427397;
        public static final int notification_template_part_time = 2131427398;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = new int[]{
                2130903206,
                2130903207,
                2130903208,
                2130903209,
                2130903210,
                2130903211};

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = new int[]{
                16844082,
                16844083,
                16844095,
                2130903204,
                2130903212,
                2130903213};

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;

    }
}
