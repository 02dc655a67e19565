package com.quararex.svca;

public final class R {

    public static final class anim {

        public static final int alpha_out = 0x7f050000;

        public static final int fade_in = 0x7f050001;

        public static final int fade_out = 0x7f050002;

        public static final int grow_from_bottom = 0x7f050003;

        public static final int grow_from_top = 0x7f050004;

        public static final int grow_from_topleft_to_bottomright = 0x7f050005;

        public static final int rotate_story_add_button_in = 0x7f050006;

        public static final int rotate_story_add_button_out = 0x7f050007;

        public static final int scale_in = 0x7f050008;

        public static final int scale_out = 0x7f050009;

        public static final int shrink_from_bottom = 0x7f05000a;

        public static final int shrink_from_bottomright_to_topleft = 0x7f05000b;

        public static final int shrink_from_top = 0x7f05000c;

    }

    public static final class attr {

    }

    public static final class color {

        public static final int black = 0x7f0a0003;

        public static final int blue = 0x7f0a0001;

        public static final int candidate_normal = 0x7f0a0005;

        public static final int candidate_other = 0x7f0a0007;

        public static final int candidate_recommended = 0x7f0a0006;

        public static final int divider = 0x7f0a0018;

        public static final int r_text_gray_color = 0x7f0a0004;

        public static final int rc_black = 0x7f0a0019;

        public static final int rc_detailblackground = 0x7f0a001c;

        public static final int rc_detailcontent = 0x7f0a001e;

        public static final int rc_detailtitle = 0x7f0a001d;

        public static final int rc_gray = 0x7f0a001f;

        public static final int rc_itemblackground1 = 0x7f0a0020;

        public static final int rc_itemblackground2 = 0x7f0a0021;

        public static final int rc_littlegray = 0x7f0a0022;

        public static final int rc_red = 0x7f0a001b;

        public static final int rc_white = 0x7f0a001a;

        public static final int red = 0x7f0a0000;

        public static final int screen_background_transparent_blue = 0x7f0a0013;

        public static final int screen_background_transparent_dark = 0x7f0a0010;

        public static final int screen_background_transparent_light = 0x7f0a0011;

        public static final int screen_background_transparent_med = 0x7f0a000f;

        public static final int screen_background_transparent_red = 0x7f0a0012;

        public static final int selected_tab_text = 0x7f0a0014;

        public static final int text_btn = 0x7f0a0023;

        public static final int text_btn_action = 0x7f0a0024;

        public static final int text_btn_cancel = 0x7f0a0025;

        public static final int text_btn_section = 0x7f0a0026;

        public static final int text_btn_thinking = 0x7f0a0027;

        public static final int text_normal = 0x7f0a0016;

        public static final int text_special = 0x7f0a0017;

        public static final int transparent = 0x7f0a000e;

        public static final int unselected_tab_text = 0x7f0a0015;

        public static final int vlingobutton_background = 0x7f0a0009;

        public static final int vlingobutton_textcolor = 0x7f0a0008;

        public static final int vlingotabselected_background = 0x7f0a000a;

        public static final int vlingotabselected_text = 0x7f0a000c;

        public static final int vlingotabunselected_background = 0x7f0a000b;

        public static final int vlingotabunselected_text = 0x7f0a000d;

        public static final int white = 0x7f0a0002;

    }

    public static final class dimen {

        public static final int ChattingContentMinHeight = 0x7f0b0001;

        public static final int ChattingTextSize = 0x7f0b0000;

    }

    public static final class drawable {

        public static final int action_call_btn_color_selector = 0x7f020000;

        public static final int action_call_btn_left_pressed = 0x7f020001;

        public static final int action_call_btn_right_pressed = 0x7f020002;

        public static final int action_call_contacts_info = 0x7f020003;

        public static final int action_call_down_arrow_normal = 0x7f020004;

        public static final int action_call_down_arrow_press = 0x7f020005;

        public static final int action_call_down_arrow_selector = 0x7f020006;

        public static final int action_call_item_icon_dial = 0x7f020007;

        public static final int action_call_left_btn_selector = 0x7f020008;

        public static final int action_call_right_arrow_normal = 0x7f020009;

        public static final int action_call_right_arrow_press = 0x7f02000a;

        public static final int action_call_right_arrow_selector = 0x7f02000b;

        public static final int action_call_right_btn_selector = 0x7f02000c;

        public static final int action_call_view_bg = 0x7f02000d;

        public static final int action_call_view_button_normal = 0x7f02000e;

        public static final int action_call_view_contact_default_icon = 0x7f02000f;

        public static final int action_call_view_detail_bg = 0x7f020010;

        public static final int action_sms_item_icon_dial = 0x7f020011;

        public static final int animation_countdown = 0x7f020012;

        public static final int app_tip_icon = 0x7f020013;

        public static final int app_tip_normal = 0x7f020014;

        public static final int app_tip_silent = 0x7f020015;

        public static final int arrow_down = 0x7f020016;

        public static final int arrow_right = 0x7f020017;

        public static final int asr_offline_icon = 0x7f020018;

        public static final int asr_online_icon = 0x7f020019;

        public static final int auto_dial_badge = 0x7f02001a;

        public static final int auto_dial_badge_default = 0x7f02001b;

        public static final int auto_dial_badge_pressed = 0x7f02001c;

        public static final int auto_dial_badge_selected = 0x7f02001d;

        public static final int background = 0x7f02001e;

        public static final int background_repeat = 0x7f02001f;

        public static final int bg_list_view = 0x7f020020;

        public static final int btn_action = 0x7f020021;

        public static final int btn_action_disabled = 0x7f020022;

        public static final int btn_action_normal = 0x7f020023;

        public static final int btn_action_pressed = 0x7f020024;

        public static final int btn_action_selected = 0x7f020025;

        public static final int btn_cancel = 0x7f020026;

        public static final int btn_cancel_normal = 0x7f020027;

        public static final int btn_cancel_pressed = 0x7f020028;

        public static final int btn_cancel_selected = 0x7f020029;

        public static final int btn_login_normal = 0x7f02002a;

        public static final int btn_login_pressed = 0x7f02002b;

        public static final int btn_normal_bg = 0x7f02002c;

        public static final int btn_pop_view = 0x7f02002d;

        public static final int btn_pressed_bg = 0x7f02002e;

        public static final int btn_section = 0x7f02002f;

        public static final int btn_section_normal = 0x7f020030;

        public static final int btn_section_pressed = 0x7f020031;

        public static final int btn_section_selected = 0x7f020032;

        public static final int btn_speak_home = 0x7f020033;

        public static final int btn_speak_home_normal = 0x7f020034;

        public static final int btn_speak_home_pressed = 0x7f020035;

        public static final int btn_speak_home_selected = 0x7f020036;

        public static final int btn_start_action = 0x7f020037;

        public static final int btn_start_normal = 0x7f020038;

        public static final int btn_start_pressed = 0x7f020039;

        public static final int bubble_curret_location = 0x7f02003a;

        public static final int bus_active = 0x7f02003b;

        public static final int bus_disable = 0x7f02003c;

        public static final int button_click_hint = 0x7f02003d;

        public static final int button_text_bg = 0x7f02003e;

        public static final int button_text_bg_click = 0x7f02003f;

        public static final int button_well = 0x7f020040;

        public static final int call_bg = 0x7f020041;

        public static final int call_btn_pressed = 0x7f020042;

        public static final int call_cancel_btn_normal = 0x7f020043;

        public static final int call_cancel_btn_selector = 0x7f020044;

        public static final int call_confirm_btn_normal = 0x7f020045;

        public static final int call_confirm_btn_selector = 0x7f020046;

        public static final int cancel = 0x7f020047;

        public static final int car_widget_home = 0x7f020048;

        public static final int car_widget_speak = 0x7f020049;

        public static final int cell = 0x7f02004a;

        public static final int cell_bottom = 0x7f02004b;

        public static final int cell_bottom_normal = 0x7f02004c;

        public static final int cell_bottom_pressed = 0x7f02004d;

        public static final int cell_bottom_selected = 0x7f02004e;

        public static final int cell_normal = 0x7f02004f;

        public static final int cell_pressed = 0x7f020050;

        public static final int cell_selected = 0x7f020051;

        public static final int cell_single = 0x7f020052;

        public static final int cell_single_normal = 0x7f020053;

        public static final int cell_single_pressed = 0x7f020054;

        public static final int cell_single_selected = 0x7f020055;

        public static final int cell_top = 0x7f020056;

        public static final int cell_top_normal = 0x7f020057;

        public static final int cell_top_pressed = 0x7f020058;

        public static final int cell_top_selected = 0x7f020059;

        public static final int chat_list_background = 0x7f02005a;

        public static final int chatfrom_bg = 0x7f02005b;

        public static final int chatfrom_bg_focused = 0x7f02005c;

        public static final int chatfrom_bg_normal = 0x7f02005d;

        public static final int chatfrom_bg_pressed = 0x7f02005e;

        public static final int chatto_bg = 0x7f02005f;

        public static final int chatto_bg_focused = 0x7f020060;

        public static final int chatto_bg_normal = 0x7f020061;

        public static final int chatto_bg_pressed = 0x7f020062;

        public static final int cmd_app_icon = 0x7f020063;

