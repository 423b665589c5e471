/*
 * Gives each id resource name the int that findViewById and other Android view APIs use to pick
 * out views. The values follow the package, type and entry layout, here 0x7F09xxxx, with the entry
 * index in the low 16 bits. They increase down the list in the ASCII order of the names, so
 * uppercase letters sort before '_' and '_' sorts before lowercase. One id value can be declared
 * by views in several layouts; findViewById searches only the hierarchy it is called on and
 * returns null when no view there carries the id. The class holds no state and cannot be
 * instantiated.
 */
package com.android.ddat.user;

public final class R$id {
    /**
     * actionBar, actionBarLayout and actionbar are three distinct ids: 0x7F090049 (73), 0x7F09004A
     * (74) and 0x7F090063 (99). They differ only in letter case, so a lookup with the wrong one
     * compiles and then finds a different view or null.
     */
    public static final int actionBar = 2131296329;
    public static final int actionBarLayout = 2131296330;
    public static final int actionbar = 2131296355;
    /**
     * appBarLayout is 2131296388 − 2131296256 = 132, which is 0x7F090084.
     */
    public static final int appBarLayout = 2131296388;
    /**
     * barrier is entry 147 (0x7F090093). barrierPasswordAgain at 150 and barrierPasswordOne at 151
     * follow it, and barrier_tip_phone at 157 comes after them because 'P' sorts before '_'.
     */
    public static final int barrier = 2131296403;
    public static final int barrierPasswordAgain = 2131296406;
    public static final int barrierPasswordOne = 2131296407;
    public static final int barrier_tip_phone = 2131296413;
    public static final int barrier_tip_username = 2131296414;
    public static final int bottomLine = 2131296438;
    public static final int bottomSpace = 2131296439;
    /**
     * Names must be used exactly as spelled here, 'visiable' included, or the reference won't
     * resolve. The two ids are entries 269 and 270 (0x7F09010D, 0x7F09010E), and they are easy to
     * swap by mistake.
     */
    public static final int cb_password_again_visiable = 2131296525;
    public static final int cb_password_visiable = 2131296526;
    public static final int cb_rule = 2131296530;
    public static final int cb_telephone_delete = 2131296542;
    public static final int cb_username_delete = 2131296557;
    /**
     * clContent is 0x7F09017B (entry 379). All the camel-case cl ids sort ahead of cl_device_info
     * (0x7F0901C5, entry 453) because uppercase letters sort below '_'.
     */
    public static final int clContent = 2131296635;
    public static final int clCurrentInfo = 2131296636;
    public static final int clEmptyView = 2131296644;
    public static final int clInviteCode = 2131296646;
    public static final int clInviteUserPoster = 2131296647;
    public static final int clMedalCard = 2131296654;
    public static final int clMedalInfo = 2131296655;
    public static final int clMonthChallenge = 2131296657;
    public static final int clPinToolbar = 2131296668;
    public static final int clPinToolbarBg = 2131296669;
    public static final int clPinTopTabInfo = 2131296670;
    public static final int clQrLoadingView = 2131296675;
    public static final int clShareAction = 2131296683;
    public static final int clShareCard = 2131296685;
    public static final int clShareDialog = 2131296686;
    public static final int clTopInfo = 2131296697;
    public static final int clTopTabInfo = 2131296698;
    public static final int clUserLevelRights = 2131296700;
    public static final int cl_device_info = 2131296709;
    public static final int cl_parent = 2131296720;
    public static final int collapsingToolbarLayout = 2131296748;
    public static final int dailyTaskBg = 2131296845;
    public static final int dtActionBar = 2131296919;
    /**
     * edVerifyInputContent (entry 673, 0x7F0902A1) precedes the edt ids because 'V' sorts below
     * 't'. Code must reference it with the ed prefix, as written.
     */
    public static final int edVerifyInputContent = 2131296929;
    public static final int edtBindPhoneNumber = 2131296933;
    public static final int edtFillNickname = 2131296935;
    public static final int edtInput = 2131296936;
    public static final int edtInputErrorTips = 2131296937;
    public static final int edtInputInviteCode = 2131296939;
    public static final int edtVerificationCode = 2131296948;
    public static final int emptyView = 2131296963;
    public static final int et_account = 2131297005;
    /**
     * et_password is 0x7F090301 (769) and et_password_again is 0x7F090303 (771). They name
     * separate views, and reading from the wrong one returns the other field's contents with no
     * error.
     */
    public static final int et_password = 2131297025;
    public static final int et_password_again = 2131297027;
    public static final int et_telephone = 2131297036;
    public static final int et_username = 2131297041;
    public static final int et_verification_code = 2131297042;
    public static final int group_cb_tips = 2131297130;
    public static final int group_warning = 2131297157;
    public static final int guideLineDailyTaskTop = 2131297161;
    public static final int guideLineNewUserTaskTop = 2131297163;
    public static final int hDivider = 2131297165;
    /**
     * ivBg opens the iv run at entry 1001: 2131297257 − 2131296256 = 1001 = 0x3E9.
     */
    public static final int ivBg = 2131297257;
    public static final int ivClear = 2131297266;
    /**
     * ivClose (entry 1014, 0x7F0903F6) and iv_close (entry 1290, 0x7F09050A) differ only in the
     * underscore and case. Each finds only a view declared with that exact name.
     */
    public static final int ivClose = 2131297270;
    public static final int ivCurrentMonth = 2131297289;
    public static final int ivEmptyIcon = 2131297315;
    public static final int ivEmptyMedal = 2131297316;
    public static final int ivFillInfoAvatar = 2131297320;
    public static final int ivFillInfoChangeAvatar = 2131297321;
    public static final int ivInviteAvatar = 2131297340;
    public static final int ivInviteRedEnvelope = 2131297341;
    public static final int ivItemMedalImage = 2131297356;
    public static final int ivItemTaskIcon = 2131297375;
    public static final int ivItemTaskValueIcon = 2131297376;
    /**
     * ivLoginWithPassword, ivLoginWithPhone and ivLoginWithWechat are consecutive entries 1128,
     * 1129 and 1130 (0x468 to 0x46A), adjacent only through name order.
     */
    public static final int ivLoginWithPassword = 2131297384;
    public static final int ivLoginWithPhone = 2131297385;
    public static final int ivLoginWithWechat = 2131297386;
    public static final int ivLogo = 2131297387;
    public static final int ivMedalActionIcon = 2131297391;
    public static final int ivMedalCategoryTitleLeft = 2131297392;
    public static final int ivMedalCategoryTitleRight = 2131297393;
    public static final int ivMedalImage = 2131297394;
    public static final int ivMedalNameLeft = 2131297395;
    public static final int ivMedalNameRight = 2131297396;
    public static final int ivMedalNumberLeft = 2131297397;
    public static final int ivMedalNumberRight = 2131297398;
    public static final int ivMyMedalTitle = 2131297406;
    public static final int ivOverNumberLeft = 2131297412;
    public static final int ivOverNumberRight = 2131297413;
    public static final int ivQrCode = 2131297431;
    public static final int ivQrLoading = 2131297432;
    public static final int ivRewardTitle = 2131297447;
    public static final int ivSignInBg = 2131297456;
    public static final int ivSignInValue = 2131297458;
    public static final int ivTaskDialogTitle = 2131297472;
    public static final int ivTaskQa = 2131297475;
    public static final int ivTitle = 2131297483;
    public static final int ivToolbarBack = 2131297486;
    public static final int ivToolbarQA = 2131297490;
    public static final int ivUnlockTips = 2131297494;
    /**
     * ivUserAvatar is entry 1240, which is 0x4D8, giving 0x7F0904D8.
     */
    public static final int ivUserAvatar = 2131297496;
    public static final int ivUserItemRankAvatar = 2131297500;
    public static final int ivUserLevelBg = 2131297501;
    public static final int ivUserLevelIcon = 2131297502;
    public static final int ivUserLevelUpgradeClose = 2131297503;
    public static final int ivUserLevelUpgradeTop = 2131297504;
    public static final int ivUserRank = 2131297505;
    public static final int ivUserRankBg = 2131297506;
    public static final int ivUserRightIcon = 2131297507;
    /**
     * iv_back is entry 1273 (0x7F0904F9) and is the first snake-case iv id, since '_' sorts after
     * every uppercase letter used in the camel-case iv names.
     */
    public static final int iv_back = 2131297529;
    public static final int iv_bind_em = 2131297534;
    public static final int iv_bind_phone = 2131297535;
    public static final int iv_close = 2131297546;
    public static final int iv_guide_arrow = 2131297603;
    public static final int iv_success = 2131297687;
    public static final int iv_tip = 2131297703;
    public static final int iv_wechat = 2131297724;
    /**
     * llCreateActivity is 2131297755 − 2131296256 = 1499 = 0x5DB.
     */
    public static final int llCreateActivity = 2131297755;
    public static final int llMedalAction = 2131297766;
    public static final int llSaleScreen = 2131297775;
    public static final int ll_tab = 2131297816;
    /**
     * loadingView is entry 1580 (0x7F09062C). It sorts before long_image (1600) because 'a'
     * precedes 'n'.
     */
    public static final int loadingView = 2131297836;
    public static final int long_image = 2131297856;
    public static final int medalDetailActionBar = 2131297941;
    public static final int newUserTaskBg = 2131298028;
    public static final int passwordAgainBarrier = 2131298078;
    public static final int passwordBarrier = 2131298079;
    public static final int passwordInputViewAgain = 2131298080;
    public static final int passwordInputViewAgainErrorTips = 2131298081;
    /**
     * Here each input id sits directly before its ErrorTips id: passwordInputViewAgain 1824,
     * passwordInputViewAgainErrorTips 1825, passwordInputViewOne 1826 (0x722) and
     * passwordInputViewOneErrorTips 1827.
     */
    public static final int passwordInputViewOne = 2131298082;
    public static final int passwordInputViewOneErrorTips = 2131298083;
    public static final int phoneBarrier = 2131298095;
    public static final int progressBarUserLevel = 2131298119;
    public static final int refreshInviteRecord = 2131298195;
    /**
     * refreshInviteRecord (1939) and refreshLayout (1940, 0x7F090794) are different ids, so a
     * refresh handler bound by one does not react to a view carrying the other.
     */
    public static final int refreshLayout = 2131298196;
    public static final int rvChallengeRecord = 2131298250;
    public static final int rvDailyTaskList = 2131298259;
    public static final int rvFillLabels = 2131298266;
    public static final int rvInviteRecord = 2131298275;
    public static final int rvKpiRules = 2131298279;
    public static final int rvMedalCategoryList = 2131298283;
    public static final int rvMedalCategoryTitle = 2131298284;
    public static final int rvMedalImages = 2131298285;
    public static final int rvMedalList = 2131298286;
    public static final int rvMonthChallengeTasks = 2131298288;
    public static final int rvMyMedal = 2131298290;
    public static final int rvNewUserTaskList = 2131298291;
    public static final int rvOtherMedalList = 2131298293;
    public static final int rvRightList = 2131298306;
    public static final int rvUserLevel = 2131298321;
    public static final int rvUserLevelRightsList = 2131298322;
    /**
     * rvUserRank is entry 2068 (0x7F090814). It is a separate id from rvUserRankLevelIcon at 2069.
     */
    public static final int rvUserRank = 2131298324;
    public static final int rvUserRankLevelIcon = 2131298325;
    public static final int spaceTop = 2131298459;
    public static final int spaceUserItemRank = 2131298461;
    /**
     * tabLayout is 2131298524 − 2131296256 = 2268 = 0x8DC.
     */
    public static final int tabLayout = 2131298524;
    public static final int topInfo = 2131298596;
    /**
     * tvAction opens the camel-case tv run at entry 2366 (0x7F09093E), which extends to
     * tvWeChatAccountText before the snake-case tv_ names begin.
     */
    public static final int tvAction = 2131298622;
    public static final int tvAppName = 2131298680;
    public static final int tvAppSlogan = 2131298681;
    public static final int tvBindAndLogin = 2131298707;
    public static final int tvBindPhoneTips = 2131298708;
    /**
     * tvCancel (entry 2477, 0x7F0909AD) and tv_cancel (entry 3144, 0x7F090C48) are unrelated ids
     * that share only their spelling apart from case and the underscore.
     */
    public static final int tvCancel = 2131298733;
    public static final int tvChallengeRecord = 2131298743;
    public static final int tvChallengeValueLevel = 2131298744;
    public static final int tvChallengeValuePercentLevel = 2131298745;
    public static final int tvChallengeValuePercentTitle = 2131298746;
    public static final int tvChallengeValueTitle = 2131298747;
    public static final int tvConfirmChooseDate = 2131298791;
    public static final int tvConfirmSettingPwd = 2131298799;
    public static final int tvConfirmVerifyPwd = 2131298801;
    public static final int tvCopyInviteCode = 2131298804;
    public static final int tvCopyMyInviteCode = 2131298805;
    public static final int tvCreateActivityRecordTab = 2131298808;
    public static final int tvCreateActivityTips = 2131298809;
    public static final int tvCreateActivityTitle = 2131298810;
    public static final int tvCurrentMonth = 2131298813;
    public static final int tvDailyTaskMore = 2131298816;
    public static final int tvDailyTaskTitle = 2131298817;
    public static final int tvDividePercentTitle = 2131298846;
    public static final int tvDividePercentValue = 2131298847;
    public static final int tvDividePercentValueUnit = 2131298848;
    public static final int tvEmptyMedal = 2131298863;
    public static final int tvFillBirthday = 2131298875;
    public static final int tvFillInfoBirthdayTitle = 2131298876;
    public static final int tvFillInfoGenderTitle = 2131298877;
    public static final int tvFillInfoNext = 2131298878;
    public static final int tvFillInfoNicknameTitle = 2131298879;
    public static final int tvFillInfoTips = 2131298881;
    public static final int tvFillInfoTitle = 2131298882;
    public static final int tvFillLabelTitle = 2131298884;
    public static final int tvFooter = 2131298894;
    public static final int tvGenderFemale = 2131298895;
    public static final int tvGenderMale = 2131298896;
    public static final int tvInputInviteCodeTitle = 2131298917;
    public static final int tvInviteDescTips = 2131298919;
    public static final int tvInviteDescTitle = 2131298920;
    public static final int tvInviteDiamondUnit = 2131298921;
    public static final int tvInviteDiamondValue = 2131298922;
    public static final int tvInviteDiamondValueTitle = 2131298923;
    public static final int tvInviteNewUserRecordTab = 2131298924;
    public static final int tvInviteNumberTitle = 2131298925;
    public static final int tvInviteNumberValue = 2131298926;
    public static final int tvInviteNumberValueUnit = 2131298927;
    public static final int tvInviteUserDate = 2131298930;
    public static final int tvInviteUserNickname = 2131298931;
    public static final int tvItemTaskComplete = 2131299001;
    public static final int tvItemTaskDesc = 2131299002;
    public static final int tvItemTaskFlower = 2131299003;
    public static final int tvItemTaskTitle = 2131299004;
    public static final int tvLabel = 2131299010;
    public static final int tvLeft = 2131299014;
    public static final int tvLocationCity = 2131299023;
    public static final int tvLoginPassword = 2131299025;
    public static final int tvLoginPasswordText = 2131299026;
    public static final int tvLoginPrivacyCancel = 2131299027;
    public static final int tvLoginPrivacyMessage = 2131299028;
    public static final int tvLoginPrivacySure = 2131299029;
    public static final int tvLoginPrivacyTitle = 2131299030;
    public static final int tvLoginWithPhoneTips = 2131299031;
    public static final int tvMedalAction = 2131299039;
    public static final int tvMedalCategoryTitle = 2131299040;
    public static final int tvMedalCondition = 2131299041;
    public static final int tvMedalDesc = 2131299042;
    public static final int tvMedalName = 2131299043;
    public static final int tvMedalProgress = 2131299044;
    public static final int tvMedalRewardTime = 2131299045;
    public static final int tvMedalTitle = 2131299046;
    public static final int tvMiddle = 2131299050;
    public static final int tvMonthChallengeTitle = 2131299051;
    public static final int tvMyInviteCode = 2131299066;
    public static final int tvMyMedalNumber = 2131299067;
    public static final int tvMyMedalNumberTitle = 2131299068;
    public static final int tvMyOverNumber = 2131299069;
    public static final int tvMyOverNumberTitle = 2131299070;
    public static final int tvNewTaskIntegral = 2131299078;
    public static final int tvNewTaskScore = 2131299079;
    public static final int tvNewTaskTitle = 2131299080;
    public static final int tvNewTaskValue = 2131299081;
    public static final int tvNewUserTaskTitle = 2131299082;
    public static final int tvPasswordAgainErrorTips = 2131299102;
    public static final int tvPasswordErrorTips = 2131299103;
    public static final int tvPhoneErrorTips = 2131299115;
    public static final int tvPhoneNumber = 2131299116;
    public static final int tvPhoneNumberText = 2131299117;
    public static final int tvPopularityTitle = 2131299119;
    public static final int tvPopularityValue = 2131299120;
    public static final int tvReceiveMedal = 2131299136;
    public static final int tvRight = 2131299167;
    public static final int tvRightTitle = 2131299171;
    public static final int tvRules = 2131299176;
    public static final int tvSaleScreenRecordTab = 2131299177;
    public static final int tvSavePhoto = 2131299179;
    public static final int tvSendVerificationCode = 2131299195;
    public static final int tvShareTo = 2131299199;
    public static final int tvShareToWechat = 2131299203;
    public static final int tvShareToWechatMoment = 2131299204;
    public static final int tvShowOrHideMyMedal = 2131299206;
    public static final int tvSignInResult = 2131299207;
    public static final int tvSignInResultTips = 2131299208;
    public static final int tvSkip = 2131299218;
    /**
     * tvStep1, tvStep1Tips, tvStep2, tvStep2Tips, tvStep3 and tvStep3Tips are entries 2967 to 2972
     * (0xB97 to 0xB9C). Code that walks the steps should list the six names rather than step the
     * ints by two.
     */
    public static final int tvStep1 = 2131299223;
    public static final int tvStep1Tips = 2131299224;
    public static final int tvStep2 = 2131299225;
    public static final int tvStep2Tips = 2131299226;
    public static final int tvStep3 = 2131299227;
    public static final int tvStep3Tips = 2131299228;
    public static final int tvSure = 2131299235;
    public static final int tvTabLocal = 2131299239;
    public static final int tvTabPlatform = 2131299243;
    public static final int tvTips = 2131299290;
    /**
     * tvTitle is 0x7F090BDB (3035) while tv_title is 0x7F090DF3 (3571); looking up one never finds
     * a view declared with the other.
     */
    public static final int tvTitle = 2131299291;
    public static final int tvTitleTips = 2131299294;
    public static final int tvToCreateActivity = 2131299295;
    public static final int tvUnlockTips = 2131299311;
    public static final int tvUnregister = 2131299312;
    public static final int tvUnregisterText = 2131299313;
    public static final int tvUserItemRankName = 2131299322;
    public static final int tvUserLevel = 2131299323;
    public static final int tvUserLevelLow = 2131299324;
    public static final int tvUserLevelNext = 2131299325;
    public static final int tvUserLevelProgress = 2131299326;
    public static final int tvUserLevelRightsTitle = 2131299327;
    public static final int tvUserLevelUpgrade = 2131299328;
    public static final int tvUserLevelUpgradeDetail = 2131299329;
    public static final int tvUserLevelUpgradeTips = 2131299330;
    public static final int tvUserLevelUpgradeTitle = 2131299331;
    public static final int tvUserNickname = 2131299334;
    public static final int tvUserRank = 2131299335;
    public static final int tvUserRankTitle = 2131299336;
    public static final int tvUserRewardTips = 2131299337;
    public static final int tvUserRightText = 2131299338;
    public static final int tvVerifyByOriginPwd = 2131299339;
    public static final int tvVerifyByPhone = 2131299340;
    public static final int tvWeChatAccount = 2131299344;
    public static final int tvWeChatAccountText = 2131299345;
    /**
     * tv_account_cancellation is the first snake-case tv id, at entry 3096 (0x7F090C18).
     */
    public static final int tv_account_cancellation = 2131299352;
    public static final int tv_cancel = 2131299400;
    public static final int tv_change_pwd = 2131299405;
    public static final int tv_commit = 2131299431;
    public static final int tv_device_baseinfo = 2131299478;
    public static final int tv_email = 2131299512;
    public static final int tv_email_content = 2131299513;
    public static final int tv_find_password = 2131299533;
    public static final int tv_goto_login = 2131299552;
    public static final int tv_guide_tips = 2131299574;
    public static final int tv_login = 2131299608;
    public static final int tv_new_pwd_again_tips = 2131299635;
    public static final int tv_new_pwd_tips = 2131299636;
    public static final int tv_next = 2131299637;
    public static final int tv_other_login = 2131299656;
    public static final int tv_phone = 2131299666;
    public static final int tv_phone_content = 2131299667;
    public static final int tv_register = 2131299698;
    public static final int tv_register_email = 2131299699;
    public static final int tv_register_phone = 2131299700;
    public static final int tv_send_verification_code = 2131299741;
    public static final int tv_time = 2131299808;
    public static final int tv_tip = 2131299811;
    /**
     * tv_tip, tv_tip1 and tv_tip2 are entries 3555, 3556 and 3557. tv_tip_phone_false comes next
     * at 3560 because the digits sort below '_'.
     */
    public static final int tv_tip1 = 2131299812;
    public static final int tv_tip2 = 2131299813;
    public static final int tv_tip_phone_false = 2131299816;
    public static final int tv_tip_phone_true = 2131299817;
    public static final int tv_tip_username_false = 2131299818;
    public static final int tv_tip_username_true = 2131299819;
    public static final int tv_title = 2131299827;
    public static final int tv_warning = 2131299869;
    public static final int tv_welcome = 2131299872;
    /**
     * 2131299883 − 2131296256 = 3627 = 0xE2B, so ulvUserItemRank is 0x7F090E2B.
     */
    public static final int ulvUserItemRank = 2131299883;
    public static final int vFakeBg = 2131299917;
    public static final int vLeftDivider = 2131299931;
    public static final int vLine = 2131299932;
    public static final int vMedalRewardTitleUnderline = 2131299942;
    public static final int vPinTabLineLocal = 2131299943;
    public static final int vPinTabLinePlatform = 2131299944;
    public static final int vSelfBg = 2131299949;
    public static final int vTabLineLocal = 2131299954;
    public static final int vTabLinePlatform = 2131299955;
    public static final int vTopBg = 2131299959;
    public static final int vUserItemRankDivider = 2131299960;
    public static final int vUserLevelUpgradeBg = 2131299961;
    /**
     * vUserLevelUpgradeBg (3705, 0xE79) precedes v_email (3746, 0x7F090EA2) because 'U' sorts
     * below '_'.
     */
    public static final int v_email = 2131300002;
    public static final int v_guide_bg1 = 2131300014;
    public static final int v_guide_bg2 = 2131300015;
    public static final int v_guide_bg3 = 2131300016;
    public static final int v_guide_bg4 = 2131300017;
    public static final int v_line_1 = 2131300031;
    public static final int v_phone = 2131300055;
    public static final int v_warning = 2131300083;
    public static final int verticalHalfDivider = 2131300097;
    public static final int viewpager = 2131300121;
    public static final int vpChallengeRecord = 2131300129;
    public static final int vpMedalList = 2131300135;
    public static final int vpRules = 2131300137;
    /**
     * webview is entry 3890, which is 0xF32, giving 0x7F090F32.
     */
    public static final int webview = 2131300146;
    public static final int wheelMonth = 2131300154;
    /**
     * wheelMonth (3898) and wheelYear (3899, 0x7F090F3B) close the list, so 0x7F090F3B is the
     * highest id value here.
     */
    public static final int wheelYear = 2131300155;

    /**
     * The private constructor blocks instances. As compile-time constants, the values are copied
     * into each class that reads them when that class is built.
     */
    private R$id() {
    }
}
