package com.gardarex.base;

public final class R {
  private R() {}

  public static final class attr {
    /**
     * 单次数字更新动画时长
     */
    public static int animationDuration = 0x7f03003a;

    /**
     * 背景层渐变颜色数组
     */
    public static int backgroundColors = 0x7f030051;

    /**
     * 背景层渐变角度
     */
    public static int backgroundGradientAngle = 0x7f030052;

    /**
     * 背景层渐变方向
     */
    public static int backgroundGradientOrientation = 0x7f030053;

    /**
     * 背景层渐变中间 Stops 位置
     */
    public static int backgroundPositions = 0x7f030059;

    /**
     * 描边层渐变颜色数组
     */
    public static int borderColors = 0x7f030096;

    /**
     * 描边层渐变角度
     */
    public static int borderGradientAngle = 0x7f030097;

    /**
     * 描边层渐变方向
     */
    public static int borderGradientOrientation = 0x7f030098;

    /**
     * 描边层渐变中间 Stops 位置
     */
    public static int borderPositions = 0x7f030099;

    /**
     * 描边宽度
     */
    public static int borderWidth = 0x7f03009c;

    /**
     * 左下 角圆角半径
     */
    public static int bottomLeftRadius = 0x7f0300a0;

    /**
     * 右下 角圆角半径
     */
    public static int bottomRightRadius = 0x7f0300a2;

    /**
     * 全局圆角半径
     */
    public static int cornerRadius = 0x7f0301d1;

    /**
     * 指定默认主题
     */
    public static int defaultTheme = 0x7f0301f8;

    /**
     * 每个数字滚动的时间间隔
     */
    public static int digitDelayInterval = 0x7f030200;

    /**
     * 开启底部边框padding
     */
    public static int safeArea_enableBottomPadding = 0x7f0304e1;

    /**
     * 开启左边框padding
     */
    public static int safeArea_enableLeftPadding = 0x7f0304e2;

    /**
     * 开启右边框padding
     */
    public static int safeArea_enableRightPadding = 0x7f0304e3;

    /**
     * 开启上边框padding
     */
    public static int safeArea_enableTopPadding = 0x7f0304e4;

    /**
     * 数字的文字颜色
     */
    public static int textColor = 0x7f03069b;

    /**
     * 数字的字体大小
     */
    public static int textSize = 0x7f0306ad;

    /**
     * 左上 角圆角半径
     */
    public static int topLeftRadius = 0x7f0306fb;

    /**
     * 右上 角圆角半径
     */
    public static int topRightRadius = 0x7f0306fc;

    private attr() {}
  }

  public static final class color {
    public static int black = 0x7f050021;

    public static int brand_color = 0x7f05002f;

    public static int camera_beauty_accent = 0x7f05003e;

    public static int camera_beauty_filter_bg = 0x7f05003f;

    public static int camera_beauty_panel_bg = 0x7f050040;

    public static int camera_beauty_text_primary = 0x7f050041;

    public static int camera_beauty_text_secondary = 0x7f050042;

    public static int color_999999 = 0x7f05005e;

    public static int color_9D9D9D = 0x7f05005f;

    public static int color_theme_select_text = 0x7f050061;

    public static int ps_color_33 = 0x7f050347;

    public static int ps_color_66 = 0x7f05034d;

    public static int transparent = 0x7f05038f;

    public static int white = 0x7f0503b0;

    public static int white_10 = 0x7f0503b1;

    public static int white_30 = 0x7f0503b8;

    public static int white_60 = 0x7f0503be;

    public static int white_80 = 0x7f0503c1;

    public static int white_title = 0x7f0503c3;

    private color() {}
  }

  public static final class dimen {
    public static int common_menu_padding_bottom = 0x7f06006f;

    public static int dp1 = 0x7f0600aa;

    public static int dp10 = 0x7f0600ab;

    public static int dp12 = 0x7f0600ac;

    public static int dp13 = 0x7f0600ad;

    public static int dp14 = 0x7f0600ae;

    public static int dp15 = 0x7f0600af;