        public static final int cmd_calendar_icon = 0x7f020064;

        public static final int cmd_call_icon = 0x7f020065;

        public static final int cmd_contact_icon = 0x7f020066;

        public static final int cmd_entertainment_icon = 0x7f020067;

        public static final int cmd_huangye_icon = 0x7f020068;

        public static final int cmd_map_icon = 0x7f020069;

        public static final int cmd_message_icon = 0x7f02006a;

        public static final int cmd_poi_icon = 0x7f02006b;

        public static final int cmd_rail_icon = 0x7f02006c;

        public static final int cmd_reminder_icon = 0x7f02006d;

        public static final int cmd_search_icon = 0x7f02006e;

        public static final int cmd_settings_icon = 0x7f02006f;

        public static final int cmd_weather_icon = 0x7f020070;

        public static final int cmd_website_icon = 0x7f020071;

        public static final int cmd_weibo_icon = 0x7f020072;

        public static final int contact_btn_divider = 0x7f020073;

        public static final int contact_item_background_pressed = 0x7f020074;

        public static final int contact_item_divider = 0x7f020075;

        public static final int contact_number_item_divider = 0x7f020076;

        public static final int contact_search_bar = 0x7f020077;

        public static final int contact_search_bg = 0x7f020078;

        public static final int count_down_1 = 0x7f020079;

        public static final int count_down_2 = 0x7f02007a;

        public static final int count_down_3 = 0x7f02007b;

        public static final int count_down_4 = 0x7f02007c;

        public static final int count_down_5 = 0x7f02007d;

        public static final int countdown_1_1 = 0x7f02007e;

        public static final int countdown_1_2 = 0x7f02007f;

        public static final int countdown_1_3 = 0x7f020080;

        public static final int countdown_2_1 = 0x7f020081;

        public static final int countdown_2_2 = 0x7f020082;

        public static final int countdown_2_3 = 0x7f020083;

        public static final int countdown_3_1 = 0x7f020084;

        public static final int countdown_3_2 = 0x7f020085;

        public static final int countdown_3_3 = 0x7f020086;

        public static final int countdown_4_1 = 0x7f020087;

        public static final int countdown_4_2 = 0x7f020088;

        public static final int countdown_4_3 = 0x7f020089;

        public static final int countdown_5_1 = 0x7f02008a;

        public static final int countdown_5_2 = 0x7f02008b;

        public static final int countdown_5_3 = 0x7f02008c;

        public static final int dark_dot = 0x7f02008d;

        public static final int default_contact_frame = 0x7f02008e;

        public static final int default_contact_large = 0x7f02008f;

        public static final int default_contact_small = 0x7f020090;

        public static final int dialogmode_list_divider = 0x7f020091;

        public static final int dianping = 0x7f020092;

        public static final int dianping_rating = 0x7f020093;

        public static final int dlg_bg = 0x7f020094;

        public static final int dlg_single_cancel_btn_normal = 0x7f020095;

        public static final int dlg_single_cancel_btn_pressed = 0x7f020096;

        public static final int dlg_single_cancel_btn_state = 0x7f020097;

        public static final int done_notification_icon = 0x7f020098;

        public static final int dot = 0x7f020099;

        public static final int down_expand_icon = 0x7f02009a;

        public static final int drive_active = 0x7f02009b;

        public static final int drive_disable = 0x7f02009c;

        public static final int feedback_cancel = 0x7f02009d;

        public static final int feedback_send = 0x7f02009e;

        public static final int footer_mic_bg = 0x7f02009f;

        public static final int help_1 = 0x7f0200a0;

        public static final int help_2 = 0x7f0200a1;

        public static final int help_3 = 0x7f0200a2;

        public static final int help_4 = 0x7f0200a3;

        public static final int home_incar_button = 0x7f0200a4;

        public static final int home_incar_button_default = 0x7f0200a5;

        public static final int home_incar_button_pressed = 0x7f0200a6;

        public static final int home_incar_button_selected = 0x7f0200a7;

        public static final int home_sr_off_button = 0x7f0200a8;

        public static final int home_sr_off_button_default = 0x7f0200a9;

        public static final int home_sr_off_button_pressed = 0x7f0200aa;

        public static final int home_sr_off_button_selected = 0x7f0200ab;

        public static final int horizontal_seperator = 0x7f0200ac;

        public static final int ic_action_search = 0x7f0200ad;

        public static final int ic_contact_picture = 0x7f0200ae;

        public static final int ic_launcher = 0x7f0200af;

        public static final int ic_msg_email = 0x7f0200b0;

        public static final int ic_msg_sms = 0x7f0200b1;

        public static final int icon = 0x7f0200b2;

        public static final int icon_bicycle = 0x7f0200b3;

        public static final int icon_bus = 0x7f0200b4;

        public static final int icon_car = 0x7f0200b5;

        public static final int icon_dial = 0x7f0200b6;

        public static final int icon_dial_small = 0x7f0200b7;

        public static final int icon_edit = 0x7f0200b8;

        public static final int icon_edit_pen = 0x7f0200b9;

        public static final int icon_maps_small = 0x7f0200ba;

        public static final int icon_movies_small = 0x7f0200bb;

        public static final int icon_msg = 0x7f0200bc;

        public static final int icon_msg_small = 0x7f0200bd;

        public static final int icon_nophone = 0x7f0200be;

        public static final int icon_open_small = 0x7f0200bf;

        public static final int icon_phone = 0x7f0200c0;

        public static final int icon_search = 0x7f0200c1;

        public static final int icon_search_small = 0x7f0200c2;

        public static final int infowidget_all = 0x7f0200c3;

        public static final int infowidget_allnormal = 0x7f0200c4;

        public static final int infowidget_allpress = 0x7f0200c5;

        public static final int list_bg = 0x7f0200c6;

        public static final int list_bg_normal = 0x7f0200c7;

        public static final int list_bg_selected = 0x7f0200c8;

        public static final int list_divider = 0x7f0200c9;

        public static final int list_top_round = 0x7f0200ca;

        public static final int main_button_bg = 0x7f0200cb;

        public static final int main_button_mic = 0x7f0200cc;

        public static final int main_button_mic_bg = 0x7f0200cd;

        public static final int main_button_mic_waiting = 0x7f0200ce;

        public static final int main_foot_background = 0x7f0200cf;

        public static final int main_foot_btn_normal = 0x7f0200d0;

        public static final int main_wave_0 = 0x7f0200d1;

        public static final int main_wave_1 = 0x7f0200d2;

        public static final int main_wave_2 = 0x7f0200d3;

        public static final int main_wave_3 = 0x7f0200d4;

        public static final int main_wave_4 = 0x7f0200d5;

        public static final int main_wave_left_0 = 0x7f0200d6;

        public static final int main_wave_left_1 = 0x7f0200d7;

        public static final int main_wave_left_2 = 0x7f0200d8;

        public static final int main_wave_left_3 = 0x7f0200d9;

        public static final int main_wave_right_0 = 0x7f0200da;

        public static final int main_wave_right_1 = 0x7f0200db;

        public static final int main_wave_right_2 = 0x7f0200dc;

        public static final int main_wave_right_3 = 0x7f0200dd;

        public static final int memo_icon = 0x7f0200de;

        public static final int menu_check_update = 0x7f0200df;

        public static final int menu_cmd_list = 0x7f0200e0;

        public static final int menu_reminder_list = 0x7f0200e1;

        public static final int menu_setting = 0x7f0200e2;

        public static final int message_bg = 0x7f0200e3;

        public static final int message_bottom_bg = 0x7f0200e4;

        public static final int message_cancel_btn = 0x7f0200e5;

        public static final int message_cancel_btn_normal = 0x7f0200e6;

        public static final int message_cancel_btn_pressed = 0x7f0200e7;

        public static final int message_cancel_btn_selector = 0x7f0200e8;

        public static final int message_cmd_tip_btn = 0x7f0200e9;

        public static final int message_divider = 0x7f0200ea;

        public static final int message_from = 0x7f0200eb;

        public static final int message_icon = 0x7f0200ec;

        public static final int message_mic_btn = 0x7f0200ed;

        public static final int message_number_bg = 0x7f0200ee;

        public static final int message_send_btn = 0x7f0200ef;

        public static final int message_send_btn_normal = 0x7f0200f0;

        public static final int message_send_btn_normal_selector = 0x7f0200f1;

        public static final int message_send_btn_pressed = 0x7f0200f2;

        public static final int message_title_bg = 0x7f0200f3;

        public static final int message_to = 0x7f0200f4;

        public static final int message_to_edit_selector = 0x7f0200f5;

        public static final int message_tool_bar_bg = 0x7f0200f6;

        public static final int mic_btn = 0x7f0200f7;

        public static final int mode_btn_section = 0x7f0200f8;

        public static final int msg_location_icon = 0x7f0200f9;

        public static final int notificaition_list_icon = 0x7f0200fa;

        public static final int ongoing_notification_icon = 0x7f0200fb;

        public static final int page_indicator = 0x7f0200fc;

        public static final int page_indicator_focused = 0x7f0200fd;

        public static final int phone_number_select_bg = 0x7f0200fe;

        public static final int poi_a = 0x7f0200ff;

        public static final int poi_b = 0x7f020100;

