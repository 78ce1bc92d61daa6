package com.ralmetro.album;

public final class R {

    private R() {
    }

    public static final class id {
        public static int albumTitle = 0x7f08007d;
        public static int albumTitleContainer = 0x7f08007e;
        public static int beautyLab = 0x7f08009e;
        public static int bottomMenu = 0x7f0800ae;
        public static int bottomPanel = 0x7f0800af;
        public static int btCheckIn = 0x7f0800c1;
        public static int btMember = 0x7f0800c2;
        public static int btSave = 0x7f0800c3;
        public static int btSpeedUp = 0x7f0800c4;
        public static int btnAddPhoto = 0x7f0800c5;
        public static int btnBack = 0x7f0800c6;
        public static int btnClose = 0x7f0800c8;
        public static int btnDone = 0x7f0800ca;
        public static int btnPreview = 0x7f0800cc;
        public static int btnRemove = 0x7f0800cd;
        public static int btnSpeedUp = 0x7f0800ce;
        public static int contentContainer = 0x7f080103;
        public static int contentHost = 0x7f080104;
        public static int contentPanel = 0x7f080105;
        public static int createTaskLoadingDialog = 0x7f080110;
        public static int currentLumisPill = 0x7f080111;
        public static int editActionBar = 0x7f080143;
        public static int emptyView = 0x7f080149;
        public static int filterMembershipBanner = 0x7f08015e;
        public static int flDelete = 0x7f080167;
        public static int flSave = 0x7f080168;
        public static int fl_parent = 0x7f080169;
        public static int fragmentContainer = 0x7f08016e;
        public static int gbFree = 0x7f080176;
        public static int generationBanner = 0x7f080178;
        public static int generationBannerHost = 0x7f080179;
        public static int gpuPixelView = 0x7f08017e;
        public static int imgCancelLocalEffect = 0x7f08019d;
        public static int imgCat = 0x7f08019e;
        public static int imgCompare = 0x7f0801a0;
        public static int imgConfirmLocalEffect = 0x7f0801a1;
        public static int imgDelete = 0x7f0801a2;
        public static int imgEffect = 0x7f0801a3;
        public static int imgPreference = 0x7f0801a4;
        public static int imgRedo = 0x7f0801a6;
        public static int imgSave = 0x7f0801a8;
        public static int imgUndo = 0x7f0801a9;
        public static int ivBack = 0x7f0801bb;
        public static int ivEmpty = 0x7f0801bd;
        public static int ivLoadingMascot = 0x7f0801c0;
        public static int ivPhoto = 0x7f0801c1;
        public static int ivRetouchFailedTag = 0x7f0801c4;
        public static int ivSelected = 0x7f0801c5;
        public static int ivTabIcon = 0x7f0801c6;
        public static int iv_anim = 0x7f0801c7;
        public static int leftSpacer = 0x7f0801d8;
        public static int llCurrentLumis = 0x7f0801e3;
        public static int llTopBar = 0x7f0801e5;
        public static int llcontent = 0x7f0801e8;
        public static int loading = 0x7f0801e9;
        public static int loadingOverlay = 0x7f0801ea;
        public static int localEffectConfirmBar = 0x7f0801ec;
        public static int localEffectContentHost = 0x7f0801ed;
        public static int localEffectPageHost = 0x7f0801ee;
        public static int mBottomMenuView = 0x7f0801f3;
        public static int page = 0x7f080267;
        public static int pageTitle = 0x7f080268;
        public static int photoGrid = 0x7f080273;
        public static int photoView = 0x7f080277;
        public static int previewContainer = 0x7f08027f;
        public static int previewList = 0x7f080280;
        public static int progressBar = 0x7f080284;
        public static int progressView = 0x7f080286;
        public static int rightSpacer = 0x7f0802c2;
        public static int rlBeautyLab = 0x7f0802c7;
        public static int rl_root_photo_preview = 0x7f0802c9;
        public static int root = 0x7f0802cb;
        public static int rvLumisUsage = 0x7f0802d4;
        public static int rvPhotos = 0x7f0802d6;
        public static int rvSystemAlbumFilters = 0x7f0802d7;
        public static int selectedCount = 0x7f0802f6;
        public static int selectedIcon = 0x7f0802f7;
        public static int selectedList = 0x7f0802f8;
        public static int selectedOverlay = 0x7f0802f9;
        public static int selectedPanel = 0x7f0802fa;
        public static int slider = 0x7f080324;
        public static int statebar = 0x7f080349;
        public static int tabLayout = 0x7f08035b;
        public static int tileBar = 0x7f080382;
        public static int titleBar = 0x7f080386;
        public static int titleView = 0x7f08038b;
        public static int topBar = 0x7f080396;
        public static int topTitle = 0x7f08039a;
        public static int transitionPhoto = 0x7f0803a1;
        public static int tvAmount = 0x7f0803ad;
        public static int tvBenefit = 0x7f0803ae;
        public static int tvCenter = 0x7f0803b1;
        public static int tvCheckInLabel = 0x7f0803b3;
        public static int tvCheckInReward = 0x7f0803b4;
        public static int tvCurrentLumis = 0x7f0803b5;
        public static int tvDelete = 0x7f0803b6;
        public static int tvEmpty = 0x7f0803b7;
        public static int tvEmptyRecord = 0x7f0803b8;
        public static int tvFilterTitle = 0x7f0803b9;
        public static int tvLoadingText = 0x7f0803bb;
        public static int tvLocalEffectTitle = 0x7f0803bc;
        public static int tvMemberLabel = 0x7f0803bd;
        public static int tvMemberReward = 0x7f0803be;
        public static int tvMyLumis = 0x7f0803bf;
        public static int tvNewTag = 0x7f0803c1;
        public static int tvProgress = 0x7f0803c2;
        public static int tvReason = 0x7f0803c3;
        public static int tvRecordTip = 0x7f0803c4;
        public static int tvRule = 0x7f0803c7;
        public static int tvSave = 0x7f0803c8;
        public static int tvSelect = 0x7f0803c9;
        public static int tvStatus = 0x7f0803ca;
        public static int tvSubtitle = 0x7f0803cb;
        public static int tvTabTitle = 0x7f0803cc;
        public static int tvTime = 0x7f0803cd;
        public static int tvTitle = 0x7f0803ce;
        public static int viewCheckInBadge = 0x7f0803e7;
        public static int viewPager = 0x7f0803e8;
        public static int view_holder = 0x7f0803ea;
        public static int view_pager_id = 0x7f0803ed;
        public static int view_pager_id_next = 0x7f0803ee;
        public static int viewpager = 0x7f0803f5;
        public static int vipBadge = 0x7f0803f6;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_airetouch = 0x7f0b001c;
        public static int activity_native_multi_photo_picker = 0x7f0b0020;
        public static int activity_photo_list = 0x7f0b0021;
        public static int activity_photo_preview = 0x7f0b0022;
        public static int dialog_lumis_usage = 0x7f0b0037;
        public static int fragment_photo_list = 0x7f0b003b;
        public static int fragment_photo_list_container = 0x7f0b003c;
        public static int fragment_preview = 0x7f0b003d;
        public static int item_ai_loading_benefit = 0x7f0b0042;
        public static int item_ai_process_preference = 0x7f0b0043;
        public static int item_ai_retouch_effect = 0x7f0b0044;
        public static int item_ai_retouch_tab = 0x7f0b0045;
        public static int item_beauty_cloud_album_photo = 0x7f0b0046;
        public static int item_lumi_point_usage = 0x7f0b004c;
        public static int item_native_multi_photo_grid = 0x7f0b004d;
        public static int item_native_photo_preview_page = 0x7f0b004e;
        public static int item_native_selected_photo = 0x7f0b004f;
        public static int item_photo = 0x7f0b0050;
        public static int item_photo_bottom_placehoder = 0x7f0b0051;
        public static int item_photo_preview_page = 0x7f0b0052;
        public static int item_system_album_filter = 0x7f0b0053;
        public static int layout_ai_retouch_bottom_panel = 0x7f0b0059;
        public static int layout_ai_retouch_loading_overlay = 0x7f0b005a;
        public static int layout_ai_retouch_tab_page = 0x7f0b005b;
        public static int layout_ai_retouch_titleview = 0x7f0b005c;
        public static int layout_empty_photo = 0x7f0b0063;
        public static int layout_lumis_acquire = 0x7f0b0066;
        public static int layout_lumis_usage = 0x7f0b0067;
        public static int view_ai_retouch_edit_action_bar = 0x7f0b00d6;
        public static int view_bottom_menu = 0x7f0b00dc;
        public static int view_native_multi_photo_preview_container = 0x7f0b00e7;
        public static int view_preview_root = 0x7f0b00e8;
        public static int view_top_bar = 0x7f0b00ec;