    public static int dp16 = 0x7f0600b0;

    public static int dp18 = 0x7f0600b1;

    public static int dp2 = 0x7f0600b2;

    public static int dp20 = 0x7f0600b3;

    public static int dp24 = 0x7f0600b4;

    public static int dp28 = 0x7f0600b5;

    public static int dp3 = 0x7f0600b6;

    public static int dp32 = 0x7f0600b7;

    public static int dp4 = 0x7f0600b8;

    public static int dp40 = 0x7f0600b9;

    public static int dp5 = 0x7f0600ba;

    public static int dp50 = 0x7f0600bb;

    public static int dp6 = 0x7f0600bc;

    public static int dp70 = 0x7f0600bd;

    public static int dp78 = 0x7f0600be;

    public static int dp8 = 0x7f0600bf;

    public static int dp80 = 0x7f0600c0;

    public static int sp10 = 0x7f06035e;

    public static int sp11 = 0x7f06035f;

    public static int sp12 = 0x7f060360;

    public static int sp13 = 0x7f060361;

    public static int sp14 = 0x7f060362;

    public static int sp15 = 0x7f060363;

    public static int sp16 = 0x7f060364;

    public static int sp18 = 0x7f060365;

    public static int sp2 = 0x7f060366;

    public static int sp20 = 0x7f060367;

    public static int sp22 = 0x7f060368;

    public static int sp24 = 0x7f060369;

    public static int sp26 = 0x7f06036a;

    public static int sp3 = 0x7f06036b;

    public static int sp4 = 0x7f06036c;

    public static int sp5 = 0x7f06036d;

    public static int sp7 = 0x7f06036e;

    public static int sp8 = 0x7f06036f;

    public static int sp9 = 0x7f060370;

    private dimen() {}
  }

  public static final class drawable {
    public static int bg_ai_retouch_filter_clip = 0x7f07007b;

    public static int bg_ai_retouch_generation_action = 0x7f07007c;

    public static int bg_beauty_group_separator_dot = 0x7f070080;

    public static int bg_black_theme = 0x7f070081;

    public static int bg_camera_beauty_filter_selected = 0x7f070083;

    public static int bg_camera_beauty_filter_thumb = 0x7f070084;

    public static int bg_camera_beauty_panel = 0x7f070085;

    public static int bg_member_ship_large = 0x7f070089;

    public static int bg_member_ship_mid = 0x7f07008a;

    public static int bg_member_ship_small = 0x7f07008b;

    public static int bg_vip_accelerate_button = 0x7f07009b;

    public static int ic_album = 0x7f0700d3;

    public static int ic_back_black = 0x7f0700da;

    public static int ic_back_white = 0x7f0700db;

    public static int ic_beauty_compare = 0x7f0700de;

    public static int ic_beauty_group_arrow = 0x7f0700df;

    public static int ic_beauty_group_back = 0x7f0700e0;

    public static int ic_beauty_indicator = 0x7f0700e1;

    public static int ic_check_not = 0x7f0700ef;

    public static int ic_check_ok = 0x7f0700f0;

    public static int ic_clear_beauty = 0x7f0700f1;

    public static int ic_discount_tag = 0x7f0700f6;

    public static int ic_dismiss_beauty = 0x7f0700f7;

    public static int ic_empty_photo = 0x7f0700fc;

    public static int ic_filter_selected = 0x7f0700ff;

    public static int ic_open_vip = 0x7f07011a;

    public static int ic_remove_task = 0x7f070127;

    public static int ic_reset_beauty = 0x7f070128;

    public static int ic_title_more = 0x7f070135;

    public static int ic_vip_filter = 0x7f070137;

    public static int ic_vip_filtter_tag = 0x7f070138;

    public static int ic_vip_mark = 0x7f070139;

    public static int loading_common = 0x7f070146;

    public static int point_coin = 0x7f070190;

    public static int selector_check = 0x7f0701d2;

    public static int va_beauty_dot = 0x7f0701ed;

    private drawable() {}
  }

  public static final class id {
    /**
     * 左下角-->右上角
     */
    public static int BL_TR = 0x7f080002;