        public static final int poi_c = 0x7f020101;

        public static final int poi_d = 0x7f020102;

        public static final int poi_e = 0x7f020103;

        public static final int poi_f = 0x7f020104;

        public static final int poi_g = 0x7f020105;

        public static final int poi_h = 0x7f020106;

        public static final int poi_i = 0x7f020107;

        public static final int poi_j = 0x7f020108;

        public static final int progressbar_drawable = 0x7f020109;

        public static final int r_list_item_background_states = 0x7f02010a;

        public static final int r_list_logo = 0x7f02010b;

        public static final int r_new_btn_cancel = 0x7f02010c;

        public static final int r_new_btn_confirm = 0x7f02010d;

        public static final int r_new_btn_set_date = 0x7f02010e;

        public static final int r_new_btn_set_time = 0x7f02010f;

        public static final int r_new_date_background = 0x7f020110;

        public static final int r_new_date_background_pressed = 0x7f020111;

        public static final int r_new_edit_background = 0x7f020112;

        public static final int r_new_time_background = 0x7f020113;

        public static final int r_new_time_background_pressed = 0x7f020114;

        public static final int recorder_animation_00 = 0x7f020115;

        public static final int recorder_animation_01 = 0x7f020116;

        public static final int recorder_animation_02 = 0x7f020117;

        public static final int recorder_animation_03 = 0x7f020118;

        public static final int recorder_animation_04 = 0x7f020119;

        public static final int recorder_animation_05 = 0x7f02011a;

        public static final int recorder_animation_06 = 0x7f02011b;

        public static final int recorder_animation_07 = 0x7f02011c;

        public static final int recorder_animation_08 = 0x7f02011d;

        public static final int recorder_animation_09 = 0x7f02011e;

        public static final int recorder_animation_10 = 0x7f02011f;

        public static final int recorder_animation_11 = 0x7f020120;

        public static final int refresh_normal = 0x7f020121;

        public static final int remind_icon = 0x7f020122;

        public static final int reminder_arrow = 0x7f020123;

        public static final int route_bg = 0x7f020124;

        public static final int route_text_view = 0x7f020125;

        public static final int sample_image = 0x7f020126;

        public static final int sdw_btn_downloadlist_h = 0x7f020127;

        public static final int sdw_btn_downloadlist_n = 0x7f020128;

        public static final int sdw_btn_update_all_h = 0x7f020129;

        public static final int sdw_btn_update_all_n = 0x7f02012a;

        public static final int sdw_default_icon = 0x7f02012b;

        public static final int sdw_drag_arrow = 0x7f02012c;

        public static final int sdw_finish = 0x7f02012d;

        public static final int sdw_pause = 0x7f02012e;

        public static final int sdw_play = 0x7f02012f;

        public static final int sdw_recommend_btn_back_background_normal = 0x7f020130;

        public static final int sdw_recommend_btn_back_background_select = 0x7f020131;

        public static final int sdw_recommend_btn_back_style = 0x7f020132;

        public static final int sdw_recommend_btn_background_blue_normal = 0x7f020133;

        public static final int sdw_recommend_btn_background_blue_select = 0x7f020134;

        public static final int sdw_recommend_btn_background_gray_normal = 0x7f020135;

        public static final int sdw_recommend_btn_background_gray_select = 0x7f020136;

        public static final int sdw_recommend_btn_background_red_normal = 0x7f020137;

        public static final int sdw_recommend_btn_background_red_select = 0x7f020138;

        public static final int sdw_recommend_btn_download_style = 0x7f020139;

        public static final int sdw_recommend_btn_downloadlist_style = 0x7f02013a;

        public static final int sdw_recommend_btn_install_style = 0x7f02013b;

        public static final int sdw_recommend_btn_update_style = 0x7f02013c;

        public static final int sdw_recommend_btn_updateall_style = 0x7f02013d;

        public static final int sdw_recommend_icon = 0x7f02013e;

        public static final int sdw_recommend_icon_backimg = 0x7f02013f;

        public static final int sdw_recommend_list_select = 0x7f020140;

        public static final int sdw_recommend_notify_icon = 0x7f020141;

        public static final int sdw_recommend_softlist_item_background1 = 0x7f020142;

        public static final int sdw_recommend_softlist_item_background2 = 0x7f020143;

        public static final int sdw_recommend_topbackground = 0x7f020144;

        public static final int sdw_warning = 0x7f020145;

        public static final int sdw_wifi_off = 0x7f020146;

        public static final int sdw_wifi_on = 0x7f020147;

        public static final int search_bar_mic_normal = 0x7f020148;

        public static final int search_bar_normal = 0x7f020149;

        public static final int setting_btn = 0x7f02014a;

        public static final int setting_cancel = 0x7f02014b;

        public static final int setting_normal = 0x7f02014c;

        public static final int setting_pressed = 0x7f02014d;

        public static final int setting_send = 0x7f02014e;

        public static final int settings_checkbox_selected_enabled = 0x7f02014f;

        public static final int settings_title_bar_bg = 0x7f020150;

        public static final int shaded_cell_normal = 0x7f020151;

        public static final int sms_iat_pressed = 0x7f020152;

        public static final int sms_receive_left_scroll = 0x7f020153;

        public static final int sms_receive_right_scroll = 0x7f020154;

        public static final int sms_send_divider = 0x7f020155;

        public static final int sms_send_pressed = 0x7f020156;

        public static final int snda = 0x7f020157;

        public static final int snda_home_logo = 0x7f020158;

        public static final int splash_loading_bg_small = 0x7f020159;

        public static final int splash_loading_go_small = 0x7f02015a;

        public static final int start_use_btn_normal = 0x7f02015b;

        public static final int start_use_btn_pressed = 0x7f02015c;

        public static final int start_use_btn_selector = 0x7f02015d;

        public static final int svca_btn_normal = 0x7f02015e;

        public static final int svca_btn_pressed = 0x7f02015f;

        public static final int svca_btn_selector = 0x7f020160;

        public static final int svpa_splash_bg = 0x7f020161;

        public static final int tab_right_normal = 0x7f020162;

        public static final int time_button = 0x7f020163;

        public static final int tip_background = 0x7f020164;

        public static final int tip_detail_bg = 0x7f020165;

        public static final int tip_phone_icon = 0x7f020166;

        public static final int tip_title_bg = 0x7f020167;

        public static final int tts_btn_off = 0x7f020168;

        public static final int tts_btn_on = 0x7f020169;

        public static final int tts_off_icon = 0x7f02016a;

        public static final int tts_on_icon = 0x7f02016b;

        public static final int up_expand_icon = 0x7f02016c;

        public static final int user_icon = 0x7f02016d;

        public static final int vetical_seperator = 0x7f02016e;

        public static final int voice_search_btn = 0x7f02016f;

        public static final int vr_nearby_shop_sign = 0x7f020170;

        public static final int waiting_animation = 0x7f020171;

        public static final int walk_active = 0x7f020172;

        public static final int walk_disable = 0x7f020173;

        public static final int weather_6day_bg = 0x7f020174;

        public static final int weather_6day_hline = 0x7f020175;

        public static final int weather_6day_vline = 0x7f020176;

        public static final int weather_daxue = 0x7f020177;

        public static final int weather_dayu = 0x7f020178;

        public static final int weather_duoyun = 0x7f020179;

        public static final int weather_qing = 0x7f02017a;

        public static final int weather_yin = 0x7f02017b;

        public static final int weibosdk_bg_delwords = 0x7f02017c;

        public static final int weibosdk_bg_delwords_nor = 0x7f02017d;

        public static final int weibosdk_bg_delwords_sel = 0x7f02017e;

        public static final int weibosdk_icon_delwords = 0x7f02017f;

        public static final int whatsnew_00 = 0x7f020180;

        public static final int whatsnew_01 = 0x7f020181;

        public static final int whatsnew_02 = 0x7f020182;

        public static final int whatsnew_03 = 0x7f020183;

        public static final int white_cell = 0x7f020184;

        public static final int white_cell_normal = 0x7f020185;

        public static final int white_cell_pressed = 0x7f020186;

        public static final int white_cell_selected = 0x7f020187;

        public static final int white_cell_top = 0x7f020188;

        public static final int white_cell_top_normal = 0x7f020189;

        public static final int white_cell_top_pressed = 0x7f02018a;

        public static final int white_cell_top_selected = 0x7f02018b;

        public static final int white_dot = 0x7f02018c;

        public static final int widget_car_dark_bg = 0x7f02018d;

        public static final int widget_car_dark_bg_focus = 0x7f02018e;

        public static final int widget_car_dark_bg_press = 0x7f02018f;

        public static final int widget_dark_background = 0x7f020190;

        public static final int widget_info_bg = 0x7f020191;

        public static final int widget_res_button = 0x7f020192;

        public static final int widget_res_button_normal = 0x7f020193;

        public static final int widget_res_button_press = 0x7f020194;

        public static final int widget_res_close_normal = 0x7f020195;

        public static final int widget_res_close_press = 0x7f020196;

        public static final int widget_res_max = 0x7f020197;

        public static final int widget_res_max_normal = 0x7f020198;

        public static final int widget_res_max_press = 0x7f020199;

        public static final int widget_res_min = 0x7f02019a;

        public static final int widget_res_min_normal = 0x7f02019b;

