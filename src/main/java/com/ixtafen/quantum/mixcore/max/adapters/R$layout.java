/*
 * Gives each layout resource name a fixed int resource ID, so Java code can refer to a layout XML
 * file through a field instead of looking up its name as a string. Every field is a public static
 * final int with a literal initializer, which makes it a constant expression: javac copies the
 * number into each class that reads it, so a changed value only reaches readers that are
 * recompiled with it. All values share the same upper 16 bits and rise in the same order as the
 * field names sort, with gaps between some neighbours. There is no state and no method, so there
 * is no call order to keep.
 */
package com.ixtafen.quantum.mixcore.max.adapters;

/**
 * Holds only static constants and cannot be subclassed, so every use is a plain field read, for
 * example passing one of these IDs to LayoutInflater.inflate or Activity.setContentView.
 */
public final class R$layout {
    /**
     * Lowest value in the class: 0x7f0e0000 is 32526 × 65536 = 2131623936 in decimal, which is the
     * number a debugger or log prints for this ID. Every value here is nonzero, so a caller can
     * keep 0 as a "no layout" marker without it matching any of these fields.
     */
    public static final int abc_action_bar_title_item = 0x7f0e0000;
    /**
     * Up to the first gap, each field is one more than the one above it, so 0x7f0e0001 belongs to
     * the second name in sorted order; the step says only where a name sorts, not how two layouts
     * relate.
     */
    public static final int abc_action_bar_up_container = 0x7f0e0001;
    public static final int abc_action_menu_item_layout = 0x7f0e0002;
    public static final int abc_action_menu_layout = 0x7f0e0003;
    public static final int abc_action_mode_bar = 0x7f0e0004;
    public static final int abc_action_mode_close_item_material = 0x7f0e0005;
    public static final int abc_activity_chooser_view = 0x7f0e0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0e0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0e0008;
    public static final int abc_alert_dialog_material = 0x7f0e0009;
    public static final int abc_alert_dialog_title_material = 0x7f0e000a;
    public static final int abc_cascading_menu_item_layout = 0x7f0e000b;
    public static final int abc_dialog_title_material = 0x7f0e000c;
    public static final int abc_expanded_menu_layout = 0x7f0e000d;
    public static final int abc_list_menu_item_checkbox = 0x7f0e000e;
    public static final int abc_list_menu_item_icon = 0x7f0e000f;
    public static final int abc_list_menu_item_layout = 0x7f0e0010;
    public static final int abc_list_menu_item_radio = 0x7f0e0011;
    public static final int abc_popup_menu_header_item_layout = 0x7f0e0012;
    public static final int abc_popup_menu_item_layout = 0x7f0e0013;
    public static final int abc_screen_content_include = 0x7f0e0014;
    public static final int abc_screen_simple = 0x7f0e0015;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0e0016;
    public static final int abc_screen_toolbar = 0x7f0e0017;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0e0018;
    public static final int abc_search_view = 0x7f0e0019;
    public static final int abc_select_dialog_material = 0x7f0e001a;
    public static final int abc_tooltip = 0x7f0e001b;
    /**
     * The value jumps from 0x7f0e001b to 0x7f0e001d and no field holds 0x7f0e001c, so an ID must
     * never be worked out by adding an offset to a neighbour's value.
     */
    public static final int applovin_native_ad_media_view = 0x7f0e001d;
    public static final int browser_actions_context_menu_page = 0x7f0e001e;
    public static final int browser_actions_context_menu_row = 0x7f0e001f;
    /**
     * Because these fields are constant expressions they can serve as case labels in a switch over
     * a layout ID; javac rejects duplicate labels, but every value in this class is distinct, so
     * any set of these fields can share one switch.
     */
    public static final int custom_dialog = 0x7f0e0020;
    public static final int design_bottom_navigation_item = 0x7f0e0021;
    public static final int design_bottom_sheet_dialog = 0x7f0e0022;
    public static final int design_layout_snackbar = 0x7f0e0023;
    public static final int design_layout_snackbar_include = 0x7f0e0024;
    public static final int design_layout_tab_icon = 0x7f0e0025;
    public static final int design_layout_tab_text = 0x7f0e0026;
    public static final int design_menu_item_action_area = 0x7f0e0027;
    public static final int design_navigation_item = 0x7f0e0028;
    public static final int design_navigation_item_header = 0x7f0e0029;
    public static final int design_navigation_item_separator = 0x7f0e002a;
    public static final int design_navigation_item_subheader = 0x7f0e002b;
    public static final int design_navigation_menu = 0x7f0e002c;
    public static final int design_navigation_menu_item = 0x7f0e002d;
    public static final int design_text_input_end_icon = 0x7f0e002e;
    public static final int design_text_input_start_icon = 0x7f0e002f;
    /**
     * The value jumps from 0x7f0e002f to 0x7f0e0035, leaving five values unused; a table indexed
     * by the low 16 bits of these IDs would need 0x123 + 1 = 292 slots to reach the last entry,
     * although the class declares only 213 layouts.
     */
    public static final int exo_list_divider = 0x7f0e0035;
    public static final int exo_player_control_view = 0x7f0e0036;
    public static final int exo_player_view = 0x7f0e0037;
    public static final int exo_styled_player_control_ffwd_button = 0x7f0e0038;
    public static final int exo_styled_player_control_rewind_button = 0x7f0e0039;
    public static final int exo_styled_player_control_view = 0x7f0e003a;
    public static final int exo_styled_player_view = 0x7f0e003b;
    public static final int exo_styled_settings_list = 0x7f0e003c;
    public static final int exo_styled_settings_list_item = 0x7f0e003d;
    public static final int exo_styled_sub_settings_list_item = 0x7f0e003e;
    public static final int exo_track_selection_dialog = 0x7f0e003f;
    public static final int list_item_detail = 0x7f0e0040;
    public static final int list_item_right_detail = 0x7f0e0041;
    public static final int list_section = 0x7f0e0042;
    public static final int list_section_centered = 0x7f0e0043;
    public static final int list_view = 0x7f0e0044;
    public static final int loading_alert = 0x7f0e0045;
    /**
     * The jump from 0x7f0e0045 to 0x7f0e0057 leaves seventeen values (0x46 through 0x56) unused,
     * the widest gap in this class.
     */
    public static final int max_native_ad_banner_icon_and_text_layout = 0x7f0e0057;
    public static final int max_native_ad_banner_view = 0x7f0e0058;
    public static final int max_native_ad_leader_view = 0x7f0e0059;
    public static final int max_native_ad_media_banner_view = 0x7f0e005a;
    public static final int max_native_ad_medium_template_1 = 0x7f0e005b;
    public static final int max_native_ad_mrec_view = 0x7f0e005c;
    public static final int max_native_ad_recycler_view_item = 0x7f0e005d;
    public static final int max_native_ad_small_template_1 = 0x7f0e005e;
    public static final int max_native_ad_vertical_banner_view = 0x7f0e005f;
    public static final int max_native_ad_vertical_leader_view = 0x7f0e0060;
    public static final int max_native_ad_vertical_media_banner_view = 0x7f0e0061;
    /**
     * Across these twelve fields, which share one name prefix, the value jumps five times (0x63 to
     * 0x66, 0x66 to 0x6e, 0x71 to 0x75, 0x75 to 0x78, 0x7a to 0x82), so fields that share a prefix
     * are not consecutive either.
     */
    public static final int mbridge_bt_container = 0x7f0e0062;
    public static final int mbridge_cm_alertview = 0x7f0e0063;
    public static final int mbridge_more_offer_activity = 0x7f0e0066;
    public static final int mbridge_playercommon_player_view = 0x7f0e006e;
    public static final int mbridge_reward_activity_video_templete = 0x7f0e006f;
    public static final int mbridge_reward_activity_video_templete_transparent = 0x7f0e0070;
    public static final int mbridge_reward_clickable_cta = 0x7f0e0071;
    public static final int mbridge_reward_endcard_h5 = 0x7f0e0075;
    public static final int mbridge_reward_endcard_native_hor = 0x7f0e0078;
    public static final int mbridge_reward_endcard_native_land = 0x7f0e0079;
    public static final int mbridge_reward_endcard_vast = 0x7f0e007a;
    public static final int mbridge_reward_videoview_item = 0x7f0e0082;
    public static final int mediation_debugger_ad_unit_detail_activity = 0x7f0e0086;
    public static final int mediation_debugger_multi_ad_activity = 0x7f0e0087;
    public static final int mtrl_alert_dialog = 0x7f0e0088;
    public static final int mtrl_alert_dialog_actions = 0x7f0e0089;
    public static final int mtrl_alert_dialog_title = 0x7f0e008a;
    public static final int mtrl_alert_select_dialog_item = 0x7f0e008b;
    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0e008c;
    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0e008d;
    public static final int mtrl_calendar_day = 0x7f0e008e;
    public static final int mtrl_calendar_day_of_week = 0x7f0e008f;
    public static final int mtrl_calendar_days_of_week = 0x7f0e0090;
    public static final int mtrl_calendar_horizontal = 0x7f0e0091;
    public static final int mtrl_calendar_month = 0x7f0e0092;
    public static final int mtrl_calendar_month_labeled = 0x7f0e0093;
    public static final int mtrl_calendar_month_navigation = 0x7f0e0094;
    public static final int mtrl_calendar_months = 0x7f0e0095;
    public static final int mtrl_calendar_vertical = 0x7f0e0096;
    public static final int mtrl_calendar_year = 0x7f0e0097;
    public static final int mtrl_layout_snackbar = 0x7f0e0098;
    public static final int mtrl_layout_snackbar_include = 0x7f0e0099;
    /**
     * Skips 0x7f0e009a even though this field and the one above share a prefix.
     */
    public static final int mtrl_picker_actions = 0x7f0e009b;
    public static final int mtrl_picker_dialog = 0x7f0e009c;
    public static final int mtrl_picker_fullscreen = 0x7f0e009d;
    public static final int mtrl_picker_header_dialog = 0x7f0e009e;
    public static final int mtrl_picker_header_fullscreen = 0x7f0e009f;
    public static final int mtrl_picker_header_selection_text = 0x7f0e00a0;
    public static final int mtrl_picker_header_title_text = 0x7f0e00a1;
    public static final int mtrl_picker_header_toggle = 0x7f0e00a2;
    public static final int mtrl_picker_text_input_date = 0x7f0e00a3;
    public static final int mtrl_picker_text_input_date_range = 0x7f0e00a4;
    /**
     * Renaming a field makes every Java reader fail to compile until it is updated, whereas a
     * changed value compiles silently and only shows up when the number no longer matches a layout
     * at run time.
     */
    public static final int notification_action = 0x7f0e00a5;
    public static final int notification_action_tombstone = 0x7f0e00a6;
    public static final int notification_media_action = 0x7f0e00a7;
    public static final int notification_media_cancel_action = 0x7f0e00a8;
    public static final int notification_template_big_media = 0x7f0e00a9;
    public static final int notification_template_big_media_custom = 0x7f0e00aa;
    public static final int notification_template_big_media_narrow = 0x7f0e00ab;
    public static final int notification_template_big_media_narrow_custom = 0x7f0e00ac;
    public static final int notification_template_custom_big = 0x7f0e00ad;
    public static final int notification_template_icon_group = 0x7f0e00ae;
    public static final int notification_template_lines_media = 0x7f0e00af;
    public static final int notification_template_media = 0x7f0e00b0;
    public static final int notification_template_media_custom = 0x7f0e00b1;
    public static final int notification_template_part_chronometer = 0x7f0e00b2;
    public static final int notification_template_part_time = 0x7f0e00b3;
    public static final int select_dialog_item_material = 0x7f0e00b4;
    public static final int select_dialog_multichoice_material = 0x7f0e00b5;
    public static final int select_dialog_singlechoice_material = 0x7f0e00b6;
    /**
     * Skips 0x7f0e00b7 between the previous group and this one.
     */
    public static final int smaato_sdk_interstitial_activity = 0x7f0e00b8;
    public static final int smaato_sdk_interstitial_splash_activity = 0x7f0e00b9;
    public static final int smaato_sdk_rewarded_ads_activity = 0x7f0e00ba;
    public static final int smaato_sdk_richmedia_layout_closable = 0x7f0e00bb;
    public static final int smaato_sdk_video_player_view = 0x7f0e00bc;
    public static final int smaato_sdk_video_vast_video_player_view = 0x7f0e00bd;
    public static final int support_simple_spinner_dropdown_item = 0x7f0e00be;
    public static final int test_action_chip = 0x7f0e00bf;
    public static final int test_chip_zero_corner_radius = 0x7f0e00c0;
    public static final int test_design_checkbox = 0x7f0e00c1;
    public static final int test_design_radiobutton = 0x7f0e00c2;
    /**
     * Skips 0x7f0e00c3, so the nine fields starting with test_ span 0x7f0e00bf to 0x7f0e00c8
     * without filling that range.
     */
    public static final int test_reflow_chipgroup = 0x7f0e00c4;
    public static final int test_toolbar = 0x7f0e00c5;
    public static final int test_toolbar_custom_background = 0x7f0e00c6;
    public static final int test_toolbar_elevation = 0x7f0e00c7;
    public static final int test_toolbar_surface = 0x7f0e00c8;
    /**
     * These five text_view_ fields run 0x7f0e00c9 to 0x7f0e00cd with no gap.
     */
    public static final int text_view_with_line_height_from_appearance = 0x7f0e00c9;
    public static final int text_view_with_line_height_from_layout = 0x7f0e00ca;
    public static final int text_view_with_line_height_from_style = 0x7f0e00cb;
    public static final int text_view_with_theme_line_height = 0x7f0e00cc;
    public static final int text_view_without_line_height = 0x7f0e00cd;
    /**
     * Skips 0x7f0e00ce.
     */
    public static final int tt_activity_full_image_mode_3_h = 0x7f0e00cf;
    public static final int tt_activity_full_image_mode_3_v = 0x7f0e00d0;
    public static final int tt_activity_full_image_model_173_h = 0x7f0e00d1;
    public static final int tt_activity_full_image_model_173_v = 0x7f0e00d2;
    public static final int tt_activity_full_image_model_33_h = 0x7f0e00d3;
    public static final int tt_activity_full_image_model_33_v = 0x7f0e00d4;
    public static final int tt_activity_full_image_model_3_191_h = 0x7f0e00d5;
    public static final int tt_activity_full_image_model_3_191_v = 0x7f0e00d6;
    /**
     * The jump from 0x7f0e00d6 to 0x7f0e00dd leaves six values unused between adjacent names.
     */
    public static final int tt_activity_reward_and_full_endcard = 0x7f0e00dd;
    public static final int tt_activity_reward_and_full_video_bar = 0x7f0e00de;
    public static final int tt_activity_reward_and_full_video_new_bar = 0x7f0e00df;
    /**
     * Skips 0x7f0e00e0 and 0x7f0e00e1; two lines below, 0x7f0e00e5 is skipped as well.
     */
    public static final int tt_activity_ttlandingpage = 0x7f0e00e2;
    public static final int tt_activity_ttlandingpage_playable = 0x7f0e00e3;
    public static final int tt_activity_videolandingpage = 0x7f0e00e4;
    public static final int tt_activity_website = 0x7f0e00e6;
    /**
     * The jump from 0x7f0e00e6 to 0x7f0e00eb leaves four values unused.
     */
    public static final int tt_backup_ad = 0x7f0e00eb;
    public static final int tt_backup_ad1 = 0x7f0e00ec;
    public static final int tt_backup_ad_round_top_right = 0x7f0e00ed;
    public static final int tt_backup_banner_layout1 = 0x7f0e00ee;
    public static final int tt_backup_banner_layout4 = 0x7f0e00ef;
    public static final int tt_backup_banner_layout4_video = 0x7f0e00f0;
    public static final int tt_backup_full_reward = 0x7f0e00f1;
    /**
     * Skips 0x7f0e00f2 and 0x7f0e00f3, and the next field skips 0x7f0e00f5 and 0x7f0e00f6.
     */
    public static final int tt_browser_download_layout = 0x7f0e00f4;
    public static final int tt_browser_titlebar = 0x7f0e00f7;
    public static final int tt_browser_titlebar_for_dark = 0x7f0e00f8;
    public static final int tt_custom_dailog_layout = 0x7f0e00f9;
    public static final int tt_dialog_listview_item = 0x7f0e00fa;
    public static final int tt_dislike_dialog_layout = 0x7f0e00fb;
    /**
     * The jump from 0x7f0e00fb to 0x7f0e0105 leaves nine values unused, the second widest gap
     * here.
     */
    public static final int tt_insert_ad_layout = 0x7f0e0105;
    public static final int tt_interaction_style_16_9_h = 0x7f0e0106;
    public static final int tt_interaction_style_16_9_v = 0x7f0e0107;
    public static final int tt_interaction_style_1_1 = 0x7f0e0108;
    public static final int tt_interaction_style_2_3 = 0x7f0e0109;
    public static final int tt_interaction_style_2_3_h = 0x7f0e010a;
    public static final int tt_interaction_style_3_2 = 0x7f0e010b;
    public static final int tt_interaction_style_3_2_h = 0x7f0e010c;
    public static final int tt_interaction_style_9_16_h = 0x7f0e010d;
    public static final int tt_interaction_style_9_16_v = 0x7f0e010e;
    public static final int tt_native_video_ad_view = 0x7f0e010f;
    public static final int tt_native_video_img_cover_layout = 0x7f0e0110;
    public static final int tt_pangle_ad_banner_layout_600_150 = 0x7f0e0111;
    public static final int tt_pangle_ad_banner_layout_600_300 = 0x7f0e0112;
    public static final int tt_pangle_ad_instersitial_layout_2_3 = 0x7f0e0113;
    public static final int tt_pangle_ad_instersitial_layout_3_2 = 0x7f0e0114;
    public static final int tt_pangle_ad_instersitial_layout_3_2_1_1 = 0x7f0e0115;
    public static final int tt_pangle_native_image_video_layout = 0x7f0e0116;
    public static final int tt_playable_loading_layout = 0x7f0e0117;
    public static final int tt_privacy_dialog = 0x7f0e0118;
    /**
     * Skips 0x7f0e0119; three lines below, 0x7f0e011d is skipped too.
     */
    public static final int tt_top_full_1 = 0x7f0e011a;
    public static final int tt_top_reward_1 = 0x7f0e011b;
    public static final int tt_top_reward_dislike_2 = 0x7f0e011c;
    public static final int tt_video_ad_cover_layout = 0x7f0e011e;
    public static final int tt_video_detail_layout = 0x7f0e011f;
    public static final int tt_video_draw_btn_layout = 0x7f0e0120;
    public static final int tt_video_play_layout_for_live = 0x7f0e0121;
    public static final int tt_video_traffic_tip = 0x7f0e0122;
    /**
     * Highest value in the class, 0x7f0e0123, which is 2131623936 + 291 = 2131624227 in decimal;
     * no field here holds anything above it.
     */
    public static final int tt_video_traffic_tips_layout = 0x7f0e0123;

    /**
     * With this constructor private and the class final, no instance can be created, so only the
     * static fields are reachable.
     */
    private R$layout() {
    }
}
