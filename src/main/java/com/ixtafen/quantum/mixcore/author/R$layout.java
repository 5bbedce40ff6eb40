/*
 * Holds named int constants for layout resources, each exposed as a public static final field with
 * no state or behaviour around it. Read as Android packed resource IDs, every value has 0x7f in
 * its top byte for the application package, 0x0e in the next byte for the layout type, and a
 * 16-bit entry index below, so all of them fall between 0x7f0e0000 and 0x7f0e0123. Each field is a
 * compile-time constant, so javac copies its value into any class that uses it, and a changed
 * number here reaches other classes only after they are recompiled.
 */
package com.ixtafen.quantum.mixcore.author;

/**
 * Final, with only static fields, so there is nothing to subclass or override. The $ is an
 * ordinary identifier character here, which makes this a top-level class whose binary name equals
 * the one a nested class layout inside a class R of this package would get, so the two cannot both
 * exist in this package.
 */
public final class R$layout {
  /**
   * As the only constructor, and a private one, it stops any instance from being created outside
   * the class; the fields are reached through the class name alone.
   */
  private R$layout() {}

  /**
   * The first 28 fields take indices 0x0000 through 0x001b with no break, so within this run the
   * index equals the position counted from zero. For example, abc_tooltip is the 28th field and
   * its index is 0x1b, which is 27.
   */
  public static final int abc_action_bar_title_item = 0x7f0e0000;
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
   * The index jumps here from 0x001b to 0x001d. Values are not consecutive across the class, so no
   * ID may be computed by adding an offset to another one, and each must be used by its own name.
   */
  public static final int applovin_native_ad_media_view = 0x7f0e001d;
  public static final int browser_actions_context_menu_page = 0x7f0e001e;
  public static final int browser_actions_context_menu_row = 0x7f0e001f;
  public static final int custom_dialog = 0x7f0e0020;
  /**
   * The next fifteen fields run without a break from 0x7f0e0021 to 0x7f0e002f, and 0x2f − 0x21 + 1
   * = 15 matches the count. This run directly follows custom_dialog at 0x0020.
   */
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
   * The indices skip from 0x002f to 0x0035, so 0x0030 through 0x0034 have no field in this class.
   * From here they run unbroken through 0x0045 at loading_alert, which makes seventeen fields over
   * seventeen indices.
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
   * A wider gap comes before this run: after 0x0045 the next index is 0x0057, which leaves the
   * seventeen indices 0x0046 to 0x0056 without a field here. The eleven fields that follow then
   * run contiguously up to 0x0061.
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
   * Within these twenty-five fields the indices skip several times, for example from 0x006a to
   * 0x006e, from 0x0075 to 0x0078 and from 0x007b to 0x007f. Position in the list and entry index
   * therefore drift apart, and no field's value can be inferred from its neighbours.
   */
  public static final int mbridge_bt_container = 0x7f0e0062;
  public static final int mbridge_cm_alertview = 0x7f0e0063;
  public static final int mbridge_cm_feedbackview = 0x7f0e0064;
  public static final int mbridge_interstitial_activity = 0x7f0e0065;
  public static final int mbridge_more_offer_activity = 0x7f0e0066;
  public static final int mbridge_nativex_fullbasescreen = 0x7f0e0067;
  public static final int mbridge_nativex_fullscreen_top = 0x7f0e0068;
  public static final int mbridge_nativex_mbmediaview = 0x7f0e0069;
  public static final int mbridge_nativex_playerview = 0x7f0e006a;
  public static final int mbridge_playercommon_player_view = 0x7f0e006e;
  public static final int mbridge_reward_activity_video_templete = 0x7f0e006f;
  public static final int mbridge_reward_activity_video_templete_transparent = 0x7f0e0070;
  public static final int mbridge_reward_clickable_cta = 0x7f0e0071;
  public static final int mbridge_reward_end_card_layout_landscape = 0x7f0e0072;
  public static final int mbridge_reward_end_card_layout_portrait = 0x7f0e0073;
  public static final int mbridge_reward_end_card_more_offer_item = 0x7f0e0074;
  public static final int mbridge_reward_endcard_h5 = 0x7f0e0075;
  public static final int mbridge_reward_endcard_native_hor = 0x7f0e0078;
  public static final int mbridge_reward_endcard_native_land = 0x7f0e0079;
  public static final int mbridge_reward_endcard_vast = 0x7f0e007a;
  public static final int mbridge_reward_layer_floor = 0x7f0e007b;
  public static final int mbridge_reward_layer_floor_bottom = 0x7f0e007f;
  public static final int mbridge_reward_videoview_item = 0x7f0e0082;
  public static final int mbridge_same_choice_one_layout_landscape = 0x7f0e0084;
  public static final int mbridge_same_choice_one_layout_portrait = 0x7f0e0085;
  /**
   * Two consecutive indices, 0x0086 and 0x0087, sit between the run above, which ends at 0x0085,
   * and the run below, which starts at 0x0088.
   */
  public static final int mediation_debugger_ad_unit_detail_activity = 0x7f0e0086;
  public static final int mediation_debugger_multi_ad_activity = 0x7f0e0087;
  /**
   * These 28 fields cover 0x0088 to 0x00a4, which is 29 indices. The one extra comes from 0x009a,
   * which is skipped between mtrl_layout_snackbar_include at 0x0099 and mtrl_picker_actions at
   * 0x009b.
   */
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
   * Fifteen fields on fifteen contiguous indices, 0x00a5 to 0x00b3, followed without a break by
   * the three select_dialog fields at 0x00b4 to 0x00b6.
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
   * 0x00b7 is skipped before this run of six fields, which takes 0x00b8 to 0x00bd with no further
   * gap.
   */
  public static final int smaato_sdk_interstitial_activity = 0x7f0e00b8;
  public static final int smaato_sdk_interstitial_splash_activity = 0x7f0e00b9;
  public static final int smaato_sdk_rewarded_ads_activity = 0x7f0e00ba;
  public static final int smaato_sdk_richmedia_layout_closable = 0x7f0e00bb;
  public static final int smaato_sdk_video_player_view = 0x7f0e00bc;
  public static final int smaato_sdk_video_vast_video_player_view = 0x7f0e00bd;
  public static final int support_simple_spinner_dropdown_item = 0x7f0e00be;
  /**
   * Nine fields span ten indices, 0x00bf to 0x00c8, because 0x00c3 is skipped between
   * test_design_radiobutton at 0x00c2 and test_reflow_chipgroup at 0x00c4.
   */
  public static final int test_action_chip = 0x7f0e00bf;
  public static final int test_chip_zero_corner_radius = 0x7f0e00c0;
  public static final int test_design_checkbox = 0x7f0e00c1;
  public static final int test_design_radiobutton = 0x7f0e00c2;
  public static final int test_reflow_chipgroup = 0x7f0e00c4;
  public static final int test_toolbar = 0x7f0e00c5;
  public static final int test_toolbar_custom_background = 0x7f0e00c6;
  public static final int test_toolbar_elevation = 0x7f0e00c7;
  public static final int test_toolbar_surface = 0x7f0e00c8;
  /**
   * Five contiguous indices, 0x00c9 to 0x00cd. Then 0x00ce is skipped before the next field at
   * 0x00cf.
   */
  public static final int text_view_with_line_height_from_appearance = 0x7f0e00c9;
  public static final int text_view_with_line_height_from_layout = 0x7f0e00ca;
  public static final int text_view_with_line_height_from_style = 0x7f0e00cb;
  public static final int text_view_with_theme_line_height = 0x7f0e00cc;
  public static final int text_view_without_line_height = 0x7f0e00cd;
  /**
   * The last run, from 0x00cf to 0x0123, has the most gaps, for example 0x00d6 to 0x00dd and
   * 0x00fb to 0x0105. Its fields keep the same rising order, so the class as a whole is listed in
   * strictly increasing ID order and no two fields share a value. Any two can therefore sit as
   * case labels in one switch.
   */
  public static final int tt_activity_full_image_mode_3_h = 0x7f0e00cf;
  public static final int tt_activity_full_image_mode_3_v = 0x7f0e00d0;
  public static final int tt_activity_full_image_model_173_h = 0x7f0e00d1;
  public static final int tt_activity_full_image_model_173_v = 0x7f0e00d2;
  public static final int tt_activity_full_image_model_33_h = 0x7f0e00d3;
  public static final int tt_activity_full_image_model_33_v = 0x7f0e00d4;
  public static final int tt_activity_full_image_model_3_191_h = 0x7f0e00d5;
  public static final int tt_activity_full_image_model_3_191_v = 0x7f0e00d6;
  public static final int tt_activity_reward_and_full_endcard = 0x7f0e00dd;
  public static final int tt_activity_reward_and_full_video_bar = 0x7f0e00de;
  public static final int tt_activity_reward_and_full_video_new_bar = 0x7f0e00df;
  public static final int tt_activity_ttlandingpage = 0x7f0e00e2;
  public static final int tt_activity_ttlandingpage_playable = 0x7f0e00e3;
  public static final int tt_activity_videolandingpage = 0x7f0e00e4;
  public static final int tt_activity_website = 0x7f0e00e6;
  public static final int tt_backup_ad = 0x7f0e00eb;
  public static final int tt_backup_ad1 = 0x7f0e00ec;
  public static final int tt_backup_ad_round_top_right = 0x7f0e00ed;
  public static final int tt_backup_banner_layout1 = 0x7f0e00ee;
  public static final int tt_backup_banner_layout4 = 0x7f0e00ef;
  public static final int tt_backup_banner_layout4_video = 0x7f0e00f0;
  public static final int tt_backup_full_reward = 0x7f0e00f1;
  public static final int tt_browser_download_layout = 0x7f0e00f4;
  public static final int tt_browser_titlebar = 0x7f0e00f7;
  public static final int tt_browser_titlebar_for_dark = 0x7f0e00f8;
  public static final int tt_custom_dailog_layout = 0x7f0e00f9;
  public static final int tt_dialog_listview_item = 0x7f0e00fa;
  public static final int tt_dislike_dialog_layout = 0x7f0e00fb;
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
  public static final int tt_top_full_1 = 0x7f0e011a;
  public static final int tt_top_reward_1 = 0x7f0e011b;
  public static final int tt_top_reward_dislike_2 = 0x7f0e011c;
  public static final int tt_video_ad_cover_layout = 0x7f0e011e;
  public static final int tt_video_detail_layout = 0x7f0e011f;
  public static final int tt_video_draw_btn_layout = 0x7f0e0120;
  public static final int tt_video_play_layout_for_live = 0x7f0e0121;
  public static final int tt_video_traffic_tip = 0x7f0e0122;
  /**
   * This is the highest value in the class, 0x7f0e0123, which is 2131624227 in decimal. Its index
   * 0x0123 is 291, yet the class declares 226 fields, so the top index says nothing about how many
   * layouts are listed. Because the top byte 0x7f is below 0x80, every value here is a positive
   * int, and signed comparisons keep the listed order.
   */
  public static final int tt_video_traffic_tips_layout = 0x7f0e0123;
}