        public static final int widget_res_min_press = 0x7f02019c;

    }

    public static final class id {

        public static final int action_button_container = 0x7f040082;

        public static final int action_item_container = 0x7f040008;

        public static final int action_item_des = 0x7f04008a;

        public static final int action_item_expand_icon = 0x7f04008c;

        public static final int action_item_icon = 0x7f040088;

        public static final int action_item_summary = 0x7f04008b;

        public static final int action_item_text_container = 0x7f0400ef;

        public static final int action_item_title = 0x7f040089;

        public static final int alertTitle = 0x7f040033;

        public static final int appCreateTimeTextView = 0x7f0400e2;

        public static final int appDescTextView = 0x7f0400df;

        public static final int appDownNumTextView = 0x7f0400dc;

        public static final int appIconImageView = 0x7f0400d9;

        public static final int appLanguageTextView = 0x7f0400e8;

        public static final int appNameTextView = 0x7f0400da;

        public static final int appSizeTextView = 0x7f0400e6;

        public static final int appVersionTextView = 0x7f0400e4;

        public static final int app_author = 0x7f0400eb;

        public static final int app_desc = 0x7f0400ec;

        public static final int app_download = 0x7f0400ed;

        public static final int app_download_percent = 0x7f0400b6;

        public static final int app_download_process = 0x7f0400b5;

        public static final int app_download_time = 0x7f0400ba;

        public static final int app_icon = 0x7f0400b2;

        public static final int app_list = 0x7f0400c8;

        public static final int app_name = 0x7f040005;

        public static final int app_new = 0x7f0400ea;

        public static final int app_processbar = 0x7f0400b8;

        public static final int app_status = 0x7f0400b3;

        public static final int appauthorTextView = 0x7f0400db;

        public static final int bPoiMapView = 0x7f040093;

        public static final int back = 0x7f0400bb;

        public static final int back_btn = 0x7f0400ac;

        public static final int bmapView = 0x7f0400b0;

        public static final int body_container = 0x7f040027;

        public static final int bottom_space = 0x7f04000d;

        public static final int browser_address_bar = 0x7f040100;

        public static final int browser_loading_status = 0x7f040101;

        public static final int browser_progress_bar = 0x7f0400ff;

        public static final int browser_root = 0x7f0400fe;

        public static final int browser_webview = 0x7f040102;

        public static final int btnBack = 0x7f0400c4;

        public static final int btnDownloadList = 0x7f0400c6;

        public static final int btn_cancel = 0x7f04004e;

        public static final int btn_confirm = 0x7f04010b;

        public static final int btn_dial = 0x7f0400f9;

        public static final int btn_new_cancel = 0x7f040095;

        public static final int btn_new_confirm = 0x7f040097;

        public static final int btn_ok = 0x7f040078;

        public static final int btn_send = 0x7f04004f;

        public static final int btn_set_date = 0x7f040099;

        public static final int btn_set_time = 0x7f04009a;

        public static final int btn_speak = 0x7f040029;

        public static final int btn_start = 0x7f040057;

        public static final int bus_btn = 0x7f0400ad;

        public static final int button_container = 0x7f040018;

        public static final int button_layout = 0x7f0400fb;

        public static final int button_record = 0x7f04001d;

        public static final int buttonbar = 0x7f040077;

        public static final int calling_name = 0x7f0400f7;

        public static final int chat_list = 0x7f040105;

        public static final int chat_view_panel = 0x7f040104;

        public static final int chatting_content = 0x7f040020;

        public static final int chatting_icon_info = 0x7f040073;

        public static final int chatting_to_msg_edit = 0x7f040076;

        public static final int child_layout = 0x7f040074;

        public static final int close_btn = 0x7f040058;

        public static final int contact_badge = 0x7f040061;

        public static final int contact_field = 0x7f04002a;

        public static final int contact_icon = 0x7f040009;

        public static final int contact_name = 0x7f04000a;

        public static final int contact_number = 0x7f04000c;

        public static final int contact_search_progress = 0x7f04002b;

        public static final int contact_search_sender_progress = 0x7f040107;

        public static final int contact_selector = 0x7f040079;

        public static final int container_finished_reminder = 0x7f040118;

        public static final int container_todo_reminder = 0x7f040115;

        public static final int content_layout = 0x7f0400d8;

        public static final int content_panel = 0x7f04000f;

        public static final int count_down = 0x7f040013;

        public static final int count_down_view = 0x7f0400f8;

        public static final int createTimeTextView = 0x7f0400e1;

        public static final int curve_menu_button_group = 0x7f040001;

        public static final int curve_menu_button_icon = 0x7f040002;

        public static final int curve_menu_items_group = 0x7f040000;

        public static final int date1 = 0x7f040130;

        public static final int date2 = 0x7f040135;

        public static final int date3 = 0x7f04013a;

        public static final int date4 = 0x7f04013f;

        public static final int date5 = 0x7f040144;

        public static final int date6 = 0x7f040149;

        public static final int descTextView = 0x7f0400de;

        public static final int detailLayout = 0x7f0400d7;

        public static final int detailsIv = 0x7f04000b;

        public static final int details_panel = 0x7f04000e;

        public static final int dial_number = 0x7f040012;

        public static final int dialog_app_list = 0x7f040035;

        public static final int dialog_content = 0x7f04003b;

        public static final int dialog_dismiss_button = 0x7f04003d;

        public static final int dialog_main_title = 0x7f040039;

        public static final int dialog_remember_app = 0x7f040036;

        public static final int dialog_root = 0x7f04002f;

        public static final int dialog_sub_title = 0x7f040038;

        public static final int dialog_title_container = 0x7f040037;

        public static final int dianping_address = 0x7f04003f;

        public static final int dianping_branch_name = 0x7f040042;

        public static final int dianping_list_view = 0x7f040044;

        public static final int dianping_name = 0x7f04003e;

        public static final int dianping_rating = 0x7f040041;

        public static final int dianping_telephone = 0x7f040040;

        public static final int dianping_title_view = 0x7f040043;

        public static final int dianping_view_address = 0x7f040047;

        public static final int dianping_view_branchname = 0x7f040048;

        public static final int dianping_view_name = 0x7f040045;

        public static final int dianping_view_photo = 0x7f040049;

        public static final int dianping_view_rating = 0x7f04004a;

        public static final int dianping_view_tel = 0x7f040046;

        public static final int dianping_view_telephone = 0x7f04004b;

        public static final int dot_five = 0x7f040125;

        public static final int dot_four = 0x7f040124;

        public static final int dot_layout = 0x7f04011f;

        public static final int dot_one = 0x7f040121;

        public static final int dot_six = 0x7f040126;

        public static final int dot_three = 0x7f040123;

        public static final int dot_two = 0x7f040122;

        public static final int downloadButton = 0x7f0400dd;

        public static final int download_list = 0x7f0400be;

        public static final int download_percentage = 0x7f0400f3;

        public static final int download_tv = 0x7f0400f1;

        public static final int drive_btn = 0x7f0400ae;

        public static final int email_subject_container = 0x7f04007f;

        public static final int et_memo_content = 0x7f04010a;

        public static final int et_remind_content = 0x7f040098;

        public static final int even_container = 0x7f04001e;

        public static final int failedLayout = 0x7f0400c1;

        public static final int failedTextView = 0x7f0400c2;

        public static final int full_screen_btn = 0x7f04005a;

        public static final int gallery = 0x7f0400e0;

        public static final int head_arrowImageView = 0x7f0400ca;

        public static final int head_lastUpdatedTextView = 0x7f0400cd;

        public static final int head_progressBar = 0x7f0400cb;

        public static final int head_tipsTextView = 0x7f0400cc;

        public static final int help_exit_button = 0x7f04010e;

        public static final int help_pager = 0x7f04010c;

        public static final int help_simple_image = 0x7f040109;

        public static final int home_pager = 0x7f04010f;

        public static final int icon = 0x7f040032;

        public static final int icon2 = 0x7f040080;

        public static final int icon_dial = 0x7f04005e;

        public static final int imageView1 = 0x7f040072;

        public static final int image_wifi_status = 0x7f0400c0;

        public static final int info = 0x7f0400a7;

        public static final int inner_title_text = 0x7f040059;

        public static final int item_heading = 0x7f0400fc;

        public static final int item_icon = 0x7f04006a;

        public static final int item_indicator = 0x7f04006c;

        public static final int item_subheading = 0x7f0400fd;

        public static final int item_title = 0x7f04006b;

        public static final int iv_alarm_icon = 0x7f040063;

        public static final int iv_option_is_open = 0x7f04009f;

        public static final int languageTextView = 0x7f0400e7;

        public static final int layout_left_scroll = 0x7f04003a;

        public static final int layout_listview = 0x7f0400bd;

        public static final int layout_norecord = 0x7f0400bf;

        public static final int layout_process = 0x7f0400b4;

        public static final int layout_process_bar = 0x7f0400b7;

        public static final int layout_remind_content = 0x7f040064;

        public static final int layout_remind_switch = 0x7f040062;

        public static final int layout_right_scroll = 0x7f04003c;

        public static final int layout_time = 0x7f0400b9;

        public static final int leftvolume = 0x7f040113;

        public static final int listView = 0x7f040011;

