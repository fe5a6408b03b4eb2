package com.syvitia.common.lib;

public final class R {

    private R() {}


    public static final class attr {
        public static final int font = 2130837663;
        public static final int fontProviderAuthority = 2130837665;
        public static final int fontProviderCerts = 2130837666;
        public static final int fontProviderFetchStrategy = 2130837667;
        public static final int fontProviderFetchTimeout = 2130837668;
        public static final int fontProviderPackage = 2130837669;
        public static final int fontProviderQuery = 2130837670;
        public static final int fontStyle = 2130837671;
        public static final int fontWeight = 2130837673;
        public static final int ptrAdapterViewBackground = 2130837740;
        public static final int ptrAnimationStyle = 2130837741;
        public static final int ptrDrawable = 2130837742;
        public static final int ptrDrawableBottom = 2130837743;
        public static final int ptrDrawableEnd = 2130837744;
        public static final int ptrDrawableStart = 2130837745;
        public static final int ptrDrawableTop = 2130837746;
        public static final int ptrHeaderBackground = 2130837747;
        public static final int ptrHeaderSubTextColor = 2130837748;
        public static final int ptrHeaderTextAppearance = 2130837749;
        public static final int ptrHeaderTextColor = 2130837750;
        public static final int ptrListViewExtrasEnabled = 2130837751;
        public static final int ptrMode = 2130837752;
        public static final int ptrOverScroll = 2130837753;
        public static final int ptrRefreshableViewBackground = 2130837754;
        public static final int ptrRotateDrawableWhilePulling = 2130837755;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130837756;
        public static final int ptrShowIndicator = 2130837757;
        public static final int ptrSubHeaderTextAppearance = 2130837758;
        private attr() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int status_bar_notification_info_maxnum = 2131230725;
        private integer() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968705;
        public static final int notification_icon_bg_color = 2130968706;
        public static final int notification_material_background_media_default_color = 2130968707;
        public static final int primary_text_default_material_dark = 2130968712;
        public static final int ripple_material_light = 2130968717;
        public static final int secondary_text_default_material_dark = 2130968718;
        public static final int secondary_text_default_material_light = 2130968719;
        private color() {}
    }

    /**
     * Dimension resources
     */
    public static final class dimen {
        public static final int albumitem_content_height = 2131034190;
        public static final int albumitem_height = 2131034191;
        public static final int albumitem_image_height = 2131034192;
        public static final int checkbox_height = 2131034198;
        public static final int collection_photo_toolbar_height = 2131034199;
        public static final int compat_button_inset_horizontal_material = 2131034216;
        public static final int compat_button_inset_vertical_material = 2131034217;
        public static final int compat_button_padding_horizontal_material = 2131034218;
        public static final int compat_button_padding_vertical_material = 2131034219;
        public static final int compat_control_corner_material = 2131034220;
        public static final int header_footer_left_right_padding = 2131034225;
        public static final int header_footer_top_bottom_padding = 2131034226;
        public static final int indicator_corner_radius = 2131034234;
        public static final int indicator_internal_padding = 2131034235;
        public static final int indicator_right_padding = 2131034236;
        public static final int layout_title_content_heigh = 2131034237;
        public static final int layout_title_heigh = 2131034238;
        public static final int layout_title_mini_textsize = 2131034239;
        public static final int notification_action_icon_size = 2131034240;
        public static final int notification_action_text_size = 2131034241;
        public static final int notification_big_circle_margin = 2131034242;
        public static final int notification_content_margin_start = 2131034243;
        public static final int notification_large_icon_height = 2131034244;
        public static final int notification_large_icon_width = 2131034245;
        public static final int notification_main_column_padding_top = 2131034246;
        public static final int notification_media_narrow_margin = 2131034247;
        public static final int notification_right_icon_size = 2131034248;
        public static final int notification_right_side_padding_top = 2131034249;
        public static final int notification_small_icon_background_padding = 2131034250;
        public static final int notification_small_icon_size_as_large = 2131034251;
        public static final int notification_subtext_size = 2131034252;
        public static final int notification_top_pad = 2131034253;
        public static final int notification_top_pad_large_text = 2131034254;
        public static final int sticky_item_horizontalSpacing = 2131034256;
        public static final int sticky_item_verticalSpacing = 2131034257;
        private dimen() {}
    }

