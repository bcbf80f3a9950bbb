/*
 * Holds the int ids that findViewById and similar lookups match against the ids views carry. The
 * values rise with the field order, from 2131230820 to 2131231093.
 */
package com.jalbera.autoclickerfree;

public final class R$id {
    /**
     * The btn ids form an unbroken run from 2131230820 to 2131230836, seventeen values for
     * seventeen fields. Code that steps through them by adding to btnAdd depends on that run;
     * named references do not.
     */
    public static int btnAdd = 2131230820;
    public static int btnBack = 2131230821;
    public static int btnCancelScript = 2131230822;
    public static int btnClick = 2131230823;
    public static int btnClose = 2131230824;
    public static int btnCurve = 2131230825;
    public static int btnDelete = 2131230826;
    public static int btnDoubleClick = 2131230827;
    public static int btnLongPress = 2131230828;
    public static int btnMainPage = 2131230829;
    public static int btnMove = 2131230830;
    public static int btnNotification = 2131230831;
    public static int btnPlay = 2131230832;
    public static int btnSaveScript = 2131230833;
    public static int btnSingleTap = 2131230834;
    public static int btnSwipe = 2131230835;
    public static int btnVisibility = 2131230836;
    /**
     * Settings come as a value id and an Alarm id, such as clickDelay 2131230849 and
     * clickDelayAlarm 2131230850. Swapping the two still compiles, since both are int.
     */
    public static int clickDelay = 2131230849;
    public static int clickDelayAlarm = 2131230850;
    public static int clickDuration = 2131230851;
    public static int clickDurationAlarm = 2131230852;
    public static int clickDurationSection = 2131230853;
    public static int closeDrawingCanvasView = 2131230855;
    public static int curScriptName = 2131230866;
    public static int dialogTitle = 2131230877;
    public static int drawingCanvasView = 2131230893;
    public static int editPointConfirm = 2131230898;
    public static int enableSwitch = 2131230901;
    public static int feedback_text = 2131230905;
    public static int floating_layout = 2131230907;
    public static int longPressDuration = 2131230949;
    public static int longPressDurationAlarm = 2131230950;
    public static int longPressDurationSection = 2131230951;
    public static int operationTypeTitle = 2131230975;
    public static int repeatDowntime = 2131230992;
    public static int repeatDowntimeValue = 2131230993;
    public static int repeatManual = 2131230994;
    public static int repeatModeGroup = 2131230995;
    public static int repeatNumber = 2131230996;
    public static int repeatNumberValue = 2131230997;
    public static int rotateDrawingCanvasView = 2131231003;
    public static int scriptLabPageLayout = 2131231006;
    public static int scriptLabPageTitle = 2131231007;
    public static int scriptLabPanel = 2131231008;
    public static int swipeDuration = 2131231054;
    public static int swipeDurationAlarm = 2131231055;
    public static int swipeDurationSection = 2131231056;
    public static int updateConfigTitle = 2131231088;
    /**
     * findViewById returns null when no view in the searched tree carries the id, so an id listed
     * here does not mean a view exists in every layout.
     */
    public static int view_attached_flag = 2131231091;
    public static int view_is_clickable_tag = 2131231092;
    public static int view_last_touch_time_tag = 2131231093;

    /**
     * The private constructor blocks instances.
     */
    private R$id() {
    }
}