        private layout() {
        }
    }

    public static final class string {
        public static int ai_loading_status = 0x7f11008f;
        public static int ai_retouch_cancel_task = 0x7f110090;
        public static int ai_retouch_cat_beauty = 0x7f110091;
        public static int ai_retouch_dog_beauty = 0x7f110092;
        public static int ai_retouch_effect_smart_beauty = 0x7f110093;
        public static int ai_retouch_effect_smart_light = 0x7f110094;
        public static int ai_retouch_effect_smart_remove = 0x7f110095;
        public static int ai_retouch_effect_smart_retouch = 0x7f110096;
        public static int ai_retouch_filter = 0x7f110097;
        public static int ai_retouch_limited_free = 0x7f110098;
        public static int ai_retouch_loading_effect_default = 0x7f110099;
        public static int ai_retouch_loading_processing = 0x7f11009a;
        public static int ai_retouch_loading_subtitle = 0x7f11009b;
        public static int ai_retouch_no_pet_detected = 0x7f11009c;
        public static int ai_retouch_save_local_vip_content = 0x7f11009d;
        public static int ai_retouch_speed_up = 0x7f11009e;
        public static int ai_retouch_submit_task_failed = 0x7f11009f;
        public static int ai_retouch_tab_ai_beauty = 0x7f1100a0;
        public static int ai_retouch_tab_ai_enhance = 0x7f1100a1;
        public static int ai_retouch_vip_loading_text = 0x7f1100a2;
        public static int beauty_cloud_album_tab = 0x7f1100ad;
        public static int camera_permission_not = 0x7f1100e4;
        public static int cancel = 0x7f1100f8;
        public static int check_in = 0x7f1100fc;
        public static int check_in_success = 0x7f1100fd;
        public static int confirm_delete_photo = 0x7f110114;
        public static int confirm_save = 0x7f110115;
        public static int delete_photo_fail = 0x7f11011c;
        public static int delete_photo_success = 0x7f11011d;
        public static int discard_save = 0x7f11011e;
        public static int empty_photo = 0x7f11011f;
        public static int get_lumis = 0x7f110140;
        public static int go_open = 0x7f110141;
        public static int legacy_local_album_dialog_content = 0x7f110153;
        public static int lumis_not_enough_join_events = 0x7f110158;
        public static int lumis_record = 0x7f110159;
        public static int my_lumis = 0x7f1101c0;
        public static int native_multi_photo_back = 0x7f1101c1;
        public static int native_multi_photo_done = 0x7f1101c2;
        public static int native_multi_photo_max_toast = 0x7f1101c3;
        public static int native_multi_photo_preview = 0x7f1101c4;
        public static int native_multi_photo_preview_count = 0x7f1101c5;
        public static int native_multi_photo_recent = 0x7f1101c6;
        public static int native_multi_photo_remove = 0x7f1101c7;
        public static int native_multi_photo_select = 0x7f1101c8;
        public static int native_multi_photo_selected = 0x7f1101c9;
        public static int native_multi_photo_selected_count = 0x7f1101ca;
        public static int native_multi_photo_switch_album = 0x7f1101cb;
        public static int open_member_get_lumis = 0x7f1101e2;
        public static int photo_permission_content = 0x7f1101e8;
        public static int photo_permission_title = 0x7f1101e9;
        public static int recent_projects_title = 0x7f110244;
        public static int retouch_preferences = 0x7f11024c;
        public static int retouch_task_processing_try_later = 0x7f11024d;
        public static int save_photo_error = 0x7f11024e;
        public static int save_photo_fail = 0x7f11024f;
        public static int save_photo_success = 0x7f110250;
        public static int save_to_local_album = 0x7f110251;
        public static int select = 0x7f110256;
        public static int select_photo_first = 0x7f110257;
        public static int system_album_filter_all = 0x7f1102c3;
        public static int system_album_tab = 0x7f1102c4;

