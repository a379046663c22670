/*
 * Holds one integer identifier per name as compile-time constants on a final class that cannot be
 * instantiated, so the static fields are the only way to use the type. Every value is a positive
 * int. The values rise strictly in the same order as the names sorted by character code, so no two
 * fields share a value. Because each field is static final with a constant initializer, Java
 * copies the number into every compiled caller. Callers therefore compare or switch on the number
 * itself rather than reading this class at run time, and a changed value reaches a caller only
 * when that caller is recompiled.
 */
package com.bridetor.equalizer;

/**
 * Final, with only a private constructor, so the class can be neither subclassed nor instantiated
 * and all access is through its static fields. Callers should use these values only to test for
 * equality with an id they were given. The numbers are not contiguous, and their order follows the
 * spelling of the names, so adding to or subtracting from one field does not reliably yield
 * another.
 */
public final class R$id {
  /**
   * Upper-case names sort before lower-case ones by character code, so these eight come first and
   * hold the lowest values. BOTTOM_END, at 2131361795, is the smallest number in the class.
   */
  public static final int BOTTOM_END = 2131361795;
  
  public static final int BOTTOM_START = 2131361798;
  
  public static final int NO_DEBUG = 2131361814;
  
  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS are consecutive (2131361823 to 2131361825) only because
   * no other name here sorts between them, not because the code ties them together.
   */
  public static final int SHOW_ALL = 2131361823;
  
  public static final int SHOW_PATH = 2131361824;
  
  public static final int SHOW_PROGRESS = 2131361825;
  
  /**
   * TOP_END (2131361831) and TOP_START (2131361834) are three apart, so even names that differ
   * only in their last word need not be adjacent in value.
   */
  public static final int TOP_END = 2131361831;
  
  public static final int TOP_START = 2131361834;
  
  /**
   * This is the first lower-case name, and its number 2131361837 is above TOP_START, which
   * confirms that every upper-case entry is placed before every lower-case one.
   */
  public static final int accelerate = 2131361837;
  
  public static final int accessibility_action_clickable_span = 2131361838;
  
  /**
   * The accessibility_custom_action ids are ordered by character, not by the number in the name.
   * _0 is 2131361839, _1 is 2131361840 and _10 is 2131361841. Adding 2 to the _0 value therefore
   * lands on _10, not _2, so code that needs the action for index n must map n to a field
   * explicitly.
   */
  public static final int accessibility_custom_action_0 = 2131361839;
  
  public static final int accessibility_custom_action_1 = 2131361840;
  
  /**
   * The ten-to-nineteen suffixes sit directly after _1 because the character '0' sorts before the
   * end of a shorter name's continuation. They run from 2131361841 for _10 up to 2131361850 for
   * _19.
   */
  public static final int accessibility_custom_action_10 = 2131361841;
  
  public static final int accessibility_custom_action_11 = 2131361842;
  
  public static final int accessibility_custom_action_12 = 2131361843;
  
  public static final int accessibility_custom_action_13 = 2131361844;
  
  public static final int accessibility_custom_action_14 = 2131361845;
  
  public static final int accessibility_custom_action_15 = 2131361846;
  
  public static final int accessibility_custom_action_16 = 2131361847;
  
  public static final int accessibility_custom_action_17 = 2131361848;
  
  public static final int accessibility_custom_action_18 = 2131361849;
  
  public static final int accessibility_custom_action_19 = 2131361850;
  
  /**
   * Here the single-digit suffix returns. _2, at 2131361851, follows _19 at 2131361850 and is in
   * turn followed by _20 through _29.
   */
  public static final int accessibility_custom_action_2 = 2131361851;
  
  public static final int accessibility_custom_action_20 = 2131361852;
  
  public static final int accessibility_custom_action_21 = 2131361853;
  
  public static final int accessibility_custom_action_22 = 2131361854;
  
  public static final int accessibility_custom_action_23 = 2131361855;
  
  public static final int accessibility_custom_action_24 = 2131361856;
  
  public static final int accessibility_custom_action_25 = 2131361857;
  
  public static final int accessibility_custom_action_26 = 2131361858;
  
  public static final int accessibility_custom_action_27 = 2131361859;
  
  public static final int accessibility_custom_action_28 = 2131361860;
  
  public static final int accessibility_custom_action_29 = 2131361861;
  
  /**
   * The same pattern repeats for _3. It is 2131361862, directly after _29 at 2131361861, and then
   * _30 and _31 follow. Indices above 31 have no field in this class.
   */
  public static final int accessibility_custom_action_3 = 2131361862;
  
  public static final int accessibility_custom_action_30 = 2131361863;
  
  public static final int accessibility_custom_action_31 = 2131361864;
  
  /**
   * From _4 to _9 the suffix order and the value order finally agree, one step apart, ending with
   * _9 at 2131361870.
   */
  public static final int accessibility_custom_action_4 = 2131361865;
  
  public static final int accessibility_custom_action_5 = 2131361866;
  
  public static final int accessibility_custom_action_6 = 2131361867;
  
  public static final int accessibility_custom_action_7 = 2131361868;
  
  public static final int accessibility_custom_action_8 = 2131361869;
  
  public static final int accessibility_custom_action_9 = 2131361870;
  
  /**
   * Ids whose names start with action run mostly one apart. The step from action_bar_title
   * (2131361881) to action_container (2131361885) is four, however, so no action id can be
   * computed from its neighbour.
   */
  public static final int action0 = 2131361871;
  
  public static final int action_add_all = 2131361872;
  
  public static final int action_add_to_playlist = 2131361873;
  
  public static final int action_add_to_queue = 2131361874;
  
  /**
   * action_bar sorts before action_bar_activity_content because the shorter name is a prefix of
   * the longer one. This is the same rule that puts chip before chip1 and text before text2.
   */
  public static final int action_bar = 2131361875;
  