        public static final int list_empty_finished = 0x7f04011a;

        public static final int list_empty_todo = 0x7f040117;

        public static final int list_empty_view = 0x7f04011d;

        public static final int list_finished_reminder = 0x7f040119;

        public static final int list_todo_reminder = 0x7f040116;

        public static final int list_view = 0x7f04002c;

        public static final int ll_is_open = 0x7f04009e;

        public static final int loadingLayout = 0x7f0400ce;

        public static final int loadingTextView = 0x7f0400d1;

        public static final int loading_layout = 0x7f040120;

        public static final int location_text = 0x7f040129;

        public static final int lowTem1 = 0x7f04012e;

        public static final int lowTem2 = 0x7f040133;

        public static final int lowTem3 = 0x7f040138;

        public static final int lowTem4 = 0x7f04013d;

        public static final int lowTem5 = 0x7f040142;

        public static final int lowTem6 = 0x7f040147;

        public static final int map_bubbleText = 0x7f04002e;

        public static final int map_bubbleTitle = 0x7f04002d;

        public static final int memo_title = 0x7f04006e;

        public static final int message_cancel = 0x7f040070;

        public static final int message_send = 0x7f040071;

        public static final int message_title = 0x7f04006d;

        public static final int mic_waiting = 0x7f040054;

        public static final int mic_waiting_panel = 0x7f040053;

        public static final int mode_btn = 0x7f040092;

        public static final int mode_tv = 0x7f040022;

        public static final int mpti_icon = 0x7f040083;

        public static final int mpti_label = 0x7f040084;

        public static final int mptp_blank_area = 0x7f040087;

        public static final int mptp_list = 0x7f040086;

        public static final int mptp_popup = 0x7f040085;

        public static final int msg_content_progressbar = 0x7f040108;

        public static final int nlp_engin_tv = 0x7f04001a;

        public static final int nlp_engine_btn = 0x7f040019;

        public static final int number_list = 0x7f040010;

        public static final int pager_indicator = 0x7f0400f4;

        public static final int pager_indicator_container = 0x7f04010d;

        public static final int parent_container = 0x7f0400f5;

        public static final int pb = 0x7f0400f2;

        public static final int phone_no = 0x7f040014;

        public static final int phone_type_selector = 0x7f04007c;

        public static final int phone_yes = 0x7f040015;

        public static final int picture = 0x7f04007a;

        public static final int poiMapView = 0x7f04008d;

        public static final int poi_item_address = 0x7f04008f;

        public static final int poi_item_icon = 0x7f040090;

        public static final int poi_item_name = 0x7f04008e;

        public static final int poi_item_tell = 0x7f040091;

        public static final int poi_list_view = 0x7f040094;

        public static final int progress = 0x7f040111;

        public static final int progressBar1 = 0x7f04005c;

        public static final int progress_small = 0x7f0400d0;

        public static final int rc_image = 0x7f0400d2;

        public static final int rc_progress_bar = 0x7f0400d5;

        public static final int rc_progress_hint_text = 0x7f0400d6;

        public static final int rc_progress_text = 0x7f0400d3;

        public static final int rc_title = 0x7f0400d4;

        public static final int real_tts_btn = 0x7f040112;

        public static final int refreshButton = 0x7f0400c3;

        public static final int reminder_date = 0x7f0400a5;

        public static final int reminder_date_layout = 0x7f0400a3;

        public static final int reminder_repeat_container = 0x7f04009b;

        public static final int reminder_repeat_text = 0x7f04009d;

        public static final int reminder_repeat_title = 0x7f04009c;

        public static final int reminder_time = 0x7f0400a6;

        public static final int reminder_time_layout = 0x7f0400a4;

        public static final int reminder_title = 0x7f040096;

        public static final int rightvolume = 0x7f040114;

        public static final int root_container = 0x7f04004c;

        public static final int route_item_content = 0x7f0400ab;

        public static final int route_list_view = 0x7f0400b1;

        public static final int scroll_panel = 0x7f040103;

        public static final int scroll_view = 0x7f0400fa;

        public static final int search_bar_container = 0x7f040028;

        public static final int sender_contact_container = 0x7f040106;

        public static final int sender_contact_content = 0x7f04006f;

        public static final int sender_contact_name = 0x7f0400a2;

        public static final int sender_contact_phone = 0x7f0400ee;

        public static final int simple_list_title = 0x7f04011b;

        public static final int simple_list_view = 0x7f04011c;

        public static final int sizeTextView = 0x7f0400e5;

        public static final int sms_contact_name = 0x7f04007b;

        public static final int sms_contact_number = 0x7f04007e;

        public static final int sms_contact_number_arrow = 0x7f04007d;

        public static final int sms_subject = 0x7f040081;

        public static final int sms_text = 0x7f040050;

        public static final int softitem = 0x7f0400e9;

        public static final int tem1 = 0x7f04012d;

        public static final int tem2 = 0x7f040132;

        public static final int tem3 = 0x7f040137;

        public static final int tem4 = 0x7f04013c;

        public static final int tem5 = 0x7f040141;

        public static final int tem6 = 0x7f040146;

        public static final int textView1 = 0x7f040127;

        public static final int tip_message = 0x7f040021;

        public static final int tip_messages = 0x7f040017;

        public static final int tip_summary_panel = 0x7f0400f0;

        public static final int tip_title = 0x7f040016;

        public static final int tip_traffic1 = 0x7f0400a8;

        public static final int tip_traffic2 = 0x7f0400a9;

        public static final int tip_traffic3 = 0x7f0400aa;

        public static final int tiplistView = 0x7f040023;

        public static final int title = 0x7f0400c5;

        public static final int titleDivider = 0x7f040034;

        public static final int title_container = 0x7f04004d;

        public static final int title_icon = 0x7f040025;

        public static final int title_template = 0x7f040031;

        public static final int title_tv = 0x7f040026;

        public static final int today_date_text = 0x7f04012b;

        public static final int today_of_week_text = 0x7f04012c;

        public static final int today_tem = 0x7f04012a;

        public static final int topPanel = 0x7f040030;

        public static final int top_container = 0x7f040024;

        public static final int topview = 0x7f0400cf;

        public static final int tts_btn = 0x7f04001b;

        public static final int tts_tv = 0x7f04001c;

        public static final int tv_option_summary = 0x7f0400a1;

        public static final int tv_option_title = 0x7f0400a0;

        public static final int tv_repeat = 0x7f040069;

        public static final int tv_repeat_container = 0x7f040067;

        public static final int tv_repeat_title = 0x7f040068;

        public static final int tv_time = 0x7f040066;

        public static final int tv_title = 0x7f040065;

        public static final int txVersion = 0x7f0400c9;

        public static final int txt_app_name = 0x7f04005d;

        public static final int txt_number = 0x7f040060;

        public static final int txt_type = 0x7f04005f;

        public static final int type_and_number = 0x7f0400f6;

        public static final int user_icon_info = 0x7f040075;

        public static final int user_img = 0x7f04001f;

        public static final int versionTextView = 0x7f0400e3;

        public static final int version_code = 0x7f040007;

        public static final int version_name = 0x7f040006;

        public static final int viewpager = 0x7f04011e;

        public static final int voicebutton = 0x7f040051;

        public static final int volume = 0x7f040110;

        public static final int volume_wave = 0x7f040056;

        public static final int volumeindicator = 0x7f040055;

        public static final int volumeindicator_bg = 0x7f040052;

        public static final int vr_1_day_img = 0x7f04012f;

        public static final int vr_2_day_img = 0x7f040134;

        public static final int vr_3_day_img = 0x7f040139;

        public static final int vr_4_day_img = 0x7f04013e;

        public static final int vr_5_day_img = 0x7f040143;

        public static final int vr_6_day_img = 0x7f040148;

        public static final int vr_weather_today_img = 0x7f040128;

        public static final int walk_btn = 0x7f0400af;

        public static final int webView1 = 0x7f04005b;

        public static final int webviewLayout = 0x7f0400c7;

        public static final int week1 = 0x7f040131;

        public static final int week2 = 0x7f040136;

        public static final int week3 = 0x7f04013b;

        public static final int week4 = 0x7f040140;

        public static final int week5 = 0x7f040145;

        public static final int week6 = 0x7f04014a;

        public static final int weibosdk_ll_text_limit_unit = 0x7f04014c;

        public static final int weibosdk_rlTotal = 0x7f04014b;

        public static final int weibosdk_tv_text_limit = 0x7f04014d;

        public static final int widget_open_home = 0x7f040003;

        public static final int widget_record = 0x7f040004;

        public static final int wifi_setting_layout = 0x7f0400bc;

    }

    public static final class layout {

        public static final int about_activity_layout = 0x7f030000;

        public static final int action_call_multiple_contacts = 0x7f030001;

        public static final int action_call_multiple_numbers = 0x7f030002;

        public static final int action_call_view_multiple_contacts_list = 0x7f030003;

        public static final int action_detail_call = 0x7f030004;

        public static final int action_detail_tip = 0x7f030005;

        public static final int action_sms_view_multiple_contacts_list = 0x7f030006;

        public static final int bubble_chat_from = 0x7f030007;

        public static final int bubble_chat_to = 0x7f030008;

        public static final int clickable_msg_btn = 0x7f030009;

