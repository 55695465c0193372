package com.telbevan.lian.fan;

public final class R {
    public static final class anim {
        public static final int fade_in = 0x7f040000;
        public static final int fade_out = 0x7f040001;
        public static final int hold = 0x7f040002;
        public static final int loading_dialog_progressbar = 0x7f040003;
        public static final int zoomin = 0x7f040004;
        public static final int zoomout = 0x7f040005;

        public anim() {
        }
    }

    public static final class attr {
        public static final int max = 0x7f010005;
        public static final int maxPro = 0x7f010008;
        public static final int progress = 0x7f010009;
        public static final int roundColor = 0x7f010000;
        public static final int roundProgressColor = 0x7f010001;
        public static final int roundWidth = 0x7f010002;
        public static final int style = 0x7f010007;
        public static final int textColor = 0x7f010003;
        public static final int textIsDisplayable = 0x7f010006;
        public static final int textSize = 0x7f010004;

        public attr() {
        }
    }

    public static final class color {
        public static final int black = 0x7f070008;
        public static final int blue = 0x7f070001;
        public static final int brown_red = 0x7f070010;
        public static final int cyan = 0x7f07000e;
        public static final int deepblue = 0x7f07000c;
        public static final int deepbrown_red = 0x7f070014;
        public static final int deepcyan = 0x7f070012;
        public static final int deepgreen = 0x7f070013;
        public static final int deeppurple = 0x7f070011;
        public static final int gray = 0x7f070002;
        public static final int green = 0x7f07000f;
        public static final int ivory_black = 0x7f070009;
        public static final int ivory_white = 0x7f07000a;
        public static final int orange = 0x7f070007;
        public static final int possible_result_points = 0x7f070006;
        public static final int purple = 0x7f07000d;
        public static final int red = 0x7f070003;
        public static final int result_view = 0x7f070004;
        public static final int skyblue = 0x7f07000b;
        public static final int viewfinder_mask = 0x7f070005;
        public static final int white = 0x7f070000;