  public static final int action_bar_activity_content = 2131361876;
  
  public static final int action_bar_container = 2131361877;
  
  public static final int action_bar_root = 2131361878;
  
  public static final int action_bar_spinner = 2131361879;
  
  public static final int action_bar_subtitle = 2131361880;
  
  public static final int action_bar_title = 2131361881;
  
  public static final int action_container = 2131361885;
  
  public static final int action_context_bar = 2131361886;
  
  public static final int action_delete_playlist = 2131361887;
  
  public static final int action_disc = 2131361888;
  
  public static final int action_divider = 2131361889;
  
  public static final int action_edit = 2131361890;
  
  public static final int action_image = 2131361891;
  
  public static final int action_menu_divider = 2131361892;
  
  public static final int action_menu_presenter = 2131361893;
  
  public static final int action_mode_bar = 2131361894;
  
  public static final int action_mode_bar_stub = 2131361895;
  
  public static final int action_mode_close_button = 2131361896;
  
  public static final int action_move_down = 2131361897;
  
  public static final int action_move_to_first = 2131361898;
  
  public static final int action_move_to_last = 2131361899;
  
  public static final int action_move_up = 2131361900;
  
  public static final int action_open = 2131361901;
  
  public static final int action_play_all = 2131361902;
  
  public static final int action_play_next = 2131361903;
  
  public static final int action_play_now = 2131361904;
  
  public static final int action_refresh = 2131361905;
  
  public static final int action_remove_from_playlist = 2131361906;
  
  public static final int action_remove_from_queue = 2131361907;
  
  public static final int action_search = 2131361908;
  
  /**
   * action_text is two above action_search (2131361908 to 2131361910), another gap inside an
   * otherwise consecutive run.
   */
  public static final int action_text = 2131361910;
  
  public static final int actions = 2131361911;
  
  public static final int activity_chooser_view_content = 2131361912;
  
  /**
   * ad (2131361913) and add (2131361923) are ten apart. A name that is a prefix of another can
   * still have a value far from it.
   */
  public static final int ad = 2131361913;
  
  public static final int add = 2131361923;
  
  public static final int adjust_height = 2131361927;
  
  public static final int adjust_width = 2131361928;
  
  /**
   * These six are consecutive, 2131361930 to 2131361935. adplaceholder_center_container is one
   * above adplaceholder_center, and adplaceholder_top_container is one above adplaceholder_top.
   * adplaceholder_container, however, is three above adplaceholder because the center pair sorts
   * between them, so a container id cannot be found by adding a fixed offset.
   */
  public static final int adplaceholder = 2131361930;
  
  public static final int adplaceholder_center = 2131361931;
  
  public static final int adplaceholder_center_container = 2131361932;
  
  public static final int adplaceholder_container = 2131361933;
  
  public static final int adplaceholder_top = 2131361934;
  
  public static final int adplaceholder_top_container = 2131361935;
  
  public static final int afListViewMusic = 2131361936;
  
  /**
   * The ala block spans seven consecutive values with suffixes AlbumImage, BackLayout,
   * OptionImage, OptionLayout, RecyclerViewMusic, TitleText and TitleTextLayout. RecyclerViewMusic
   * is at offset +4, giving 2131361937 + 4 = 2131361941.
   */
  public static final int alaAlbumImage = 2131361937;
  
  public static final int alaBackLayout = 2131361938;
  
  public static final int alaOptionImage = 2131361939;
  
  public static final int alaOptionLayout = 2131361940;
  
  public static final int alaRecyclerViewMusic = 2131361941;
  
  public static final int alaTitleText = 2131361942;
  
  public static final int alaTitleTextLayout = 2131361943;
  
  public static final int alertTitle = 2131361944;
  
  public static final int aligned = 2131361945;
  
  public static final int always = 2131361951;
  
  public static final int animateToEnd = 2131361956;
  
  public static final int animateToStart = 2131361957;
  
  public static final int app = 2131361959;
  
  public static final int app_icon = 2131361963;
  
  public static final int app_name = 2131361964;
  
  /**
   * The ara block repeats the ala suffixes in the same order, so the offsets match. 2131361965 + 4
   * = 2131361969 is araRecyclerViewMusic. The match comes from identical suffix spelling only and
   * breaks if one block gains a field.
   */
  public static final int araAlbumImage = 2131361965;
  
  public static final int araBackLayout = 2131361966;
  
  public static final int araOptionImage = 2131361967;
  
  public static final int araOptionLayout = 2131361968;
  
  public static final int araRecyclerViewMusic = 2131361969;
  
  public static final int araTitleText = 2131361970;
  
  public static final int araTitleTextLayout = 2131361971;
  
  /**
   * asConfigured sorts after araTitleTextLayout because 's' follows 'r'. Its value, 2131361972, is
   * one above the end of the ara block.
   */
  public static final int asConfigured = 2131361972;
  
  public static final int async = 2131361973;
  
  public static final int auto = 2131361976;
  
  public static final int autoComplete = 2131361977;
  
  public static final int autoCompleteToEnd = 2131361978;
  
  public static final int autoCompleteToStart = 2131361979;
  
  public static final int automatic = 2131361980;
  
  /**
   * backImageLayout, at 2131361982, follows automatic at 2131361980. Gaps like this appear all
   * through the class and carry no meaning that the code relies on.
   */
  public static final int backImageLayout = 2131361982;
  
  public static final int baseline = 2131361985;
  
  public static final int beginning = 2131361987;
  
  public static final int bgOfLayout = 2131361990;
  
  public static final int blocking = 2131361993;
  
  public static final int bottom = 2131361996;
  
  public static final int bottomBanner = 2131361997;
  
  public static final int bottom_container = 2131362001;
  
  public static final int bounce = 2131362003;
  