    /**
     * 底部-->顶部
     */
    public static int BOTTOM_TOP = 0x7f080005;

    /**
     * 右下角-->左上角
     */
    public static int BR_TL = 0x7f080006;

    /**
     * 左-->右
     */
    public static int LEFT_RIGHT = 0x7f08000f;

    /**
     * 右-->左
     */
    public static int RIGHT_LEFT = 0x7f08001a;

    /**
     * 左上角-->右下角
     */
    public static int TL_BR = 0x7f08002c;

    /**
     * 顶部-->底部
     */
    public static int TOP_BOTTOM = 0x7f08002d;

    /**
     * 右上角-->左下角
     */
    public static int TR_BL = 0x7f080031;

    public static int actionContent = 0x7f08005a;

    public static int actionName = 0x7f08005d;

    public static int actionRv = 0x7f08005e;

    public static int actionView = 0x7f080060;

    public static int albumItem = 0x7f08007b;

    public static int backIv = 0x7f080095;

    public static int backgroundView = 0x7f080096;

    public static int beautyMainView = 0x7f08009f;

    public static int beautyName = 0x7f0800a0;

    public static int btnCollapse = 0x7f0800c9;

    public static int cancelAction = 0x7f0800df;

    public static int commercialBadge = 0x7f0800fc;

    public static int commercialBadgeText = 0x7f0800fd;

    public static int content = 0x7f080102;

    public static int discountBadge = 0x7f080130;

    public static int dot = 0x7f080132;

    public static int filterContainer = 0x7f08015c;

    public static int filterMembershipBanner = 0x7f08015e;

    public static int gbLeft = 0x7f080177;

    public static int imageDemo = 0x7f080194;

    public static int imgClear = 0x7f08019f;

    public static int imgCompare = 0x7f0801a0;

    public static int iv = 0x7f0801ba;

    public static int iv_more = 0x7f0801ca;

    public static int leftBtn = 0x7f0801d7;

    public static int line = 0x7f0801dd;

    public static int ll_empty = 0x7f0801e6;

    public static int loadingView = 0x7f0801eb;

    public static int membershipBackground = 0x7f080210;

    public static int msg = 0x7f080220;

    public static int progressText = 0x7f080285;

    public static int purchase = 0x7f080299;

    public static int recyclerView = 0x7f0802b0;

    public static int reload = 0x7f0802bb;

    public static int rightBtn = 0x7f0802c1;

    public static int root = 0x7f0802cb;

    public static int selectView = 0x7f0802f2;

    public static int shootPlaceholder = 0x7f08031a;

    public static int slider = 0x7f080324;

    public static int sliderContainer = 0x7f080325;

    public static int status = 0x7f08034c;

    public static int tabLayout = 0x7f08035b;

    public static int text_center = 0x7f080372;

    public static int text_right = 0x7f080377;

    public static int title = 0x7f080385;

    public static int titleView = 0x7f08038b;

    public static int tvLoading = 0x7f0803ba;

    public static int tvReset = 0x7f0803c5;

    public static int viewPager = 0x7f0803e8;

    public static int vipBadge = 0x7f0803f6;

    public static int vipIcon = 0x7f0803f7;

    public static int vipMark = 0x7f0803f8;

    private id() {}
  }

  public static final class layout {
    public static int activity_empty = 0x7f0b001d;

    public static int dialog_action = 0x7f0b0035;

    public static int dialog_common_tips = 0x7f0b0036;

    public static int item_action = 0x7f0b0041;

    public static int item_beauty_group_separator = 0x7f0b0047;

    public static int item_beauty_line = 0x7f0b0048;

    public static int item_filter_line = 0x7f0b004b;

    public static int layout_custom_title = 0x7f0b005f;

    public static int layout_empty = 0x7f0b0062;

    public static int layout_error = 0x7f0b0064;

    public static int layout_loading = 0x7f0b0065;

    public static int slider_tipview = 0x7f0b00c8;

    public static int view_ai_retouch_generation_banner = 0x7f0b00d7;

