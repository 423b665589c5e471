/*
 * Maps id names to fixed int values in one static table that callers read by field name. Each
 * entry is a compile-time constant, so the number is copied into every class that reads it at the
 * time that class is compiled, and changing a value here only reaches callers rebuilt along with
 * it. The fields run in ascending numeric order that follows the character order of their names,
 * with uppercase letters sorting before the underscore and the underscore before lowercase
 * letters. Values need to stay distinct, since two equal values could not be told apart by a
 * caller comparing against them.
 */
package com.android.ddat.task;

/**
 * Final with a lone private constructor, so the type only groups its static constants and cannot
 * be extended or instantiated elsewhere.
 */
public final class R$id {
    /**
     * actionBar (2131296329) and actionBarLayoutView (2131296331) differ by 2, showing that
     * neighbouring names do not get consecutive values; code must refer to each by its field and
     * never by arithmetic on another.
     */
    public static final int actionBar = 2131296329;
    public static final int actionBarLayoutView = 2131296331;
    public static final int addressPickerView = 2131296369;
    public static final int appBarLayout = 2131296388;
    public static final int barrierEnd = 2131296405;
    public static final int barrierRule1 = 2131296409;
    public static final int barrierTop = 2131296410;
    public static final int bottomDivider = 2131296435;
    public static final int btnTaskOrder = 2131296463;
    /**
     * clArea and clAreaChoose are 2131296626 and 2131296627: the shorter name is a prefix of the
     * longer one, so it sorts first and takes the smaller number.
     */
    public static final int clArea = 2131296626;
    public static final int clAreaChoose = 2131296627;
    public static final int clBottomStatus = 2131296630;
    public static final int clOrderTypeIntro = 2131296663;
    public static final int clOrderTypeIntroDivider = 2131296664;
    public static final int clPayWayAlipay = 2131296665;
    public static final int clPayWayWechat = 2131296666;
    public static final int clPinToolbar = 2131296668;
    public static final int clPrice = 2131296673;
    public static final int clPublishSuccess = 2131296674;
    public static final int clRefundPrice = 2131296677;
    public static final int clRefundReason = 2131296678;
    public static final int clRoot = 2131296680;
    public static final int clSignButton = 2131296687;
    public static final int clTaskDetailInfo = 2131296689;
    public static final int clTaskOrderInfo = 2131296690;
    public static final int clTaskOwnerInfo = 2131296691;
    public static final int clTaskPicture = 2131296692;
    public static final int clTopInfo = 2131296697;
    /**
     * collapsingToolbarLayout sorts after every cl-prefixed name because 'o' follows 'l'; its
     * value, 2131296748, is greater than clTopInfo's 2131296697 for the same reason.
     */
    public static final int collapsingToolbarLayout = 2131296748;
    /**
     * dateWheelLayout, dateWheelLayoutEnd and dateWheelLayoutStart are 2131296848, 2131296849 and
     * 2131296850: the bare name first, then End before Start since 'E' sorts below 'S'.
     */
    public static final int dateWheelLayout = 2131296848;
    public static final int dateWheelLayoutEnd = 2131296849;
    public static final int dateWheelLayoutStart = 2131296850;
    public static final int divideLine1 = 2131296887;
    public static final int divideLine2 = 2131296888;
    public static final int divider = 2131296894;
    public static final int dividerFive = 2131296895;
    public static final int dividerFour = 2131296896;
    public static final int dividerOne = 2131296897;
    public static final int dividerThree = 2131296898;
    public static final int dividerTwo = 2131296899;
    public static final int dot1 = 2131296901;
    public static final int dot2 = 2131296902;
    public static final int dot3 = 2131296903;
    /**
     * dtActionBar and dtActionBarLayoutView repeat the names actionBar and actionBarLayoutView
     * under another prefix and carry their own values, 2131296919 and 2131296920, so each pair is
     * a separate set of entries.
     */
    public static final int dtActionBar = 2131296919;
    public static final int dtActionBarLayoutView = 2131296920;
    public static final int edRefundPrice = 2131296927;
    public static final int edRefundReason = 2131296928;
    public static final int edtDeviceIdInput = 2131296934;
    public static final int edtSearchDevice = 2131296943;
    public static final int edtSearchDeviceDivider = 2131296944;
    public static final int edtTaskTitle = 2131296946;
    public static final int emptyView = 2131296963;
    public static final int endHover = 2131296981;
    /**
     * Name length does not decide order: etDeviceNumber (2131296992) comes before etRightContent
     * (2131297002) because 'D' sorts below 'R', and both follow every ed-prefixed name since 't'
     * sorts after 'd'.
     */
    public static final int etDeviceNumber = 2131296992;
    public static final int etRightContent = 2131297002;
    public static final int flPartnerDeviceList = 2131297080;
    public static final int flScanDeviceList = 2131297082;
    public static final int groupHover = 2131297122;
    /**
     * The iv-prefixed run goes from 2131297248 here to ivToPay at 2131297484, with gaps between
     * many neighbours, so the number of entries cannot be found by subtracting the first value
     * from the last.
     */
    public static final int ivAddNewTask = 2131297248;
    public static final int ivAlbum = 2131297251;
    public static final int ivAppLogo = 2131297252;
    public static final int ivBack = 2131297256;
    public static final int ivChosedPicture = 2131297265;
    public static final int ivClearSearch = 2131297269;
    public static final int ivCommunityCheck = 2131297283;
    public static final int ivCommunityIcon = 2131297284;
    public static final int ivDevice = 2131297297;
    public static final int ivDuring = 2131297308;
    public static final int ivEditRefundPrice = 2131297310;
    public static final int ivInfoBg = 2131297337;
    public static final int ivItemAdImage = 2131297345;
    public static final int ivItemOrderDevice = 2131297358;
    public static final int ivItemOrderDeviceName = 2131297359;
    public static final int ivItemOrderDeviceNumber = 2131297360;
    public static final int ivItemOrderPrice = 2131297361;
    public static final int ivLogo = 2131297387;
    public static final int ivMenu = 2131297399;
    public static final int ivMoreHover = 2131297402;
    public static final int ivOrderTypeIntroArrow = 2131297411;
    public static final int ivPartnerBillIcon = 2131297414;
    public static final int ivPayWayAlipay = 2131297415;
    public static final int ivPayWayAlipayCheck = 2131297416;
    public static final int ivPayWayWechat = 2131297417;
    public static final int ivPayWayWechatCheck = 2131297418;
    /**
     * ivQrCode (2131297431) follows ivPayWayWechatCheck (2131297418) with a gap of 13, while the
     * four ivPayWay fields above it step by one; the size of a gap carries nothing a caller can
     * use.
     */
    public static final int ivQrCode = 2131297431;
    public static final int ivRightImage = 2131297448;
    public static final int ivScan = 2131297451;
    public static final int ivSetting = 2131297455;
    public static final int ivTaskAdImage = 2131297467;
    public static final int ivTaskAddPicture = 2131297468;
    public static final int ivTaskDelete = 2131297469;
    public static final int ivTaskDetailGif = 2131297470;
    public static final int ivTaskDetailOrderType = 2131297471;
    public static final int ivTaskOrderUserAvatar = 2131297473;
    public static final int ivTaskOwnerAvatar = 2131297474;
    public static final int ivTaskTimeIcon = 2131297476;
    public static final int ivToPay = 2131297484;
    public static final int llContent = 2131297754;
    public static final int llInputDeviceId = 2131297760;
    public static final int llTaskIntro = 2131297779;
    /**
     * ll_tab (2131297816) follows llTaskIntro (2131297779) because the underscore has a higher
     * character code than any uppercase letter, though it sits below every lowercase one.
     */
    public static final int ll_tab = 2131297816;
    public static final int middleBarrier = 2131297974;
    public static final int previewView = 2131298116;
    public static final int refreshLayout = 2131298196;
    public static final int rfLayout = 2131298206;
    public static final int rvChooseCommunityList = 2131298252;
    public static final int rvOrderInfoList = 2131298292;
    public static final int rvPartnerBillList = 2131298294;
    public static final int rvPartnerDeviceList = 2131298295;
    public static final int rvRefundHistoryList = 2131298302;
    public static final int rvRentOrderList = 2131298305;
    public static final int rvTaskCenter = 2131298311;
    public static final int rvTaskDetailInfo = 2131298312;
    public static final int rvTaskOrderList = 2131298313;
    public static final int rvTaskOrderUserList = 2131298314;
    /**
     * The seven settingLine fields take the consecutive values 2131298428 through 2131298434
     * because no other name falls between them in character order.
     */
    public static final int settingLineAllNum = 2131298428;
    public static final int settingLineAllPrice = 2131298429;
    public static final int settingLineCommunity = 2131298430;
    public static final int settingLineOrderType = 2131298431;
    public static final int settingLinePlayDate = 2131298432;
    public static final int settingLinePlayTime = 2131298433;
    public static final int settingLineSinglePrice = 2131298434;
    public static final int startHover = 2131298487;
    public static final int switchAutoGetOrder = 2131298518;
    public static final int tabLayout = 2131298524;
    /**
     * top (2131298593) sorts after tabLayout (2131298524) since 'o' follows 'a', and just before
     * topDivider (2131298594), of which it is a prefix.
     */
    public static final int top = 2131298593;
    public static final int topDivider = 2131298594;
    /**
     * Names starting with tv form the largest run in the table, from tvActionBarTitle at
     * 2131298623 to tvTotalTitle at 2131299307; a new tv field keeps the ascending order only if
     * its value falls inside the gap between its two name neighbours.
     */
    public static final int tvActionBarTitle = 2131298623;
    public static final int tvActionButton = 2131298624;
    public static final int tvAdCenterTitle = 2131298671;
    public static final int tvAgreeAndPay = 2131298674;
    public static final int tvAgreement = 2131298677;
    public static final int tvApplyRefund = 2131298682;
    public static final int tvAreaContent = 2131298683;
    public static final int tvAreaLeftTitle = 2131298684;
    public static final int tvAreaRightContent = 2131298685;
    public static final int tvAutoGetOrder = 2131298689;
    public static final int tvAutoGetOrderIntro = 2131298690;
    public static final int tvBackgroundStartContent = 2131298693;
    public static final int tvBackgroundStartContentSetting = 2131298694;
    public static final int tvBackgroundStartTitle = 2131298695;
    public static final int tvBatteryOptContent = 2131298700;
    public static final int tvBatteryOptContentSetting = 2131298701;
    public static final int tvBatteryOptTitle = 2131298702;
    public static final int tvBatterySaveModeContent = 2131298703;
    public static final int tvBatterySaveModeTitle = 2131298704;
    public static final int tvCancelSearch = 2131298736;
    /**
     * tvChooseCommunityTitle (2131298754) comes after tvCancelSearch (2131298736) because 'h'
     * sorts above 'a' as the letter after tvC.
     */
    public static final int tvChooseCommunityTitle = 2131298754;
    public static final int tvCommunityCategory = 2131298784;
    public static final int tvCommunityIntro = 2131298785;
    public static final int tvCommunityName = 2131298786;
    public static final int tvConfirmChooseCommunity = 2131298790;
    public static final int tvConfirmChooseDate = 2131298791;
    public static final int tvConfirmChooseOrderType = 2131298792;
    public static final int tvConfirmChooseTime = 2131298793;
    /**
     * tvConfirmDialogCancel is 2131298794 and tvConfirmDialogSure is 2131298796; no field in this
     * table holds 2131298795, so a comparison against that number matches none of these entries.
     */
    public static final int tvConfirmDialogCancel = 2131298794;
    public static final int tvConfirmDialogSure = 2131298796;
    public static final int tvConfirmDialogTitle = 2131298797;
    public static final int tvContent = 2131298802;
    public static final int tvCreateTaskTitle = 2131298812;
    public static final int tvDailyIncome = 2131298814;
    public static final int tvDailyIncomeTips = 2131298815;
    public static final int tvDeviceAuthNumber = 2131298825;
    public static final int tvDeviceAuthTitle = 2131298828;
    public static final int tvDeviceId = 2131298829;
    public static final int tvDeviceInput = 2131298830;
    public static final int tvDeviceName = 2131298833;
    public static final int tvDeviceNumber = 2131298834;
    public static final int tvDeviceRent = 2131298838;
    public static final int tvDevices = 2131298840;
    public static final int tvDivideRule = 2131298849;
    public static final int tvDuring = 2131298851;
    public static final int tvDuringText = 2131298852;
    public static final int tvEmptyPublishTask = 2131298864;
    public static final int tvEmptyTaskTitle = 2131298865;
    public static final int tvEndDate = 2131298867;
    public static final int tvEndDateTitle = 2131298868;
    public static final int tvEnroll = 2131298869;
    public static final int tvHistoryTitle = 2131298909;
    public static final int tvIKnow = 2131298910;
    /**
     * tvIncome (2131298914) comes before tvItemHistoryAction (2131298964) because 'n' sorts below
     * 't', even though both begin with tvI.
     */
    public static final int tvIncome = 2131298914;
    public static final int tvItemHistoryAction = 2131298964;
    public static final int tvItemHistoryCreateTime = 2131298965;
    public static final int tvItemHistoryMessages = 2131298966;
    public static final int tvItemHistoryUser = 2131298967;
    public static final int tvItemOrderCreateTime = 2131298972;
    public static final int tvItemOrderDeviceNumber = 2131298973;
    public static final int tvItemOrderPayTime = 2131298974;
    public static final int tvItemOrderStatus = 2131298975;
    public static final int tvItemOrderToPay = 2131298976;
    public static final int tvItemPartnerAddTime = 2131298977;
    public static final int tvItemPartnerDeviceNumber = 2131298978;
    public static final int tvLeftTitle = 2131299016;
    public static final int tvMyEnrollAdTask = 2131299062;
    public static final int tvMyIncomeTitle = 2131299065;
    public static final int tvMyPublishAdTask = 2131299071;
    public static final int tvOrderInfo = 2131299091;
    public static final int tvOrderStatus = 2131299092;
    public static final int tvOrderTypeIntro = 2131299093;
    public static final int tvPartnerBalance = 2131299096;
    public static final int tvPartnerBalanceTitle = 2131299097;
    public static final int tvPartnerBillAmount = 2131299098;
    public static final int tvPartnerBillDeviceId = 2131299099;
    public static final int tvPartnerBillTime = 2131299100;
    public static final int tvPartnerBillTitle = 2131299101;
    public static final int tvPayInfo = 2131299104;
    public static final int tvPayRemainTime = 2131299105;
    public static final int tvPayWay = 2131299106;
    public static final int tvPayWayAlipay = 2131299108;
    public static final int tvPayWayWechat = 2131299110;
    public static final int tvPermissionAction = 2131299111;
    public static final int tvPermissionTips = 2131299113;
    public static final int tvPrice = 2131299122;
    /**
     * tvPrice, tvPriceA, tvPriceText and tvPriceUnit hold 2131299122, 2131299123, 2131299125 and
     * 2131299126: the bare name first, then the uppercase suffixes in letter order.
     */
    public static final int tvPriceA = 2131299123;
    public static final int tvPriceText = 2131299125;
    public static final int tvPriceUnit = 2131299126;
    public static final int tvPublishSuccessBack = 2131299129;
    public static final int tvPublishSuccessTips = 2131299130;
    public static final int tvRefundAction = 2131299148;
    public static final int tvRefundPriceText = 2131299149;
    public static final int tvRefundPriceTips = 2131299150;
    public static final int tvRefundPriceUnit = 2131299151;
    public static final int tvRefundReasonIntro = 2131299152;
    public static final int tvRefundReasonText = 2131299153;
    public static final int tvRefundRecord = 2131299154;
    public static final int tvRightBarrier = 2131299168;
    public static final int tvRightContent = 2131299169;
    public static final int tvRule1 = 2131299172;
    public static final int tvRule1Text = 2131299173;
    public static final int tvRule2 = 2131299174;
    public static final int tvRule2Text = 2131299175;
    public static final int tvScanQrCode = 2131299181;
    public static final int tvSignText = 2131299213;
    public static final int tvStartDate = 2131299220;
    public static final int tvStartDateTitle = 2131299221;
    public static final int tvSubmitDeviceId = 2131299233;
    public static final int tvSure = 2131299235;
    public static final int tvTabTitle = 2131299244;
    /**
     * tvTaskAddPicture through tvTaskTime take 21 consecutive values, 2131299247 to 2131299267,
     * with no free number between them, so a new name sorting inside this run cannot get a value
     * that keeps the table ascending unless later fields are renumbered.
     */
    public static final int tvTaskAddPicture = 2131299247;
    public static final int tvTaskCenterTitle = 2131299248;
    public static final int tvTaskCreateTime = 2131299249;
    public static final int tvTaskDetailContent = 2131299250;
    public static final int tvTaskDetailCreateTime = 2131299251;
    public static final int tvTaskDetailDuring = 2131299252;
    public static final int tvTaskDetailIncome = 2131299253;
    public static final int tvTaskDetailOrderType = 2131299254;
    public static final int tvTaskDetailRequire = 2131299255;
    public static final int tvTaskDetailTime = 2131299256;
    public static final int tvTaskDetailTitle = 2131299257;
    public static final int tvTaskEnrollState = 2131299258;
    public static final int tvTaskOrderBrief = 2131299259;
    public static final int tvTaskOrderUserName = 2131299260;
    public static final int tvTaskOwnerInfo = 2131299261;
    public static final int tvTaskOwnerNickname = 2131299262;
    public static final int tvTaskOwnerTotal = 2131299263;
    public static final int tvTaskPlayLocation = 2131299264;
    public static final int tvTaskRemindTime = 2131299265;
    public static final int tvTaskStatus = 2131299266;
    public static final int tvTaskTime = 2131299267;
    public static final int tvTimeRange = 2131299288;
    public static final int tvTitle = 2131299291;
    public static final int tvTodayTotal = 2131299296;
    public static final int tvTodayTotalTitle = 2131299297;
    public static final int tvTotal = 2131299304;
    public static final int tvTotalIncome = 2131299305;
    public static final int tvTotalIncomeTips = 2131299306;
    public static final int tvTotalTitle = 2131299307;
    /**
     * vBg (2131299900) follows tvTotalTitle (2131299307) after a gap of 593, so distance between
     * values says nothing about distance between names.
     */
    public static final int vBg = 2131299900;
    public static final int vDeviceInfoBg = 2131299906;
    public static final int vDivider = 2131299907;
    public static final int vEndDateSelected = 2131299916;
    public static final int vItemOrderDeviceBg = 2131299926;
    public static final int vLineBottom = 2131299934;
    public static final int vLineLeft = 2131299935;
    public static final int vLineOne = 2131299936;
    public static final int vLineRight = 2131299937;
    public static final int vLineTop = 2131299938;
    public static final int vLineTwo = 2131299939;
    public static final int vPoint = 2131299945;
    public static final int vQrCodeBg = 2131299946;
    public static final int vStartDateSelected = 2131299952;
    public static final int vTabIndicator = 2131299953;
    public static final int vTaskDetailGifBg = 2131299956;
    /**
     * verticalDivider (2131300095) comes after vTaskDetailGifBg (2131299956) because the uppercase
     * 'T' sorts below the lowercase 'e'.
     */
    public static final int verticalDivider = 2131300095;
    public static final int view = 2131300108;
    public static final int viewPager = 2131300112;
    public static final int viewfinderView = 2131300120;
    public static final int vpAdList = 2131300128;
    public static final int vpDateWheelLayout = 2131300134;
    public static final int wheelLayout = 2131300148;
    public static final int wheelLayoutOrderType = 2131300149;
    public static final int wheelLayoutTimeRangeEnd = 2131300151;
    public static final int wheelLayoutTimeRangeStart = 2131300152;
    /**
     * wheel_option and wheel_picker_address_wheel close the table at 2131300156 and 2131300157 and
     * sort after every wheelLayout name because the underscore sorts above 'L'.
     */
    public static final int wheel_option = 2131300156;
    public static final int wheel_picker_address_wheel = 2131300157;
    
    /**
     * Being the only constructor and private, it keeps the class from being instantiated; every
     * other member is static and needs no instance.
     */
    private R$id() {
    }
}