  /**
   * btn_next (2131362038) is thirty-five above bounce (2131362003), the largest step between
   * neighbouring fields so far.
   */
  public static final int btn_next = 2131362038;
  
  public static final int buttonLayout = 2131362047;
  
  public static final int buttonPanel = 2131362048;
  
  public static final int cancel_action = 2131362057;
  
  public static final int cancel_button = 2131362058;
  
  public static final int center = 2131362066;
  
  public static final int chain = 2131362071;
  
  public static final int checkbox = 2131362073;
  
  public static final int checked = 2131362074;
  
  /**
   * chip is 2131362075, and chip1 to chip3 follow at 2131362076 to 2131362078, with chip_group at
   * 2131362079. Digits sort before the underscore, which places the numbered chips ahead of
   * chip_group.
   */
  public static final int chip = 2131362075;
  
  public static final int chip1 = 2131362076;
  
  public static final int chip2 = 2131362077;
  
  public static final int chip3 = 2131362078;
  
  public static final int chip_group = 2131362079;
  
  public static final int chronometer = 2131362080;
  
  public static final int clear_text = 2131362082;
  
  public static final int close = 2131362086;
  
  public static final int collapseActionView = 2131362087;
  
  public static final int confirm_button = 2131362093;
  
  /**
   * container, content and contentPanel are consecutive, 2131362094 to 2131362096. contentPanel
   * follows content because the shorter name is a prefix.
   */
  public static final int container = 2131362094;
  
  public static final int content = 2131362095;
  
  public static final int contentPanel = 2131362096;
  
  public static final int coordinator = 2131362098;
  
  public static final int cos = 2131362099;
  
  public static final int custom = 2131362110;
  
  public static final int customPanel = 2131362111;
  
  public static final int cut = 2131362112;
  
  public static final int dark = 2131362114;
  
  public static final int date_picker_actions = 2131362115;
  
  public static final int decelerate = 2131362116;
  
  public static final int decelerateAndComplete = 2131362117;
  
  /**
   * decor_content_parent sorts after decelerateAndComplete because 'o' follows 'e' at the third
   * letter, and it takes the next value, 2131362118.
   */
  public static final int decor_content_parent = 2131362118;
  
  public static final int default_activity_button = 2131362119;
  
  public static final int deltaRelative = 2131362123;
  
  public static final int desc = 2131362125;
  
  public static final int design_bottom_sheet = 2131362126;
  
  public static final int design_menu_item_action_area = 2131362127;
  
  public static final int design_menu_item_action_area_stub = 2131362128;
  
  public static final int design_menu_item_text = 2131362129;
  
  public static final int design_navigation_view = 2131362130;
  
  public static final int dialog_button = 2131362136;
  
  public static final int disableHome = 2131362141;
  
  public static final int dismiss = 2131362145;
  
  public static final int dot = 2131362146;
  
  /**
   * The six drag names are consecutive from 2131362149 to 2131362154. Their order is Down, End,
   * Left, Right, Start, Up, which is alphabetical, not a compass or screen order.
   */
  public static final int dragDown = 2131362149;
  
  public static final int dragEnd = 2131362150;
  
  public static final int dragLeft = 2131362151;
  
  public static final int dragRight = 2131362152;
  
  public static final int dragStart = 2131362153;
  
  public static final int dragUp = 2131362154;
  
  public static final int drawer_layout = 2131362155;
  
  public static final int dropdown_menu = 2131362156;
  
  public static final int easeIn = 2131362166;
  
  public static final int easeInOut = 2131362167;
  
  public static final int easeOut = 2131362168;
  
  public static final int edit_query = 2131362171;
  
  /**
   * efPresetSpinner, at 2131362173, sits just below the efSeekbar ids because 'P' sorts before
   * 'S'.
   */
  public static final int efPresetSpinner = 2131362173;
  
  /**
   * Each efSeekbar_n is followed immediately by its efSeekbar_n_Title, so the five pairs fill
   * 2131362174 to 2131362183. Seekbar n is at 2131362174 + 2(n − 1); for n = 3 that gives
   * 2131362178. The formula holds only while no other name sorts between the pairs.
   */
  public static final int efSeekbar_1 = 2131362174;
  
  public static final int efSeekbar_1_Title = 2131362175;
  
  public static final int efSeekbar_2 = 2131362176;
  
  public static final int efSeekbar_2_Title = 2131362177;
  
  public static final int efSeekbar_3 = 2131362178;
  
  public static final int efSeekbar_3_Title = 2131362179;
  
  public static final int efSeekbar_4 = 2131362180;
  
  public static final int efSeekbar_4_Title = 2131362181;
  
  public static final int efSeekbar_5 = 2131362182;
  
  public static final int efSeekbar_5_Title = 2131362183;
  
  public static final int end = 2131362186;
  
  public static final int end_padder = 2131362188;
  
  public static final int expand_activities_button = 2131362192;
  
  public static final int expanded_menu = 2131362193;
  
  /**
   * The fa block has no AlbumImage entry and starts at BackLayout. Its RecyclerViewThumbs is at
   * faBackLayout + 2 (2131362194 + 2 = 2131362196), so offsets learned from other blocks do not
   * carry over.
   */
  public static final int faBackLayout = 2131362194;
  
  public static final int faOptionLayout = 2131362195;
  
  public static final int faRecyclerViewThumbs = 2131362196;
  
  public static final int faTitleText = 2131362197;
  
  public static final int faTitleTextLayout = 2131362198;
  
  public static final int faWarningText = 2131362199;
  
  public static final int fade = 2131362201;
  
  public static final int fill = 2131362202;
  
  public static final int filled = 2131362205;
  
  public static final int fixed = 2131362208;
  
  public static final int flip = 2131362211;
  
  public static final int floating = 2131362212;
  
  public static final int folderLayout = 2131362214;
  
  public static final int forever = 2131362216;
  