        public color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080000;
        public static final int activity_vertical_margin = 0x7f080001;
        public static final int bottom_tab_font_size = 0x7f080003;
        public static final int bottom_tab_padding_drawable = 0x7f080005;
        public static final int bottom_tab_padding_up = 0x7f080004;
        public static final int size90 = 0x7f080002;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int about_normal = 0x7f020000;
        public static final int about_press = 0x7f020001;
        public static final int add = 0x7f020002;
        public static final int add_device_blue = 0x7f020003;
        public static final int add_device_brownred = 0x7f020004;
        public static final int add_device_cyan = 0x7f020005;
        public static final int add_device_green = 0x7f020006;
        public static final int add_device_purple = 0x7f020007;
        public static final int add_dkgrey = 0x7f020008;
        public static final int add_ltgrey = 0x7f020009;
        public static final int add_press = 0x7f02000a;
        public static final int background = 0x7f02000b;
        public static final int bg_special_disease_circle_blue = 0x7f02000c;
        public static final int bg_special_disease_circle_brownred = 0x7f02000d;
        public static final int bg_special_disease_circle_cyan = 0x7f02000e;
        public static final int bg_special_disease_circle_green = 0x7f02000f;
        public static final int bg_special_disease_circle_purple = 0x7f020010;
        public static final int circle_grey = 0x7f020011;
        public static final int circle_grey_135 = 0x7f020012;
        public static final int circle_grey_180 = 0x7f020013;
        public static final int circle_grey_30 = 0x7f020014;
        public static final int circle_grey_60 = 0x7f020015;
        public static final int circle_grey_90 = 0x7f020016;
        public static final int circle_grey_left = 0x7f020017;
        public static final int circle_grey_right = 0x7f020018;
        public static final int circle_white = 0x7f020019;
        public static final int circle_white_left = 0x7f02001a;
        public static final int circle_white_right = 0x7f02001b;
        public static final int color_blue = 0x7f02001c;
        public static final int color_brownred = 0x7f02001d;
        public static final int color_choose = 0x7f02001e;
        public static final int color_cyan = 0x7f02001f;
        public static final int color_green = 0x7f020020;
        public static final int color_purple = 0x7f020021;
        public static final int config_center = 0x7f020022;
        public static final int device_codeerror_dialog = 0x7f020023;
        public static final int device_normal = 0x7f020024;
        public static final int device_offline = 0x7f020025;
        public static final int device_offline_dialog = 0x7f020026;
        public static final int device_online_blue = 0x7f020027;
        public static final int device_online_brownred = 0x7f020028;
        public static final int device_online_cyan = 0x7f020029;
        public static final int device_online_green = 0x7f02002a;
        public static final int device_online_purple = 0x7f02002b;
        public static final int device_press = 0x7f02002c;
        public static final int down_dkgrey = 0x7f02002d;
        public static final int down_ltgrey = 0x7f02002e;
        public static final int ewt_white = 0x7f02002f;
        public static final int fan1_off = 0x7f020030;
        public static final int fan1_off_ltgrey = 0x7f020031;
        public static final int fan1_on_blue = 0x7f020032;
        public static final int fan1_on_brownred = 0x7f020033;
        public static final int fan1_on_cyan = 0x7f020034;
        public static final int fan1_on_green = 0x7f020035;
        public static final int fan1_on_purple = 0x7f020036;
        public static final int fan2_off = 0x7f020037;
        public static final int fan2_off_ltgrey = 0x7f020038;
        public static final int fan2_on_blue = 0x7f020039;
        public static final int fan2_on_brownred = 0x7f02003a;
        public static final int fan2_on_cyan = 0x7f02003b;
        public static final int fan2_on_green = 0x7f02003c;
        public static final int fan2_on_purple = 0x7f02003d;
        public static final int fan3_off = 0x7f02003e;
        public static final int fan3_off_ltgrey = 0x7f02003f;
        public static final int fan3_on_blue = 0x7f020040;
        public static final int fan3_on_brownred = 0x7f020041;
        public static final int fan3_on_cyan = 0x7f020042;
        public static final int fan3_on_green = 0x7f020043;
        public static final int fan3_on_purple = 0x7f020044;
        public static final int gear = 0x7f020045;
        public static final int go_back = 0x7f020046;
        public static final int go_back_blue = 0x7f020047;
        public static final int go_back_brownred = 0x7f020048;
        public static final int go_back_cyan = 0x7f020049;
        public static final int go_back_green = 0x7f02004a;
        public static final int go_back_purple = 0x7f02004b;
        public static final int ic_launcher = 0x7f02004c;
        public static final int lang_ar = 0x7f02004d;
        public static final int lang_blue = 0x7f02004e;
        public static final int lang_brownred = 0x7f02004f;
        public static final int lang_cs = 0x7f020050;
        public static final int lang_cyan = 0x7f020051;
        public static final int lang_da = 0x7f020052;
        public static final int lang_de = 0x7f020053;
        public static final int lang_en = 0x7f020054;
        public static final int lang_es = 0x7f020055;
        public static final int lang_fi = 0x7f020056;
        public static final int lang_fr = 0x7f020057;
        public static final int lang_green = 0x7f020058;
        public static final int lang_it = 0x7f020059;
        public static final int lang_iw = 0x7f02005a;
        public static final int lang_ja = 0x7f02005b;
        public static final int lang_ko = 0x7f02005c;
        public static final int lang_nl = 0x7f02005d;
        public static final int lang_no = 0x7f02005e;
        public static final int lang_pl = 0x7f02005f;
        public static final int lang_pt = 0x7f020060;
        public static final int lang_purple = 0x7f020061;
        public static final int lang_sv = 0x7f020062;
        public static final int lang_tr = 0x7f020063;
        public static final int lang_white = 0x7f020064;
        public static final int lang_zh = 0x7f020065;
        public static final int launcher = 0x7f020066;
        public static final int layout_border_bg = 0x7f020067;
        public static final int layout_border_blue = 0x7f020068;
        public static final int layout_border_brownred = 0x7f020069;
        public static final int layout_border_cyan = 0x7f02006a;
        public static final int layout_border_green = 0x7f02006b;
        public static final int layout_border_purple = 0x7f02006c;
        public static final int left = 0x7f02006d;
        public static final int left_dkgrey = 0x7f02006e;
        public static final int left_ltgrey = 0x7f02006f;
        public static final int left_press = 0x7f020070;
        public static final int loading4 = 0x7f020071;
        public static final int model_off_dkgrey = 0x7f020072;
        public static final int model_off_ltgrey = 0x7f020073;
        public static final int model_on = 0x7f020074;
        public static final int moon_grey = 0x7f020075;
        public static final int moon_white = 0x7f020076;
        public static final int offline = 0x7f020077;
        public static final int online_blue = 0x7f020078;
        public static final int online_brownred = 0x7f020079;
        public static final int online_cyan = 0x7f02007a;
        public static final int online_green = 0x7f02007b;
        public static final int online_purple = 0x7f02007c;
        public static final int password_error = 0x7f02007d;
        public static final int password_state = 0x7f02007e;
        public static final int power_off_dkgrey = 0x7f02007f;
        public static final int power_off_ltgrey = 0x7f020080;
        public static final int power_on_blue = 0x7f020081;
        public static final int power_on_brownred = 0x7f020082;
        public static final int power_on_cyan = 0x7f020083;
        public static final int power_on_green = 0x7f020084;
        public static final int power_on_purple = 0x7f020085;
        public static final int right = 0x7f020086;
        public static final int right_dkgrey = 0x7f020087;
        public static final int right_ltgrey = 0x7f020088;
        public static final int right_press = 0x7f020089;
        public static final int rotation_off_dkgrey = 0x7f02008a;
        public static final int rotation_off_ltgrey = 0x7f02008b;
        public static final int rotation_on_blue = 0x7f02008c;
        public static final int rotation_on_brownred = 0x7f02008d;
        public static final int rotation_on_cyan = 0x7f02008e;
        public static final int rotation_on_green = 0x7f02008f;
        public static final int rotation_on_purple = 0x7f020090;
        public static final int setting_normal = 0x7f020091;
        public static final int setting_press = 0x7f020092;
        public static final int shake_blue = 0x7f020093;
        public static final int shake_brownred = 0x7f020094;
        public static final int shake_cyan = 0x7f020095;
        public static final int shake_green = 0x7f020096;
        public static final int shake_purple = 0x7f020097;
        public static final int sound_blue = 0x7f020098;
        public static final int sound_brownred = 0x7f020099;
        public static final int sound_cyan = 0x7f02009a;
        public static final int sound_green = 0x7f02009b;
        public static final int sound_purple = 0x7f02009c;
        public static final int sub = 0x7f02009d;
        public static final int sub_dkgrey = 0x7f02009e;
        public static final int sub_ltgrey = 0x7f02009f;
        public static final int sub_press = 0x7f0200a0;
        public static final int switch_off = 0x7f0200a1;
        public static final int switch_on_blue = 0x7f0200a2;
        public static final int switch_on_brownred = 0x7f0200a3;
        public static final int switch_on_cyan = 0x7f0200a4;
        public static final int switch_on_green = 0x7f0200a5;
        public static final int switch_on_purple = 0x7f0200a6;
        public static final int tab1_seletcor = 0x7f0200a7;
        public static final int tab2_seletcor = 0x7f0200a8;
        public static final int tab3_seletcor = 0x7f0200a9;
        public static final int timing_blue = 0x7f0200aa;
        public static final int timing_dkgrey = 0x7f0200ab;
        public static final int timing_ltgrey = 0x7f0200ac;
        public static final int title = 0x7f0200ad;
        public static final int title_blue = 0x7f0200ae;
        public static final int title_brownred = 0x7f0200af;
        public static final int title_cyan = 0x7f0200b0;
        public static final int title_green = 0x7f0200b1;
        public static final int title_purple = 0x7f0200b2;
        public static final int togbtn_switch_blue = 0x7f0200b3;
        public static final int togbtn_switch_brownred = 0x7f0200b4;
        public static final int togbtn_switch_cyan = 0x7f0200b5;
        public static final int togbtn_switch_green = 0x7f0200b6;
        public static final int togbtn_switch_purple = 0x7f0200b7;
        public static final int tree_grey = 0x7f0200b8;
        public static final int tree_white = 0x7f0200b9;
        public static final int up_dkgrey = 0x7f0200ba;
        public static final int up_ltgrey = 0x7f0200bb;
        public static final int vibration_blue = 0x7f0200bc;
        public static final int vibration_brownred = 0x7f0200bd;
        public static final int vibration_cyan = 0x7f0200be;
        public static final int vibration_green = 0x7f0200bf;
        public static final int vibration_purple = 0x7f0200c0;
        public static final int visible = 0x7f0200c1;
        public static final int visible_blue = 0x7f0200c2;
        public static final int visible_brownred = 0x7f0200c3;
        public static final int visible_cyan = 0x7f0200c4;
        public static final int visible_green = 0x7f0200c5;
        public static final int visible_purple = 0x7f0200c6;
        public static final int wave_grey = 0x7f0200c7;
        public static final int wave_white = 0x7f0200c8;
        public static final int windhigh_blue = 0x7f0200c9;
        public static final int windhigh_brownred = 0x7f0200ca;
        public static final int windhigh_cyan = 0x7f0200cb;
        public static final int windhigh_dkgrey = 0x7f0200cc;
        public static final int windhigh_green = 0x7f0200cd;
        public static final int windhigh_ltgrey = 0x7f0200ce;
        public static final int windhigh_purple = 0x7f0200cf;
        public static final int windlow_blue = 0x7f0200d0;
        public static final int windlow_brownred = 0x7f0200d1;
        public static final int windlow_cyan = 0x7f0200d2;
        public static final int windlow_dkgrey = 0x7f0200d3;
        public static final int windlow_green = 0x7f0200d4;
        public static final int windlow_ltgrey = 0x7f0200d5;
        public static final int windlow_purple = 0x7f0200d6;
        public static final int windmid_blue = 0x7f0200d7;
        public static final int windmid_brownred = 0x7f0200d8;
        public static final int windmid_cyan = 0x7f0200d9;
        public static final int windmid_dkgrey = 0x7f0200da;
        public static final int windmid_green = 0x7f0200db;
        public static final int windmid_ltgrey = 0x7f0200dc;
        public static final int windmid_purple = 0x7f0200dd;

