package com.obtario.tvgo_sony_app;

public final class R {
    public static final class attr {
        /**  As a LoginButton, the text displayed to ask the user to confirm a logout;
 a value of @null indicates no confirmation
         */
        public static final int confirm_logout = 2130771980;
        /**  The desired behaviour for fetching the user info once the user logs in. 
         */
        public static final int fetch_user_info = 2130771981;
        /**  The desired text for login (overrides default) 
         */
        public static final int login_text = 2130771982;
        /**  The desired text for logout (overrides default) 
         */
        public static final int logout_text = 2130771983;
        /**  The size of the profile picture to render.  
         */
        public static final int preset_size = 2130771984;
        /**  Whether to support multiple-selection or single-selection 
         */
        public static final int multi_select = 2130771975;
        /**  Whether to show pictures of items 
         */
        public static final int show_pictures = 2130771968;
        /**  The desired radius in meters around which to search for places 
         */
        public static final int radius_in_meters = 2130771976;
        /**  The desired title, for custom title bar 
         */
        public static final int title_text = 2130771971;
        /**  The desired fields, specified as a comma-separated list, for each friend 
         */
        public static final int extra_fields = 2130771969;
        /**  The desired color for the title bar for custom title bar 
         */
        public static final int title_bar_background = 2130771973;
        /**  Whether to show search box 
         */
        public static final int show_search_box = 2130771979;
        /**  Whether to show title bar 
         */
        public static final int show_title_bar = 2130771970;
        /**  The desired text for search (overrides default) 
         */
        public static final int search_text = 2130771978;
        /**  The desired button text, for custom title bar 
         */
        public static final int done_button_text = 2130771972;
        /**  The desired background for the done button, for custom title bar 
         */
        public static final int done_button_background = 2130771974;
        /**  The desired limit of results 
         */
        public static final int results_limit = 2130771977;
        /**  Whether the profile picture is cropped 
         */
        public static final int is_cropped = 2130771985;
    }
    public static final class bool {
        public static final int isTablet = 2131034112;
        public static final int ga_autoActivityTracking = 2131034113;
        public static final int ga_reportUncaughtExceptions = 2131034114;
        public static final int ga_debug = 2131034115;
    }
    public static final class color {
        public static final int com_facebook_blue = 2131099648;
        public static final int com_facebook_usersettingsfragment_connected_text_color = 2131099649;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131099650;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131099651;
        public static final int com_facebook_loginview_text_color = 2131099652;
    }
    public static final class dimen {
        /**  Size of the square to use when cropping profile pictures. 
         */
        public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131165184;
        public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131165185;
        /**  Default left padding for LoginButton 
         */
        public static final int com_facebook_loginview_padding_left = 2131165186;
        /**  Default right padding for LoginButton 
         */
        public static final int com_facebook_loginview_padding_right = 2131165187;
        /**  Default top padding for LoginButton 
         */
        public static final int com_facebook_loginview_padding_top = 2131165188;
        /**  Default bottom padding for LoginButton 
         */
        public static final int com_facebook_loginview_padding_bottom = 2131165189;
        /**  Default fixed width for LoginButton 
         */
        public static final int com_facebook_loginview_width = 2131165190;
        /**  Default fixed height for LoginButton 
         */
        public static final int com_facebook_loginview_height = 2131165191;
        /**  Default text size for LoginButton 
         */
        public static final int com_facebook_loginview_text_size = 2131165192;
        /**  Size of the square for a small profile picture. 
         */
        public static final int com_facebook_profilepictureview_preset_size_small = 2131165193;
        /**  Size of the square for a normal profile picture. 
         */
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131165194;
        /**  Size of the square for a large profile picture. 
         */
        public static final int com_facebook_profilepictureview_preset_size_large = 2131165195;
    }
    public static final class drawable {
        public static final int backbtn_off = 2130837504;
        public static final int backbtn_on = 2130837505;
        public static final int base = 2130837506;
        public static final int belowbar = 2130837507;
        public static final int btn_list_off = 2130837508;
        public static final int btn_list_off_large = 2130837509;
        public static final int btn_list_on = 2130837510;
        public static final int btn_list_on_large = 2130837511;
        public static final int button_back = 2130837512;
        public static final int button_favor = 2130837513;
        public static final int button_fullscreen_exit = 2130837514;
        public static final int button_fullscreen_open = 2130837515;
        public static final int button_like = 2130837516;
        public static final int button_menu_epg = 2130837517;
        public static final int button_menu_live = 2130837518;
        public static final int button_menu_vod = 2130837519;
        public static final int button_pause = 2130837520;
        public static final int button_pause_big = 2130837521;
        public static final int button_play = 2130837522;
        public static final int button_play_big = 2130837523;
        public static final int button_vod = 2130837524;
        public static final int channel_btn_off = 2130837525;
        public static final int channel_btn_on = 2130837526;
        public static final int com_facebook_button_check = 2130837527;
        public static final int com_facebook_button_check_off = 2130837528;
        public static final int com_facebook_button_check_on = 2130837529;
        public static final int com_facebook_button_grey_focused = 2130837530;
        public static final int com_facebook_button_grey_normal = 2130837531;
        public static final int com_facebook_button_grey_pressed = 2130837532;
        public static final int com_facebook_close = 2130837533;
        public static final int com_facebook_icon = 2130837534;
        public static final int com_facebook_list_divider = 2130837535;
        public static final int com_facebook_list_section_header_background = 2130837536;
        public static final int com_facebook_loginbutton_blue = 2130837537;
        public static final int com_facebook_loginbutton_blue_focused = 2130837538;
        public static final int com_facebook_loginbutton_blue_normal = 2130837539;
        public static final int com_facebook_loginbutton_blue_pressed = 2130837540;
        public static final int com_facebook_loginbutton_silver = 2130837541;
        public static final int com_facebook_logo = 2130837542;
        public static final int com_facebook_picker_item_background = 2130837543;
        public static final int com_facebook_picker_list_focused = 2130837544;
        public static final int com_facebook_picker_list_longpressed = 2130837545;
        public static final int com_facebook_picker_list_pressed = 2130837546;
        public static final int com_facebook_picker_list_selector = 2130837547;
        public static final int com_facebook_picker_list_selector_background_transition = 2130837548;
        public static final int com_facebook_picker_list_selector_disabled = 2130837549;
        public static final int com_facebook_picker_top_button = 2130837550;
        public static final int com_facebook_place_default_icon = 2130837551;
        public static final int com_facebook_profile_default_icon = 2130837552;
        public static final int com_facebook_profile_picture_blank_portrait = 2130837553;
        public static final int com_facebook_profile_picture_blank_square = 2130837554;
        public static final int com_facebook_top_background = 2130837555;
        public static final int com_facebook_top_button = 2130837556;
        public static final int com_facebook_usersettingsfragment_background_gradient = 2130837557;
        public static final int control_background = 2130837558;
        public static final int fullscreen_exit_off = 2130837559;
        public static final int fullscreen_exit_on = 2130837560;
        public static final int fullscreen_open_off = 2130837561;
        public static final int fullscreen_open_on = 2130837562;
        public static final int ic_action_search = 2130837563;
        public static final int ic_launcher = 2130837564;
        public static final int icon = 2130837565;
        public static final int icon_push = 2130837566;
        public static final int miniplayer_pause_off = 2130837567;
        public static final int miniplayer_pause_on = 2130837568;
        public static final int miniplayer_play_off = 2130837569;
        public static final int miniplayer_play_on = 2130837570;
        public static final int myfavoritebtn_off = 2130837571;
        public static final int myfavoritebtn_on = 2130837572;
        public static final int notification_bg = 2130837573;
        public static final int notification_bg_low = 2130837574;
        public static final int notification_bg_low_normal = 2130837575;
        public static final int notification_bg_low_pressed = 2130837576;
        public static final int notification_bg_normal = 2130837577;
        public static final int notification_bg_normal_pressed = 2130837578;
        public static final int notification_btn_play = 2130837579;
        public static final int notification_icon_close = 2130837580;
        public static final int notification_icon_finger = 2130837581;
        public static final int notification_poster = 2130837582;
        public static final int notification_template_icon_bg = 2130837583;
        public static final int pausebtn_off = 2130837584;
        public static final int pausebtn_on = 2130837585;
        public static final int playbtn_off = 2130837586;
        public static final int playbtn_on = 2130837587;
        public static final int programbtn_off = 2130837588;
        public static final int programbtn_on = 2130837589;
        public static final int programlist_off = 2130837590;
        public static final int programlist_on = 2130837591;
        public static final int seekbar_style = 2130837592;
        public static final int thumb_selector = 2130837593;
        public static final int thumbsbtn_off = 2130837594;
        public static final int thumbsbtn_on = 2130837595;
        public static final int timeline_buffer = 2130837596;
        public static final int timeline_icon = 2130837597;
        public static final int timeline_progress = 2130837598;
        public static final int timeline_timeline = 2130837599;
        public static final int vod_programbtn_off = 2130837600;
        public static final int vod_programbtn_on = 2130837601;
    }
    public static final class id {
        public static final int normal = 2131296257;
        public static final int large = 2131296256;
        public static final int small = 2131296258;
        public static final int SeekBarSmall = 2131296350;
        public static final int ButtonPlaySmall = 2131296347;
        public static final int ButtonVod = 2131296364;
        public static final int webView1 = 2131296259;
        public static final int Spinner3 = 2131296262;
        public static final int Spinner = 2131296261;
        public static final int OpenBtn = 2131296263;
        public static final int Spinner2 = 2131296264;
        public static final int OpenMusicBtn = 2131296265;
        public static final int CloseMusicBtn = 2131296266;
        public static final int PauseMusicBtn = 2131296267;
        public static final int CurrentTimeText = 2131296268;
        public static final int TotalTimeText = 2131296269;
        public static final int SeekBar = 2131296270;
        public static final int progressBar = 2131296271;
        public static final int bufferText = 2131296272;
        public static final int textViewChannel = 2131296273;
        public static final int com_facebook_picker_list_view = 2131296274;
        public static final int com_facebook_picker_activity_circle = 2131296275;
        public static final int com_facebook_login_activity_progress_bar = 2131296276;
        public static final int com_facebook_picker_row_activity_circle = 2131296277;
        public static final int com_facebook_picker_checkbox = 2131296278;
        public static final int com_facebook_picker_image = 2131296279;
        public static final int com_facebook_picker_profile_pic_stub = 2131296280;
        public static final int com_facebook_picker_title = 2131296281;
        public static final int com_facebook_picker_checkbox_stub = 2131296282;
        public static final int com_facebook_picker_list_section_header = 2131296283;
        public static final int com_facebook_picker_top_bar = 2131296284;
        public static final int com_facebook_picker_done_button = 2131296285;
        public static final int com_facebook_picker_divider = 2131296286;
        public static final int com_facebook_picker_title_bar_stub = 2131296287;
        public static final int com_facebook_picker_title_bar = 2131296288;
        public static final int com_facebook_placepickerfragment_search_box_stub = 2131296289;
        public static final int search_box = 2131296290;
        public static final int picker_subtitle = 2131296291;
        public static final int com_facebook_usersettingsfragment_logo_image = 2131296292;
        public static final int com_facebook_usersettingsfragment_profile_name = 2131296293;
        public static final int com_facebook_usersettingsfragment_login_button = 2131296294;
        public static final int notification_icon = 2131296295;
        public static final int notification_title = 2131296296;
        public static final int notification_subtitle = 2131296297;
        public static final int status_bar_latest_event_content = 2131296298;
        public static final int icon = 2131296299;
        public static final int line1 = 2131296300;
        public static final int title = 2131296301;
        public static final int time = 2131296302;
        public static final int chronometer = 2131296303;
        public static final int line3 = 2131296305;
        public static final int text2 = 2131296304;
        public static final int right_icon = 2131296307;
        public static final int text = 2131296306;
        public static final int info = 2131296308;
        public static final int small_icon = 2131296309;
        public static final int gcm_poster_layout = 2131296310;
        public static final int gcm_poster = 2131296311;
        public static final int gcm_poster_play = 2131296312;
        public static final int gcm_close = 2131296313;
        public static final int gcm_title = 2131296314;
        public static final int gcm_msg = 2131296315;
        public static final int gcm_click = 2131296316;
        public static final int gcm_clickicon = 2131296317;
        public static final int gcm_clicktext = 2131296318;
        public static final int player_layout = 2131296319;
        public static final int accountErrorText = 2131296320;
        public static final int error404Text = 2131296321;
        public static final int player_layout_bot = 2131296322;
        public static final int ButtonPlay = 2131296323;
        public static final int TextViewTime_oneOverTwo = 2131296324;
        public static final int TextViewTime_twoOverTwo = 2131296325;
        public static final int ButtonFullOpen = 2131296326;
        public static final int player_layout_top = 2131296327;
        public static final int ButtonBack = 2131296328;
        public static final int LinearLayoutTopButton = 2131296329;
        public static final int ButtonLike = 2131296330;
        public static final int ButtonFavor = 2131296331;
        public static final int ButtonMenuVod = 2131296332;
        public static final int ButtonMenuEPG = 2131296333;
        public static final int ButtonMenuLive = 2131296334;
        public static final int TextViewTitle = 2131296335;
        public static final int TextViewPlayerInfo = 2131296336;
        public static final int player_layout_right_broadcast = 2131296337;
        public static final int player_layout_right_live = 2131296338;
        public static final int player_layout_right_epg = 2131296339;
        public static final int player_layout_small = 2131296340;
        public static final int player_layout_small_top = 2131296341;
        public static final int player_layout_small_bot = 2131296342;
        public static final int player_layout_small_main_fortouch = 2131296343;
        public static final int progressSmall = 2131296344;
        public static final int accountErrorTextSmall = 2131296345;
        public static final int error404TextSmall = 2131296346;
        public static final int player_layout_small_main = 2131296348;
        public static final int player_layout_small_main_bot = 2131296349;
        public static final int TextViewTime_oneOverTwo_sv = 2131296352;
        public static final int TextViewTime_twoOverTwo_sv = 2131296353;
        public static final int ButtonFullOpenSV = 2131296351;
        public static final int rl_select_left = 2131296354;
        public static final int imageButtonLeft = 2131296355;
        public static final int textViewLeft = 2131296356;
        public static final int rl_select_mid = 2131296357;
        public static final int imageButtonMid = 2131296358;
        public static final int textViewMid = 2131296359;
        public static final int rl_select_right = 2131296360;
        public static final int imageButtonRight = 2131296361;
        public static final int textViewRight = 2131296362;
        public static final int video_container = 2131296363;
    }
    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int activity_test = 2130903041;
        public static final int channel_epg_listview_cell = 2130903042;
        public static final int channel_listview_cell = 2130903043;
        public static final int com_facebook_friendpickerfragment = 2130903044;
        public static final int com_facebook_login_activity_layout = 2130903045;
        public static final int com_facebook_picker_activity_circle_row = 2130903046;
        public static final int com_facebook_picker_checkbox = 2130903047;
        public static final int com_facebook_picker_image = 2130903048;
        public static final int com_facebook_picker_list_row = 2130903049;
        public static final int com_facebook_picker_list_section_header = 2130903050;
        public static final int com_facebook_picker_search_box = 2130903051;
        public static final int com_facebook_picker_title_bar = 2130903052;
        public static final int com_facebook_picker_title_bar_stub = 2130903053;
        public static final int com_facebook_placepickerfragment = 2130903054;
        public static final int com_facebook_placepickerfragment_list_row = 2130903055;
        public static final int com_facebook_usersettingsfragment = 2130903056;
        public static final int custom_notification_item = 2130903057;
        public static final int custom_notification_item_dark = 2130903058;
        public static final int customtwo_notification_item = 2130903059;
        public static final int customtwo_notification_item_dark = 2130903060;
        public static final int fans_activity = 2130903061;
        public static final int image_notification_item = 2130903062;
        public static final int notification_template_part_chronometer = 2130903063;
        public static final int notification_template_part_time = 2130903064;
        public static final int player_layout = 2130903065;
        public static final int select_listview_cell = 2130903066;
        public static final int splash_screen = 2130903067;
        public static final int vod_layout = 2130903068;
    }
    public static final class string {
        public static final int app_name = 2130968576;
        public static final int choose_text = 2130968577;
        public static final int openvideo_text = 2130968578;
        public static final int open_music = 2130968579;
        public static final int change_music = 2130968580;
        public static final int close_music = 2130968581;
        public static final int pause_music = 2130968582;
        public static final int resume_music = 2130968583;
        public static final int com_facebook_dialogloginactivity_ok_button = 2130968584;
        public static final int com_facebook_loginview_log_out_button = 2130968585;
        public static final int com_facebook_loginview_log_in_button = 2130968586;
        public static final int com_facebook_loginview_logged_in_as = 2130968587;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2130968588;
        public static final int com_facebook_loginview_log_out_action = 2130968589;
        public static final int com_facebook_loginview_cancel_action = 2130968590;
        public static final int com_facebook_logo_content_description = 2130968591;
        public static final int com_facebook_usersettingsfragment_log_in_button = 2130968592;
        public static final int com_facebook_usersettingsfragment_logged_in = 2130968593;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 2130968594;
        public static final int com_facebook_placepicker_subtitle_format = 2130968595;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2130968596;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2130968597;
        public static final int com_facebook_picker_done_button_text = 2130968598;
        public static final int com_facebook_choose_friends = 2130968599;
        public static final int com_facebook_nearby = 2130968600;
        public static final int com_facebook_loading = 2130968601;
        public static final int com_facebook_internet_permission_error_title = 2130968602;
        public static final int com_facebook_internet_permission_error_message = 2130968603;
        public static final int com_facebook_requesterror_web_login = 2130968604;
        public static final int com_facebook_requesterror_relogin = 2130968605;
        public static final int com_facebook_requesterror_password_changed = 2130968606;
        public static final int com_facebook_requesterror_reconnect = 2130968607;
        public static final int com_facebook_requesterror_permissions = 2130968608;
        public static final int default_timer = 2130968609;
        public static final int TASK_GRANT_TYPE = 2130968610;
        public static final int push_ticker_text = 2130968611;
        public static final int fb_app_id = 2130968612;
        public static final int updateInfoUrl_wg = 2130968613;
        public static final int updateInfoUrl_se = 2130968614;
        public static final int updateInfoUrl_tcc = 2130968615;
        public static final int updateInfoUrl_cht = 2130968616;
        public static final int updateInfoUrl_apbw = 2130968617;
        public static final int account_error = 2130968618;
        public static final int error_404_msg = 2130968619;
        public static final int error_404_cameraboy_msg = 2130968620;
        public static final int THE_API_HOST = 2130968621;
        public static final int TASK_CLIENT_ID = 2130968622;
        public static final int TASK_CLIENT_SECRET = 2130968623;
        public static final int video_setting_file = 2130968624;
        public static final int video_setting_file_url = 2130968625;
        public static final int WGPLAYER_FILE_NAME = 2130968626;
    }
    public static final class style {
        public static final int com_facebook_loginview_default_style = 2131230720;
        public static final int com_facebook_loginview_silver_style = 2131230721;
    }
    public static final class styleable {
        /**  FriendPickerFragment class 
         */
        public static final int[] com_facebook_friend_picker_fragment = { 0x7f010007 };
        /**  Specifies whether the FriendPickerFragment should support multi-select or single-select.
           <p>This is a boolean attribute.
           
   @attr name com.facebook:multi_select
         */
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        /** Attributes that can be used with a LoginButton.
 */
        public static final int[] com_facebook_login_view = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#confirm_logout}
          * attribute's value can be found in the {@link #com_facebook_login_view} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:confirm_logout
          */
        public static final int com_facebook_login_view_confirm_logout = 0;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#fetch_user_info}
          * attribute's value can be found in the {@link #com_facebook_login_view} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:fetch_user_info
          */
        public static final int com_facebook_login_view_fetch_user_info = 1;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#login_text}
          * attribute's value can be found in the {@link #com_facebook_login_view} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:login_text
          */
        public static final int com_facebook_login_view_login_text = 2;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#logout_text}
          * attribute's value can be found in the {@link #com_facebook_login_view} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:logout_text
          */
        public static final int com_facebook_login_view_logout_text = 3;
        /** Attributes that can be used with a PickerFragment.
 */
        public static final int[] com_facebook_picker_fragment = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006 };
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#done_button_background}
          * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          * <p>May be a reference to another resource, in the form "<code>@[+][package:]type:name</code>" 
          * or to a theme attribute in the form "<code>?[package:][type:]name</code>"
          * or a color value in the form "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
          * "<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
          *
          *
          * @attr name com.obtario.tvgo_sony_app:done_button_background
          * @see android.graphics.Color
          */
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#extra_fields}
          * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:extra_fields
          */
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#show_title_bar}
          * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:show_title_bar
          */
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#title_bar_background}
          * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          * <p>May be a reference to another resource, in the form "<code>@[+][package:]type:name</code>" 
          * or to a theme attribute in the form "<code>?[package:][type:]name</code>"
          * or a color value in the form "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
          * "<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
          *
          *
          * @attr name com.obtario.tvgo_sony_app:title_bar_background
          * @see android.graphics.Color
          */
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#title_text}
          * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:title_text
          */
        public static final int com_facebook_picker_fragment_title_text = 3;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#done_button_text}
          * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:done_button_text
          */
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#show_pictures}
          * attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:show_pictures
          */
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        /**  PlacePickerFragment class 
         */
        public static final int[] com_facebook_place_picker_fragment = { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#radius_in_meters}
          * attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:radius_in_meters
          */
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#results_limit}
          * attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:results_limit
          */
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#search_text}
          * attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:search_text
          */
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#show_search_box}
          * attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:show_search_box
          */
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        /** Attributes that can be used with a ProfilePictureView.
 */
        public static final int[] com_facebook_profile_picture_view = { 0x7f010010, 0x7f010011 };
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#is_cropped}
          * attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:is_cropped
          */
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        /**
          * <p>This symbol is the offset where the {@link com.obtario.tvgo_sony_app.R.attr#preset_size}
          * attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
          *
          *
          * @attr name com.obtario.tvgo_sony_app:preset_size
          */
        public static final int com_facebook_profile_picture_view_preset_size = 0;
    };
}