  /**
   * The ga block follows the ala and ara suffix order exactly. gaAlbumImage 2131362224 + 4 =
   * 2131362228 is gaRecyclerViewMusic.
   */
  public static final int gaAlbumImage = 2131362224;
  
  public static final int gaBackLayout = 2131362225;
  
  public static final int gaOptionImage = 2131362226;
  
  public static final int gaOptionLayout = 2131362227;
  
  public static final int gaRecyclerViewMusic = 2131362228;
  
  public static final int gaTitleText = 2131362229;
  
  public static final int gaTitleTextLayout = 2131362230;
  
  public static final int ghost_view = 2131362232;
  
  public static final int ghost_view_holder = 2131362233;
  
  /**
   * glide_custom_view_target_tag carries a library-style name but is an ordinary int here. Its
   * value 2131362235 is ordered among the others like any other field.
   */
  public static final int glide_custom_view_target_tag = 2131362235;
  
  public static final int gone = 2131362236;
  
  public static final int group_divider = 2131362250;
  
  public static final int hardware = 2131362258;
  
  public static final int header = 2131362259;
  
  public static final int home = 2131362263;
  
  public static final int homeAsUp = 2131362264;
  
  public static final int honorRequest = 2131362265;
  
  public static final int icon = 2131362267;
  
  public static final int icon_group = 2131362269;
  
  public static final int icon_only = 2131362270;
  
  public static final int ifRoom = 2131362271;
  
  public static final int ignore = 2131362272;
  
  public static final int ignoreRequest = 2131362273;
  
  /**
   * image (2131362274) and imageView (2131362279) are five apart even though one name is a prefix
   * of the other.
   */
  public static final int image = 2131362274;
  
  public static final int imageView = 2131362279;
  
  public static final int info = 2131362288;
  
  public static final int invisible = 2131362292;
  
  public static final int italic = 2131362294;
  
  public static final int item_touch_helper_previous_elevation = 2131362303;
  
  public static final int jumpToEnd = 2131362311;
  
  public static final int jumpToStart = 2131362312;
  
  public static final int labeled = 2131362330;
  
  public static final int largeLabel = 2131362331;
  
  public static final int layout = 2131362333;
  
  public static final int left = 2131362338;
  
  public static final int light = 2131362342;
  
  /**
   * line1 and line3 are consecutive (2131362343, 2131362344), so the digits in a name say nothing
   * about the step between values.
   */
  public static final int line1 = 2131362343;
  
  public static final int line3 = 2131362344;
  
  public static final int linear = 2131362345;
  
  public static final int listMode = 2131362347;
  
  public static final int list_item = 2131362349;
  
  public static final int lottie = 2131362358;
  
  public static final int lottie_layer_name = 2131362360;
  
  /**
   * The ma block runs from maArtist (2131362366) to maVolumeTopLayout (2131362483). It skips
   * 2131362403 and 2131362422, so it is not one unbroken range and its members cannot be found by
   * counting from maArtist.
   */
  public static final int maArtist = 2131362366;
  
  public static final int maBassBoostFrame = 2131362367;
  
  public static final int maBassBoostLayout = 2131362368;
  
  public static final int maBassBoostOnOffImage = 2131362369;
  
  public static final int maBassBoostOnOffLayout = 2131362370;
  
  public static final int maBassBoostOpen = 2131362371;
  
  public static final int maBassBoostTextLayout = 2131362372;
  
  public static final int maBassBoostView = 2131362373;
  
  public static final int maBassLayout = 2131362374;
  
  public static final int maBassNeedleRoundView = 2131362375;
  
  public static final int maBassRingRoundView = 2131362376;
  
  public static final int maBassText = 2131362377;
  
  public static final int maBoostText = 2131362378;
  
  public static final int maButtonLayout = 2131362379;
  
  public static final int maCenterLayout = 2131362380;
  
  public static final int maCloseSearch = 2131362381;
  
  public static final int maCreatePresetLayout = 2131362382;
  
  public static final int maCurrentMsec = 2131362383;
  
  public static final int maDeletePresetImage = 2131362384;
  
  public static final int maDeletePresetLayout = 2131362385;
  
  public static final int maDummyView = 2131362386;
  
  public static final int maDummyViewEqBottom = 2131362387;
  
  /**
   * maDummyView_3 (2131362388) follows maDummyViewEqBottom (2131362387) because the underscore
   * sorts after every upper-case letter.
   */
  public static final int maDummyView_3 = 2131362388;
  
  public static final int maEditPresetImage = 2131362389;
  
  public static final int maEditPresetLayout = 2131362390;
  
  public static final int maEndSpaceLayout = 2131362391;
  
  public static final int maEqualizerBottomLayout = 2131362392;
  
  public static final int maEqualizerCheckBox = 2131362393;
  
  public static final int maEqualizerFrame = 2131362394;
  
  public static final int maEqualizerImage = 2131362395;
  
  public static final int maEqualizerLayout = 2131362396;
  
  public static final int maEqualizerOpen = 2131362397;
  
  public static final int maEqualizerSelection = 2131362398;
  
  public static final int maEqualizerTopLayout = 2131362399;
  
  public static final int maImageNextLayout = 2131362400;
  
  public static final int maImagePlayLayout = 2131362401;
  
  public static final int maImagePreviousLayout = 2131362402;
  
  /**
   * maLeftLedView is 2131362404, two above maImagePreviousLayout at 2131362402. This is the first
   * of the two gaps inside the ma block.
   */
  public static final int maLeftLedView = 2131362404;
  
  public static final int maMusicArtist = 2131362405;
  
  public static final int maMusicInfoLayout = 2131362406;
  
  public static final int maMusicTrack = 2131362407;
  
  public static final int maNextLayout = 2131362408;
  
  public static final int maOpenMusicLayout = 2131362409;
  
