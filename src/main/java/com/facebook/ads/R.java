package com.facebook.ads;

public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int buttonSize = 2130903127;
        public static final int circleCrop = 2130903163;
        public static final int colorScheme = 2130903186;
        public static final int font = 2130903254;
        public static final int fontProviderAuthority = 2130903256;
        public static final int fontProviderCerts = 2130903257;
        public static final int fontProviderFetchStrategy = 2130903258;
        public static final int fontProviderFetchTimeout = 2130903259;
        public static final int fontProviderPackage = 2130903260;
        public static final int fontProviderQuery = 2130903261;
        public static final int fontStyle = 2130903262;
        public static final int fontWeight = 2130903264;
        public static final int reverseLayout = 2130903402;
        public static final int scopeUris = 2130903404;
        public static final int spanCount = 2130903424;
        public static final int stackFromEnd = 2130903430;
        public static final int imageAspectRatioAdjust = 2130903295;
        public static final int imageAspectRatio = 2130903294;
        public static final int adSizes = 2130903075;
        public static final int adUnitId = 2130903076;
        public static final int adSize = 2130903074;
        public static final int layoutManager = 2130903318;
        public static final int fastScrollEnabled = 2130903247;
        public static final int fastScrollVerticalThumbDrawable = 2130903250;
        public static final int fastScrollVerticalTrackDrawable = 2130903251;
        public static final int fastScrollHorizontalThumbDrawable = 2130903248;
        public static final int fastScrollHorizontalTrackDrawable = 2130903249;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() {
        }

        public static final int common_google_signin_btn_text_dark = 2131034160;
        public static final int common_google_signin_btn_text_dark_default = 2131034161;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034162;
        public static final int common_google_signin_btn_text_dark_focused = 2131034163;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034164;
        public static final int common_google_signin_btn_text_light = 2131034165;
        public static final int common_google_signin_btn_text_light_default = 2131034166;
        public static final int common_google_signin_btn_text_light_disabled = 2131034167;
        public static final int common_google_signin_btn_text_light_focused = 2131034168;
        public static final int common_google_signin_btn_text_light_pressed = 2131034169;
        public static final int notification_material_background_media_default_color = 2131034235;
        public static final int ripple_material_light = 2131034248;
        public static final int secondary_text_default_material_light = 2131034250;
        public static final int notification_icon_bg_color = 2131034234;
        public static final int secondary_text_default_material_dark = 2131034249;
        public static final int notification_action_color_filter = 2131034233;
        public static final int primary_text_default_material_dark = 2131034241;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_padding_vertical_material = 2131100329;
        public static final int compat_button_padding_horizontal_material = 2131100328;
        public static final int compat_button_inset_vertical_material = 2131100327;
        public static final int compat_button_inset_horizontal_material = 2131100326;
        public static final int compat_control_corner_material = 2131100330;
        public static final int notification_large_icon_width = 2131100445;
        public static final int notification_main_column_padding_top = 2131100446;
        public static final int notification_media_narrow_margin = 2131100447;
        public static final int notification_right_icon_size = 2131100448;
        public static final int notification_big_circle_margin = 2131100442;
        public static final int notification_content_margin_start = 2131100443;
        public static final int notification_large_icon_height = 2131100444;
        public static final int notification_subtext_size = 2131100452;
        public static final int notification_top_pad = 2131100453;
        public static final int notification_top_pad_large_text = 2131100454;
        public static final int notification_small_icon_size_as_large = 2131100451;
        public static final int notification_small_icon_background_padding = 2131100450;
        public static final int notification_right_side_padding_top = 2131100449;
        public static final int notification_action_text_size = 2131100441;
        public static final int notification_action_icon_size = 2131100440;
        public static final int fastscroll_default_thickness = 2131100379;
        public static final int fastscroll_minimum_range = 2131100381;
        public static final int fastscroll_margin = 2131100380;
        public static final int item_touch_helper_swipe_escape_velocity = 2131100391;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100389;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131100390;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int common_google_signin_btn_text_light_pressed = 2131165297;
        public static final int common_google_signin_btn_text_light_disabled = 2131165294;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165292;
        public static final int common_google_signin_btn_icon_light_pressed = 2131165287;
        public static final int common_google_signin_btn_text_dark_normal = 2131165291;
        public static final int notification_bg = 2131165397;
        public static final int common_google_signin_btn_text_light_normal = 2131165296;
        public static final int common_google_signin_btn_text_dark_focused = 2131165290;
        public static final int notification_template_icon_bg = 2131165404;
        public static final int common_google_signin_btn_text_light_focused = 2131165295;
        public static final int common_google_signin_btn_icon_light_normal = 2131165286;
        public static final int common_google_signin_btn_text_light = 2131165293;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165281;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131165279;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131165282;
        public static final int notification_action_background = 2131165396;
        public static final int common_google_signin_btn_icon_light_focused = 2131165285;
        public static final int notification_icon_background = 2131165403;
        public static final int notification_template_icon_low_bg = 2131165405;
        public static final int notify_panel_notification_icon_bg = 2131165407;
        public static final int common_google_signin_btn_icon_dark = 2131165278;
        public static final int notification_bg_low_pressed = 2131165400;
        public static final int notification_tile_bg = 2131165406;
        public static final int notification_bg_low = 2131165398;
        public static final int common_full_open_on_phone = 2131165277;
        public static final int notification_bg_normal_pressed = 2131165402;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165289;
        public static final int notification_bg_low_normal = 2131165399;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165280;
        public static final int common_google_signin_btn_text_dark = 2131165288;
        public static final int common_google_signin_btn_icon_light_disabled = 2131165284;
        public static final int notification_bg_normal = 2131165401;
        public static final int common_google_signin_btn_icon_light = 2131165283;
    }

    public static final class id {
        private id() {
        }

        public static final int info = 2131230905;
        public static final int cancel_action = 2131230827;
        public static final int status_bar_latest_event_content = 2131231061;
        public static final int actions = 2131230744;
        public static final int action_container = 2131230734;
        public static final int end_padder = 2131230859;
        public static final int icon = 2131230894;
        public static final int action_divider = 2131230736;
        public static final int light = 2131230947;
        public static final int normal = 2131230985;
        public static final int forever = 2131230875;
        public static final int media_actions = 2131230964;
        public static final int text = 2131231076;
        public static final int text2 = 2131231077;
        public static final int right_side = 2131231017;
        public static final int action_text = 2131230743;
        public static final int blocking = 2131230756;
        public static final int async = 2131230753;
        public static final int dark = 2131230844;
        public static final int adjust_width = 2131230749;
        public static final int adjust_height = 2131230748;
        public static final int italic = 2131230907;
        public static final int standard = 2131231059;
        public static final int item_touch_helper_previous_elevation = 2131230908;
        public static final int line1 = 2131230948;
        public static final int auto = 2131230754;
        public static final int notification_main_column = 2131230987;
        public static final int chronometer = 2131230834;
        public static final int right_icon = 2131231016;
        public static final int time = 2131231086;
        public static final int wide = 2131231137;
        public static final int notification_background = 2131230986;
        public static final int icon_only = 2131230896;
        public static final int wrap_content = 2131231139;
        public static final int radio = 2131231001;
        public static final int notification_main_column_container = 2131230988;
        public static final int button = 2131230824;
        public static final int line3 = 2131230949;
        public static final int icon_group = 2131230895;
        public static final int title = 2131231087;
        public static final int action_image = 2131230737;
        public static final int center = 2131230828;
        public static final int action0 = 2131230726;
        public static final int none = 2131230984;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131296260;
        public static final int google_play_services_version = 2131296264;
        public static final int status_bar_notification_info_maxnum = 2131296271;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_media_action = 2131427402;
        public static final int notification_template_custom_big = 2131427408;
        public static final int notification_template_part_chronometer = 2131427413;
        public static final int notification_template_part_time = 2131427414;
        public static final int notification_template_big_media_narrow_custom = 2131427407;
        public static final int notification_template_lines_media = 2131427410;
        public static final int notification_template_media_custom = 2131427412;
        public static final int notification_template_icon_group = 2131427409;
        public static final int notification_action_tombstone = 2131427401;
        public static final int notification_action = 2131427400;
        public static final int notification_template_big_media_narrow = 2131427406;
        public static final int notification_template_big_media = 2131427404;
        public static final int notification_media_cancel_action = 2131427403;
        public static final int notification_template_media = 2131427411;
        public static final int notification_template_big_media_custom = 2131427405;
    }

    public static final class string {
        private string() {
        }

        public static final int create_calendar_title = 2131624000;
        public static final int store_picture_message = 2131624036;
        public static final int status_bar_notification_info_overflow = 2131624035;
        public static final int debug_menu_troubleshooting = 2131624004;
        public static final int common_google_play_services_enable_button = 2131623982;
        public static final int accept = 2131623975;
        public static final int debug_menu_creative_preview = 2131624002;
        public static final int store_picture_title = 2131624037;
        public static final int common_signin_button_text = 2131623997;
        public static final int common_google_play_services_update_button = 2131623991;
        public static final int common_google_play_services_enable_title = 2131623984;
        public static final int create_calendar_message = 2131623999;
        public static final int common_google_play_services_install_button = 2131623985;
        public static final int common_signin_button_text_long = 2131623998;
        public static final int common_google_play_services_updating_text = 2131623994;
        public static final int common_google_play_services_unsupported_text = 2131623990;
        public static final int common_google_play_services_notification_ticker = 2131623988;
        public static final int common_open_on_phone = 2131623996;
        public static final int debug_menu_ad_information = 2131624001;
        public static final int debug_menu_title = 2131624003;
        public static final int common_google_play_services_unknown_issue = 2131623989;
        public static final int common_google_play_services_enable_text = 2131623983;
        public static final int common_google_play_services_wear_update_text = 2131623995;
        public static final int common_google_play_services_update_text = 2131623992;
        public static final int common_google_play_services_install_text = 2131623986;
        public static final int decline = 2131624005;
        public static final int common_google_play_services_update_title = 2131623993;
        public static final int common_google_play_services_install_title = 2131623987;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification_Title = 2131689764;
        public static final int Widget_Compat_NotificationActionText = 2131689935;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689760;
        public static final int TextAppearance_Compat_Notification_Time = 2131689762;
        public static final int TextAppearance_Compat_Notification = 2131689756;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689765;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689758;
        public static final int TextAppearance_Compat_Notification_Info = 2131689757;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689763;
        public static final int Widget_Compat_NotificationActionContainer = 2131689934;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689759;
        public static final int TextAppearance_Compat_Notification_Media = 2131689761;
        public static final int Theme_IAPTheme = 2131689819;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamilyFont = new int[]{
                16844082, 16844083, 16844095, 16844143, 16844144, 2130903254,
                2130903262, 2130903263, 2130903264, 2130903534
        };
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_android_font = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_scopeUris = 2;
        public static final int SignInButton_colorScheme = 1;
        public static final int[] FontFamily = {
                2130903256, 2130903257, 2130903258, 2130903259, 2130903260, 2130903261
        };
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int[] RecyclerView = new int[]{
                16842948, 16842993, 2130903247, 2130903248, 2130903249, 2130903250,
                2130903251, 2130903318, 2130903402, 2130903424, 2130903430
        };
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {
                2130903127, 2130903186, 2130903404
        };
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int[] AdsAttrs = new int[]{2130903074, 2130903075, 2130903076};
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{2130903163, 2130903294, 2130903295};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int AdsAttrs_adSize = 0;
    }
}
