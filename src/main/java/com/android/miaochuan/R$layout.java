package com.android.miaochuan;

/**
 * Layout ids start at 0x7f030000, one for each XML file in res/layout, and are numbered in
 * file-name order.
 */
public final class R$layout {
    /**
     * download_notification at 2130903040 is 0x7f030000, the first layout id.
     */
    public static final int download_notification = 2130903040;
    public static final int mc_aplist_item = 2130903041;
    public static final int mc_app_item = 2130903042;
    public static final int mc_app_item_more_dialog = 2130903043;
    public static final int mc_app_main = 2130903044;
    public static final int mc_app_muen = 2130903045;
    public static final int mc_cf_ap_item = 2130903046;
    public static final int mc_cf_grid_view = 2130903047;
    public static final int mc_client_muen = 2130903048;
    public static final int mc_connection_friends_main = 2130903049;
    public static final int mc_dialog_button_layout = 2130903050;
    public static final int mc_dialog_close_button = 2130903051;
    public static final int mc_dialog_frame = 2130903052;
    public static final int mc_dialog_mess_cb = 2130903053;
    public static final int mc_dialog_mess_edit = 2130903054;
    public static final int mc_dialog_mess_text = 2130903055;
    public static final int mc_dialog_not_ap = 2130903056;
    public static final int mc_dialog_wifiap_list = 2130903057;
    public static final int mc_down_progress_dialog = 2130903058;
    public static final int mc_down_progress_dialog_2 = 2130903059;
    public static final int mc_file_listview_item = 2130903060;
    public static final int mc_file_main = 2130903061;
    public static final int mc_file_muen = 2130903062;
    public static final int mc_file_path_list_item = 2130903063;
    public static final int mc_file_path_listview = 2130903064;
    public static final int mc_file_transmit_main = 2130903065;
    public static final int mc_file_transmit_progress = 2130903066;
    public static final int mc_guide_main = 2130903067;
    public static final int mc_history_main = 2130903068;
    public static final int mc_history_muen = 2130903069;
    public static final int mc_history_receiver_list_item = 2130903070;
    public static final int mc_image_item = 2130903071;
    public static final int mc_image_main = 2130903072;
    public static final int mc_image_muen = 2130903073;
    public static final int mc_image_show_main = 2130903074;
    public static final int mc_invite_friends_main = 2130903075;
    public static final int mc_list_view = 2130903076;
    public static final int mc_list_view_layout = 2130903077;
    public static final int mc_loading = 2130903078;
    public static final int mc_logo_main = 2130903079;
    public static final int mc_main = 2130903080;
    public static final int mc_menu = 2130903081;
    public static final int mc_mini_browser_main = 2130903082;
    public static final int mc_movie_item = 2130903083;
    public static final int mc_movie_main = 2130903084;
    public static final int mc_movie_muen = 2130903085;
    public static final int mc_msg_ex_item = 2130903086;
    public static final int mc_msg_ex_main = 2130903087;
    public static final int mc_muen_activity = 2130903088;
    public static final int mc_muen_main = 2130903089;
    public static final int mc_not_data_view = 2130903090;
    public static final int mc_progress_dialog = 2130903091;
    public static final int mc_property_table_layout = 2130903092;
    public static final int mc_property_table_row = 2130903093;
    public static final int mc_search_apk_main = 2130903094;
    public static final int mc_search_create_activity = 2130903095;
    public static final int mc_setting_item = 2130903096;
    public static final int mc_setting_main = 2130903097;
    public static final int mc_setuser_logo_muen = 2130903098;
    public static final int mc_setuserinfo_activity = 2130903099;
    public static final int mc_tab_app_main = 2130903100;
    public static final int mc_tab_file_main = 2130903101;
    public static final int mc_tab_history_main = 2130903102;
    public static final int mc_tab_image_main = 2130903103;
    public static final int mc_tab_logo_main = 2130903104;
    public static final int mc_tab_movie_main = 2130903105;
    public static final int mc_text_main = 2130903106;
    public static final int mc_update_miaochuan = 2130903107;
    public static final int mc_user_muen = 2130903108;
    public static final int text_down_main = 2130903109;
    /**
     * Layouts with the umeng_ prefix are inflated by the Umeng library using these names.
     */
    public static final int umeng_common_download_notification = 2130903110;
    public static final int umeng_fb_atom = 2130903111;
    public static final int umeng_fb_conversation = 2130903112;
    public static final int umeng_fb_conversation_item = 2130903113;
    public static final int umeng_fb_conversations = 2130903114;
    public static final int umeng_fb_conversations_item = 2130903115;
    public static final int umeng_fb_list_item = 2130903116;
    public static final int umeng_fb_new_reply_alert_dialog = 2130903117;
    public static final int umeng_fb_send_feedback = 2130903118;
}