  public static final int maOpenMusicTextView = 2131362410;
  
  public static final int maPlayImage = 2131362411;
  
  public static final int maPlayImageLayout = 2131362412;
  
  public static final int maPlayLayout = 2131362413;
  
  public static final int maPlayNextImage = 2131362414;
  
  public static final int maPlayNextImageLayout = 2131362415;
  
  public static final int maPlayPreviousImage = 2131362416;
  
  public static final int maPlayPreviousImageLayout = 2131362417;
  
  public static final int maPresetLayout = 2131362418;
  
  public static final int maPresetSpinner = 2131362419;
  
  public static final int maPreviousLayout = 2131362420;
  
  public static final int maRecyclerViewMusic = 2131362421;
  
  /**
   * maReplayImage is 2131362423, two above maRecyclerViewMusic at 2131362421. This is the second
   * gap inside the ma block.
   */
  public static final int maReplayImage = 2131362423;
  
  public static final int maReplayLayout = 2131362424;
  
  public static final int maRightLedView = 2131362425;
  
  public static final int maSearchView = 2131362426;
  
  /**
   * maSeekBar (2131362427) precedes maSeekbar_1 because upper-case 'B' sorts before lower-case
   * 'b'. The two names differ only in that letter's case and are distinct fields with distinct
   * values.
   */
  public static final int maSeekBar = 2131362427;
  
  /**
   * The five maSeekbar_n and maSeekbar_n_Title pairs follow the same layout as the ef pairs.
   * Seekbar n is at 2131362428 + 2(n − 1); for n = 5 that gives 2131362436, with its title at
   * 2131362437.
   */
  public static final int maSeekbar_1 = 2131362428;
  
  public static final int maSeekbar_1_Title = 2131362429;
  
  public static final int maSeekbar_2 = 2131362430;
  
  public static final int maSeekbar_2_Title = 2131362431;
  
  public static final int maSeekbar_3 = 2131362432;
  
  public static final int maSeekbar_3_Title = 2131362433;
  
  public static final int maSeekbar_4 = 2131362434;
  
  public static final int maSeekbar_4_Title = 2131362435;
  
  public static final int maSeekbar_5 = 2131362436;
  
  public static final int maSeekbar_5_Title = 2131362437;
  
  public static final int maSelection2Layout = 2131362438;
  
  public static final int maSelectionLayout = 2131362439;
  
  public static final int maShuffleImage = 2131362440;
  
  public static final int maShuffleLayout = 2131362441;
  
  public static final int maStartSpaceLayout = 2131362442;
  
  public static final int maTitle = 2131362443;
  
  public static final int maTitleArtistLayout = 2131362444;
  
  public static final int maTotalMsec = 2131362445;
  
  public static final int maTrackImage = 2131362446;
  
  public static final int maTrackImageLayout = 2131362447;
  
  public static final int maVisualLayout = 2131362448;
  
  public static final int maVisualNeedleRoundView = 2131362449;
  
  public static final int maVisualRingRoundView = 2131362450;
  
  public static final int maVisualText = 2131362451;
  
  /**
   * The numbers in the maVolume names sort as text. The order runs 100, 120, 140, 160, 180, then
   * 200, then 20, 40, 60, 80. maVolume20Button, at 2131362463, is therefore above
   * maVolume180Button at 2131362460, so value order does not follow the number in the name.
   */
  public static final int maVolume100Button = 2131362452;
  
  public static final int maVolume100ButtonLayout = 2131362453;
  
  public static final int maVolume120Button = 2131362454;
  
  public static final int maVolume120ButtonLayout = 2131362455;
  
  public static final int maVolume140Button = 2131362456;
  
  public static final int maVolume140ButtonLayout = 2131362457;
  
  public static final int maVolume160Button = 2131362458;
  
  public static final int maVolume160ButtonLayout = 2131362459;
  
  public static final int maVolume180Button = 2131362460;
  
  public static final int maVolume180ButtonLayout = 2131362461;
  
  /**
   * Only a ButtonLayout id exists for 200, so 2131362462 is followed directly by maVolume20Button
   * rather than by a matching Button id.
   */
  public static final int maVolume200ButtonLayout = 2131362462;
  
  public static final int maVolume20Button = 2131362463;
  
  public static final int maVolume20ButtonLayout = 2131362464;
  
  public static final int maVolume40Button = 2131362465;
  
  public static final int maVolume40ButtonLayout = 2131362466;
  
  public static final int maVolume60Button = 2131362467;
  
  public static final int maVolume60ButtonLayout = 2131362468;
  
  public static final int maVolume80Button = 2131362469;
  
  public static final int maVolume80ButtonLayout = 2131362470;
  
  public static final int maVolumeBottomLayout = 2131362471;
  
  public static final int maVolumeFrame = 2131362472;
  
  public static final int maVolumeLayout = 2131362473;
  
  /**
   * Max and Mute sort after the numbered volume ids because letters follow digits. Each has its
   * Button id one below its ButtonLayout id (2131362474 and 2131362475; 2131362476 and
   * 2131362477).
   */
  public static final int maVolumeMaxButton = 2131362474;
  
  public static final int maVolumeMaxButtonLayout = 2131362475;
  
  public static final int maVolumeMuteButton = 2131362476;
  
  public static final int maVolumeMuteButtonLayout = 2131362477;
  
  public static final int maVolumeNeedleRoundView = 2131362478;
  
  public static final int maVolumeOpen = 2131362479;
  
  public static final int maVolumeRingRoundView = 2131362480;
  
  public static final int maVolumeSeekbar = 2131362481;
  
  public static final int maVolumeSelection = 2131362482;
  
  public static final int maVolumeTopLayout = 2131362483;
  
  public static final int masked = 2131362484;
  
  public static final int media_actions = 2131362504;
  
  public static final int media_controller_compat_view_tag = 2131362505;
  