        public static final int cmd_full_layout = 0x7f03000a;

        public static final int contact_select_activity = 0x7f03000b;

        public static final int current_location_popview = 0x7f03000c;

        public static final int cus_title_lay = 0x7f03000d;

        public static final int dialog_choose_app = 0x7f03000e;

        public static final int dialog_reminder = 0x7f03000f;

        public static final int dianping_list_item = 0x7f030010;

        public static final int dianping_search = 0x7f030011;

        public static final int dianping_view = 0x7f030012;

        public static final int divider_layout = 0x7f030013;

        public static final int dividier_view = 0x7f030014;

        public static final int feedback_activity = 0x7f030015;

        public static final int guide_view_0 = 0x7f030016;

        public static final int guide_view_1 = 0x7f030017;

        public static final int guide_view_2 = 0x7f030018;

        public static final int guide_view_3 = 0x7f030019;

        public static final int inner_choose_app_layout = 0x7f03001a;

        public static final int inner_choose_traffic_type_layout = 0x7f03001b;

        public static final int inner_search_layout = 0x7f03001c;

        public static final int list_item_app_name = 0x7f03001d;

        public static final int list_item_call_action_multiple_phone_ = 0x7f03001e;

        public static final int list_item_contact = 0x7f03001f;

        public static final int list_item_contact_action_multiple_phone_ = 0x7f030020;

        public static final int list_item_contacts_action_multiple_phone_ = 0x7f030021;

        public static final int list_item_reminder = 0x7f030022;

        public static final int list_item_sms_action_multiple_phone_ = 0x7f030023;

        public static final int list_item_traffic_type = 0x7f030024;

        public static final int memo_view = 0x7f030025;

        public static final int message_cmd_tip = 0x7f030026;

        public static final int message_from = 0x7f030027;

        public static final int message_to = 0x7f030028;

        public static final int message_to_edit_dialog_layout = 0x7f030029;

        public static final int messaging_activity = 0x7f03002a;

        public static final int messaging_phone_type_item = 0x7f03002b;

        public static final int messaging_phone_type_popup = 0x7f03002c;

        public static final int multi_contacts_send_message = 0x7f03002d;

        public static final int oauth_view = 0x7f03002e;

        public static final int part_action_items = 0x7f03002f;

        public static final int poi_detail = 0x7f030030;

        public static final int poi_list_item = 0x7f030031;

        public static final int poi_list_item2 = 0x7f030032;

        public static final int poisearch = 0x7f030033;

        public static final int r_new_reminder_activity = 0x7f030034;

        public static final int reminder_view = 0x7f030035;

        public static final int route_clickable_msg_btn = 0x7f030036;

        public static final int route_item = 0x7f030037;

        public static final int routeplan = 0x7f030038;

        public static final int sdw_recommend_download_item = 0x7f030039;

        public static final int sdw_recommend_download_list = 0x7f03003a;

        public static final int sdw_recommend_failed = 0x7f03003b;

        public static final int sdw_recommend_header = 0x7f03003c;

        public static final int sdw_recommend_html_detail = 0x7f03003d;

        public static final int sdw_recommend_html_list = 0x7f03003e;

        public static final int sdw_recommend_list = 0x7f03003f;

        public static final int sdw_recommend_list_footer = 0x7f030040;

        public static final int sdw_recommend_list_header = 0x7f030041;

        public static final int sdw_recommend_loading = 0x7f030042;

        public static final int sdw_recommend_notification = 0x7f030043;

        public static final int sdw_recommend_soft_detail = 0x7f030044;

        public static final int sdw_recommend_soft_item = 0x7f030045;

        public static final int send_message = 0x7f030046;

        public static final int tip_detail = 0x7f030047;

        public static final int tip_footer_view = 0x7f030048;

        public static final int tip_list_item = 0x7f030049;

        public static final int tts_download = 0x7f03004a;

        public static final int unit_pager_indicator = 0x7f03004b;

        public static final int vd_auto_dial_activity = 0x7f03004c;

        public static final int vd_contact_phone_type_select_activity = 0x7f03004d;

        public static final int vd_contact_phone_type_select_cell = 0x7f03004e;

        public static final int view_browser = 0x7f03004f;

        public static final int view_chat_history = 0x7f030050;

        public static final int view_chat_history_list = 0x7f030051;

        public static final int view_contact_forward = 0x7f030052;

        public static final int view_help_simple = 0x7f030053;

        public static final int view_memo_edit = 0x7f030054;

        public static final int view_memo_edit_back = 0x7f030055;

        public static final int view_pager_help = 0x7f030056;

        public static final int view_pager_home = 0x7f030057;

        public static final int view_pager_home_new = 0x7f030058;

        public static final int view_reminder_list = 0x7f030059;

        public static final int view_simple_list = 0x7f03005a;

        public static final int view_splash_screen = 0x7f03005b;

        public static final int view_usage_tip = 0x7f03005c;

        public static final int weather_content_layout = 0x7f03005d;

        public static final int weibo_activity = 0x7f03005e;

        public static final int widget_1x1 = 0x7f03005f;

        public static final int widget_2x1 = 0x7f030060;

    }

    public static final class raw {

        public static final int app_action = 0x7f080000;

        public static final int contact_action = 0x7f080001;

        public static final int hotline_action = 0x7f080002;

        public static final int hotline_search_action = 0x7f080003;

        public static final int keywords = 0x7f080004;

        public static final int send_contact_action = 0x7f080005;

        public static final int tone_start = 0x7f080006;

        public static final int tone_stop = 0x7f080007;

        public static final int website_action = 0x7f080008;

        public static final int yellowpage_phone = 0x7f080009;

    }

    public static final class string {

        public static final int abandon_message = 0x7f09012c;

        public static final int action_app_summary = 0x7f0900a8;

        public static final int action_app_summary_html = 0x7f0900a9;

        public static final int action_app_title = 0x7f0900a7;

        public static final int action_call_summary = 0x7f09009c;

        public static final int action_call_summary_html = 0x7f09009d;

        public static final int action_call_title = 0x7f09009b;

        public static final int action_contact_summary = 0x7f0900a2;

        public static final int action_contact_summary_html = 0x7f0900a3;

        public static final int action_contact_title = 0x7f0900a1;

        public static final int action_entertainment_summary = 0x7f090098;

        public static final int action_entertainment_title = 0x7f090097;

        public static final int action_huangye_summary = 0x7f090096;

        public static final int action_huangye_title = 0x7f090095;

        public static final int action_map_summary = 0x7f09008d;

        public static final int action_map_title = 0x7f09008c;

        public static final int action_poi_search_summary = 0x7f09008f;

        public static final int action_poi_search_title = 0x7f09008e;

        public static final int action_reminder_summary = 0x7f09008a;

        public static final int action_reminder_summary_html = 0x7f09008b;

        public static final int action_reminder_title = 0x7f090089;

        public static final int action_search_summary = 0x7f090093;

        public static final int action_search_summary_html = 0x7f090094;

        public static final int action_search_title = 0x7f090092;

        public static final int action_setting_summary = 0x7f0900a6;

        public static final int action_setting_summary_html = 0x7f0900a5;

        public static final int action_setting_title = 0x7f0900a4;

        public static final int action_sms_summary = 0x7f09009f;

        public static final int action_sms_summary_html = 0x7f0900a0;

        public static final int action_sms_title = 0x7f09009e;

        public static final int action_weather_summary = 0x7f090091;

        public static final int action_weather_title = 0x7f090090;

        public static final int action_website_nav_summary = 0x7f09009a;

        public static final int action_website_nav_title = 0x7f090099;

        public static final int app_name = 0x7f090000;

        public static final int call_someone = 0x7f090125;

        public static final int cancel_uc = 0x7f09012b;

        public static final int chat_app_not_found = 0x7f0900c1;

        public static final int chat_app_opened = 0x7f0900be;

        public static final int chat_app_searched = 0x7f0900bf;

        public static final int chat_app_uninstall = 0x7f0900bb;

        public static final int chat_app_uninstall_failed = 0x7f0900bc;

        public static final int chat_app_uninstall_notfound = 0x7f0900bd;

        public static final int chat_bad_json = 0x7f0900ad;

        public static final int chat_call_btn_cancel = 0x7f0900b1;

        public static final int chat_call_btn_dial = 0x7f0900b2;

        public static final int chat_call_cancelled = 0x7f0900b7;

        public static final int chat_call_contact_no_info = 0x7f0900b6;

        public static final int chat_call_contact_no_number = 0x7f0900b5;

        public static final int chat_call_dial_done = 0x7f0900b4;

        public static final int chat_call_dial_done_number = 0x7f0900b3;

        public static final int chat_call_ready_to_dial = 0x7f0900b0;

        public static final int chat_calling = 0x7f0900ae;

        public static final int chat_calling_number = 0x7f0900af;

        public static final int chat_contact_no_name = 0x7f0900cf;

        public static final int chat_contact_not_found = 0x7f0900ce;

        public static final int chat_empty_speech = 0x7f0900b9;

        public static final int chat_invalid_action = 0x7f0900ac;

        public static final int chat_invalid_website = 0x7f0900cb;

        public static final int chat_memo_added = 0x7f0900c5;

        public static final int chat_memo_cancelled = 0x7f0900c7;

