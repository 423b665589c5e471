package com.tornerex.library.commondialog;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int alpha_05_white = 2131099682;
        public static final int alpha_10_white = 2131099683;
        public static final int alpha_15_white = 2131099684;
        public static final int alpha_20_white = 2131099685;
        public static final int alpha_25_white = 2131099686;
        public static final int alpha_30_white = 2131099687;
        public static final int alpha_35_white = 2131099688;
        public static final int alpha_40_white = 2131099689;
        public static final int alpha_45_white = 2131099690;
        public static final int alpha_50_white = 2131099691;
        public static final int alpha_55_white = 2131099692;
        public static final int alpha_60_white = 2131099693;
        public static final int alpha_65_white = 2131099694;
        public static final int alpha_70_white = 2131099695;
        public static final int alpha_75_white = 2131099696;
        public static final int alpha_80_white = 2131099697;
        public static final int alpha_85_white = 2131099698;
        public static final int alpha_90_white = 2131099699;
        public static final int alpha_95_white = 2131099700;
        public static final int badge_color = 2131099708;
        public static final int bg_login = 2131099719;
        public static final int bg_white_gray = 2131099723;
        public static final int black = 2131099727;
        public static final int blue = 2131099728;
        public static final int blue_check = 2131099729;
        public static final int botton_line = 2131099731;
        public static final int chat_tip_color = 2131099787;
        public static final int col_black_light = 2131099788;
        public static final int col_black_light2 = 2131099789;
        public static final int col_black_light3 = 2131099790;
        public static final int col_black_light4 = 2131099791;
        public static final int col_black_light5 = 2131099792;
        public static final int col_black_light6 = 2131099793;
        public static final int col_blue_light = 2131099794;
        public static final int col_blue_light2 = 2131099795;
        public static final int col_blue_light3 = 2131099796;
        public static final int col_blue_light4 = 2131099797;
        public static final int col_blue_light5 = 2131099798;
        public static final int col_blue_light6 = 2131099799;
        public static final int col_blue_light7 = 2131099800;
        public static final int col_blue_light8 = 2131099801;
        public static final int colorAccent = 2131099802;
        public static final int colorPrimary = 2131099803;
        public static final int colorPrimaryDark = 2131099804;
        public static final int common_pressed = 2131099875;
        public static final int config_color_black = 2131099876;
        public static final int config_color_blue = 2131099877;
        public static final int config_color_error_red = 2131099878;
        public static final int config_color_gray = 2131099879;
        public static final int config_color_gray_1 = 2131099880;
        public static final int config_color_gray_2 = 2131099881;
        public static final int config_color_gray_3 = 2131099882;
        public static final int config_color_gray_4 = 2131099883;
        public static final int config_color_gray_5 = 2131099884;
        public static final int config_color_gray_6 = 2131099885;
        public static final int config_color_gray_7 = 2131099886;
        public static final int config_color_gray_8 = 2131099887;
        public static final int config_color_gray_9 = 2131099888;
        public static final int config_color_pressed = 2131099889;
        public static final int config_color_red = 2131099890;
        public static final int drawable_color_list_pressed = 2131099949;
        public static final int drawable_color_list_separator = 2131099950;
        public static final int et_line_color = 2131099956;
        public static final int gray = 2131100044;
        public static final int gray_deep = 2131100046;
        public static final int gray_translate = 2131100049;
        public static final int gray_translate66 = 2131100050;
        public static final int green = 2131100052;
        public static final int half_transparent = 2131100054;
        public static final int hisign_dialog_action_text_color = 2131100057;
        public static final int hisign_dialog_action_text_negative_color = 2131100058;
        public static final int light_blue = 2131100060;
        public static final int light_gray = 2131100061;
        public static final int light_white = 2131100062;
        public static final int line_color = 2131100063;
        public static final int line_recent_contact = 2131100067;
        public static final int main_blue = 2131100500;
        public static final int main_color = 2131100501;
        public static final int orange = 2131100724;
        public static final int red = 2131100738;
        public static final int role_right_gray = 2131100741;
        public static final int role_yellow_gray = 2131100742;
        public static final int toast_bg_gray = 2131100781;
        public static final int toast_stroke_gray = 2131100782;
        public static final int transparent = 2131100785;
        public static final int tv_right_gray = 2131100786;
        public static final int tv_talk_content = 2131100787;
        public static final int wheel_divider_line_color = 2131100849;
        public static final int wheel_item_text_color_no_select = 2131100850;
        public static final int wheel_item_text_color_selected = 2131100851;
        public static final int white = 2131100852;
        public static final int white_alpha_half = 2131100855;

        private color() {
        }
    }

    public static final class dimen {
        public static final int bottom_sheet_button_height = 2131165269;
        public static final int bottom_sheet_button_text_size = 2131165270;
        public static final int bottom_sheet_grid_item_icon_size = 2131165271;
        public static final int bottom_sheet_grid_item_mini_width = 2131165272;
        public static final int bottom_sheet_grid_line_padding_horizontal = 2131165273;
        public static final int bottom_sheet_grid_line_vertical_space = 2131165274;
        public static final int bottom_sheet_grid_padding_vertical = 2131165275;
        public static final int bottom_sheet_list_item_height = 2131165276;
        public static final int bottom_sheet_list_item_icon_margin_right = 2131165277;
        public static final int bottom_sheet_list_item_icon_size = 2131165278;
        public static final int bottom_sheet_list_item_mark_margin_left = 2131165279;
        public static final int bottom_sheet_list_item_tip_point_margin_left = 2131165280;
        public static final int bottom_sheet_title_height = 2131165281;
        public static final int dialog_action_block_btn_height = 2131165358;
        public static final int dialog_action_container_margin_bottom = 2131165359;
        public static final int dialog_action_container_margin_horizontal = 2131165360;
        public static final int dialog_confirm_content_padding_bottom = 2131165361;
        public static final int dialog_confirm_content_padding_top = 2131165362;
        public static final int dialog_content_list_item_height = 2131165363;
        public static final int dialog_content_list_item_text_size = 2131165364;
        public static final int dialog_content_message_text_size = 2131165365;
        public static final int dialog_content_padding_bottom = 2131165366;
        public static final int dialog_content_padding_bottom_when_action_block = 2131165367;
        public static final int dialog_content_padding_bottom_when_no_action = 2131165368;
        public static final int dialog_content_padding_top = 2131165369;
        public static final int dialog_content_padding_top_when_list = 2131165370;
        public static final int dialog_content_padding_top_when_no_title = 2131165371;
        public static final int dialog_edit_content_padding_bottom = 2131165372;
        public static final int dialog_edit_content_padding_top = 2131165373;
        public static final int dialog_menu_item_check_icon_margin_horizontal = 2131165374;
        public static final int dialog_padding_horizontal = 2131165375;
        public static final int dialog_padding_horizontal_left_right = 2131165376;
        public static final int dialog_title_margin_top = 2131165377;
        public static final int dialog_title_text_size = 2131165378;
        public static final int hisign_dialog_action_block_btn_height = 2131165795;
        public static final int hisign_dialog_action_block_container_margin_bottom = 2131165796;
        public static final int hisign_dialog_action_button_height = 2131165797;
        public static final int hisign_dialog_action_button_line_width = 2131165798;
        public static final int hisign_dialog_action_button_margin_left = 2131165799;
        public static final int hisign_dialog_action_button_min_width = 2131165800;
        public static final int hisign_dialog_action_button_padding_horizontal = 2131165801;
        public static final int hisign_dialog_action_button_radius = 2131165802;
        public static final int hisign_dialog_action_button_text_size = 2131165803;
        public static final int hisign_dialog_action_container_margin_bottom = 2131165804;
        public static final int hisign_dialog_action_container_margin_horizontal = 2131165805;
        public static final int hisign_dialog_action_drawable_padding = 2131165806;
        public static final int hisign_dialog_radius = 2131165807;
        public static final int list_divider_height = 2131165815;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int hisign_dialog_action_btn_bg = 2131231336;
        public static final int hisign_dialog_action_button_bg_pressed = 2131231337;
        public static final int hisign_dialog_bg = 2131231338;
        public static final int hisign_dialog_check_mark = 2131231339;
        public static final int hisign_dialog_checkbox = 2131231340;
        public static final int hisign_dialog_edittext_bg_border_bottom = 2131231341;
        public static final int hisign_dialog_list_item_bg_with_border_none = 2131231342;
        public static final int hisign_dialog_list_item_bg_with_border_top = 2131231343;
        public static final int hisign_dialog_list_item_bg_with_border_top_pressed = 2131231344;
        public static final int hisign_dialog_s_list_item_bg_with_border_top = 2131231345;
        public static final int icon_checkbox_checked = 2131231610;
        public static final int icon_checkbox_normal = 2131231611;
        public static final int icon_checkmark = 2131231612;
        public static final int icon_more_operation_save = 2131231630;
        public static final int icon_more_operation_share_chat = 2131231631;
        public static final int icon_more_operation_share_friend = 2131231632;
        public static final int icon_more_operation_share_moment = 2131231633;
        public static final int icon_more_operation_share_weibo = 2131231634;
        public static final int shape_et_cursor = 2131232039;

        private drawable() {
        }
    }

    public static final class id {
        public static final int anchor_bottom = 2131296380;
        public static final int anchor_top = 2131296381;
        public static final int bottom_dialog_list_item_img = 2131296443;
        public static final int bottom_dialog_list_item_mark = 2131296444;
        public static final int bottom_dialog_list_item_mark_view_stub = 2131296445;
        public static final int bottom_dialog_list_item_point = 2131296446;
        public static final int bottom_dialog_list_item_title = 2131296447;
        public static final int bottom_sheet_button = 2131296449;
        public static final int bottom_sheet_first_linear_layout = 2131296450;
        public static final int bottom_sheet_second_linear_layout = 2131296451;
        public static final int dialog = 2131296867;
        public static final int dialog_wrapper = 2131296875;
        public static final int grid_item_image = 2131297114;
        public static final int grid_item_subscript = 2131297115;
        public static final int grid_item_title = 2131297116;
        public static final int iv_close = 2131297546;
        public static final int listview = 2131297751;
        public static final int lv = 2131297858;
        public static final int qmui_dialog_edit_input = 2131298125;
        public static final int qmui_dialog_edit_right_icon = 2131298126;
        public static final int title = 2131298570;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131493070;
        public static final int hisign_bottom_sheet_grid = 2131493457;
        public static final int hisign_bottom_sheet_grid_item = 2131493458;
        public static final int hisign_bottom_sheet_grid_item_subscript = 2131493459;
        public static final int hisign_bottom_sheet_list = 2131493460;
        public static final int hisign_bottom_sheet_list_item = 2131493461;
        public static final int hisign_bottom_sheet_list_item_mark = 2131493462;
        public static final int hisign_dialog_layout = 2131493463;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_dialog_close = 2131624117;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int tool_fixellipsize = 2131822582;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131886091;
        public static final int GridItemSmall = 2131886396;
        public static final int Hisign_BottomSheet = 2131886397;
        public static final int Hisign_Dialog = 2131886398;
        public static final int hisign_dialog_wrap = 2131887252;

        private style() {
        }
    }
}