  public static final int message = 2131362509;
  
  public static final int middle = 2131362511;
  
  public static final int mini = 2131362512;
  
  /**
   * mlAlbum through mlTrackNoLayout fill every value from 2131362513 to 2131362542. That is thirty
   * fields for thirty numbers, the largest unbroken run in the class.
   */
  public static final int mlAlbum = 2131362513;
  
  public static final int mlAlbumLayout = 2131362514;
  
  public static final int mlAnimationView = 2131362515;
  
  public static final int mlArtist = 2131362516;
  
  public static final int mlArtistLayout = 2131362517;
  
  public static final int mlFolder = 2131362518;
  
  public static final int mlFolderImage = 2131362519;
  
  public static final int mlFolderImageLayout = 2131362520;
  
  public static final int mlFolderLayout = 2131362521;
  
  public static final int mlGenre = 2131362522;
  
  public static final int mlGenreImage = 2131362523;
  
  public static final int mlGenreImageLayout = 2131362524;
  
  public static final int mlGenreLayout = 2131362525;
  
  public static final int mlLayout = 2131362526;
  
  public static final int mlOptionImage = 2131362527;
  
  public static final int mlOptionLayout = 2131362528;
  
  public static final int mlPlaylist = 2131362529;
  
  public static final int mlPlaylistImage = 2131362530;
  
  public static final int mlPlaylistImageLayout = 2131362531;
  
  public static final int mlPlaylistLayout = 2131362532;
  
  public static final int mlTitle = 2131362533;
  
  public static final int mlTitleLayout = 2131362534;
  
  public static final int mlTotalMsec = 2131362535;
  
  public static final int mlTotalMsecLayout = 2131362536;
  
  public static final int mlTotalTrack = 2131362537;
  
  public static final int mlTotalTrackLayout = 2131362538;
  
  public static final int mlTrackImage = 2131362539;
  
  public static final int mlTrackImageLayout = 2131362540;
  
  public static final int mlTrackNo = 2131362541;
  
  public static final int mlTrackNoLayout = 2131362542;
  
  /**
   * The month ids continue straight on from the ml block. month_grid is 2131362543, one above
   * mlTrackNoLayout.
   */
  public static final int month_grid = 2131362543;
  
  public static final int month_navigation_bar = 2131362544;
  
  public static final int month_navigation_fragment_toggle = 2131362545;
  
  public static final int month_navigation_next = 2131362546;
  
  public static final int month_navigation_previous = 2131362547;
  
  public static final int month_title = 2131362548;
  
  public static final int motion_base = 2131362551;
  
  /**
   * mpRootContainer (2131362552) sorts before mptoolbarSearch (2131362553) because upper-case 'R'
   * precedes lower-case 't'. The names should be used exactly as spelled.
   */
  public static final int mpRootContainer = 2131362552;
  
  public static final int mptoolbarSearch = 2131362553;
  
  /**
   * The mtrl ids run consecutively from 2131362555 to 2131362575. They start two above
   * mptoolbarSearch.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131362555;
  
  public static final int mtrl_calendar_days_of_week = 2131362556;
  
  public static final int mtrl_calendar_frame = 2131362557;
  
  public static final int mtrl_calendar_main_pane = 2131362558;
  
  public static final int mtrl_calendar_months = 2131362559;
  
  public static final int mtrl_calendar_selection_frame = 2131362560;
  
  public static final int mtrl_calendar_text_input_frame = 2131362561;
  
  public static final int mtrl_calendar_year_selector_frame = 2131362562;
  
  public static final int mtrl_card_checked_layer_id = 2131362563;
  
  public static final int mtrl_child_content_container = 2131362564;
  
  public static final int mtrl_internal_children_alpha_tag = 2131362565;
  
  public static final int mtrl_motion_snapshot_view = 2131362566;
  
  public static final int mtrl_picker_fullscreen = 2131362567;
  
  public static final int mtrl_picker_header = 2131362568;
  
  public static final int mtrl_picker_header_selection_text = 2131362569;
  
  public static final int mtrl_picker_header_title_and_selection = 2131362570;
  
  public static final int mtrl_picker_header_toggle = 2131362571;
  
  public static final int mtrl_picker_text_input_date = 2131362572;
  
  public static final int mtrl_picker_text_input_range_end = 2131362573;
  
  public static final int mtrl_picker_text_input_range_start = 2131362574;
  
  public static final int mtrl_picker_title_text = 2131362575;
  
  public static final int multiply = 2131362577;
  
  public static final int musicLayout = 2131362579;
  
  public static final int navigation_header_container = 2131362619;
  
  public static final int never = 2131362621;
  
  public static final int none = 2131362626;
  
  public static final int normal = 2131362627;
  
  /**
   * The seventeen not ids are consecutive, 2131362628 to 2131362644. notification_background then
   * jumps ten, to 2131362654.
   */
  public static final int notArtist = 2131362628;
  
  public static final int notBackwardImage = 2131362629;
  
  public static final int notBackwardLayout = 2131362630;
  
  public static final int notBgImageView = 2131362631;
  
  public static final int notCloseLayout = 2131362632;
  
  public static final int notExtraBoostMinusLayout = 2131362633;
  
  public static final int notExtraBoostPlusLayout = 2131362634;
  
  public static final int notExtraBoostTextView = 2131362635;
  
  public static final int notForwardImage = 2131362636;
  
  public static final int notForwardLayout = 2131362637;
  
  public static final int notPlayImage = 2131362638;
  
  public static final int notPlayLayout = 2131362639;
  
  public static final int notTitle = 2131362640;
  
  public static final int notTrackImageLayout = 2131362641;
  
  public static final int notVolumeDownImage = 2131362642;
  
  public static final int notVolumeTextView = 2131362643;
  
  public static final int notVolumeUpImage = 2131362644;
  
