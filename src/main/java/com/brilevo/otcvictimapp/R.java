package com.brilevo.otcvictimapp;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 0x7f050021;
        public static final int bottom_nav_icon_color_selector = 0x7f050022;
        public static final int ic_launcher_background = 0x7f05006c;
        public static final int otc_background_screen = 0x7f0500c5;
        public static final int otc_blue = 0x7f0500c6;
        public static final int otc_grey = 0x7f0500c7;
        public static final int otc_primary = 0x7f0500c8;
        public static final int otc_red = 0x7f0500c9;
        public static final int otc_text_color = 0x7f0500ca;
        public static final int purple_200 = 0x7f0500d3;
        public static final int purple_500 = 0x7f0500d4;
        public static final int purple_700 = 0x7f0500d5;
        public static final int teal_200 = 0x7f0500e3;
        public static final int teal_700 = 0x7f0500e4;
        public static final int white = 0x7f0500e9;
        public static final int whiteWithOpacity = 0x7f0500ea;
        public static final int whiteWithOpacity62 = 0x7f0500eb;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 0x7f060052;
        public static final int activity_vertical_margin = 0x7f060053;
        public static final int description = 0x7f060062;
        public static final int space = 0x7f060196;
        public static final int title = 0x7f0601a7;
        public static final int width_title = 0x7f0601b0;
    }

    public static final class drawable {
        private drawable() {}

        public static final int agent = 0x7f07005b;
        public static final int alert_button_911 = 0x7f07005c;
        public static final int bg_forgot_password = 0x7f07005f;
        public static final int ic_back = 0x7f070084;
        public static final int ic_call = 0x7f070085;
        public static final int ic_cancel = 0x7f070086;
        public static final int ic_dashboard_black_24dp = 0x7f070088;
        public static final int ic_email = 0x7f070089;
        public static final int ic_eye = 0x7f07008a;
        public static final int ic_eye_on = 0x7f07008b;
        public static final int ic_home_black_24dp = 0x7f07008c;
        public static final int ic_launch = 0x7f07008e;
        public static final int ic_launcher_foreground = 0x7f07008f;
        public static final int ic_login = 0x7f070090;
        public static final int ic_notifications_black_24dp = 0x7f070095;
        public static final int ic_search = 0x7f070096;
        public static final int ic_square = 0x7f070097;
        public static final int icon_help = 0x7f070098;
        public static final int logo = 0x7f07009a;
        public static final int logo_country = 0x7f07009b;
        public static final int otc_button = 0x7f0700bd;
        public static final int otc_circle = 0x7f0700be;
        public static final int otc_edit_text = 0x7f0700bf;
        public static final int otc_edit_text_with_icon = 0x7f0700c0;
        public static final int otc_icon_edit_text = 0x7f0700c1;
        public static final int otc_round = 0x7f0700c2;
        public static final int otc_round_top = 0x7f0700c3;
        public static final int splash = 0x7f0700c4;
    }

    public static final class id {
        private id() {}

        public static final int action_loginFragment_to_forgotPasswordFragment2 = 0x7f08003c;
        public static final int btnGoToHome = 0x7f08005c;
        public static final int btnSend = 0x7f08005d;
        public static final int button = 0x7f08005e;
        public static final int container = 0x7f080077;
        public static final int container_body = 0x7f080078;
        public static final int container_email = 0x7f080079;
        public static final int container_footer = 0x7f08007a;
        public static final int container_header = 0x7f08007b;
        public static final int container_icon = 0x7f08007c;
        public static final int container_info = 0x7f08007d;
        public static final int container_map = 0x7f08007e;
        public static final int container_notification = 0x7f08007f;
        public static final int container_phone = 0x7f080080;
        public static final int description = 0x7f080092;
        public static final int etEmail = 0x7f0800b0;
        public static final int etPassword = 0x7f0800b1;
        public static final int etSearch = 0x7f0800b2;
        public static final int forgotPasswordFragment2 = 0x7f0800c0;
        public static final int header = 0x7f0800cb;
        public static final int helpFragment = 0x7f0800cd;
        public static final int home_navigation = 0x7f0800d1;
        public static final int ivLogo = 0x7f0800e4;
        public static final int ivLogoBusiness = 0x7f0800e5;
        public static final int ivLogout = 0x7f0800e6;
        public static final int ivQuestion = 0x7f0800e7;
        public static final int iv_back = 0x7f0800e8;
        public static final int loginFragment = 0x7f0800f5;
        public static final int login_navigation = 0x7f0800f6;
        public static final int map = 0x7f0800f7;
        public static final int nav_host_fragment = 0x7f080130;
        public static final int nav_host_fragment_activity_tabbar = 0x7f080131;
        public static final int nav_view = 0x7f080133;
        public static final int navigation_home = 0x7f080139;
        public static final int navigation_notifications = 0x7f08013a;
        public static final int pdfWebView = 0x7f08014f;
        public static final int policyFragment = 0x7f080153;
        public static final int rvNotification = 0x7f080162;
        public static final int rv_question = 0x7f080163;
        public static final int termsFragment = 0x7f0801ab;
        public static final int title = 0x7f0801c2;
        public static final int tvDescription = 0x7f0801d1;
        public static final int tvDescriptionNotification = 0x7f0801d2;
        public static final int tvForgot = 0x7f0801d3;
        public static final int tvHour = 0x7f0801d4;
        public static final int tvHourNotification = 0x7f0801d5;
        public static final int tvInfoCountry = 0x7f0801d6;
        public static final int tvInfoCountryTitle = 0x7f0801d7;
        public static final int tvInfoName = 0x7f0801d8;
        public static final int tvInfoNameTitle = 0x7f0801d9;
        public static final int tvInfoOfficer = 0x7f0801da;
        public static final int tvInfoOfficerTitle = 0x7f0801db;
        public static final int tvInfoProbationer = 0x7f0801dc;
        public static final int tvInfoProbationerTitle = 0x7f0801dd;
        public static final int tvInfoTitle = 0x7f0801de;
        public static final int tvPrivacy = 0x7f0801df;
        public static final int tvRealTime = 0x7f0801e0;
        public static final int tvRemember = 0x7f0801e1;
        public static final int tvTerms = 0x7f0801e2;
        public static final int tvTerms1 = 0x7f0801e3;
        public static final int tvTerms2 = 0x7f0801e4;
        public static final int tvTitle = 0x7f0801e5;
        public static final int tvTitleMap = 0x7f0801e6;
        public static final int tvTitleNotification = 0x7f0801e7;
        public static final int view_agent = 0x7f0801ed;
        public static final int view_forgot = 0x7f0801ee;
        public static final int view_info = 0x7f0801ef;
        public static final int view_login = 0x7f0801f0;
        public static final int view_red = 0x7f0801f2;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 0x7f0b001c;
        public static final int activity_tabbar = 0x7f0b001d;
        public static final int forgot_password_fragment = 0x7f0b002e;
        public static final int fragment_home = 0x7f0b002f;
        public static final int fragment_notifications = 0x7f0b0030;
        public static final int fragment_policy = 0x7f0b0031;
        public static final int help_fragment = 0x7f0b0032;
        public static final int item_notification = 0x7f0b0033;
        public static final int item_question = 0x7f0b0034;
        public static final int item_title_date = 0x7f0b0035;
        public static final int login_fragment = 0x7f0b0036;
        public static final int modal_otc = 0x7f0b0045;
        public static final int splash_main = 0x7f0b0075;
        public static final int terms_fragment = 0x7f0b0077;
    }

    public static final class menu {
        private menu() {}

        public static final int bottom_nav_menu = 0x7f0c0000;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_foreground = 0x7f0d0001;
        public static final int ic_launcher_round = 0x7f0d0002;
    }

    public static final class navigation {
        private navigation() {}

        public static final int login_navigation = 0x7f0e0000;
        public static final int mobile_navigation = 0x7f0e0001;
    }

    public static final class raw {
        private raw() {}

        public static final int alarma = 0x7f100000;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f11001b;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f110024;
        public static final int default_notification_channel_id = 0x7f110037;
        public static final int default_web_client_id = 0x7f110038;
        public static final int firebase_database_url = 0x7f110040;
        public static final int gcm_defaultSenderId = 0x7f110041;
        public static final int google_api_key = 0x7f110042;
        public static final int google_app_id = 0x7f110043;
        public static final int google_crash_reporting_api_key = 0x7f110044;
        public static final int google_storage_bucket = 0x7f110045;
        public static final int launch_activity = 0x7f110049;
        public static final int location_unknown = 0x7f11004a;
        public static final int location_updated = 0x7f11004b;
        public static final int location_updates_label = 0x7f11004c;
        public static final int ok = 0x7f110086;
        public static final int permission_background_explanation = 0x7f11008c;
        public static final int permission_background_title = 0x7f11008d;
        public static final int permission_denied_Notification = 0x7f11008e;
        public static final int permission_denied_explanation = 0x7f11008f;
        public static final int permission_rationale = 0x7f110090;
        public static final int project_id = 0x7f110091;
        public static final int remove_location_updates = 0x7f110092;
        public static final int request_location_updates = 0x7f110093;
        public static final int settings = 0x7f110095;
        public static final int title_activity_tabbar = 0x7f110097;
        public static final int title_dashboard = 0x7f110098;
        public static final int title_home = 0x7f110099;
        public static final int title_notifications = 0x7f11009a;
    }

    public static final class style {
        private style() {}

        public static final int CustomAlertDialog = 0x7f1200e7;
        public static final int Theme_OTCVictimApp = 0x7f1201d8;
        public static final int navTextActive = 0x7f1202d8;
        public static final int navTextInactive = 0x7f1202d9;
    }
}
