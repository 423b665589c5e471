/*
 * Maps string resource names to the int ids that getString, setText(int) and
 * Toast.makeText(Context, int, int) accept, so the text comes from the app's resources rather than
 * from literals. Each value is 0x7F110000 plus an entry index; account_cannot_be_empty,
 * 2131820578, is 0x7F110022, entry 34. The values rise with the ASCII order of the names, so
 * user_a_and_s (0x7F110835) sorts before user_accept (0x7F110836) because '_' is below 'c'. The
 * int names the string, not its text: the text comes from whichever resource values match the
 * current configuration at lookup time.
 */
package com.android.ddat.user;

public final class R$string {
    public static final int account_cannot_be_empty = 2131820578;
    public static final int act_and_s = 2131820581;
    public static final int act_cancellation = 2131820582;
    /**
     * alloww is entry 206 (0x7F1100CE), and code must reference it with the name exactly as
     * spelled.
     */
    public static final int alloww = 2131820750;
    public static final int and = 2131820777;
    public static final int bind_em = 2131820828;
    public static final int bind_em_number_first_time = 2131820829;
    public static final int bind_em_tips = 2131820830;
    public static final int bind_new_email = 2131820831;
    public static final int bind_new_email_tips = 2131820832;
    public static final int bind_ph_n = 2131820833;
    public static final int bind_ph_n_first_time = 2131820834;
    public static final int bind_ph_n_only_china = 2131820835;
    public static final int binding_successful = 2131820838;
    /**
     * change_password is 0x7F110170 (368) and change_password_success is 369. The two are adjacent
     * only through name order, so each must be referenced by its own name.
     */
    public static final int change_password = 2131820912;
    public static final int change_password_success = 2131820913;
    public static final int change_phone_number = 2131820914;
    /**
     * commit is 2131821133 − 2131820544 = 589 = 0x24D, giving 0x7F11024D.
     */
    public static final int commit = 2131821133;
    public static final int confirm_cancellation = 2131821193;
    public static final int current_bind_em = 2131821258;
    public static final int current_bind_ph_n = 2131821259;
    public static final int deny = 2131821285;
    public static final int detailed_reading_and_agreement = 2131821293;
    /**
     * email (entry 902, 0x7F110386) and email_address_format_error (903) are different strings;
     * passing the wrong int shows the wrong text without any error.
     */
    public static final int email = 2131821446;
    public static final int email_address_format_error = 2131821447;
    public static final int email_not_regist = 2131821448;
    public static final int enter_lg_pd = 2131821465;
    public static final int enter_ph_n = 2131821467;
    public static final int enter_user_name = 2131821473;
    public static final int enter_verification_code = 2131821474;
    public static final int enter_verification_number = 2131821475;
    public static final int go_to_bind = 2131821579;
    public static final int go_to_register = 2131821584;
    public static final int input_password = 2131821655;
    public static final int input_password_again = 2131821656;
    public static final int lg = 2131821701;
    public static final int ln = 2131821711;
    public static final int modified_login_again = 2131821807;
    public static final int new_password_again = 2131821921;
    public static final int new_password_again_tips = 2131821922;
    public static final int new_password_tips = 2131821923;
    public static final int next_step = 2131821927;
    public static final int old_password_tips = 2131821955;
    public static final int other_lg_ways = 2131821975;
    /**
     * password_format_error is entry 1449, which is 0x5A9, giving 0x7F1105A9.
     */
    public static final int password_format_error = 2131821993;
    public static final int pd_inconsistent = 2131822032;
    public static final int pdtips = 2131822034;
    public static final int phone = 2131822060;
    public static final int phone_not_regist = 2131822061;
    public static final int phone_number_format_error = 2131822062;
    public static final int photo_permissions_nice = 2131822063;
    public static final int please_en_ur_em = 2131822125;
    public static final int please_enter_correct_email = 2131822128;
    public static final int please_enter_correct_phone = 2131822129;
    public static final int please_enter_ph_n = 2131822131;
    /**
     * please_input (1589, 0x7F110635) and please_input_password (1590) are separate entries. A
     * shared prefix does not make one string contain the other.
     */
    public static final int please_input = 2131822133;
    public static final int please_input_password = 2131822134;
    public static final int please_log_in_first = 2131822135;
    public static final int please_read_first = 2131822136;
    public static final int privacy_policy = 2131822154;
    public static final int privacy_policy2 = 2131822155;
    /**
     * register, register_by_email and register_by_phone are entries 1658, 1659 and 1660 (0x67A to
     * 0x67C).
     */
    public static final int register = 2131822202;
    public static final int register_by_email = 2131822203;
    public static final int register_by_phone = 2131822204;
    public static final int registration_successful = 2131822205;
    public static final int replace_binding_email = 2131822223;
    public static final int resend = 2131822226;
    public static final int retrieve_by_em = 2131822232;
    public static final int retrieve_by_phone = 2131822233;
    public static final int retrieve_password = 2131822234;
    public static final int send_verification_number = 2131822331;
    public static final int set_password = 2131822340;
    public static final int set_password_tips = 2131822341;
    public static final int str_exit_once_more = 2131822414;
    /**
     * success is 2131822421 − 2131820544 = 1877 = 0x755, giving 0x7F110755.
     */
    public static final int success = 2131822421;
    public static final int successfully_sent = 2131822427;
    public static final int uag = 2131822604;
    public static final int un_em_pn = 2131822615;
    public static final int user_a_and_s = 2131822645;
    public static final int user_accept = 2131822646;
    public static final int user_after_pwd_change_can_login = 2131822647;
    public static final int user_after_pwd_set_can_login = 2131822648;
    public static final int user_ag_and_lg = 2131822649;
    public static final int user_ag_and_p = 2131822650;
    public static final int user_agreement2 = 2131822651;
    public static final int user_allready_bind = 2131822652;
    public static final int user_allready_set = 2131822653;
    public static final int user_bd_and_lg = 2131822654;
    public static final int user_bind_new_phone_number = 2131822655;
    public static final int user_bind_ph_n = 2131822656;
    public static final int user_cannot_login_again = 2131822657;
    public static final int user_change = 2131822658;
    public static final int user_change_binded_phone = 2131822659;
    public static final int user_change_binding_phone_number = 2131822660;
    public static final int user_change_phone_number = 2131822661;
    public static final int user_change_pwd = 2131822662;
    public static final int user_choose_v_ways = 2131822663;
    public static final int user_confirm_to_change = 2131822664;
    public static final int user_current_phone = 2131822665;
    public static final int user_diamond = 2131822666;
    public static final int user_dsa = 2131822667;
    public static final int user_energy = 2131822668;
    public static final int user_for_your_power = 2131822669;
    public static final int user_get_s_v_c = 2131822670;
    public static final int user_go_to_bind = 2131822671;
    public static final int user_i_self_v = 2131822672;
    public static final int user_input_origin_phone_to_verify = 2131822673;
    public static final int user_input_origin_pwd = 2131822674;
    public static final int user_input_p_num = 2131822675;
    public static final int user_input_phone_or_account = 2131822676;
    public static final int user_input_phone_to_verify = 2131822677;
    public static final int user_input_right_phone_number = 2131822678;
    public static final int user_input_v_code = 2131822679;
    public static final int user_lg_pddd = 2131822680;
    public static final int user_no_network = 2131822681;
    public static final int user_only_cn_p_su = 2131822682;
    public static final int user_p_n = 2131822683;
    public static final int user_p_n_wrong = 2131822684;
    public static final int user_phone_is_wrong = 2131822685;
    public static final int user_phone_num_change_success = 2131822686;
    public static final int user_please_input_origin_pwd = 2131822687;
    public static final int user_please_input_phone_number = 2131822688;
    public static final int user_please_input_s_v_n = 2131822689;
    public static final int user_pwd_set_success = 2131822690;
    public static final int user_register_auto = 2131822691;
    public static final int user_set_new_pwd = 2131822692;
    /**
     * user_sure is entry 2149 (0x865) and user_unbind is 2151, so consecutive fields do not always
     * differ by one.
     */
    public static final int user_sure = 2131822693;
    public static final int user_unbind = 2131822695;
    public static final int user_unr_at = 2131822696;
    public static final int user_unset = 2131822697;
    public static final int user_verify_by_origin_phone = 2131822698;
    public static final int user_verify_by_p = 2131822699;
    public static final int user_verify_by_pdddd = 2131822700;
    public static final int user_wt_at = 2131822701;
    public static final int username_email_phone = 2131822702;
    public static final int username_not_null = 2131822703;
    public static final int verify_your_identity = 2131822716;
    public static final int wechat_client_not_installed = 2131822734;
    /**
     * The welcome_to_ names run from 2191 to 2194 (0x88F to 0x892). welcome_to_l sorts ahead of
     * its longer forms, and welcome_to_l_ddsq at 2194 is the highest string id here.
     */
    public static final int welcome_to_dinntu = 2131822735;
    public static final int welcome_to_l = 2131822736;
    public static final int welcome_to_l_ddat = 2131822737;
    public static final int welcome_to_l_ddsq = 2131822738;

    /**
     * The private constructor stops instantiation. Because these are compile-time constants, a
     * class that reads them keeps its own copy of each value from when it was built.
     */
    private R$string() {
    }
}