  public static final int notification_background = 2131362654;
  
  public static final int notification_main_column = 2131362655;
  
  public static final int notification_main_column_container = 2131362656;
  
  /**
   * off (2131362657) sorts before on (2131362658) because 'f' precedes 'n'. Neither value encodes
   * a state, so each may be used only as a distinct id.
   */
  public static final int off = 2131362657;
  
  public static final int on = 2131362658;
  
  public static final int outline = 2131362667;
  
  /**
   * The pa block has no AlbumImage entry, so its RecyclerViewMusic is at paBackLayout + 3
   * (2131362670 + 3 = 2131362673). The same suffix is at +4 in the ala, ara and ga blocks.
   */
  public static final int paBackLayout = 2131362670;
  
  public static final int paOptionImage = 2131362671;
  
  public static final int paOptionLayout = 2131362672;
  
  public static final int paRecyclerViewMusic = 2131362673;
  
  public static final int paTitleText = 2131362674;
  
  public static final int paTitleTextLayout = 2131362675;
  
  public static final int packed = 2131362676;
  
  public static final int parallax = 2131362677;
  
  public static final int parent = 2131362678;
  
  public static final int parentPanel = 2131362679;
  
  public static final int parentRelative = 2131362680;
  
  public static final int parent_matrix = 2131362681;
  
  public static final int password_toggle = 2131362682;
  
  public static final int path = 2131362683;
  
  public static final int pathRelative = 2131362684;
  
  public static final int percent = 2131362686;
  
  public static final int pin = 2131362687;
  
  /**
   * Like every field here, play is a constant expression and may serve as a case label in a switch
   * on an int id. Two labels can never collide because every value is distinct.
   */
  public static final int play = 2131362688;
  
  public static final int position = 2131362694;
  
  public static final int postLayout = 2131362695;
  
  public static final int progress_circular = 2131362701;
  
  public static final int progress_horizontal = 2131362702;
  
  public static final int radio = 2131362706;
  
  public static final int rate_icon = 2131362711;
  
  public static final int ratingBar = 2131362712;
  
  public static final int rectangles = 2131362719;
  
  public static final int refreshLayout = 2131362727;
  
  public static final int restart = 2131362728;
  
  public static final int reverse = 2131362729;
  
  public static final int reverseSawtooth = 2131362730;
  
  /**
   * rfListViewMusic (2131362731) sits between reverseSawtooth and right because 'f' sorts between
   * 'e' and 'i'. The other ListViewMusic ids (afListViewMusic, tfListViewMusic) are placed by
   * their own first letters.
   */
  public static final int rfListViewMusic = 2131362731;
  
  public static final int right = 2131362732;
  
  public static final int right_icon = 2131362735;
  
  public static final int right_side = 2131362736;
  
  public static final int root_layout = 2131362739;
  
  public static final int rounded = 2131362742;
  
  public static final int row_index_key = 2131362743;
  
  public static final int save_non_transition_alpha = 2131362758;
  
  public static final int save_overlay_view = 2131362759;
  
  public static final int sawtooth = 2131362762;
  
  public static final int scale = 2131362763;
  
  public static final int screen = 2131362765;
  
  public static final int scrollIndicatorDown = 2131362767;
  
  public static final int scrollIndicatorUp = 2131362768;
  
  public static final int scrollView = 2131362769;
  
  public static final int scrollable = 2131362771;
  
  /**
   * searchLayout (2131362772) precedes search_badge because 'L' sorts before '_'. The ten search_
   * ids that follow are consecutive up to 2131362782.
   */
  public static final int searchLayout = 2131362772;
  
  public static final int search_badge = 2131362773;
  
  public static final int search_bar = 2131362774;
  
  public static final int search_button = 2131362775;
  
  public static final int search_close_btn = 2131362776;
  
  public static final int search_edit_frame = 2131362777;
  
  public static final int search_go_btn = 2131362778;
  
  public static final int search_mag_icon = 2131362779;
  
  public static final int search_plate = 2131362780;
  
  public static final int search_src_text = 2131362781;
  
  public static final int search_voice_btn = 2131362782;
  
  public static final int select_dialog_listview = 2131362800;
  
  public static final int selected = 2131362801;
  
  public static final int shortcut = 2131362807;
  
  public static final int showCustom = 2131362808;
  
  public static final int showHome = 2131362809;
  
  public static final int showTitle = 2131362811;
  
  /**
   * sin (2131362812) and cos (2131362099) are far apart in value because only spelling decides
   * placement; names with related meanings get no related numbers.
   */
  public static final int sin = 2131362812;
  
  public static final int slide = 2131362814;
  
  public static final int sliding_tabs = 2131362815;
  
  public static final int smallLabel = 2131362816;
  
  public static final int snackbar_action = 2131362817;
  
  public static final int snackbar_text = 2131362818;
  
  public static final int software = 2131362821;
  
  public static final int spacer = 2131362834;
  
  public static final int spinner_dropdown_item = 2131362839;
  
  public static final int spinner_item = 2131362840;
  
  public static final int spline = 2131362841;
  
  public static final int split_action_bar = 2131362842;
  
  public static final int spread = 2131362843;
  
  public static final int spread_inside = 2131362844;
  
  public static final int spring_dot = 2131362845;
  
  public static final int square = 2131362846;
  
  public static final int src_atop = 2131362847;
  
  public static final int src_in = 2131362848;
  
  public static final int src_over = 2131362849;
  
  public static final int standard = 2131362850;
  
  public static final int start = 2131362851;
  
  public static final int startHorizontal = 2131362853;
  
  public static final int startVertical = 2131362855;
  
  public static final int staticLayout = 2131362856;
  
  public static final int staticPostLayout = 2131362857;
  
  public static final int status_bar_latest_event_content = 2131362858;
  
  public static final int stop = 2131362860;
  
