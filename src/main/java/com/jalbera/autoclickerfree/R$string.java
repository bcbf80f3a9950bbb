/*
 * Maps each string entry of the app to an int id that Context.getString or Resources.getString
 * turns into text for the current configuration. The class only holds numbers and no text lives
 * here. The values rise with the field order, from 2131623964 to 2131624297.
 */
package com.jalbera.autoclickerfree;

/**
 * Every field is public static but not final. The values are therefore read at runtime rather than
 * inlined, any code could reassign one, and none can serve as a switch case label, which needs a
 * constant expression.
 */
public final class R$string {
    /**
     * An id is not the text. Concatenation such as "" + app_name yields the digits 2131623964,
     * while getString(app_name) or TextView.setText(int) looks up the actual string.
     */
    public static int app_name = 2131623964;
    /**
     * Lookups go by the int value alone, so renaming a field here does not rename the entry it
     * points to.
     */
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131623974;
    public static int com_google_firebase_crashlytics_version_control_info = 2131623975;
    /**
     * These fields hold only ids. Whatever the entries contain is not in this class, so reading a
     * field gives a number, never the stored value.
     */
    public static int gcm_defaultSenderId = 2131624001;
    public static int google_api_key = 2131624002;
    public static int google_app_id = 2131624003;
    public static int google_crash_reporting_api_key = 2131624004;
    public static int google_storage_bucket = 2131624005;
    /**
     * A plain entry and its _v2 entry are separate ids, here 2131624008 and 2131624009. Code that
     * changes wording must reference the one it means, since either one compiles as an int.
     */
    public static int jalbera_accessibility_permission_desc = 2131624008;
    public static int jalbera_accessibility_permission_desc_v2 = 2131624009;
    public static int jalbera_accessibility_permission_granted_title = 2131624010;
    public static int jalbera_accessibility_permission_title = 2131624011;
    public static int jalbera_accessibility_service_desc = 2131624012;
    /**
     * The tier entries have distinct ids: captions are 2131624013 and 2131624014, feedback is
     * 2131624015 and 2131624016. Nothing in the type links a caption to a feedback entry.
     */
    public static int jalbera_ad_caption_tier1 = 2131624013;
    public static int jalbera_ad_caption_tier2 = 2131624014;
    public static int jalbera_ad_feedback_tier1 = 2131624015;
    public static int jalbera_ad_feedback_tier2 = 2131624016;
    public static int jalbera_ad_load_failed_desc = 2131624017;
    public static int jalbera_ad_loading_desc = 2131624018;
    public static int jalbera_add_other_gestures_desc = 2131624019;
    public static int jalbera_add_other_gestures_title = 2131624020;
    public static int jalbera_agree_btn = 2131624021;
    public static int jalbera_anti_detection_desc = 2131624022;
    public static int jalbera_anti_detection_title = 2131624023;
    public static int jalbera_appearance_btn = 2131624024;
    public static int jalbera_auth_btn = 2131624025;
    public static int jalbera_auth_page_desc = 2131624026;
    public static int jalbera_back_btn = 2131624027;
    public static int jalbera_battery_optimization_btn = 2131624028;
    public static int jalbera_battery_optimization_granted_btn = 2131624029;
    public static int jalbera_battery_whitelist_desc = 2131624030;
    public static int jalbera_battery_whitelist_desc_v2 = 2131624031;
    public static int jalbera_btn_add_desc = 2131624032;
    public static int jalbera_btn_close_desc = 2131624033;
    public static int jalbera_btn_delete_desc = 2131624034;
    public static int jalbera_btn_move_desc = 2131624035;
    public static int jalbera_btn_visibility_desc = 2131624036;
    public static int jalbera_click_btn = 2131624037;
    public static int jalbera_click_delay_desc = 2131624038;
    public static int jalbera_click_delay_desc_v2 = 2131624039;
    public static int jalbera_click_delay_title = 2131624040;
    public static int jalbera_close_by_volume_desc = 2131624041;
    public static int jalbera_close_by_volume_desc_v2 = 2131624042;
    public static int jalbera_close_by_volume_title = 2131624043;
    public static int jalbera_close_by_volume_title_v2 = 2131624044;
    public static int jalbera_close_control_panel_desc = 2131624045;
    public static int jalbera_close_control_panel_title = 2131624046;
    public static int jalbera_close_dark_theme_desc = 2131624047;
    public static int jalbera_close_dark_theme_title = 2131624048;
    public static int jalbera_close_dark_theme_title_v2 = 2131624049;
    public static int jalbera_common_issues_title = 2131624050;
    public static int jalbera_confirm_btn = 2131624051;
    public static int jalbera_confirm_delete_desc = 2131624052;
    public static int jalbera_confirm_delete_title = 2131624053;
    /**
     * The three level entries are consecutive, 2131624055 through 2131624057. An id built as
     * level_1 plus (level - 1) reaches the right entry only while that run stays unbroken. Naming
     * each field directly has no such dependency.
     */
    public static int jalbera_crash_handle_msg = 2131624054;
    public static int jalbera_crash_msg_level_1 = 2131624055;
    public static int jalbera_crash_msg_level_2 = 2131624056;
    public static int jalbera_crash_msg_level_3 = 2131624057;
    public static int jalbera_create_shortcut_btn = 2131624058;
    public static int jalbera_create_shortcut_desc = 2131624059;
    public static int jalbera_curve_btn = 2131624060;
    public static int jalbera_dashboard_max_actions_title = 2131624061;
    public static int jalbera_dashboard_scripts_used_title = 2131624062;
    public static int jalbera_dashboard_title = 2131624063;
    public static int jalbera_delay_title = 2131624064;
    public static int jalbera_delete_alarm_title = 2131624065;
    public static int jalbera_delete_btn = 2131624066;
    public static int jalbera_delete_gesture_desc = 2131624067;
    public static int jalbera_delete_gesture_title = 2131624068;
    public static int jalbera_delete_script_alarm_desc = 2131624069;
    public static int jalbera_delete_success_desc = 2131624070;
    public static int jalbera_directory_btn = 2131624071;
    public static int jalbera_dismiss_btn = 2131624072;
    public static int jalbera_document_btn = 2131624073;
    public static int jalbera_double_click_btn = 2131624074;
    public static int jalbera_drag_layout_gesture_desc = 2131624075;
    public static int jalbera_drag_layout_gesture_title = 2131624076;
    public static int jalbera_edit_btn = 2131624077;
    public static int jalbera_emergency_override = 2131624078;
    public static int jalbera_enable_accessibility_desc = 2131624079;
    public static int jalbera_enable_btn = 2131624080;
    public static int jalbera_enter_hint_desc = 2131624081;
    public static int jalbera_exit_reminder = 2131624082;
    public static int jalbera_export_btn = 2131624083;
    public static int jalbera_export_file_error_desc = 2131624084;
    public static int jalbera_faq_no_pause_desc_1 = 2131624085;
    public static int jalbera_faq_no_pause_desc_2 = 2131624086;
    public static int jalbera_faq_no_pause_title = 2131624087;
    public static int jalbera_faq_no_work_desc_1 = 2131624088;
    public static int jalbera_faq_no_work_desc_2 = 2131624089;
    public static int jalbera_faq_no_work_title = 2131624090;
    public static int jalbera_fast_warn_desc = 2131624091;
    public static int jalbera_feedback_btn = 2131624092;
    public static int jalbera_feedback_email_desc = 2131624093;
    public static int jalbera_feedback_emall_btn = 2131624094;
    public static int jalbera_file_saved_title = 2131624095;
    public static int jalbera_fluent_mode_off_desc = 2131624096;
    public static int jalbera_fluent_mode_off_title = 2131624097;
    public static int jalbera_fluent_mode_on_desc = 2131624098;
    public static int jalbera_fluent_mode_title = 2131624099;
    public static int jalbera_general_configuration_descr = 2131624100;
    public static int jalbera_general_configuration_title = 2131624101;
    public static int jalbera_grant_btn = 2131624102;
    public static int jalbera_granted_btn = 2131624103;
    public static int jalbera_hide_gesture_desc = 2131624104;
    public static int jalbera_hide_gesture_title = 2131624105;
    public static int jalbera_home_btn = 2131624106;
    public static int jalbera_import_file_format_error_desc = 2131624107;
    public static int jalbera_import_success_desc = 2131624108;
    public static int jalbera_intro_watch_ad_title = 2131624109;
    public static int jalbera_leave_app_desc = 2131624110;
    public static int jalbera_leave_app_title = 2131624111;
    public static int jalbera_limit_action_count_desc = 2131624112;
    public static int jalbera_limit_intro_free_gift_desc = 2131624113;
    public static int jalbera_limit_rate_us_desc = 2131624114;
    public static int jalbera_limit_reward_action_desc = 2131624115;
    public static int jalbera_limit_reward_script_desc = 2131624116;
    public static int jalbera_limit_script_count_desc = 2131624117;
    public static int jalbera_loading_desc = 2131624118;
    public static int jalbera_long_press_btn = 2131624119;
    public static int jalbera_long_press_configuration_desc = 2131624120;
    public static int jalbera_long_press_configuration_title = 2131624121;
    public static int jalbera_long_press_duration_desc = 2131624122;
    public static int jalbera_long_press_duration_desc_v2 = 2131624123;
    public static int jalbera_long_press_duration_title = 2131624124;
    public static int jalbera_main_title = 2131624125;
    public static int jalbera_milliseconds = 2131624126;
    public static int jalbera_multi_point_model_desc = 2131624127;
    public static int jalbera_multi_point_model_title = 2131624128;
    public static int jalbera_no_network_desc = 2131624129;
    public static int jalbera_notification_btn = 2131624130;
    public static int jalbera_notification_desc = 2131624131;
    public static int jalbera_number_warn_desc = 2131624132;
    public static int jalbera_one_click_five_second_btn = 2131624133;
    public static int jalbera_one_click_per_second_btn = 2131624134;
    public static int jalbera_one_click_two_second_btn = 2131624135;
    public static int jalbera_oops = 2131624136;
    public static int jalbera_opacity_title = 2131624137;
    /**
     * The four dialog entries sit at 2131624138 to 2131624141 and the two auth titles at
     * 2131624142 and 2131624143. Each is looked up on its own, so the order matters only to code
     * that does arithmetic on ids.
     */
    public static int jalbera_open_accessibility_auth_dialog_desc_1 = 2131624138;
    public static int jalbera_open_accessibility_auth_dialog_desc_2 = 2131624139;
    public static int jalbera_open_accessibility_auth_dialog_desc_3 = 2131624140;
    public static int jalbera_open_accessibility_auth_dialog_title = 2131624141;
    public static int jalbera_open_accessibility_auth_title_1 = 2131624142;
    public static int jalbera_open_accessibility_auth_title_2 = 2131624143;
    public static int jalbera_open_youtube_title = 2131624144;
    public static int jalbera_operation_type_title = 2131624145;
    public static int jalbera_other_config_title = 2131624146;
    public static int jalbera_panel_size_title = 2131624147;
    public static int jalbera_pause_by_volume_desc = 2131624148;
    public static int jalbera_pause_by_volume_desc_v2 = 2131624149;
    public static int jalbera_pause_by_volume_title = 2131624150;
    public static int jalbera_pause_by_volume_title_v2 = 2131624151;
    public static int jalbera_pause_config_title = 2131624152;
    public static int jalbera_point_config_title = 2131624153;
    public static int jalbera_position_offset_title = 2131624154;
    public static int jalbera_predefined_settings_title = 2131624155;
    public static int jalbera_privacy_settings_btn = 2131624156;
    public static int jalbera_privacy_settings_no_desc = 2131624157;
    public static int jalbera_problem_title = 2131624158;
    public static int jalbera_quick_add_single_tap_gesture_desc = 2131624159;
    public static int jalbera_quick_add_single_tap_gesture_title = 2131624160;
    public static int jalbera_rate_us_confirm_btn = 2131624161;
    public static int jalbera_rate_us_desc = 2131624162;
    public static int jalbera_rate_us_dismiss_btn = 2131624163;
    public static int jalbera_rate_us_title = 2131624164;
    public static int jalbera_repeat_mode_desc = 2131624165;
    /**
     * Repeat-mode entries here are string ids, such as jalbera_repeat_mode_number at 2131624168,
     * while R$id.repeatNumber is a view id at 2131230996. Both are int, so the compiler cannot
     * catch one passed where the other is expected.
     */
    public static int jalbera_repeat_mode_downtime = 2131624166;
    public static int jalbera_repeat_mode_manual = 2131624167;
    public static int jalbera_repeat_mode_number = 2131624168;
    public static int jalbera_repeat_mode_title = 2131624169;
    public static int jalbera_restart_btn = 2131624170;
    public static int jalbera_save_as_btn = 2131624171;
    public static int jalbera_save_btn = 2131624172;
    public static int jalbera_save_empty_warn_desc = 2131624173;
    public static int jalbera_save_error_desc = 2131624174;
    public static int jalbera_save_file_error_desc = 2131624175;
    public static int jalbera_save_new_script_title = 2131624176;
    public static int jalbera_save_script_desc = 2131624177;
    public static int jalbera_save_script_title = 2131624178;
    public static int jalbera_save_success_desc = 2131624179;
    public static int jalbera_scale_title = 2131624180;
    public static int jalbera_script_lab_page = 2131624181;
    public static int jalbera_security_title = 2131624182;
    public static int jalbera_service_name = 2131624183;
    public static int jalbera_setting_title = 2131624184;
    public static int jalbera_share_btn = 2131624185;
    public static int jalbera_share_desc = 2131624186;
    public static int jalbera_share_via_title = 2131624187;
    public static int jalbera_single_point_model_desc = 2131624188;
    public static int jalbera_single_point_model_title = 2131624189;
    public static int jalbera_sixty_click_per_second_btn = 2131624190;
    public static int jalbera_slide_btn = 2131624191;
    public static int jalbera_start_btn = 2131624192;
    public static int jalbera_start_btn_desc = 2131624193;
    public static int jalbera_start_pause_service_desc = 2131624194;
    public static int jalbera_start_pause_service_title = 2131624195;
    public static int jalbera_step_four_title = 2131624196;
    public static int jalbera_step_one_desc = 2131624197;
    public static int jalbera_step_one_title = 2131624198;
    public static int jalbera_step_three_desc = 2131624199;
    public static int jalbera_step_three_title = 2131624200;
    public static int jalbera_step_two_title = 2131624201;
    public static int jalbera_stop_btn = 2131624202;
    public static int jalbera_support_tools_title = 2131624203;
    public static int jalbera_swipe_duration_title = 2131624204;
    public static int jalbera_tap_duration_desc = 2131624205;
    public static int jalbera_tap_duration_desc_v2 = 2131624206;
    public static int jalbera_tap_duration_title = 2131624207;
    public static int jalbera_ten_click_per_second_btn = 2131624208;
    public static int jalbera_theme_color_desc = 2131624209;
    public static int jalbera_theme_color_title = 2131624210;
    public static int jalbera_theme_color_title_v2 = 2131624211;
    public static int jalbera_thirty_click_per_second_btn = 2131624212;
    public static int jalbera_timeout_offset_title = 2131624213;
    public static int jalbera_tutorial_open_youtube_title = 2131624214;
    public static int jalbera_unable_share_desc = 2131624215;
    public static int jalbera_update_btn = 2131624216;
    public static int jalbera_update_desc = 2131624217;
    public static int jalbera_update_title = 2131624218;
    public static int jalbera_upgrade_title = 2131624219;
    public static int jalbera_video_tutorial_btn = 2131624220;
    public static int jalbera_watch_btn = 2131624221;
    /**
     * Resources.getString throws Resources.NotFoundException for an id its table lacks, so each
     * value here must match the resource table the app ships with.
     */
    public static int jalbera_window_limit_warn_desc = 2131624222;
    public static int jalbera_working = 2131624223;
    /**
     * project_id follows a gap, from 2131624223 to 2131624297. Ids need not be contiguous, so
     * subtracting ids does not count entries.
     */
    public static int project_id = 2131624297;

    /**
     * The private constructor blocks instances; the class only holds static ids.
     */
    private R$string() {
    }
}