    public static final class drawable {
        public static final int bg_album_border = 2131099736;
        public static final int bg_back_arrow_white_selector = 2131099737;
        public static final int bg_dark = 2131099738;
        public static final int bg_dark_selector = 2131099739;
        public static final int bg_dark_translucent = 2131099740;
        public static final int bg_grey_dark = 2131099741;
        public static final int bg_title = 2131099743;
        public static final int bg_title_normal = 2131099744;
        public static final int bg_title_pressed = 2131099745;
        public static final int btn_back_selector = 2131099746;
        public static final int btn_black_textcolor_selector = 2131099747;
        public static final int btn_camera_selector = 2131099748;
        public static final int btn_checkbox_selector = 2131099751;
        public static final int btn_green_selector_rectangle = 2131099754;
        public static final int default_ptr_flip = 2131099801;
        public static final int default_ptr_rotate = 2131099802;
        public static final int ic_back_arrow_white_normal = 2131099806;
        public static final int ic_back_arrow_white_pressed = 2131099807;
        public static final int ic_camera_normal = 2131099812;
        public static final int ic_camera_pressed = 2131099813;
        public static final int ic_checkbox_normal = 2131099823;
        public static final int ic_checkbox_pressed = 2131099824;
        public static final int ic_choice_green = 2131099825;
        public static final int ic_loading_white = 2131099887;
        public static final int ic_picture_loadfailed = 2131099891;
        public static final int ic_picture_loading = 2131099892;
        public static final int ic_spinner_white = 2131099911;
        public static final int ic_title_btn_back = 2131099914;
        public static final int icon_addpic_unfocused = 2131099926;
        public static final int indicator_arrow = 2131099933;
        public static final int indicator_bg_bottom = 2131099934;
        public static final int indicator_bg_top = 2131099935;
        public static final int loading = 2131099936;
        public static final int notification_action_background = 2131099938;
        public static final int notification_bg = 2131099939;
        public static final int notification_bg_low = 2131099940;
        public static final int notification_bg_low_normal = 2131099941;
        public static final int notification_bg_low_pressed = 2131099942;
        public static final int notification_bg_normal = 2131099943;
        public static final int notification_bg_normal_pressed = 2131099944;
        public static final int notification_icon_background = 2131099945;
        public static final int notification_template_icon_bg = 2131099946;
        public static final int notification_template_icon_low_bg = 2131099947;
        public static final int notification_tile_bg = 2131099948;
        public static final int notify_panel_notification_icon_bg = 2131099949;
        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 2131165223;
        public static final int action_container = 2131165231;
        public static final int action_divider = 2131165233;
        public static final int action_image = 2131165234;
        public static final int action_text = 2131165240;
        public static final int actions = 2131165241;
        public static final int async = 2131165249;
        public static final int blocking = 2131165253;
        public static final int bt_select = 2131165265;
        public static final int btn_back_app = 2131165266;
        public static final int btn_right_lh = 2131165268;
        public static final int bv_back_lh = 2131165271;
        public static final int cancel_action = 2131165273;
        public static final int cb_photo_lpsi = 2131165275;
        public static final int chronometer = 2131165281;
        public static final int end_padder = 2131165311;
        public static final int fl_inner = 2131165318;
        public static final int forever = 2131165320;
        public static final int gridview = 2131165373;
        public static final int gv_photos_ar = 2131165375;
        public static final int hl_head_ar = 2131165376;
        public static final int icon = 2131165379;
        public static final int icon_group = 2131165380;
        public static final int info = 2131165390;
        public static final int italic = 2131165392;
        public static final int iv_album_la = 2131165393;
        public static final int iv_back_vb = 2131165396;
        public static final int iv_content_vpp = 2131165398;
        public static final int iv_index_la = 2131165407;
        public static final int iv_photo_lpsi = 2131165408;
        public static final int layout = 2131165411;
        public static final int layout_album_ar = 2131165413;
        public static final int layout_left_la = 2131165419;
        public static final int layout_toolbar_ar = 2131165420;
        public static final int layout_top_app = 2131165421;
        public static final int line1 = 2131165424;
        public static final int line3 = 2131165425;
        public static final int lv_ablum_ar = 2131165429;
        public static final int media_actions = 2131165431;
        public static final int message = 2131165432;
        public static final int normal = 2131165438;
        public static final int notification_background = 2131165439;
        public static final int notification_main_column = 2131165440;
        public static final int notification_main_column_container = 2131165441;
        public static final int pb_loading_vpp = 2131165447;
        public static final int pull_to_refresh_image = 2131165457;
        public static final int pull_to_refresh_progress = 2131165458;
        public static final int pull_to_refresh_text = 2131165459;
        public static final int right_icon = 2131165462;
        public static final int right_side = 2131165463;
        public static final int scrollview = 2131165478;
        public static final int status_bar_latest_event_content = 2131165502;
        public static final int tag_transition_group = 2131165511;
        public static final int text = 2131165514;
        public static final int text2 = 2131165515;
        public static final int time = 2131165518;
        public static final int title = 2131165519;
        public static final int tv_album_ar = 2131165524;
        public static final int tv_camera_vc = 2131165526;
        public static final int tv_count_la = 2131165529;
        public static final int tv_line_apu = 2131165530;
        public static final int tv_line_ar = 2131165531;
        public static final int tv_name_la = 2131165533;
        public static final int tv_percent_app = 2131165535;
        public static final int tv_preview_ar = 2131165536;
        public static final int tv_title_lh = 2131165539;
        public static final int tv_title_vb = 2131165540;
        public static final int vp_base_app = 2131165550;
        public static final int webview = 2131165551;
        private id() {}
    }