  public static final int stretch = 2131362863;
  
  public static final int submenuarrow = 2131362864;
  
  public static final int submit_area = 2131362865;
  
  public static final int tabMode = 2131362877;
  
  /**
   * The eight tag_ ids are consecutive, 2131362878 to 2131362885. They are plain ints with no link
   * between them other than sort position.
   */
  public static final int tag_accessibility_actions = 2131362878;
  
  public static final int tag_accessibility_clickable_spans = 2131362879;
  
  public static final int tag_accessibility_heading = 2131362880;
  
  public static final int tag_accessibility_pane_title = 2131362881;
  
  public static final int tag_screen_reader_focusable = 2131362882;
  
  public static final int tag_transition_group = 2131362883;
  
  public static final int tag_unhandled_key_event_manager = 2131362884;
  
  public static final int tag_unhandled_key_listeners = 2131362885;
  
  public static final int test_checkbox_android_button_tint = 2131362887;
  
  public static final int test_checkbox_app_button_tint = 2131362888;
  
  public static final int test_radiobutton_android_button_tint = 2131362889;
  
  public static final int test_radiobutton_app_button_tint = 2131362890;
  
  /**
   * text is 2131362891 and text2 is 2131362892. Digits sort before upper-case letters, so
   * textSpacerNoButtons follows at 2131362898, and text_input_end_icon (2131362906) comes after
   * both because '_' sorts after 'S'.
   */
  public static final int text = 2131362891;
  
  public static final int text2 = 2131362892;
  
  public static final int textSpacerNoButtons = 2131362898;
  
  public static final int textSpacerNoTitle = 2131362899;
  
  public static final int text_input_end_icon = 2131362906;
  
  public static final int text_input_start_icon = 2131362908;
  
  /**
   * textinput_ sorts after text_input_ because 'i' follows '_'. The six ids run consecutively from
   * 2131362911 to 2131362916.
   */
  public static final int textinput_counter = 2131362911;
  
  public static final int textinput_error = 2131362912;
  
  public static final int textinput_helper_text = 2131362913;
  
  public static final int textinput_placeholder = 2131362914;
  
  public static final int textinput_prefix_text = 2131362915;
  
  public static final int textinput_suffix_text = 2131362916;
  
  public static final int tfListViewMusic = 2131362917;
  
  public static final int time = 2131362918;
  
  public static final int title = 2131362921;
  
  public static final int titleDividerNoCustom = 2131362922;
  
  public static final int titleTextView = 2131362924;
  
  public static final int title_template = 2131362925;
  
  public static final int toolbar = 2131362927;
  
  public static final int toolbarLayout = 2131362929;
  
  public static final int top = 2131362930;
  
  public static final int topBanner = 2131362931;
  
  public static final int topPanel = 2131362934;
  
  public static final int top_container = 2131362937;
  
  public static final int touch_outside = 2131362938;
  
  /**
   * The five transition_ ids are consecutive, 2131362941 to 2131362945.
   */
  public static final int transition_current_scene = 2131362941;
  
  public static final int transition_layout_save = 2131362942;
  
  public static final int transition_position = 2131362943;
  
  public static final int transition_scene_layoutid_cache = 2131362944;
  
  public static final int transition_transform = 2131362945;
  
  public static final int triangle = 2131362946;
  
  public static final int unchecked = 2131362960;
  
  public static final int uniform = 2131362961;
  
  public static final int unlabeled = 2131362962;
  
  public static final int up = 2131362963;
  
  public static final int useLogo = 2131362964;
  
  /**
   * The vf ids run consecutively from 2131362968 to 2131362983. Their volume buttons use the same
   * text ordering as the ma ones: vfVolume100Button (2131362972) comes before vfVolume20Button
   * (2131362974).
   */
  public static final int vfLeftLedView = 2131362968;
  
  public static final int vfNeedleRoundView = 2131362969;
  
  public static final int vfRightLedView = 2131362970;
  
  public static final int vfRingRoundView = 2131362971;
  
  public static final int vfVolume100Button = 2131362972;
  
  public static final int vfVolume100ButtonLayout = 2131362973;
  
  public static final int vfVolume20Button = 2131362974;
  
  public static final int vfVolume20ButtonLayout = 2131362975;
  
  public static final int vfVolume40Button = 2131362976;
  
  public static final int vfVolume40ButtonLayout = 2131362977;
  
  public static final int vfVolume60Button = 2131362978;
  
  public static final int vfVolume60ButtonLayout = 2131362979;
  
  public static final int vfVolume80Button = 2131362980;
  
  public static final int vfVolume80ButtonLayout = 2131362981;
  
  public static final int vfVolumeMuteButton = 2131362982;
  
  public static final int vfVolumeMuteButtonLayout = 2131362983;
  
  public static final int viewPagerContainer = 2131362987;
  
  public static final int view_offset_helper = 2131362988;
  
  public static final int view_pager = 2131362989;
  
  public static final int visible = 2131362993;
  
  public static final int volumeSeekbar = 2131362996;
  
  public static final int waPermission = 2131362997;
  
  public static final int wide = 2131363003;
  
  public static final int withText = 2131363005;
  
  public static final int withinBounds = 2131363006;
  
  public static final int worm_dot = 2131363007;
  
  public static final int worm_dots_indicator = 2131363008;
  
  public static final int wrap = 2131363009;
  
  public static final int wrap_content = 2131363010;
  
  /**
   * zero_corner_chip holds the largest value, 2131363012. With the smallest at 2131361795, all
   * values span 1217 and stay well inside the positive int range, so subtracting one id from
   * another cannot overflow.
   */
  public static final int zero_corner_chip = 2131363012;
  
  /**
   * Private and empty so that no instance can be created from outside. Together with the final
   * modifier, this keeps the static constants as the class's only contents.
   */
  private R$id() {}
}