    public static int view_beauty_apition = 0x7f0b00d8;

    public static int view_beauty_category = 0x7f0b00d9;

    public static int view_beauty_main = 0x7f0b00da;

    public static int view_beauty_slider = 0x7f0b00db;

    public static int view_filter_membership_banner = 0x7f0b00e4;

    public static int view_limited_free_badge = 0x7f0b00e5;

    public static int view_vip_accelerate_button = 0x7f0b00ed;

    private layout() {}
  }

  public static final class raw {
    public static int shutter_sound = 0x7f100004;

    private raw() {}
  }

  public static final class string {
    public static int base_hint = 0x7f1100ac;

    public static int camera_beauty_clear_confirm = 0x7f1100c0;

    public static int camera_beauty_collapse = 0x7f1100c1;

    public static int camera_beauty_reset = 0x7f1100c4;

    public static int camera_beauty_reset_confirm = 0x7f1100c5;

    public static int camera_filter_clear_confirm = 0x7f1100d8;

    public static int camera_filter_reset_confirm = 0x7f1100da;

    public static int cancel = 0x7f1100f8;

    public static int common_gradient_color = 0x7f11010f;

    public static int common_gradient_stops = 0x7f110110;

    public static int copy_success = 0x7f110116;

    public static int delete = 0x7f11011b;

    public static int filter_membership_limited_free = 0x7f110133;

    public static int filter_membership_limited_free_quota = 0x7f110134;

    public static int filter_membership_purchase = 0x7f110135;

    public static int filter_membership_title = 0x7f110136;

    public static int filter_membership_unlocked = 0x7f110137;

    public static int filter_membership_vip_title = 0x7f110138;

    public static int flutter_request_failed = 0x7f110139;

    public static int footer_failed = 0x7f11013a;

    public static int footer_finish = 0x7f11013b;

    public static int footer_loading = 0x7f11013c;

    public static int footer_nothing = 0x7f11013d;

    public static int footer_pulling = 0x7f11013e;

    public static int footer_release = 0x7f11013f;

    public static int limited_free = 0x7f110154;

    public static int loading_tips = 0x7f110155;

    public static int login_by_other_device = 0x7f110156;

    public static int login_token_expired_tips = 0x7f110157;

    public static int member = 0x7f110180;

    public static int member_opened = 0x7f110181;

    public static int net_service_error = 0x7f1101db;

    public static int network_error = 0x7f1101dd;

    public static int no_data = 0x7f1101de;

    public static int ok = 0x7f1101e0;

    public static int open_member = 0x7f1101e1;

    public static int reload = 0x7f11024a;

    public static int talk_about_later = 0x7f1102c6;

    public static int update_apk_button = 0x7f1102d1;

    public static int upload_photo_failed = 0x7f1102d2;

    public static int vip = 0x7f1102d3;

    public static int vip_accelerate_action = 0x7f1102d4;

    public static int vip_accelerating = 0x7f1102d5;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f12000c;

    public static int HalfScreen = 0x7f120137;

    public static int HalfScreenAnimationStyle = 0x7f120138;

    public static int TransparentTheme = 0x7f120336;

    public static int notAnimation = 0x7f1204b8;

    private style() {}
  }

