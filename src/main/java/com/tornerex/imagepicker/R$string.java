package com.tornerex.imagepicker;

/**
 * Holds the int identifiers of the picker's string resources as compile-time constants, so
 * referencing classes compile with the literal values. The values ascend in character-code order
 * of the names, with gaps between groups, for example from most_file 2131821817 to no 2131821929.
 */
public final class R$string {
    /**
     * Values outside the picker_str_ group sit far apart, such as cutting_now 2131821267 and
     * give_up_choose 2131821572, so no identifier can be reached by offsetting another.
     */
    public static final int cutting_now = 2131821267;

    public static final int give_up_choose = 2131821572;

    public static final int loading_now = 2131821716;

    /**
     * most_choose 2131821816 and most_file 2131821817 differ by one, so using one name in place of
     * the other compiles silently and resolves to the neighbouring resource.
     */
    public static final int most_choose = 2131821816;

    public static final int most_file = 2131821817;

    public static final int no = 2131821929;

    /**
     * The 42 picker_str_ fields run consecutively from 2131822064 here to 2131822105 for
     * picker_str_today.
     */
    public static final int picker_str_bottom_choose = 2131822064;

    public static final int picker_str_bottom_original = 2131822065;

    public static final int picker_str_bottom_preview = 2131822066;

    public static final int picker_str_camera_permission = 2131822067;

    public static final int picker_str_day = 2131822068;

    public static final int picker_str_folder_image_unit = 2131822069;

    public static final int picker_str_folder_item_all = 2131822070;

    public static final int picker_str_folder_item_image = 2131822071;

    public static final int picker_str_folder_item_video = 2131822072;

    public static final int picker_str_hour = 2131822073;

    /**
     * picker_str_item_take_photo 2131822074 and the later take_photo 2131822438 are separate
     * fields with separate ids, and choosing one for the other compiles without error.
     */
    public static final int picker_str_item_take_photo = 2131822074;

    public static final int picker_str_item_take_video = 2131822075;

    public static final int picker_str_milli = 2131822076;

    public static final int picker_str_minute = 2131822077;

    public static final int picker_str_permission_go_setting = 2131822078;

    public static final int picker_str_permission_refuse_setting = 2131822079;

    public static final int picker_str_preview_empty = 2131822080;

    public static final int picker_str_redBook_full = 2131822081;

    public static final int picker_str_redBook_gap = 2131822082;

    public static final int picker_str_second = 2131822083;

    public static final int picker_str_storage_permission = 2131822084;

    public static final int picker_str_str_video_over_max_duration = 2131822085;

    public static final int picker_str_this_months = 2131822086;

    public static final int picker_str_this_week = 2131822087;

    public static final int picker_str_time_format = 2131822088;

    public static final int picker_str_tip_action_frequently = 2131822089;

    public static final int picker_str_tip_cant_preview_video = 2131822090;

    public static final int picker_str_tip_media_empty = 2131822091;

    public static final int picker_str_tip_mimeTypes_empty = 2131822092;

    public static final int picker_str_tip_only_select_image = 2131822093;

    public static final int picker_str_tip_only_select_one_video = 2131822094;

    public static final int picker_str_tip_only_select_video = 2131822095;

    public static final int picker_str_tip_shield = 2131822096;

    public static final int picker_str_tip_singleCrop_error = 2131822097;

    public static final int picker_str_tip_video_less_min_duration = 2131822098;

    public static final int picker_str_title_all = 2131822099;

    public static final int picker_str_title_crop = 2131822100;

    public static final int picker_str_title_crop_right = 2131822101;

    public static final int picker_str_title_image = 2131822102;

    public static final int picker_str_title_right = 2131822103;

    public static final int picker_str_title_video = 2131822104;

    public static final int picker_str_today = 2131822105;

    /**
     * take_photo and take_video are one apart, at 2131822438 and 2131822439, so confusing them
     * still yields a valid but different identifier.
     */
    public static final int take_photo = 2131822438;

    public static final int take_video = 2131822439;

    public static final int yes = 2131822759;

    /**
     * The private constructor keeps this class, which holds only constants, from being
     * instantiated.
     */
    private R$string() {
    }
}
