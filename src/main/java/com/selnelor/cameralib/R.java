package com.selnelor.cameralib;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int Abandon = 2131689472;
        public static final int abandon_current_project = 2131689504;
        public static final int abandon_project = 2131689505;
        public static final int about_app = 2131689545;
        public static final int action_delete = 2131689548;
        public static final int action_download = 2131689549;
        public static final int action_edit = 2131689550;
        public static final int action_fileInfo = 2131689551;
        public static final int action_push = 2131689552;
        public static final int action_selectAll = 2131689553;
        public static final int action_share = 2131689554;
        public static final int add_device = 2131689555;
        public static final int already_latest = 2131689560;
        public static final int apply = 2131689566;
        public static final int areyousure = 2131689567;
        public static final int audio_switch = 2131689570;
        public static final int auto_rename = 2131689571;
        public static final int brightness = 2131689578;
        public static final int build_date = 2131689585;
        public static final int burst_rate_1_3 = 2131689586;
        public static final int burst_rate_1_5 = 2131689587;
        public static final int burst_rate_1_6 = 2131689588;
        public static final int burst_rate_3_18 = 2131689589;
        public static final int burst_rate_3_9 = 2131689590;
        public static final int cam_settings = 2131689595;
        public static final int camera_gallery = 2131689596;
        public static final int camera_off = 2131689597;
        public static final int camera_on = 2131689598;
        public static final int can_not_link = 2131689599;
        public static final int cancel = 2131689600;
        public static final int channel = 2131689604;
        public static final int channel_error_null = 2131689608;
        public static final int check_camera_or_wifi = 2131689611;
        public static final int check_internet = 2131689612;
        public static final int check_pkt_failed = 2131689613;
        public static final int check_pkt_name_failed = 2131689614;
        public static final int check_update = 2131689615;
        public static final int chip = 2131689617;
        public static final int client_version = 2131689629;
        public static final int close = 2131689630;
        public static final int color_effect = 2131689631;
        public static final int confirm_password_dialog = 2131689652;
        public static final int connect = 2131689653;
        public static final int connect_failed = 2131689654;
        public static final int connect_timeout = 2131689656;
        public static final int connected_device = 2131689657;
        public static final int connecting = 2131689659;
        public static final int copy = 2131689667;
        public static final int cut = 2131689669;
        public static final int delete = 2131689672;
        public static final int delete_finish = 2131689673;
        public static final int delete_finish2 = 2131689674;
        public static final int delete_finish_failed = 2131689675;
        public static final int delete_format = 2131689676;
        public static final int deletefile_msg = 2131689679;
        public static final int deletefile_msg2 = 2131689680;
        public static final int deletefile_success = 2131689681;
        public static final int deletefile_tip = 2131689682;
        public static final int device = 2131689689;
        public static final int device_connect = 2131689690;
        public static final int device_manage = 2131689691;
        public static final int device_wifi = 2131689694;
        public static final int dialog_title = 2131689703;
        public static final int disconnect = 2131689707;
        public static final int dmc_video_pause_fail = 2131689708;
        public static final int dmc_video_play_fail = 2131689709;
        public static final int dmc_video_seek_fail = 2131689710;
        public static final int dmc_video_volume_fail = 2131689711;
        public static final int dmr_devices_select_cancel = 2131689712;
        public static final int dmr_devices_select_toast = 2131689713;
        public static final int dms_manufacturer = 2131689714;
        public static final int do_not_find_any_dmr_devices = 2131689715;
        public static final int download = 2131689717;
        public static final int download_cancel = 2131689718;
        public static final int download_exception = 2131689719;
        public static final int download_finish = 2131689721;
        public static final int download_finish2 = 2131689722;
        public static final int download_finish_failed = 2131689723;
        public static final int download_firmware = 2131689724;
        public static final int download_format = 2131689725;
        public static final int download_message = 2131689726;
        public static final int download_mirror_msg = 2131689727;
        public static final int download_mirror_title = 2131689728;
        public static final int download_tip = 2131689731;
        public static final int download_title = 2131689732;
        public static final int downloaded = 2131689733;
        public static final int dv_no_connect = 2131689738;
        public static final int dv_vision = 2131689739;
        public static final int edit = 2131689740;
        public static final int edit_format = 2131689741;
        public static final int error_channel_busy = 2131689761;
        public static final int error_get_channel_state_fail = 2131689764;
        public static final int error_loop_no_space = 2131689766;
        public static final int error_no_sd = 2131689767;
        public static final int error_record_no_space = 2131689768;
        public static final int error_sd_error = 2131689769;
        public static final int error_sd_full = 2131689771;
        public static final int error_snapshot_no_space = 2131689773;
        public static final int error_snapshot_param_error = 2131689774;
        public static final int error_start_channel_fail = 2131689775;
        public static final int error_stop_channel_fail = 2131689776;
        public static final int event_ac_off = 2131689780;
        public static final int event_ac_on = 2131689781;
        public static final int event_battery_temperature_alarm = 2131689782;
        public static final int event_battery_temperature_high = 2131689783;
        public static final int event_chip_temperature_alarm = 2131689784;
        public static final int event_chip_temperature_high = 2131689785;
        public static final int event_low_power = 2131689786;
        public static final int event_low_power_alarm = 2131689787;
        public static final int event_normal = 2131689788;
        public static final int event_record_error = 2131689789;
        public static final int event_record_space_full = 2131689790;
        public static final int event_sdcard_error = 2131689791;
        public static final int event_sdcard_mounted = 2131689792;
        public static final int event_sdcard_not_exist = 2131689793;
        public static final int event_shutdown = 2131689794;
        public static final int event_snapshot_error = 2131689795;
        public static final int event_snapshot_space_full = 2131689796;
        public static final int event_temperature_high = 2131689797;
        public static final int event_usb_connected = 2131689798;
        public static final int event_usb_disconnected = 2131689799;
        public static final int exception_content = 2131689800;
        public static final int export_failed = 2131689801;
        public static final int export_resolution = 2131689802;
        public static final int fade_in_out = 2131689805;
        public static final int file_browser = 2131689809;
        public static final int file_does_not_exist = 2131689810;
        public static final int filename = 2131689811;
        public static final int filesize = 2131689813;
        public static final int filesize_bytes = 2131689814;
        public static final int finish = 2131689816;
        public static final int firmware_version = 2131689817;
        public static final int forget_wifi = 2131689836;
        public static final int format_burst_rate = 2131689837;
        public static final int format_recordtimelapse = 2131689838;
        public static final int format_timelpase = 2131689841;
        public static final int format_timer = 2131689842;
        public static final int get_server_info_fail_check_network = 2131689849;
        public static final int getver_failure = 2131689850;
        public static final int hardtware_version = 2131689913;
        public static final int hardware_feature = 2131689914;
        public static final int hdmi_mode_no_live_play = 2131689915;
        public static final int hisi_company = 2131689920;
        public static final int ibmodifyTime = 2131689924;
        public static final int image_url = 2131689927;
        public static final int img_setting = 2131689928;
        public static final int input_passwd_tip = 2131689932;
        public static final int link = 2131689948;
        public static final int link_dv = 2131689949;
        public static final int linking = 2131689950;
        public static final int list_header_fresh_down = 2131689951;
        public static final int list_header_fresh_loosen = 2131689952;
        public static final int list_header_fresh_release = 2131689953;
        public static final int list_header_loading = 2131689954;
        public static final int master_mode_multi = 2131689965;
        public static final int master_mode_photo = 2131689966;
        public static final int master_mode_video = 2131689967;
        public static final int mode_multi_burst = 2131689997;
        public static final int mode_multi_continuous = 2131689998;
        public static final int mode_multi_timelapse = 2131689999;
        public static final int mode_photo_single = 2131690000;
        public static final int mode_photo_timer = 2131690001;
        public static final int mode_video_loop = 2131690002;
        public static final int mode_video_normal = 2131690003;
        public static final int mode_video_photo = 2131690004;
        public static final int mode_video_slow = 2131690005;
        public static final int mode_video_timelapse = 2131690006;
        public static final int modify_screen_brightness = 2131690007;
        public static final int modify_wifi_info = 2131690008;
        public static final int near_network = 2131690017;
        public static final int next_step = 2131690018;
        public static final int no_devices_searched = 2131690021;
        public static final int no_fade_in_out = 2131690022;
        public static final int no_matched_firmware_found = 2131690024;
        public static final int no_sd_card = 2131690027;
        public static final int no_sd_card_msg = 2131690028;
        public static final int no_selected_video_clip = 2131690029;
        public static final int nodevice = 2131690034;
        public static final int not_rec = 2131690042;
        public static final int not_supported_file = 2131690044;
        public static final int ok = 2131690047;
        public static final int operate = 2131690056;
        public static final int operation_failed = 2131690058;
        public static final int operation_success = 2131690061;
        public static final int origin_file = 2131690063;
        public static final int original_audio_off = 2131690064;
        public static final int original_audio_on = 2131690065;
        public static final int os = 2131690066;
        public static final int over_load_file = 2131690068;
        public static final int password = 2131690081;
        public static final int password_error = 2131690082;
        public static final int password_error_null = 2131690083;
        public static final int phone_gallery = 2131690091;
        public static final int playback_mode_no_live_play = 2131690096;
        public static final int player_failed = 2131690097;
        public static final int please_input_title = 2131690098;
        public static final int please_wait = 2131690099;
        public static final int press_again_quit = 2131690146;
        public static final int press_again_quit_curprogram = 2131690147;
        public static final int professional = 2131690149;
        public static final int push = 2131690150;
        public static final int push_exception = 2131690151;
        public static final int push_introduction = 2131690152;
        public static final int push_to_device_disconnect = 2131690153;
        public static final int push_to_device_play = 2131690154;
        public static final int push_waiting = 2131690155;
        public static final int rec_setting = 2131690172;
        public static final int reconnect = 2131690173;
        public static final int recording_timelapse = 2131690174;
        public static final int refresh = 2131690177;
        public static final int resolution_1080p = 2131690198;
        public static final int resolution_480p = 2131690199;
        public static final int resolution_720p = 2131690200;
        public static final int saved = 2131690208;
        public static final int saving_file_to_phone = 2131690210;
        public static final int sd = 2131690212;
        public static final int sd_full = 2131690213;
        public static final int sensor = 2131690240;
        public static final int set_dv_wifi = 2131690243;
        public static final int set_fail_check_network = 2131690244;
        public static final int set_home_wifi = 2131690245;
        public static final int set_wifi = 2131690253;
        public static final int set_work_mode = 2131690254;
        public static final int settings = 2131690257;
        public static final int share = 2131690258;
        public static final int share_format = 2131690260;
        public static final int share_image = 2131690261;
        public static final int share_video = 2131690262;
        public static final int skip = 2131690265;
        public static final int socket_connect_timout = 2131690267;
        public static final int soft_update_cancle = 2131690268;
        public static final int soft_update_checking = 2131690269;
        public static final int soft_update_detect_new_version = 2131690270;
        public static final int soft_update_download_fail = 2131690271;
        public static final int soft_update_download_finish = 2131690272;
        public static final int soft_update_info_gprs = 2131690273;
        public static final int soft_update_info_wifi = 2131690274;
        public static final int soft_update_install = 2131690275;
        public static final int soft_update_later = 2131690276;
        public static final int soft_update_no = 2131690277;
        public static final int soft_update_ok = 2131690278;
        public static final int soft_update_title = 2131690279;
        public static final int soft_update_updatebtn = 2131690280;
        public static final int software_version = 2131690281;
        public static final int split = 2131690290;
        public static final int ssid = 2131690384;
        public static final int ssid_channel_no_change = 2131690385;
        public static final int ssid_error_null = 2131690386;
        public static final int storage_mode_no_live_play = 2131690397;
        public static final int storage_path = 2131690398;
        public static final int sure_switch_dv_wlan = 2131690401;
        public static final int sure_switch_home_wlan = 2131690402;
        public static final int switch_dv_wlan = 2131690404;
        public static final int switch_home_wlan = 2131690405;
        public static final int system = 2131690406;
        public static final int syswifi_setting = 2131690408;
        public static final int text = 2131690421;
        public static final int theme = 2131690422;
        public static final int theme_music = 2131690423;
        public static final int time_1 = 2131690424;
        public static final int time_10 = 2131690425;
        public static final int time_3 = 2131690426;
        public static final int time_30 = 2131690427;
        public static final int time_5 = 2131690428;
        public static final int time_60 = 2131690429;
        public static final int timelapse_0 = 2131690430;
        public static final int timelapse_1 = 2131690431;
        public static final int timelapse_10 = 2131690432;
        public static final int timelapse_2 = 2131690433;
        public static final int timelapse_30 = 2131690434;
        public static final int timelapse_5 = 2131690435;
        public static final int timelapse_60 = 2131690436;
        public static final int title_hint = 2131690447;
        public static final int transition = 2131690448;
        public static final int try_reconnect_wifi = 2131690450;
        public static final int update_client = 2131690456;
        public static final int upgrade_firmware = 2131690465;
        public static final int upload_failed = 2131690467;
        public static final int upload_msg = 2131690470;
        public static final int upload_success = 2131690471;
        public static final int upload_title = 2131690472;
        public static final int upnp_device_alive = 2131690473;
        public static final int upnp_device_byebye = 2131690474;
        public static final int uvc_mode_no_live_play = 2131690478;
        public static final int verify_checking = 2131690482;
        public static final int verify_connected_device = 2131690483;
        public static final int verify_get_ip = 2131690484;
        public static final int verify_identifing = 2131690485;
        public static final int verify_msg = 2131690486;
        public static final int verify_not_range = 2131690487;
        public static final int verify_password_no = 2131690488;
        public static final int verify_password_yes = 2131690489;
        public static final int verify_wifi = 2131690490;
        public static final int video_play_fail = 2131690491;
        public static final int volume = 2131690493;
        public static final int wakeup_failed = 2131690498;
        public static final int warning = 2131690499;
        public static final int wifi_connect_fail_msg = 2131690500;
        public static final int wifi_connect_failed = 2131690501;
        public static final int wifi_connect_ip = 2131690502;
        public static final int wifi_connect_mac = 2131690503;
        public static final int wifi_connect_safe = 2131690504;
        public static final int wifi_connect_singnal = 2131690505;
        public static final int wifi_connect_singnal_level1 = 2131690506;
        public static final int wifi_connect_singnal_level2 = 2131690507;
        public static final int wifi_connect_singnal_level3 = 2131690508;
        public static final int wifi_connect_singnal_level4 = 2131690509;
        public static final int wifi_connect_singnal_level5 = 2131690510;
        public static final int wifi_connect_speed = 2131690511;
        public static final int wifi_connect_state = 2131690512;
        public static final int wifi_not_dv_msg = 2131690513;
        public static final int wifi_not_online = 2131690514;
        public static final int wifi_passwd = 2131690515;
        public static final int wifi_password_valid_char = 2131690516;

        private string() {
        }
    }

    public static final class id {
        public static final int ItemTitle = 2131296262;
        public static final int ListView01 = 2131296263;
        public static final int RelativeLayout01 = 2131296266;
        public static final int arrow = 2131296306;
        public static final int btnCancel01 = 2131296325;
        public static final int btnCancel02 = 2131296326;
        public static final int btnDialogApply = 2131296327;
        public static final int btnDialogCancel = 2131296328;
        public static final int btnDialogOK = 2131296329;
        public static final int btnDialogOK01 = 2131296330;
        public static final int download_progressbar = 2131296504;
        public static final int etBrightness = 2131296522;
        public static final int etSSID = 2131296523;
        public static final int ibConfirm = 2131296681;
        public static final int ibContent = 2131296682;
        public static final int ibPush = 2131296683;
        public static final int ibTitil = 2131296684;
        public static final int ibUndo = 2131296685;
        public static final int ibdelete = 2131296686;
        public static final int ibdownload = 2131296687;
        public static final int ibedit = 2131296688;
        public static final int ibfileInfo = 2131296689;
        public static final int ibfilename = 2131296690;
        public static final int ibfilesize = 2131296691;
        public static final int ibmodifyTime = 2131296692;
        public static final int ibover_load = 2131296693;
        public static final int ibrename = 2131296694;
        public static final int ibshare = 2131296695;
        public static final int ibstoragepath = 2131296696;
        public static final int imagelast = 2131296707;
        public static final int onlyonebutton = 2131296881;
        public static final int pbConnecting = 2131296893;
        public static final int pbDialogProgress = 2131296894;
        public static final int pbDialogUpdate = 2131296895;
        public static final int progress_bar = 2131296943;
        public static final int pull_to_refresh_head = 2131296950;
        public static final int rboverload = 2131296963;
        public static final int rbrename = 2131296964;
        public static final int relDownloadPercent = 2131296972;
        public static final int title_line = 2131297225;
        public static final int tvDialogMessage = 2131297258;
        public static final int tvDialogMessage01 = 2131297259;
        public static final int tvDialogTitle = 2131297260;
        public static final int tvDialogTitle01 = 2131297261;
        public static final int tvHeadViewMsg = 2131297262;
        public static final int twobutton = 2131297283;
        public static final int txtDialogUpdateMessage = 2131297284;
        public static final int txtDialogUpdatePercent = 2131297285;
        public static final int txtDialogUpdateTitle = 2131297286;
        public static final int txtWifiStart = 2131297287;

        private id() {
        }
    }

    public static final class layout {
        public static final int alertdialog_progress = 2131492914;
        public static final int dialog_app_update = 2131492932;
        public static final int dialog_confirm = 2131492934;
        public static final int dialog_exception = 2131492937;
        public static final int dialog_file_action = 2131492938;
        public static final int dialog_file_info = 2131492939;
        public static final int dialog_listshow = 2131492947;
        public static final int dialog_modify_screen = 2131492950;
        public static final int dialog_modify_wifi = 2131492951;
        public static final int dialog_progress = 2131492954;
        public static final int downloadfile_exception = 2131492963;
        public static final int list_items = 2131492982;
        public static final int pull_to_refresh = 2131493008;

        private layout() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
        public static final int menu_item_text_size = 2131165346;
        public static final int pop_dialog_width = 2131165411;
        public static final int video_default_height = 2131165554;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int abnormal_icon_01 = 2131230818;
        public static final int abnormal_icon_02 = 2131230819;
        public static final int abnormal_icon_03 = 2131230820;
        public static final int abnormal_icon_04 = 2131230821;
        public static final int abnormal_icon_05 = 2131230822;
        public static final int abnormal_icon_06 = 2131230823;
        public static final int arrow = 2131230825;
        public static final int arrow_down = 2131230826;
        public static final int dialog_background = 2131231105;
        public static final int hi_progress = 2131231125;
        public static final int hi_refresh_head_progress = 2131231126;
        public static final int icon_loading = 2131231161;
        public static final int icon_select_2 = 2131231164;
        public static final int pic_fail_img = 2131231238;
        public static final int pic_status_bar_bg = 2131231239;
        public static final int pic_status_bar_bg02 = 2131231240;
        public static final int pop_btn_left_bg = 2131231243;
        public static final int pop_btn_left_bg_fo = 2131231244;
        public static final int pop_btn_right_bg = 2131231245;
        public static final int pop_btn_right_bg_fo = 2131231246;
        public static final int pop_menu_icon_detail = 2131231247;
        public static final int pop_menu_icon_download = 2131231248;
        public static final int pop_menu_icon_edit = 2131231249;
        public static final int pop_menu_icon_push = 2131231250;
        public static final int pop_menu_icon_share = 2131231251;
        public static final int pop_menu_icon_trash = 2131231252;
        public static final int radiobtn_fo = 2131231256;
        public static final int radiobtn_no = 2131231257;
        public static final int rect_progress = 2131231262;
        public static final int refresh_loading = 2131231263;
        public static final int selector_dialog_button = 2131231279;
        public static final int selector_dialog_button_left = 2131231280;
        public static final int selector_dialog_button_right = 2131231281;
        public static final int selector_dialog_item_bg = 2131231282;
        public static final int selector_for_radio = 2131231283;
        public static final int selector_wifi_list = 2131231286;
        public static final int set_wifi02_01 = 2131231288;
        public static final int set_wifi02_02 = 2131231289;
        public static final int set_wifi02_03 = 2131231290;
        public static final int set_wifi02_04 = 2131231291;
        public static final int set_wifi02_05 = 2131231292;
        public static final int set_wifi_01 = 2131231293;
        public static final int set_wifi_02 = 2131231294;
        public static final int set_wifi_03 = 2131231295;
        public static final int set_wifi_04 = 2131231296;
        public static final int set_wifi_05 = 2131231297;
        public static final int wifi_lock_level = 2131231416;
        public static final int wifi_unlock_level = 2131231418;
        public static final int writebox = 2131231419;

        private drawable() {
        }
    }

    public static final class color {
        public static final int app_background = 2131099675;
        public static final int app_title = 2131099676;
        public static final int black = 2131099684;
        public static final int button_enable_false = 2131099694;
        public static final int button_text_color = 2131099697;
        public static final int devicemanager_bg = 2131099737;
        public static final int dialog_background = 2131099738;
        public static final int dialog_item_divider = 2131099739;
        public static final int dialog_item_pressed = 2131099740;
        public static final int dialog_item_text = 2131099741;
        public static final int dialog_title = 2131099742;
        public static final int dialog_title_divider = 2131099743;
        public static final int dmr_list_bg = 2131099749;
        public static final int dmr_list_item_text_focus = 2131099750;
        public static final int dmr_list_item_text_normal = 2131099751;
        public static final int dmr_list_item_text_selected = 2131099752;
        public static final int download_delete_title = 2131099753;
        public static final int gray_text = 2131099760;
        public static final int list_wifi_bg = 2131099774;
        public static final int list_wifi_bg_fo = 2131099775;
        public static final int notification_background = 2131099823;
        public static final int selector_dialog_button = 2131099845;
        public static final int text_high_light = 2131099855;
        public static final int video_edit_frag_background = 2131099867;
        public static final int video_edit_speed_marker = 2131099868;
        public static final int white = 2131099869;

        private color() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755015;
        public static final int AppTheme = 2131755016;
        public static final int Dialog = 2131755209;
        public static final int dialog_button = 2131755528;
        public static final int dialog_button_left = 2131755529;
        public static final int dialog_button_right = 2131755530;
        public static final int dialog_file_info_text = 2131755531;
        public static final int dialog_item = 2131755532;
        public static final int dialog_item_icon = 2131755533;
        public static final int dialog_item_line = 2131755534;
        public static final int dialog_item_text = 2131755535;
        public static final int dialog_title = 2131755537;
        public static final int dialog_title_line = 2131755538;
        public static final int ott_process_dialog = 2131755539;

        private style() {
        }
    }

    public static final class raw {
        public static final int sound_camera_click = 2131623985;
        public static final int sound_video_record = 2131623986;

        private raw() {
        }
    }
}