  public static final class styleable {
    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#backgroundColors}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_backgroundColors
     */
    public static int GradientBorderView_backgroundColors = 0x0;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#backgroundGradientAngle}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_backgroundGradientAngle
     */
    public static int GradientBorderView_backgroundGradientAngle = 0x1;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#backgroundGradientOrientation}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_backgroundGradientOrientation
     */
    public static int GradientBorderView_backgroundGradientOrientation = 0x2;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#backgroundPositions}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_backgroundPositions
     */
    public static int GradientBorderView_backgroundPositions = 0x3;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#borderColors}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_borderColors
     */
    public static int GradientBorderView_borderColors = 0x4;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#borderGradientAngle}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_borderGradientAngle
     */
    public static int GradientBorderView_borderGradientAngle = 0x5;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#borderGradientOrientation}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_borderGradientOrientation
     */
    public static int GradientBorderView_borderGradientOrientation = 0x6;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#borderPositions}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_borderPositions
     */
    public static int GradientBorderView_borderPositions = 0x7;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#borderWidth}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_borderWidth
     */
    public static int GradientBorderView_borderWidth = 0x8;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#bottomLeftRadius}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_bottomLeftRadius
     */
    public static int GradientBorderView_bottomLeftRadius = 0x9;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#bottomRightRadius}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_bottomRightRadius
     */
    public static int GradientBorderView_bottomRightRadius = 0xa;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#cornerRadius}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_cornerRadius
     */
    public static int GradientBorderView_cornerRadius = 0xb;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#defaultTheme}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_defaultTheme
     */
    public static int GradientBorderView_defaultTheme = 0xc;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#topLeftRadius}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_topLeftRadius
     */
    public static int GradientBorderView_topLeftRadius = 0xd;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#topRightRadius}
     * attribute's value can be found in the {@link #GradientBorderView} array.
     *
     * @attr name com.gardarex.base.GradientBorderView_topRightRadius
     */
    public static int GradientBorderView_topRightRadius = 0xe;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#animationDuration}
     * attribute's value can be found in the {@link #RollingNumberView} array.
     *
     * @attr name com.gardarex.base.RollingNumberView_animationDuration
     */
    public static int RollingNumberView_animationDuration = 0x0;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#digitDelayInterval}
     * attribute's value can be found in the {@link #RollingNumberView} array.
     *
     * @attr name com.gardarex.base.RollingNumberView_digitDelayInterval
     */
    public static int RollingNumberView_digitDelayInterval = 0x1;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#textColor}
     * attribute's value can be found in the {@link #RollingNumberView} array.
     *
     * @attr name com.gardarex.base.RollingNumberView_textColor
     */
    public static int RollingNumberView_textColor = 0x2;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#textSize}
     * attribute's value can be found in the {@link #RollingNumberView} array.
     *
     * @attr name com.gardarex.base.RollingNumberView_textSize
     */
    public static int RollingNumberView_textSize = 0x3;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#safeArea_enableBottomPadding}
     * attribute's value can be found in the {@link #SafeAreaView} array.
     *
     * @attr name com.gardarex.base.SafeAreaView_safeArea_enableBottomPadding
     */
    public static int SafeAreaView_safeArea_enableBottomPadding = 0x0;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#safeArea_enableLeftPadding}
     * attribute's value can be found in the {@link #SafeAreaView} array.
     *
     * @attr name com.gardarex.base.SafeAreaView_safeArea_enableLeftPadding
     */
    public static int SafeAreaView_safeArea_enableLeftPadding = 0x1;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#safeArea_enableRightPadding}
     * attribute's value can be found in the {@link #SafeAreaView} array.
     *
     * @attr name com.gardarex.base.SafeAreaView_safeArea_enableRightPadding
     */
    public static int SafeAreaView_safeArea_enableRightPadding = 0x2;

    /**
     * <p>This symbol is the offset where the {@link com.gardarex.base.R.attr#safeArea_enableTopPadding}
     * attribute's value can be found in the {@link #SafeAreaView} array.
     *
     * @attr name com.gardarex.base.SafeAreaView_safeArea_enableTopPadding
     */
    public static int SafeAreaView_safeArea_enableTopPadding = 0x3;

    public static int[] GradientBorderView = { 0x7f030051, 0x7f030052, 0x7f030053,
      0x7f030059, 0x7f030096, 0x7f030097, 0x7f030098, 0x7f030099, 0x7f03009c, 0x7f0300a0, 0x7f0300a2,
      0x7f0301d1, 0x7f0301f8, 0x7f0306fb, 0x7f0306fc
    };

    public static int[] RollingNumberView = { 0x7f03003a, 0x7f030200, 0x7f03069b, 0x7f0306ad
    };

    public static int[] SafeAreaView = { 0x7f0304e1, 0x7f0304e2, 0x7f0304e3, 0x7f0304e4
    };

    private styleable() {}
  }
}
