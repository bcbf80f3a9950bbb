/*
 * Names each drawable entry by an int id that Resources.getDrawable or ContextCompat.getDrawable
 * turns into a Drawable. The values rise with the field order, and the fields are static but not
 * final, so they are read at runtime.
 */
package com.jalbera.autoclickerfree;

public final class R$drawable {
    public static int background_feedback_toast = 2131165267;
    public static int base_tutorial = 2131165268;
    public static int custom_round_button_background = 2131165298;
    public static int custom_round_dialog_background = 2131165299;
    public static int home_script_folder = 2131165302;
    public static int ic_alert_circle = 2131165303;
    /**
     * The crash-level icons sit at 2131165310 to 2131165312, while the R$string crash messages sit
     * at 2131624055 to 2131624057. The two runs match by suffix only and share no offset, so pair
     * them field by field.
     */
    public static int ic_crash_level_1 = 2131165310;
    public static int ic_crash_level_2 = 2131165311;
    public static int ic_crash_level_3 = 2131165312;
    public static int ic_double_tap = 2131165313;
    public static int ic_google_play = 2131165314;
    public static int ic_lab_test_24 = 2131165315;
    /**
     * Every field here is a plain int, so a view given the wrong id shows a different image with
     * no compile error.
     */
    public static int ic_launcher_background = 2131165316;
    public static int ic_launcher_foreground = 2131165317;
    public static int ic_launcher_img = 2131165318;
    public static int ic_long_press = 2131165319;
    public static int ic_play_button_vector = 2131165320;
    public static int ic_round_screen_rotation_24 = 2131165321;
    public static int ic_single_tap = 2131165322;
    public static int ic_single_tap_panel = 2131165323;
    public static int ic_so_faq = 2131165324;
    public static int ic_swipe_tap_24 = 2131165325;
    public static int ic_white_medium_star = 2131165326;
    public static int round_accessibility_new_24 = 2131165343;
    public static int round_add_24 = 2131165344;
    public static int round_alternate_email_24 = 2131165345;
    public static int round_battery_6_bar_24 = 2131165346;
    public static int round_close_24 = 2131165347;
    public static int round_cloud_download_24 = 2131165348;
    public static int round_color_lens_24 = 2131165349;
    public static int round_download_24 = 2131165350;
    public static int round_expand_less_24 = 2131165351;
    public static int round_expand_more_24 = 2131165352;
    public static int round_launch_24 = 2131165353;
    public static int round_more_vert_24 = 2131165354;
    public static int round_notifications_none_24 = 2131165355;
    public static int round_open_with_24 = 2131165356;
    public static int round_pause_24 = 2131165357;
    public static int round_play_arrow_24 = 2131165358;
    public static int round_privacy_tip_24 = 2131165359;
    public static int round_remove_24 = 2131165360;
    public static int round_save_24 = 2131165361;
    public static int round_save_alt_24 = 2131165362;
    public static int round_save_as_24 = 2131165363;
    public static int round_share_24 = 2131165364;
    public static int round_slow_motion_video_24 = 2131165365;
    public static int round_upload_24 = 2131165366;
    public static int round_visibility_24 = 2131165367;
    public static int round_visibility_off_24 = 2131165368;
    public static int rounded_home_24 = 2131165369;
    public static int rounded_keyboard_return_24 = 2131165370;
    public static int splash_icon_background = 2131165371;
    public static int splash_icon_wrapper = 2131165372;

    /**
     * The private constructor blocks instances; the class only holds static ids.
     */
    private R$drawable() {
    }
}
