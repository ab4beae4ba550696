package com.android.miaochuan;

/**
 * Style ids start at 0x7f090000, and a dot in a style name such as Theme.activityDialogStyle
 * becomes an underscore in the field name.
 */
public final class R$style {
    public static final int AnimationFade = 2131230720;
    public static final int TextViewStyle = 2131230727;
    public static final int Theme_activityDialogStyle = 2131230721;
    public static final int Theme_guideDialog = 2131230723;
    public static final int Theme_updateMCDialog = 2131230722;
    public static final int dialogstyle = 2131230724;
    public static final int file_path_list_item_style = 2131230726;
    public static final int image_width_height_style = 2131230725;
}