        public static final int chat_memo_updated = 0x7f0900c6;

        public static final int chat_multiple_app_found = 0x7f0900c0;

        public static final int chat_open_all_contact = 0x7f0900cd;

        public static final int chat_open_contact = 0x7f0900cc;

        public static final int chat_preference_app_opened = 0x7f0900ba;

        public static final int chat_reminder_added = 0x7f0900c2;

        public static final int chat_reminder_cancelled = 0x7f0900c4;

        public static final int chat_reminder_updated = 0x7f0900c3;

        public static final int chat_search_empty_keyword = 0x7f0900c9;

        public static final int chat_search_launched = 0x7f0900c8;

        public static final int chat_sms_cancelled = 0x7f0900b8;

        public static final int chat_unknown_action = 0x7f0900ab;

        public static final int chat_unknown_question = 0x7f0900d0;

        public static final int chat_website_launched = 0x7f0900ca;

        public static final int chat_welcome = 0x7f0900aa;

        public static final int cw_friday = 0x7f090149;

        public static final int cw_monday = 0x7f090145;

        public static final int cw_saturday = 0x7f09014a;

        public static final int cw_short_friday = 0x7f090150;

        public static final int cw_short_monday = 0x7f09014c;

        public static final int cw_short_saturday = 0x7f090151;

        public static final int cw_short_sunday = 0x7f090152;

        public static final int cw_short_thursday = 0x7f09014f;

        public static final int cw_short_tuesday = 0x7f09014d;

        public static final int cw_short_wednesday = 0x7f09014e;

        public static final int cw_sunday = 0x7f09014b;

        public static final int cw_thursday = 0x7f090148;

        public static final int cw_tuesday = 0x7f090146;

        public static final int cw_wednesday = 0x7f090147;

        public static final int debug_connection_timeout = 0x7f090027;

        public static final int debug_expired_reminder = 0x7f090024;

        public static final int debug_result_timeout = 0x7f090029;

        public static final int debug_server_ip = 0x7f090025;

        public static final int debug_server_port = 0x7f090026;

        public static final int debug_socket_timeout = 0x7f090028;

        public static final int dlg_btn_cancel = 0x7f090154;

        public static final int dlg_btn_ok = 0x7f090153;

        public static final int edit_text_mic_msg = 0x7f090129;

        public static final int favorites = 0x7f090127;

        public static final int home_examples_caption = 0x7f090124;

        public static final int menu_app_preference = 0x7f09002c;

        public static final int menu_check_update = 0x7f090030;

        public static final int menu_cmd_list = 0x7f09002e;

        public static final int menu_contact_call = 0x7f090032;

        public static final int menu_contact_edit = 0x7f090034;

        public static final int menu_contact_sms = 0x7f090033;

        public static final int menu_contact_title = 0x7f090031;

        public static final int menu_contact_view = 0x7f090035;

        public static final int menu_help = 0x7f09002f;

        public static final int menu_memo_list = 0x7f09002b;

        public static final int menu_remember_default_app = 0x7f090037;

        public static final int menu_reminder_list = 0x7f09002a;

        public static final int menu_select_app = 0x7f090036;

        public static final int menu_settings = 0x7f09002d;

        public static final int not_need_network_tip = 0x7f090123;

        public static final int prompt_abandon_memo = 0x7f09004f;

        public static final int prompt_abandon_reminder = 0x7f09004d;

        public static final int prompt_already_uptodate = 0x7f090055;

        public static final int prompt_asr_fatal_error = 0x7f090058;

        public static final int prompt_check_update_error = 0x7f090056;

        public static final int prompt_checking_version = 0x7f090051;

        public static final int prompt_choose_valid_phone_num = 0x7f090042;

        public static final int prompt_create_new_contact = 0x7f090050;

        public static final int prompt_error_pick_contact = 0x7f090040;

        public static final int prompt_input_text_body = 0x7f090044;

        public static final int prompt_invalid_phone_num = 0x7f09003d;

        public static final int prompt_invalid_recognizer = 0x7f09003f;

        public static final int prompt_message_error_generic = 0x7f09004c;

        public static final int prompt_message_error_no_service = 0x7f090049;

        public static final int prompt_message_error_null_pdu = 0x7f09004a;

        public static final int prompt_message_error_radio_off = 0x7f09004b;

        public static final int prompt_message_ready_to_send = 0x7f090047;

        public static final int prompt_message_sent = 0x7f090046;

        public static final int prompt_message_view = 0x7f090048;

        public static final int prompt_newer_version = 0x7f090052;

        public static final int prompt_no_valid_task = 0x7f090039;

        public static final int prompt_not_implemented = 0x7f090001;

        public static final int prompt_older_version = 0x7f090053;

        public static final int prompt_overwrite_reminder = 0x7f09004e;

        public static final int prompt_progress_processing = 0x7f09003b;

        public static final int prompt_recognition_error = 0x7f09003e;

        public static final int prompt_sending_message = 0x7f090045;

        public static final int prompt_speak_message_text = 0x7f090043;

        public static final int prompt_swipe_screen = 0x7f09003c;

        public static final int prompt_task_cancelled = 0x7f090038;

        public static final int prompt_task_executed_without_output = 0x7f09003a;

        public static final int prompt_unknown_error = 0x7f090041;

        public static final int prompt_user_cancelled_speaking = 0x7f090057;

        public static final int prompt_version_detail = 0x7f090054;

        public static final int r_dialog_delete = 0x7f090143;

        public static final int r_dialog_delete_all = 0x7f090144;

        public static final int r_dialog_edit = 0x7f090140;

        public static final int r_dialog_operation_close = 0x7f090142;

        public static final int r_dialog_operation_open = 0x7f090141;

        public static final int r_dialog_option = 0x7f09013e;

        public static final int r_dialog_view = 0x7f09013f;

        public static final int r_handle_cancel = 0x7f090136;

        public static final int r_handle_confirm = 0x7f090135;

        public static final int r_multiple_reminders = 0x7f09013d;

        public static final int r_new_remind_state = 0x7f090137;

        public static final int r_new_remind_state_open = 0x7f090138;

        public static final int r_new_title = 0x7f09012d;

        public static final int r_remind_date_prompt = 0x7f09012e;

        public static final int r_remind_highlight = 0x7f090134;

        public static final int r_remind_repeat_prompt = 0x7f090130;

        public static final int r_remind_repeat_title = 0x7f090131;

        public static final int r_remind_selected = 0x7f090132;

        public static final int r_remind_time_prompt = 0x7f09012f;

        public static final int r_remind_unselected = 0x7f090133;

        public static final int r_tab_available = 0x7f090139;

        public static final int r_tab_complete = 0x7f09013a;

        public static final int r_tip_complete_empty = 0x7f09013c;

        public static final int r_tip_created_empty = 0x7f09013b;

        public static final int rc_app_name = 0x7f090002;

        public static final int rc_back = 0x7f090003;

        public static final int rc_cancel_download_text = 0x7f09001e;

        public static final int rc_download = 0x7f090004;

        public static final int rc_download_begin = 0x7f090005;

        public static final int rc_download_fail = 0x7f090006;

        public static final int rc_download_manager = 0x7f09001a;

        public static final int rc_download_success = 0x7f090007;

        public static final int rc_downloadcount = 0x7f090008;

        public static final int rc_downloaded = 0x7f09000c;

        public static final int rc_downloading = 0x7f090009;

        public static final int rc_failed = 0x7f090020;

        public static final int rc_getdata_fail = 0x7f09000a;

        public static final int rc_installed = 0x7f09000b;

        public static final int rc_intro = 0x7f09000e;

        public static final int rc_language = 0x7f09000f;

        public static final int rc_listview_down = 0x7f09001c;

        public static final int rc_loading = 0x7f090012;

        public static final int rc_no_download = 0x7f09001b;

        public static final int rc_no_network = 0x7f090010;

        public static final int rc_nosdcardOrProtocted = 0x7f090011;

        public static final int rc_refresh = 0x7f09001f;

        public static final int rc_releasedate = 0x7f090013;

        public static final int rc_size = 0x7f090014;

        public static final int rc_softdesc = 0x7f090015;

        public static final int rc_sys_notify = 0x7f090016;

        public static final int rc_title = 0x7f090017;

        public static final int rc_update = 0x7f090018;

        public static final int rc_updatedownloaded = 0x7f09000d;

        public static final int rc_version = 0x7f090019;

        public static final int rc_wifi_download = 0x7f09001d;

        public static final int recent = 0x7f090126;

        public static final int send = 0x7f09012a;

        public static final int service_name = 0x7f090021;

        public static final int settings_about_title = 0x7f0900e4;

        public static final int settings_asr_key_print_debug_output = 0x7f0900f4;

        public static final int settings_asr_print_debug_output = 0x7f0900f5;

        public static final int settings_auto_dial_always = 0x7f0900de;

        public static final int settings_auto_dial_high_confidence = 0x7f0900df;

        public static final int settings_auto_dial_never = 0x7f0900e0;

        public static final int settings_category_account = 0x7f0900d1;

        public static final int settings_category_debug = 0x7f0900f1;

        public static final int settings_category_feedback = 0x7f0900d7;

        public static final int settings_category_regular = 0x7f0900d6;

