package com.android.miaochuan;

/**
 * String ids start at 0x7f070000, and hello at 2131165184 is the first of them.
 */
public final class R$string {
    /**
     * The UM strings are numbered apart from the alphabetical order of their names, so
     * UMContentTooLong is not the lowest id.
     */
    public static final int UMContentTooLong = 2131165217;
    public static final int UMDeleteFeedback = 2131165238;
    public static final int UMDeleteMsg = 2131165240;
    public static final int UMDeleteThread = 2131165236;
    public static final int UMEmptyFbNotAllowed = 2131165216;
    public static final int UMFbList_ListItem_State_Fail = 2131165221;
    public static final int UMFbList_ListItem_State_ReSend = 2131165218;
    public static final int UMFbList_ListItem_State_Resending = 2131165220;
    public static final int UMFbList_ListItem_State_Sending = 2131165219;
    public static final int UMFb_Atom_State_Fail = 2131165222;
    public static final int UMFb_Atom_State_Resend = 2131165224;
    public static final int UMFb_Atom_State_Resending = 2131165244;
    public static final int UMFb_Atom_State_Sending = 2131165223;
    public static final int UMFeedbackContent = 2131165229;
    public static final int UMFeedbackConversationTitle = 2131165227;
    public static final int UMFeedbackGoBack = 2131165231;
    public static final int UMFeedbackGotIt = 2131165232;
    public static final int UMFeedbackListTitle = 2131165226;
    public static final int UMFeedbackSeeDetail = 2131165233;
    public static final int UMFeedbackSummit = 2131165230;
    public static final int UMFeedbackTitle = 2131165228;
    public static final int UMFeedbackUmengTitle = 2131165225;
    public static final int UMNewReplyAlertTitle = 2131165235;
    public static final int UMNewReplyFlick = 2131165241;
    public static final int UMNewReplyHint = 2131165243;
    public static final int UMNewReplyTitle = 2131165242;
    public static final int UMResendFeedback = 2131165239;
    public static final int UMViewFeedback = 2131165237;
    public static final int UMViewThread = 2131165234;
    public static final int app_link = 2131165186;
    public static final int app_name = 2131165185;
    public static final int download_title = 2131165187;
    public static final int hello = 2131165184;
    public static final int mc_cf_not_data_text = 2131165191;
    public static final int mc_cf_not_data_text_2 = 2131165192;
    public static final int mc_muen_top_mess_1 = 2131165193;
    public static final int mc_muen_top_mess_2 = 2131165194;
    public static final int mc_setting_1_describe = 2131165197;
    public static final int mc_setting_1_on = 2131165195;
    public static final int mc_setting_1_title = 2131165196;
    public static final int mc_setting_2_describe = 2131165200;
    public static final int mc_setting_2_on = 2131165198;
    public static final int mc_setting_2_title = 2131165199;
    public static final int mc_setting_3_describe = 2131165203;
    public static final int mc_setting_3_on = 2131165201;
    public static final int mc_setting_3_title = 2131165202;
    public static final int mc_setting_4_describe = 2131165206;
    public static final int mc_setting_4_on = 2131165204;
    public static final int mc_setting_4_title = 2131165205;
    public static final int mc_setting_5_describe = 2131165209;
    public static final int mc_setting_5_on = 2131165207;
    public static final int mc_setting_5_title = 2131165208;
    /**
     * Settings 6 to 9 have only a title, unlike settings 1 to 5, which also have _on and _describe
     * strings.
     */
    public static final int mc_setting_6_title = 2131165210;
    public static final int mc_setting_7_title = 2131165211;
    public static final int mc_setting_8_title = 2131165212;
    public static final int mc_setting_9_title = 2131165213;
    public static final int mc_setting_about = 2131165214;
    public static final int not_connect_share_tip = 2131165188;
    public static final int uninstall_old_version = 2131165215;
    public static final int user_info_1 = 2131165189;
    public static final int user_info_2 = 2131165190;
}
