/*
 * Ids of six layout files. LayoutInflater.inflate or setContentView takes one and builds the view
 * tree it names.
 */
package com.jalbera.autoclickerfree;

public final class R$layout {
    public static int dialog_operation_type = 2131427360;
    public static int dialog_save_script = 2131427361;
    public static int dialog_update_clicker_point_v2 = 2131427362;
    public static int drawing_canvas_layout = 2131427363;
    public static int layout_feedback_toast = 2131427366;
    public static int overlay_control_panel = 2131427374;

    private R$layout() {
    }
}