        public static final int settings_key_about = 0x7f0900e3;

        public static final int settings_key_asr_contorl_type = 0x7f0900fc;

        public static final int settings_key_auto_dial = 0x7f0900dc;

        public static final int settings_key_compare_iflytek = 0x7f0900fe;

        public static final int settings_key_debug_connection_timeout = 0x7f090106;

        public static final int settings_key_debug_restart_app = 0x7f09010f;

        public static final int settings_key_debug_result_timeout = 0x7f09010c;

        public static final int settings_key_debug_server_ip = 0x7f090102;

        public static final int settings_key_debug_server_port = 0x7f090104;

        public static final int settings_key_debug_socket_timeout = 0x7f090109;

        public static final int settings_key_feedback = 0x7f0900d8;

        public static final int settings_key_logout = 0x7f0900d4;

        public static final int settings_key_nlp_engine = 0x7f0900e9;

        public static final int settings_key_play_tts = 0x7f0900ee;

        public static final int settings_key_print_debug_output = 0x7f0900f2;

        public static final int settings_key_recommend = 0x7f0900da;

        public static final int settings_key_save_asr_input = 0x7f0900f6;

        public static final int settings_key_search_default_engine = 0x7f0900e1;

        public static final int settings_key_use_debug_server = 0x7f090100;

        public static final int settings_key_use_offline_nlp = 0x7f0900f8;

        public static final int settings_key_use_system_ui_amap = 0x7f0900fa;

        public static final int settings_key_user_city = 0x7f090111;

        public static final int settings_key_user_name = 0x7f0900d2;

        public static final int settings_nlp_auto = 0x7f0900eb;

        public static final int settings_nlp_offline = 0x7f0900ed;

        public static final int settings_nlp_online = 0x7f0900ec;

        public static final int settings_search_baidu = 0x7f0900e5;

        public static final int settings_search_bing = 0x7f0900e6;

        public static final int settings_search_google = 0x7f0900e7;

        public static final int settings_search_sougo = 0x7f0900e8;

        public static final int settings_summary_debug_connection_timeout = 0x7f090108;

        public static final int settings_summary_debug_result_timeout = 0x7f09010e;

        public static final int settings_summary_debug_socket_timeout = 0x7f09010b;

        public static final int settings_summary_play_tts = 0x7f0900f0;

        public static final int settings_summary_user_city = 0x7f090113;

        public static final int settings_title_asr_contorl_type = 0x7f0900fd;

        public static final int settings_title_auto_dial = 0x7f0900dd;

        public static final int settings_title_compare_iflytek = 0x7f0900ff;

        public static final int settings_title_debug_connection_timeout = 0x7f090107;

        public static final int settings_title_debug_restart_app = 0x7f090110;

        public static final int settings_title_debug_result_timeout = 0x7f09010d;

        public static final int settings_title_debug_server_ip = 0x7f090103;

        public static final int settings_title_debug_server_port = 0x7f090105;

        public static final int settings_title_debug_socket_timeout = 0x7f09010a;

        public static final int settings_title_feedback = 0x7f0900d9;

        public static final int settings_title_logout = 0x7f0900d5;

        public static final int settings_title_nlp_engine = 0x7f0900ea;

        public static final int settings_title_play_tts = 0x7f0900ef;

        public static final int settings_title_print_debug_output = 0x7f0900f3;

        public static final int settings_title_recommend = 0x7f0900db;

        public static final int settings_title_save_asr_input = 0x7f0900f7;

        public static final int settings_title_search_default_engine = 0x7f0900e2;

        public static final int settings_title_use_debug_server = 0x7f090101;

        public static final int settings_title_use_offline_nlp = 0x7f0900f9;

        public static final int settings_title_use_system_ui_amap = 0x7f0900fb;

        public static final int settings_title_user_city = 0x7f090112;

        public static final int settings_title_user_name = 0x7f0900d3;

        public static final int sms_contact_end = 0x7f090116;

        public static final int sms_contact_name = 0x7f090114;

        public static final int sms_contact_not_found = 0x7f090117;

        public static final int sms_contact_phone = 0x7f090115;

        public static final int sr_alarmclock_setting_opened = 0x7f090071;

        public static final int sr_app_camera = 0x7f090076;

        public static final int sr_app_player = 0x7f09007c;

        public static final int sr_app_recoder = 0x7f090079;

        public static final int sr_bluetooth_closed = 0x7f09005e;

        public static final int sr_bluetooth_opened = 0x7f09005d;

        public static final int sr_brightness_lowered = 0x7f09007f;

        public static final int sr_brightness_maxed = 0x7f090081;

        public static final int sr_brightness_mined = 0x7f09007e;

        public static final int sr_brightness_raised = 0x7f090080;

        public static final int sr_clear_memory_result = 0x7f090070;

        public static final int sr_flight_mode_closed = 0x7f09005a;

        public static final int sr_flight_mode_opened = 0x7f090059;

        public static final int sr_gps_closed = 0x7f090060;

        public static final int sr_gps_opened = 0x7f09005f;

        public static final int sr_gps_setting = 0x7f090061;

        public static final int sr_invalid_context = 0x7f090086;

        public static final int sr_mobile_network_closed = 0x7f090065;

        public static final int sr_mobile_network_opened = 0x7f090064;

        public static final int sr_mode_closed = 0x7f090066;

        public static final int sr_mode_opened = 0x7f090067;

        public static final int sr_open_camera_failed = 0x7f090073;

        public static final int sr_open_camera_successed = 0x7f090072;

        public static final int sr_open_player_failed = 0x7f09007b;

        public static final int sr_open_player_successed = 0x7f09007a;

        public static final int sr_open_recoder_failed = 0x7f090078;

        public static final int sr_open_recoder_successed = 0x7f090077;

        public static final int sr_open_video_captrue_failed = 0x7f090075;

        public static final int sr_open_video_captrue_successed = 0x7f090074;

        public static final int sr_outdoor_mode = 0x7f09006b;

        public static final int sr_portrait_setting_opened = 0x7f09006e;

        public static final int sr_ringtone_setting_opened = 0x7f09006d;

        public static final int sr_screen_rotation_disabled = 0x7f09005c;

        public static final int sr_screen_rotation_enabled = 0x7f09005b;

        public static final int sr_setting_unavailable = 0x7f09007d;

        public static final int sr_silence_mode = 0x7f090068;

        public static final int sr_standard_mode = 0x7f09006a;

        public static final int sr_systime_setting_opened = 0x7f09006c;

        public static final int sr_unknown_error = 0x7f090088;

        public static final int sr_unknown_operation = 0x7f090087;

        public static final int sr_valume_lowered = 0x7f090083;

        public static final int sr_valume_maxed = 0x7f090085;

        public static final int sr_valume_mined = 0x7f090082;

        public static final int sr_valume_raised = 0x7f090084;

        public static final int sr_vibrate_mode = 0x7f090069;

        public static final int sr_wallpaper_setting_opened = 0x7f09006f;

        public static final int sr_wifi_closed = 0x7f090063;

        public static final int sr_wifi_opened = 0x7f090062;

        public static final int tap_and_speak = 0x7f090128;

        public static final int v_app_pref_list_title = 0x7f090120;

        public static final int v_corrected_name = 0x7f090121;

        public static final int v_empty_finished = 0x7f09011e;

        public static final int v_empty_list = 0x7f09011c;

        public static final int v_empty_todo = 0x7f09011d;

        public static final int v_help_close = 0x7f09011b;

        public static final int v_help_start_to_use = 0x7f09011f;

        public static final int v_memo_list_title = 0x7f090119;

        public static final int v_memo_update_time = 0x7f09011a;

        public static final int v_new_memo = 0x7f090118;

        public static final int what_would_you_like_to_do = 0x7f090122;

        public static final int widget_1x1 = 0x7f090023;

        public static final int widget_2x1 = 0x7f090022;

    }

    public static final class style {

        public static final int Animations = 0x7f060006;

        public static final int Animations_Fade = 0x7f060001;

        public static final int Animations_GrowFromBottom = 0x7f060002;

        public static final int Animations_GrowFromTop = 0x7f060003;

        public static final int Animations_PopDownMenu = 0x7f060004;

        public static final int AppTheme = 0x7f060000;

        public static final int ChattingFROMUIText = 0x7f06000b;

        public static final int ChattingTOUIText = 0x7f06000c;

        public static final int CustomWindowTitleText = 0x7f06000f;

        public static final int Default_TitleBar = 0x7f060010;

        public static final int HomeButton = 0x7f060008;

        public static final int ListCellContactText = 0x7f060007;

        public static final int Theme_Empty = 0x7f060005;

        public static final int Theme_NoTitle = 0x7f060009;

        public static final int Theme_Transparent = 0x7f06000a;

        public static final int PopWindowButtonBar = 0x7f06000d;

        public static final int popwin_anim_style = 0x7f06000e;

    }

    public static final class xml {

        public static final int pref_settings = 0x7f070000;

        public static final int pref_settings_debug = 0x7f070001;

        public static final int pref_settings_debug_without_recommend = 0x7f070002;

        public static final int pref_settings_without_recommend = 0x7f070003;

        public static final int widget_info_1x1 = 0x7f070004;

        public static final int widget_info_2x1 = 0x7f070005;

    }

}