        private string() {
        }
    }

    public static final class dimen {
        public static int ai_retouch_create_task_dialog_height = 0x7f060051;
        public static int ai_retouch_create_task_dialog_width = 0x7f060052;
        public static int system_album_filter_bar_height = 0x7f06037d;
        public static int system_album_filter_height = 0x7f06037e;
        public static int system_album_filter_horizontal_padding = 0x7f06037f;
        public static int system_album_filter_radius = 0x7f060380;
        public static int system_album_filter_text_size = 0x7f060381;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_ai_retouch_create_task_dialog = 0x7f07007a;
        public static int bg_ai_retouch_speed_up = 0x7f07007d;
        public static int bg_album_type_tab_container = 0x7f07007e;
        public static int bg_album_type_tab_selected = 0x7f07007f;
        public static int bg_cloud_tab_badge = 0x7f070086;
        public static int bg_loading_progress = 0x7f070088;
        public static int bg_native_album_title = 0x7f07008c;
        public static int bg_pet_point = 0x7f070090;
        public static int bg_system_album_filter = 0x7f070099;
        public static int ic_add_photo = 0x7f0700d1;
        public static int ic_ai_retouch_loading_close = 0x7f0700d2;
        public static int ic_arrow_down = 0x7f0700d6;
        public static int ic_arrow_right = 0x7f0700d7;
        public static int ic_beauty_cancel = 0x7f0700dd;
        public static int ic_beauty_sure = 0x7f0700e2;
        public static int ic_delete_photo = 0x7f0700f5;
        public static int ic_edit_back = 0x7f0700fa;
        public static int ic_edit_forward = 0x7f0700fb;
        public static int ic_photo_choosed = 0x7f07011b;
        public static int ic_photo_detail = 0x7f07011c;
        public static int ic_photo_list_loading = 0x7f07011d;
        public static int ic_remove_photo = 0x7f070126;
        public static int ic_retouch_failed_mark = 0x7f070129;
        public static int ic_retouch_loading = 0x7f07012a;
        public static int ic_save_photo = 0x7f07012b;
        public static int ic_speed_up = 0x7f070130;
        public static int no_selected_dot = 0x7f070182;
        public static int selected_dot = 0x7f0701d0;
        public static int va_ai_process_compare = 0x7f0701ec;

        private drawable() {
        }
    }

    public static final class style {
        public static int NativeSelectedPhotoShape = 0x7f120154;

        private style() {
        }
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int black_30 = 0x7f050025;
        public static int black_50 = 0x7f050029;
        public static int black_60 = 0x7f05002a;
        public static int brand_color = 0x7f05002f;
        public static int color_181818 = 0x7f05005a;
        public static int color_1F1F1F = 0x7f05005b;
        public static int color_30C8EB = 0x7f05005c;
        public static int color_333333 = 0x7f05005d;
        public static int color_system_album_filter_title = 0x7f050060;
        public static int ps_color_66 = 0x7f05034d;
        public static int system_album_filter_normal_bg = 0x7f05038b;
        public static int system_album_filter_normal_title = 0x7f05038c;
        public static int transparent = 0x7f05038f;
        public static int warning_red = 0x7f0503ac;
        public static int white = 0x7f0503b0;
        public static int white_10 = 0x7f0503b1;
        public static int white_12 = 0x7f0503b2;
        public static int white_20 = 0x7f0503b6;
        public static int white_40 = 0x7f0503ba;
        public static int white_60 = 0x7f0503be;
        public static int white_80 = 0x7f0503c1;

        private color() {
        }
    }
}
