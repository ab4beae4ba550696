package com.android.miaochuan;

/**
 * Dimension ids start at 0x7f060000, and mc_app_image_hw at 2131099648 is the first.
 */
public final class R$dimen {
    /**
     * Spellings such as "muen" and "heigth" are part of the resource names and must match the XML
     * names exactly.
     */
    public static final int app_muen_height = 2131099652;
    public static final int file_catalog_image_WH = 2131099658;
    public static final int file_file_image_WH = 2131099659;
    public static final int file_path_list_item_heigth = 2131099655;
    public static final int history_image_WH = 2131099660;
    public static final int history_pading_bottom = 2131099657;
    public static final int image_image_height = 2131099654;
    public static final int image_image_width = 2131099653;
    public static final int mc_app_image_hw = 2131099648;
    public static final int page_window_height = 2131099650;
    public static final int page_window_width = 2131099649;
    public static final int set_user_info_logo_muen_width = 2131099651;
    public static final int user_logo_pixels = 2131099656;
}