        public drawable() {
        }
    }

    public static final class id {
        public static final int AddDeviceImg = 0x7f0a0007;
        public static final int Angle = 0x7f0a0039;
        public static final int AngleAdd = 0x7f0a0043;
        public static final int AngleSub = 0x7f0a0047;
        public static final int CancelTv = 0x7f0a0070;
        public static final int Cancel_Tv = 0x7f0a006d;
        public static final int ChooseBrownRed = 0x7f0a0028;
        public static final int ChooseCyan = 0x7f0a0024;
        public static final int ChooseGreen = 0x7f0a0026;
        public static final int ChoosePurple = 0x7f0a0022;
        public static final int ChooseSkyblue = 0x7f0a0020;
        public static final int CodeVisibleImg = 0x7f0a002d;
        public static final int Code_Visible = 0x7f0a002c;
        public static final int Color = 0x7f0a0019;
        public static final int ColorBrownRed = 0x7f0a0027;
        public static final int ColorCyan = 0x7f0a0023;
        public static final int ColorGreen = 0x7f0a0025;
        public static final int ColorPurple = 0x7f0a0021;
        public static final int ColorSkyblue = 0x7f0a001f;
        public static final int ColorTv = 0x7f0a0018;
        public static final int ConfigureTv = 0x7f0a002f;
        public static final int DeviceCode = 0x7f0a005b;
        public static final int DeviceDelete = 0x7f0a006e;
        public static final int DeviceEdit = 0x7f0a006f;
        public static final int DeviceImage = 0x7f0a0065;
        public static final int DeviceLayout = 0x7f0a0036;
        public static final int DeviceList = 0x7f0a0005;
        public static final int DeviceName = 0x7f0a0059;
        public static final int DeviceNameHead = 0x7f0a0037;
        public static final int Device_Code = 0x7f0a0061;
        public static final int Device_Delete = 0x7f0a006c;
        public static final int Device_Name = 0x7f0a0058;
        public static final int Device_Name_Tv = 0x7f0a0069;
        public static final int EnsureTv = 0x7f0a005d;
        public static final int FILL = 0x7f0a0000;
        public static final int GoBackDevice = 0x7f0a0034;
        public static final int LangChooseBg = 0x7f0a0064;
        public static final int LangFlag = 0x7f0a0016;
        public static final int LangImg = 0x7f0a0015;
        public static final int LangList = 0x7f0a0067;
        public static final int LangTv = 0x7f0a0066;
        public static final int ListItem = 0x7f0a0068;
        public static final int Model = 0x7f0a004f;
        public static final int Moon = 0x7f0a0042;
        public static final int PasswordState = 0x7f0a0060;
        public static final int Password_State = 0x7f0a005a;
        public static final int Power = 0x7f0a004e;
        public static final int Rotation = 0x7f0a0045;
        public static final int RotationLeft = 0x7f0a0044;
        public static final int RotationRight = 0x7f0a0046;
        public static final int STROKE = 0x7f0a0001;
        public static final int Shake = 0x7f0a0012;
        public static final int Sound = 0x7f0a0010;
        public static final int Timing = 0x7f0a0031;
        public static final int TimingAdd = 0x7f0a004d;
        public static final int TimingSetting = 0x7f0a004c;
        public static final int TimingSub = 0x7f0a004b;
        public static final int TimingUnit = 0x7f0a003c;
        public static final int TitleConfig = 0x7f0a0029;
        public static final int TitleDevice = 0x7f0a0035;
        public static final int TitleDeviceAvctivity = 0x7f0a0033;
        public static final int TitleFirst = 0x7f0a0002;
        public static final int TitleInput = 0x7f0a005e;
        public static final int TitleLangChoose = 0x7f0a0063;
        public static final int TitleSecond = 0x7f0a000d;
        public static final int TitleThird = 0x7f0a001b;
        public static final int TitleUpdate = 0x7f0a0057;
        public static final int Tree = 0x7f0a0041;
        public static final int Version = 0x7f0a001d;
        public static final int Vibration = 0x7f0a000e;
        public static final int Wave = 0x7f0a0040;
        public static final int WindAdd = 0x7f0a0051;
        public static final int WindHigh = 0x7f0a004a;
        public static final int WindLow = 0x7f0a0048;
        public static final int WindMid = 0x7f0a0049;
        public static final int WindOne = 0x7f0a0054;
        public static final int WindSetting = 0x7f0a0052;
        public static final int WindSub = 0x7f0a0053;
        public static final int WindThree = 0x7f0a0056;
        public static final int WindTv = 0x7f0a0050;
        public static final int WindTwo = 0x7f0a0055;
        public static final int WorkTimes = 0x7f0a003e;
        public static final int WorkTimesUnit = 0x7f0a003f;
        public static final int circle = 0x7f0a0038;
        public static final int circle_left = 0x7f0a003a;
        public static final int circle_right = 0x7f0a003b;
        public static final int code = 0x7f0a002b;
        public static final int home_loading_layout = 0x7f0a0071;
        public static final int icon = 0x7f0a006a;
        public static final int inputEdt = 0x7f0a005f;
        public static final int input_confirm = 0x7f0a0062;
        public static final int lineTv = 0x7f0a001c;
        public static final int lineTv1 = 0x7f0a0006;
        public static final int lineTv2 = 0x7f0a0008;
        public static final int lineTv3 = 0x7f0a0003;
        public static final int lineTv4 = 0x7f0a0014;
        public static final int lineTv5 = 0x7f0a0017;
        public static final int lineTv6 = 0x7f0a001a;
        public static final int main_radio = 0x7f0a0009;
        public static final int name = 0x7f0a002a;
        public static final int progressBar = 0x7f0a003d;
        public static final int progressBar1 = 0x7f0a0032;
        public static final int progress_dialog_img = 0x7f0a0072;
        public static final int radio_button0 = 0x7f0a000a;
        public static final int radio_button1 = 0x7f0a000b;
        public static final int radio_button2 = 0x7f0a000c;
        public static final int refresh_root = 0x7f0a0004;
        public static final int shake_switch = 0x7f0a0013;
        public static final int start_config = 0x7f0a0030;
        public static final int startconfig = 0x7f0a002e;
        public static final int surface_view = 0x7f0a001e;
        public static final int title = 0x7f0a006b;
        public static final int update_start = 0x7f0a005c;
        public static final int vibration_switch = 0x7f0a000f;
        public static final int voice_switch = 0x7f0a0011;

