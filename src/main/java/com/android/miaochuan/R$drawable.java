package com.android.miaochuan;

/**
 * Drawable ids run from 0x7f020000 in alphabetical order, with one id for each drawable file or
 * selector.
 */
public final class R$drawable {
    /**
     * barcode_icon at 2130837504 is 0x7f020000, the first id of the type.
     */
    public static final int barcode_icon = 2130837504;
    public static final int guide_box_style = 2130837505;
    public static final int icon = 2130837506;
    public static final int market_icon = 2130837507;
    /**
     * Names ending in "_style" are selectors built from the matching "_enabled" and "_pressed"
     * images, so renaming one of those images means editing the selector as well.
     */
    public static final int mc_activity_dialog_style = 2130837508;
    public static final int mc_audio = 2130837509;
    public static final int mc_back = 2130837510;
    public static final int mc_camera_enabled = 2130837511;
    public static final int mc_camera_pressed = 2130837512;
    public static final int mc_camera_style = 2130837513;
    public static final int mc_cf_item_select = 2130837514;
    public static final int mc_cf_item_unselect = 2130837515;
    public static final int mc_cf_refresh_bt_enabled = 2130837516;
    public static final int mc_cf_refresh_bt_presed = 2130837517;
    public static final int mc_cf_refresh_bt_style = 2130837518;
    public static final int mc_cf_refresh_layout_bg = 2130837519;
    public static final int mc_cf_refresh_sign = 2130837520;
    public static final int mc_cf_scan_bg = 2130837521;
    public static final int mc_cf_scan_bg_repeat = 2130837522;
    public static final int mc_cf_user_phone_sign = 2130837523;
    public static final int mc_cf_user_wifi_sign = 2130837524;
    public static final int mc_data_transmission = 2130837525;
    public static final int mc_data_transmission_state_0 = 2130837526;
    public static final int mc_data_transmission_state_1 = 2130837527;
    public static final int mc_data_transmission_state_2 = 2130837528;
    /**
     * The six default user logos are numbered from 1 to 6, and the ids also run one after another
     * from 2130837529 to 2130837534.
     */
    public static final int mc_defaule_user_logo_1 = 2130837529;
    public static final int mc_defaule_user_logo_2 = 2130837530;
    public static final int mc_defaule_user_logo_3 = 2130837531;
    public static final int mc_defaule_user_logo_4 = 2130837532;
    public static final int mc_defaule_user_logo_5 = 2130837533;
    public static final int mc_defaule_user_logo_6 = 2130837534;
    public static final int mc_default_logo = 2130837535;
    public static final int mc_delete_button_enabled = 2130837536;
    public static final int mc_delete_button_pressed = 2130837537;
    public static final int mc_delete_button_style = 2130837538;
    public static final int mc_dialog_cancle_enabled = 2130837539;
    public static final int mc_dialog_cancle_pressed = 2130837540;
    public static final int mc_dialog_cancle_style = 2130837541;
    public static final int mc_dialog_centre_bg = 2130837542;
    public static final int mc_dialog_green_button_enabled = 2130837543;
    public static final int mc_dialog_green_button_pressed = 2130837544;
    public static final int mc_dialog_green_button_style = 2130837545;
    public static final int mc_dialog_progre = 2130837546;
    public static final int mc_dialog_title_bg = 2130837547;
    public static final int mc_dialog_white_button_enabled = 2130837548;
    public static final int mc_dialog_white_button_pressed = 2130837549;
    public static final int mc_dialog_white_button_style = 2130837550;
    public static final int mc_directory = 2130837551;
    public static final int mc_file = 2130837552;
    public static final int mc_file_back_button_style = 2130837553;
    public static final int mc_file_back_enabled = 2130837554;
    public static final int mc_file_back_pressed = 2130837555;
    public static final int mc_file_doc = 2130837556;
    public static final int mc_file_excel = 2130837557;
    public static final int mc_file_html = 2130837558;
    public static final int mc_file_iso = 2130837559;
    public static final int mc_file_path_bg = 2130837560;
    public static final int mc_file_path_bg_repeat = 2130837561;
    public static final int mc_file_path_edit_bg = 2130837562;
    public static final int mc_file_pdf = 2130837563;
    public static final int mc_file_pic = 2130837564;
    public static final int mc_file_ppt = 2130837565;
    public static final int mc_file_rar = 2130837566;
    public static final int mc_file_txt = 2130837567;
    public static final int mc_file_unkown = 2130837568;
    public static final int mc_file_wps = 2130837569;
    public static final int mc_file_xml = 2130837570;
    public static final int mc_guide_1 = 2130837571;
    public static final int mc_guide_2 = 2130837572;
    public static final int mc_guide_3 = 2130837573;
    public static final int mc_guide_4 = 2130837574;
    public static final int mc_history_cancle_button_style = 2130837575;
    public static final int mc_history_cancle_enabled = 2130837576;
    public static final int mc_history_cancle_pressed = 2130837577;
    public static final int mc_history_progress_layout_bg = 2130837578;
    public static final int mc_image_defaule_pic = 2130837579;
    public static final int mc_images_back = 2130837580;
    public static final int mc_images_button_centre_bg_style = 2130837581;
    public static final int mc_images_button_left_bg_style = 2130837582;
    public static final int mc_images_button_right_bg_style = 2130837583;
    public static final int mc_images_cover = 2130837584;
    public static final int mc_images_delete = 2130837585;
    public static final int mc_images_nav_center_enabled = 2130837586;
    public static final int mc_images_nav_center_pressed = 2130837587;
    public static final int mc_images_nav_left_enabled = 2130837588;
    public static final int mc_images_nav_left_pressed = 2130837589;
    public static final int mc_images_nav_right_enabled = 2130837590;
    public static final int mc_images_nav_right_pressed = 2130837591;
    public static final int mc_images_property = 2130837592;
    public static final int mc_images_share = 2130837593;
    public static final int mc_invite_friends_item = 2130837594;
    public static final int mc_listview_horizontal_divide = 2130837595;
    public static final int mc_loading_circle = 2130837596;
    public static final int mc_loading_logo = 2130837597;
    public static final int mc_meun_clien_logo_cover = 2130837598;
    public static final int mc_mini_back_bg_enabled = 2130837599;
    public static final int mc_mini_back_bg_pressed = 2130837600;
    public static final int mc_mini_back_bt_style = 2130837601;
    public static final int mc_mini_browser_close_muen_sign = 2130837602;
    public static final int mc_mini_browser_disabled_left = 2130837603;
    public static final int mc_mini_browser_disabled_right = 2130837604;
    public static final int mc_mini_browser_enabled_left = 2130837605;
    public static final int mc_mini_browser_enabled_right = 2130837606;
    public static final int mc_mini_browser_open_muen_sign = 2130837607;
    public static final int mc_mini_browser_progressbar_bg = 2130837608;
    public static final int mc_mini_browser_refresh = 2130837609;
    public static final int mc_mini_browser_stop = 2130837610;
    public static final int mc_mini_browser_top_bg_repeat = 2130837611;
    public static final int mc_mini_left_style = 2130837612;
    public static final int mc_mini_menu_left_enable = 2130837613;
    public static final int mc_mini_menu_left_pressed = 2130837614;
    public static final int mc_mini_menu_mid_enable = 2130837615;
    public static final int mc_mini_menu_mid_pressed = 2130837616;
    public static final int mc_mini_menu_right_enable = 2130837617;
    public static final int mc_mini_menu_right_pressed = 2130837618;
    public static final int mc_mini_mid_style = 2130837619;
    public static final int mc_mini_progressbar_style = 2130837620;
    public static final int mc_mini_right_style = 2130837621;
    public static final int mc_mini_top_bg = 2130837622;
    public static final int mc_more_signs = 2130837623;
    public static final int mc_msg_bottom_muen_bg = 2130837624;
    public static final int mc_msg_bottom_muen_bg_repeat = 2130837625;
    public static final int mc_msg_recivce_bg = 2130837626;
    public static final int mc_msg_send_bg = 2130837627;
    public static final int mc_msg_send_bt_enabled = 2130837628;
    public static final int mc_msg_send_bt_pressed = 2130837629;
    public static final int mc_msg_send_bt_style = 2130837630;
    public static final int mc_muen_app_off = 2130837631;
    public static final int mc_muen_app_on = 2130837632;
    public static final int mc_muen_bg_centre = 2130837633;
    public static final int mc_muen_bg_centre_repeat = 2130837634;
    public static final int mc_muen_bg_left = 2130837635;
    public static final int mc_muen_bg_right = 2130837636;
    public static final int mc_muen_file_off = 2130837637;
    public static final int mc_muen_file_on = 2130837638;
    public static final int mc_muen_history_off = 2130837639;
    public static final int mc_muen_history_on = 2130837640;
    public static final int mc_muen_image_off = 2130837641;
    public static final int mc_muen_image_on = 2130837642;
    public static final int mc_muen_logo_button_style = 2130837643;
    public static final int mc_muen_logo_enabled = 2130837644;
    public static final int mc_muen_logo_pressed = 2130837645;
    public static final int mc_muen_movie_off = 2130837646;
    public static final int mc_muen_movie_on = 2130837647;
    public static final int mc_muen_top_bg_repeat = 2130837648;
    public static final int mc_muen_top_layout_bg = 2130837649;
    public static final int mc_muen_top_vertical_divide = 2130837650;
    public static final int mc_no_signal = 2130837651;
    public static final int mc_not_data_sign = 2130837652;
    public static final int mc_progress = 2130837653;
    public static final int mc_progress_bg = 2130837654;
    public static final int mc_receiver_sign = 2130837655;
    public static final int mc_resourc_statistics_bg = 2130837656;
    public static final int mc_resourc_statistics_bg_repeat = 2130837657;
    public static final int mc_sdcare = 2130837658;
    public static final int mc_send_sign = 2130837659;
    public static final int mc_setting_item_bt_style = 2130837660;
    public static final int mc_setting_off = 2130837661;
    public static final int mc_setting_on = 2130837662;
    public static final int mc_setuser_bottom_image = 2130837663;
    public static final int mc_show_image_loading = 2130837664;
    public static final int mc_small_dialog_bg = 2130837665;
    public static final int mc_small_directory = 2130837666;
    public static final int mc_small_muen_bottom_enabled = 2130837667;
    public static final int mc_small_muen_bottom_pressed = 2130837668;
    public static final int mc_small_muen_bottom_sign_centre = 2130837669;
    public static final int mc_small_muen_bottom_style = 2130837670;
    public static final int mc_small_muen_centre_enabled = 2130837671;
    public static final int mc_small_muen_centre_pressed = 2130837672;
    public static final int mc_small_muen_centre_style = 2130837673;
    public static final int mc_small_muen_top_enabled = 2130837674;
    public static final int mc_small_muen_top_pressed = 2130837675;
    public static final int mc_small_muen_top_sign_centre = 2130837676;
    public static final int mc_small_muen_top_sign_right = 2130837677;
    public static final int mc_small_muen_top_style = 2130837678;
    public static final int mc_square_button_style = 2130837679;
    public static final int mc_square_enabled = 2130837680;
    public static final int mc_square_pressed = 2130837681;
    public static final int mc_tab_button_centre_enabled = 2130837682;
    public static final int mc_tab_button_centre_pressed = 2130837683;
    public static final int mc_tab_button_centre_style = 2130837684;
    public static final int mc_tab_button_left_enabled = 2130837685;
    public static final int mc_tab_button_left_pressed = 2130837686;
    public static final int mc_tab_button_left_style = 2130837687;
    public static final int mc_tab_button_right_style = 2130837688;
    public static final int mc_tab_button_rigth_enabled = 2130837689;
    public static final int mc_tab_button_rigth_pressed = 2130837690;
    public static final int mc_transparent = 2130837691;
    public static final int mc_update_bg = 2130837692;
    public static final int mc_update_bt_download_style = 2130837693;
    public static final int mc_user_message_sign = 2130837694;
    public static final int mc_user_name_edit_bg = 2130837695;
    public static final int mc_void = 2130837696;
    public static final int mini_browser_progressbar_bg = 2130837697;
    public static final int notification_icon = 2130837698;
    public static final int progressbar_style = 2130837699;
    public static final int progressbar_style_2 = 2130837700;
    public static final int public_bt_download_bg_enabled = 2130837701;
    public static final int public_bt_download_bg_pressed = 2130837702;
    public static final int task_managericon = 2130837703;
    /**
     * The umeng_fb_ drawables belong to the Umeng feedback library, whose layouts look them up by
     * these names.
     */
    public static final int umeng_fb_bar_bg = 2130837704;
    public static final int umeng_fb_blank_selector = 2130837705;
    public static final int umeng_fb_bottom_banner = 2130837706;
    public static final int umeng_fb_dev_bubble = 2130837707;
    public static final int umeng_fb_gradient_green = 2130837708;
    public static final int umeng_fb_gradient_orange = 2130837709;
    public static final int umeng_fb_gray_frame = 2130837710;
    public static final int umeng_fb_list_item = 2130837711;
    public static final int umeng_fb_list_item_pressed = 2130837712;
    public static final int umeng_fb_list_item_selector = 2130837713;
    public static final int umeng_fb_point_new = 2130837714;
    public static final int umeng_fb_point_normal = 2130837715;
    public static final int umeng_fb_see_list_normal = 2130837716;
    public static final int umeng_fb_see_list_pressed = 2130837717;
    public static final int umeng_fb_see_list_selector = 2130837718;
    public static final int umeng_fb_statusbar_icon = 2130837719;
    public static final int umeng_fb_submit_selector = 2130837720;
    public static final int umeng_fb_top_banner = 2130837721;
    public static final int umeng_fb_user_bubble = 2130837722;
    public static final int umeng_fb_write_normal = 2130837723;
    public static final int umeng_fb_write_pressed = 2130837724;
    public static final int umeng_fb_write_selector = 2130837725;
    /**
     * updatemarket_box_style at 2130837726 is the last drawable id, which gives 223 drawables
     * counted from 0x7f020000.
     */
    public static final int updatemarket_box_style = 2130837726;
}