    public static final class layout {
        public static final int activity_photopreview = 2131361823;
        public static final int activity_photoselector = 2131361824;
        public static final int layout_album = 2131361843;
        public static final int layout_photoitem = 2131361845;
        public static final int notification_action = 2131361848;
        public static final int notification_action_tombstone = 2131361849;
        public static final int notification_media_action = 2131361851;
        public static final int notification_media_cancel_action = 2131361852;
        public static final int notification_template_big_media = 2131361853;
        public static final int notification_template_big_media_custom = 2131361854;
        public static final int notification_template_big_media_narrow = 2131361855;
        public static final int notification_template_big_media_narrow_custom = 2131361856;
        public static final int notification_template_custom_big = 2131361857;
        public static final int notification_template_icon_group = 2131361858;
        public static final int notification_template_lines_media = 2131361859;
        public static final int notification_template_media = 2131361860;
        public static final int notification_template_media_custom = 2131361861;
        public static final int notification_template_part_chronometer = 2131361862;
        public static final int notification_template_part_time = 2131361863;
        public static final int pull_to_refresh_header_horizontal = 2131361864;
        public static final int pull_to_refresh_header_vertical = 2131361865;
        public static final int view_camera = 2131361871;
        public static final int view_photopreview = 2131361872;
        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131558628;
        public static final int insert_sdcard = 2131558703;
        public static final int pic_preview = 2131558740;
        public static final int pic_select = 2131558741;
        public static final int pics = 2131558742;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131558745;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131558746;
        public static final int pull_to_refresh_from_bottom_release_label = 2131558747;
        public static final int pull_to_refresh_pull_label = 2131558748;
        public static final int pull_to_refresh_refreshing_label = 2131558749;
        public static final int pull_to_refresh_release_label = 2131558750;
        public static final int recent_pictures = 2131558754;
        public static final int status_bar_notification_info_overflow = 2131558806;
        public static final int take_photo = 2131558807;
        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131623941;
        public static final int AppTheme = 2131623942;
        public static final int CustomCheckboxTheme = 2131624103;
        public static final int TextAppearance_Compat_Notification = 2131624185;
        public static final int TextAppearance_Compat_Notification_Info = 2131624186;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624187;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624188;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624189;
        public static final int TextAppearance_Compat_Notification_Media = 2131624190;
        public static final int TextAppearance_Compat_Notification_Time = 2131624191;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624192;
        public static final int TextAppearance_Compat_Notification_Title = 2131624193;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624194;
        public static final int Widget_Compat_NotificationActionContainer = 2131624302;
        public static final int Widget_Compat_NotificationActionText = 2131624303;
        private style() {}
    }

    public static final class anim {
        public static final int activity_alpha_action_in = 2130771980;
        public static final int pb_default = 2130771996;
        public static final int slide_in_from_bottom = 2130772001;
        public static final int slide_in_from_top = 2130772002;
        public static final int slide_out_to_bottom = 2130772003;
        public static final int slide_out_to_top = 2130772004;
        public static final int translate_down = 2130772005;
        public static final int translate_down_current = 2130772006;
        public static final int translate_up = 2130772007;
        public static final int translate_up_current = 2130772008;
        private anim() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;
        private bool() {}
    }

    public static final class styleable {
        public static final int[] FontFamily = {
            2130837665, 2130837666, 2130837667, 2130837668,
            2130837669, 2130837670
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143,
            16844144, 2130837663, 2130837671, 2130837672,
            2130837673, 2130837836
        };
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
        public static final int[] PullToRefresh = {
            2130837740, 2130837741, 2130837742, 2130837743,
            2130837744, 2130837745, 2130837746, 2130837747,
            2130837748, 2130837749, 2130837750, 2130837751,
            2130837752, 2130837753, 2130837754, 2130837755,
            2130837756, 2130837757, 2130837758
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int PullToRefresh_ptrShowIndicator = 17;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
        private styleable() {}
    }
}