        public id() {
        }
    }

    public static final class layout {
        public static final int activity_first = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int activity_second = 0x7f030002;
        public static final int activity_third = 0x7f030003;
        public static final int appstart = 0x7f030004;
        public static final int color_choose = 0x7f030005;
        public static final int configure = 0x7f030006;
        public static final int device_activity = 0x7f030007;
        public static final int device_activity_second = 0x7f030008;
        public static final int device_offline_dialog = 0x7f030009;
        public static final int device_update = 0x7f03000a;
        public static final int devicecode_error_dialog = 0x7f03000b;
        public static final int inputpassword = 0x7f03000c;
        public static final int langchoose = 0x7f03000d;
        public static final int listview_item = 0x7f03000e;
        public static final int listview_langitem = 0x7f03000f;
        public static final int longclick_dialog = 0x7f030010;
        public static final int longclickdialog = 0x7f030011;
        public static final int progress_dialog = 0x7f030012;

        public layout() {
        }
    }

    public static final class raw {
        public static final int launcher = 0x7f050000;
        public static final int voice_opt = 0x7f050001;
        public static final int voice_power = 0x7f050002;

        public raw() {
        }
    }

    public static final class string {
        public static final int Add_Newdevice = 0x7f060001;
        public static final int Adress = 0x7f060012;
        public static final int Cancel = 0x7f06000e;
        public static final int Color = 0x7f060002;
        public static final int ConfigTitle = 0x7f060003;
        public static final int DELETE = 0x7f06000c;
        public static final int DEVICENAME = 0x7f06000a;
        public static final int DearCustomerSign = 0x7f060013;
        public static final int DearCustomerTail = 0x7f060014;
        public static final int DeviceNameHead = 0x7f060008;
        public static final int EDIT = 0x7f06000d;
        public static final int MENU = 0x7f06000b;
        public static final int OK = 0x7f060009;
        public static final int PASSWORD = 0x7f060005;
        public static final int SSID = 0x7f060004;
        public static final int START = 0x7f060006;
        public static final int STOP = 0x7f060007;
        public static final int TipHead = 0x7f060010;
        public static final int TipTail = 0x7f060011;
        public static final int VersionUpdate = 0x7f06000f;
        public static final int app_name = 0x7f060000;

        public string() {
        }
    }

    public static final class style {
        public static final int AnimFade = 0x7f090002;
        public static final int Anim_style2 = 0x7f090003;
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
        public static final int LongClickDialog = 0x7f090006;
        public static final int MyDialog = 0x7f090005;
        public static final int main_tab_bottom = 0x7f090004;

        public style() {
        }
    }

    public static final class styleable {
        public static final int[] RoundProgressBar = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007};
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
        public static final int[] SeekCircle = {0x7f010008, 0x7f010009};
        public static final int SeekCircle_maxPro = 0;
        public static final int SeekCircle_progress = 1;

        public styleable() {
        }
    }

}
