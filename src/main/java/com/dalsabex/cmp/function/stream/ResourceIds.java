/*
 * Holds a fixed table of int constants, one per named text key, all inside the nested StringIds
 * class. No method reads or changes them, so there is no control flow, call order or shared
 * mutable state to track. Each field is public static final with a literal value, which makes it a
 * compile-time constant that Java copies into every class using it; a changed value reaches a
 * caller only once that caller is recompiled. Fields are mostly in alphabetical order of name, not
 * value order. Values fall in two bands, roughly 2131165236 to 2131165690 and 2131165700 to
 * 2131166272.
 */
package com.dalsabex.cmp.function.stream;

/**
 * <p>资源ID</p>
 */

public final class ResourceIds {

	/**
	 * Serves only as a namespace: each key is read statically as ResourceIds.StringIds.kName, and
	 * nothing here needs an instance. The fields are plain ints, so the compiler accepts any int
	 * where one of these ids is expected. It cannot tell a constant from this list from a mistyped
	 * literal or a value taken from the wrong group.
	 */
	public static final class StringIds {
		/**
		 * Neighbours in name order are not neighbours in value. For example, kAbout is 2131165236
		 * and the next key, kAbsent, is 2131165700, a jump of 464. No id can be found from another
		 * by its position in this list, so each caller must name the constant it wants.
		 */
		public static final int kAbout = 2131165236;
		public static final int kAbsent = 2131165700;
		public static final int kAccount = 2131165237;
		/**
		 * The activate keys show why no fixed offset links related names. kActivate is 2131165240
		 * and kActivated is 2131165243, a difference of 3, in the low band. kActivateDevice,
		 * kActivateFailed and kActivating sit in the upper band at 2131165701 to 2131165703.
		 */
		public static final int kActivate = 2131165240;
		public static final int kActivateDevice = 2131165701;
		public static final int kActivateFailed = 2131165702;
		public static final int kActivated = 2131165243;
		public static final int kActivating = 2131165703;
		public static final int kAdd = 2131165244;
		public static final int kAddCardNameHint = 2131165704;
		public static final int kAddCardNumberHint = 2131165705;
		public static final int kAddDevice = 2131165247;
		public static final int kAddDeviceTips = 2131165707;
		public static final int kAddFailed = 2131165709;
		public static final int kAddLock = 2131165711;
		public static final int kAddSucceed = 2131165250;
		public static final int kAdding = 2131165713;
		public static final int kAlias = 2131165263;
		public static final int kAllowAccessPictureiOS = 2131165714;
		public static final int kAlreadyConnected = 2131165715;
		public static final int kAlreadyHungUp = 2131165716;
		public static final int kAlreadyLockedUp = 2131165717;
		public static final int kAnswer = 2131165718;
		public static final int kAnswerSuccess = 2131165719;
		public static final int kAnswerTimeOut = 2131165720;
		public static final int kAnswering = 2131165721;
		public static final int kAntiHijackingFingerprintAlarm = 2131165722;
		public static final int kAntiHijackingPasswordAlarm = 2131165723;
		/**
		 * The short month keys are not in calendar order, and some are in each band. kJanuaryShort
		 * is 2131166053, yet kFebruaryShort is lower at 2131166001, and kAprilShort is 2131165724.
		 * Code that turns a month number into one of these ids needs an explicit table, such as an
		 * array listing January through December by name, rather than a base value plus the month
		 * index.
		 */
		public static final int kAprilShort = 2131165724;
		/**
		 * kArm is 2131165725 and kArmed is 2131165727, two apart, because kArmDisarmControl takes
		 * 2131165726 between them. The disarm keys below (2131165809, 2131165810, 2131165811) step
		 * by one. Going from a base key to its -ed or -ing form therefore has no fixed offset;
		 * each form must be named directly.
		 */
		public static final int kArm = 2131165725;
		public static final int kArmDisarmControl = 2131165726;
		public static final int kArmed = 2131165727;
		public static final int kArming = 2131165728;
		public static final int kArriveLate = 2131165729;
		public static final int kAttendance = 2131165730;
		public static final int kAttendanceRateFull = 2131165731;
		public static final int kAttendanceRateNormal = 2131165732;
		public static final int kAttendanceRateRanklist = 2131165733;
		public static final int kAttendanceRecords = 2131165734;
		public static final int kAttendanceStatistics = 2131165735;
		public static final int kAudioexception = 2131165736;
		public static final int kAugustShort = 2131165737;
		public static final int kBalance = 2131165739;
		public static final int kBatchDelete = 2131165740;
		public static final int kBatchMarkRead = 2131165741;
		public static final int kBindAccount = 2131165743;
		public static final int kBindingDeviceToAccount = 2131165744;
		public static final int kBlacklistAlarm = 2131165745;
		/**
		 * The seven Ble keys, from kBleEnableFailed to kBleUnsupport, hold the consecutive values
		 * 2131165746 to 2131165752 in list order. That run comes from the current literals, not
		 * from any rule in the code. Inserting a key between them, or renumbering one, breaks any
		 * test that relies on the run staying unbroken.
		 */
		public static final int kBleEnableFailed = 2131165746;
		public static final int kBleOpenDoor = 2131165747;
		public static final int kBleOpenDoorFail = 2131165748;
		public static final int kBleOpenDoorTimeout = 2131165749;
		public static final int kBleScanFail = 2131165750;
		public static final int kBleSearching = 2131165751;
		public static final int kBleUnsupport = 2131165752;
		public static final int kCameraInvalidate = 2131165753;
		public static final int kCancel = 2131165280;
		public static final int kCannotExportVideoPrompt = 2131165282;
		public static final int kCardInfoChange = 2131165756;
		public static final int kCardNumExist = 2131165757;
		public static final int kClear = 2131165291;
		public static final int kClickAgainToExit = 2131165760;
		public static final int kClickScreenToReload = 2131165762;
		public static final int kCloseDoor = 2131165763;
		public static final int kCloseDoorSucceed = 2131165764;
		public static final int kCloseVoiceTalkFirst = 2131165293;
		public static final int kClosed = 2131165765;
		public static final int kClosingDoor = 2131165766;
		public static final int kCloudDevice = 2131165768;
		public static final int kCompanyRights = 2131165769;
		public static final int kConfirm = 2131165296;
		public static final int kConfirmDelete = 2131165771;
		public static final int kConfirmDeleteDetail = 2131165772;
		public static final int kConfirmDeviceActivateStatus = 2131165773;
		public static final int kConfirmDeviceAndPhoneInSameLAN = 2131165774;
		public static final int kConfirmDeviceConnectedAC = 2131165775;
		public static final int kConfirmExit = 2131165776;
		public static final int kConfirmOpenBle = 2131165777;
		public static final int kConfirmPassword = 2131165298;
		public static final int kConnectFailedRetryOrCheckPassword = 2131165779;
		public static final int kConnecting = 2131165780;
		public static final int kConnectingToWiFi = 2131165781;
		public static final int kControlAllUsersInfoClear = 2131165782;
		public static final int kControlInfoChanged = 2131165783;
		public static final int kCustomUserInfoNameChanged = 2131165784;
		public static final int kDataObtaining = 2131165785;
		public static final int kDataSending = 2131165786;
		public static final int kDataSent = 2131165787;
		public static final int kDay = 2131165788;
		public static final int kDeSelectAll = 2131165789;
		public static final int kDecemberShort = 2131165790;
		public static final int kDecrypte = 2131165791;
		public static final int kDefocus = 2131165792;
		public static final int kDelete = 2131165307;
		public static final int kDeleteDevice = 2131165793;
		public static final int kDeleteLock = 2131165794;
		public static final int kDeleteLockSuccessWithFormat = 2131165795;
		public static final int kDeleteSucceed = 2131165796;
		public static final int kDeleted = 2131165797;
		public static final int kDeleting = 2131165798;
		public static final int kDemandBluetoothOn = 2131165799;
		public static final int kDevice = 2131165800;
		public static final int kDeviceAlreadyActivated = 2131165802;
		public static final int kDeviceConnectToNetwork = 2131165803;
		public static final int kDeviceName = 2131165805;
		public static final int kDeviceOfflineConfigNetworkFirst = 2131165806;
		public static final int kDeviceSerialHint = 2131165807;
		/**
		 * Unlike the arm keys, kDisarm, kDisarmed and kDisarming are consecutive (2131165809 to
		 * 2131165811). Each state key is still its own literal, so a state value must be mapped to
		 * the id named for it.
		 */
		public static final int kDisarm = 2131165809;
		public static final int kDisarmed = 2131165810;
		public static final int kDisarming = 2131165811;
		public static final int kDone = 2131165321;
		public static final int kDontConnectDeviceWithCableWhenConfigWiFi = 2131165813;
		public static final int kDontUse5GBand = 2131165814;
		public static final int kDoorBellAlarm = 2131165815;
		public static final int kDoorLockedAlarm = 2131165816;
		public static final int kDoorSensorAlarm = 2131165817;
		public static final int kEdit = 2131165322;
		public static final int kEditDevice = 2131165323;
		public static final int kEditDeviceName = 2131165818;
		public static final int kEditLock = 2131165819;
		public static final int kEditLockName = 2131165820;
		public static final int kEncrypte = 2131165821;
		public static final int kEnterareadetection = 2131165823;
		/**
		 * The kError, kOblatixError, kNetDvrError and kStreamError groups are separate constants
		 * with distinct values. One condition can have a near-identical key in several groups,
		 * such as kErrorDeviceNotSupport, kOblatixErrorNoSupport and kNetDvrErrorNoSupport. A caller
		 * must choose the group that matches where the error came from.
		 */
		public static final int kErrorAccessTokenError = 2131165824;
		/**
		 * The kError keys span both bands. Eight of them sit in the low band: kErrorCode
		 * (2131165341), kErrorDeviceExist, kErrorDeviceNameExist, kErrorDeviceNameNull,
		 * kErrorDeviceNumFull, kErrorIntercomException, kErrorPlaybackException and
		 * kErrorStartRecordFail (2131165385). The rest run from 2131165824 to 2131165876, with
		 * gaps at 2131165832, 2131165846 and 2131165860. A range test such as id >= 2131165824
		 * would therefore miss those eight. It would also accept the three gap values, which no
		 * kError key holds.
		 */
		public static final int kErrorAnswerFailure = 2131165825;
		public static final int kErrorBindAccountFailed = 2131165826;
		public static final int kErrorCardNumFull = 2131165827;
		public static final int kErrorCode = 2131165341;
		public static final int kErrorCommunication = 2131165828;
		public static final int kErrorDeviceAlreadyAdded = 2131165829;
		public static final int kErrorDeviceBusy = 2131165830;
		public static final int kErrorDeviceError = 2131165831;
		public static final int kErrorDeviceExist = 2131165350;
		public static final int kErrorDeviceNameExist = 2131165351;
		public static final int kErrorDeviceNameNull = 2131165352;
		public static final int kErrorDeviceNotExist = 2131165833;
		public static final int kErrorDeviceNotSupport = 2131165834;
		public static final int kErrorDeviceNumFull = 2131165353;
		public static final int kErrorDeviceOffline = 2131165835;
		public static final int kErrorDeviceSerialNull = 2131165836;
		public static final int kErrorDeviceVerifyCodeNull = 2131165837;
		public static final int kErrorEnlargeNotEnable = 2131165838;
		public static final int kErrorFrequentOperation = 2131165839;
		public static final int kErrorGetCallerStatusFailure = 2131165840;
		public static final int kErrorGetDeviceListFail = 2131165841;
		public static final int kErrorGetLockListFail = 2131165842;
		public static final int kErrorGetStreamTimeout = 2131165843;
		public static final int kErrorHardDecodeLimit = 2131165844;
		public static final int kErrorIllegalCharacter = 2131165845;
		public static final int kErrorIntercomException = 2131165365;
		public static final int kErrorInvalidOperation = 2131165847;
		public static final int kErrorIsCallingNow = 2131165848;
		public static final int kErrorLockNotExist = 2131165849;
		public static final int kErrorLockNumFull = 2131165850;
		public static final int kErrorLockOperationFailed = 2131165851;
		public static final int kErrorLockOperationTimeout = 2131165852;
		public static final int kErrorNameNull = 2131165853;
		public static final int kErrorNetConnectFail = 2131165854;
		public static final int kErrorNetConnectTimeout = 2131165855;
		public static final int kErrorNoCalling = 2131165856;
		/**
		 * kErrorNoRecordFile is 2131165857, while the similarly named kStreamErrorNoRecordFile is
		 * 2131166217. Comparing an id against one of them never matches the other, so a check for
		 * this condition must test both constants where both can occur.
		 */
		public static final int kErrorNoRecordFile = 2131165857;
		public static final int kErrorNotPlayStatus = 2131165858;
		public static final int kErrorPlaybackException = 2131165379;
		public static final int kErrorQRCodeFormat = 2131165859;
		public static final int kErrorRebootRequired = 2131165861;
		public static final int kErrorReceiveError = 2131165862;
		public static final int kErrorReceiveTimeout = 2131165863;
		public static final int kErrorRegistrationCodeRange = 2131165864;
		public static final int kErrorSerialNoRange = 2131165865;
		public static final int kErrorSpeedLimited = 2131165866;
		public static final int kErrorStartRecordFail = 2131165385;
		public static final int kErrorTextTooLong = 2131165867;
		public static final int kErrorTransferDataError = 2131165868;
		public static final int kErrorUnknownError = 2131165869;
		public static final int kErrorUnsupportVoiceTalk = 2131165870;
		public static final int kErrorUnsupportedAudioEncodeFromat = 2131165871;
		public static final int kErrorUnsupportedCharacterByDevice = 2131165872;
		public static final int kErrorUserAlreadyExist = 2131165873;
		public static final int kErrorUserNotExist = 2131165874;
		public static final int kErrorVerifyCodeError = 2131165875;
		public static final int kErrorVerifyCodeRange = 2131165876;
		/**
		 * From kEventAntiSneakFail (2131165877) to kEventSecurityModuleDismantleResume
		 * (2131165922), the 46 kEvent keys hold consecutive values in list order, with no gaps. A
		 * bounds check on that range currently selects exactly these keys. This holds only while
		 * the block stays contiguous: a key added with a value elsewhere, or a renumbered one,
		 * would silently fall outside such a check.
		 */
		public static final int kEventAntiSneakFail = 2131165877;
		public static final int kEventCardAndPasswordFail = 2131165878;
		public static final int kEventCardAndPasswordOverTime = 2131165879;
		public static final int kEventCardAndPasswordPass = 2131165880;
		public static final int kEventCardAndPasswordTimeout = 2131165881;
		public static final int kEventCardFingerprintPasswordVerifyFail = 2131165882;
		public static final int kEventCardFingerprintPasswordVerifyPass = 2131165883;
		public static final int kEventCardFingerprintPasswordVerifyTimeout = 2131165884;
		public static final int kEventCardFingerprintVerifyFail = 2131165885;
		public static final int kEventCardFingerprintVerifyPass = 2131165886;
		public static final int kEventCardFingerprintVerifyTimeout = 2131165887;
		public static final int kEventCardInvalidPeriod = 2131165888;
		public static final int kEventCardNoRight = 2131165889;
		public static final int kEventCardNotAdd = 2131165890;
		public static final int kEventCardOutOfDate = 2131165891;
		/**
		 * In each alarm and resume pair here, the resume id is the alarm id plus one: card reader
		 * 2131165892 and 2131165893, case sensor 2131165894 and 2131165895, host 2131165906 and
		 * 2131165907, security module 2131165921 and 2131165922. kEventNetBroken and
		 * kEventNetResume, and the power-off and power-on pair, follow the same pattern. It comes
		 * only from the literals, so naming both constants is the way to keep working if values
		 * change.
		 */
		public static final int kEventCardReaderDismantleAlarm = 2131165892;
		public static final int kEventCardReaderDismantleResume = 2131165893;
		public static final int kEventCaseSensorAlarm = 2131165894;
		public static final int kEventCaseSensorResume = 2131165895;
		public static final int kEventDevicePowerOff = 2131165896;
		public static final int kEventDevicePowerOn = 2131165897;
		public static final int kEventDoorOpenAbnormal = 2131165898;
		public static final int kEventDoorOpenTimeout = 2131165899;
		public static final int kEventFingerInexistence = 2131165900;
		public static final int kEventFingerprintCompareFail = 2131165901;
		public static final int kEventFingerprintComparePass = 2131165902;
		public static final int kEventFingerprintPasswordVerifyFail = 2131165903;
		public static final int kEventFingerprintPasswordVerifyPass = 2131165904;
		public static final int kEventFingerprintPasswordVerifyTimeout = 2131165905;
		public static final int kEventHostDismantleAlarm = 2131165906;
		public static final int kEventHostDismantleResume = 2131165907;
		public static final int kEventInvalidCard = 2131165908;
		public static final int kEventInvalidMultiVerifyPeriod = 2131165909;
		public static final int kEventLegalCardPass = 2131165910;
		public static final int kEventMultiVerifyNeedRemoteOpen = 2131165911;
		public static final int kEventMultiVerifyRemoteRightFail = 2131165912;
		public static final int kEventMultiVerifyRepealVerify = 2131165913;
		public static final int kEventMultiVerifySuccess = 2131165914;
		public static final int kEventMultiVerifySuperPasswordVerifySuccess = 2131165915;
		public static final int kEventMultiVerifySuperRightFail = 2131165916;
		public static final int kEventMultiVerifyTimeout = 2131165917;
		public static final int kEventNetBroken = 2131165918;
		public static final int kEventNetResume = 2131165919;
		public static final int kEventNotBelongMultiGroup = 2131165920;
		public static final int kEventSecurityModuleDismantleAlarm = 2131165921;
		public static final int kEventSecurityModuleDismantleResume = 2131165922;
		public static final int kExitareadetection = 2131165923;
		public static final int kExportCapturePrompt = 2131165391;
		public static final int kExportComplete = 2131165392;
		public static final int kExternalStoragyInsufficientSpace = 2131165394;
		/**
		 * Every kOblatixError value is distinct from every other constant in this class. A switch
		 * over these ids therefore cannot hit a duplicate-case compile error unless a value is
		 * edited to collide with another.
		 */
		public static final int kOblatixErrorAPIMax = 2131165924;
		/**
		 * The 66 kOblatixError keys span 2131165924 to 2131165992. Three values inside that span
		 * are not used by any of them: 2131165940, 2131165943 and 2131165955. These gaps fall
		 * after kOblatixErrorDeviceCode, kOblatixErrorEmptyMehtod and kOblatixErrorNoChannel. A
		 * bounds check over the span would accept those three values even though no constant here
		 * holds them.
		 */
		public static final int kOblatixErrorAlarmMsg = 2131165925;
		public static final int kOblatixErrorAppkey = 2131165926;
		public static final int kOblatixErrorAppkeyNotBind = 2131165927;
		public static final int kOblatixErrorAppkeyNotExist = 2131165928;
		public static final int kOblatixErrorBindByThirdPart = 2131165929;
		public static final int kOblatixErrorCameraOffline = 2131165930;
		public static final int kOblatixErrorChannelNoExist = 2131165931;
		public static final int kOblatixErrorCloseTerminalToRetry = 2131165932;
		public static final int kOblatixErrorCloudServe = 2131165933;
		public static final int kOblatixErrorCodeSign = 2131165934;
		public static final int kOblatixErrorCodeSignParam = 2131165935;
		public static final int kOblatixErrorCodeSignTimeOut = 2131165936;
		public static final int kOblatixErrorData = 2131165937;
		public static final int kOblatixErrorDeviceAdd = 2131165938;
		public static final int kOblatixErrorDeviceCode = 2131165939;
		public static final int kOblatixErrorDeviceTimeout = 2131165941;
		public static final int kOblatixErrorEmptyMehtod = 2131165942;
		public static final int kOblatixErrorFeatureCode = 2131165944;
		public static final int kOblatixErrorFloorLimit = 2131165945;
		public static final int kOblatixErrorFormating = 2131165946;
		public static final int kOblatixErrorFrequentRequest = 2131165947;
		public static final int kOblatixErrorIp = 2131165948;
		public static final int kOblatixErrorLeaveMsg = 2131165949;
		public static final int kOblatixErrorLeftLimit = 2131165950;
		public static final int kOblatixErrorLowSDK = 2131165951;
		public static final int kOblatixErrorMultipleTalkAtSameTime = 2131165952;
		public static final int kOblatixErrorNet = 2131165953;
		public static final int kOblatixErrorNoChannel = 2131165954;
		public static final int kOblatixErrorNoClound = 2131165956;
		public static final int kOblatixErrorNoInvited = 2131165957;
		public static final int kOblatixErrorNoPermission = 2131165958;
		public static final int kOblatixErrorNoSupport = 2131165959;
		public static final int kOblatixErrorNoVideo = 2131165960;
		public static final int kOblatixErrorOfflineAddBySelf = 2131165961;
		public static final int kOblatixErrorOfflineAdded = 2131165962;
		public static final int kOblatixErrorOfflineUnAdded = 2131165963;
		public static final int kOblatixErrorOnlineAddBySelf = 2131165964;
		public static final int kOblatixErrorOnlineAdded = 2131165965;
		public static final int kOblatixErrorOnlineUnAdded = 2131165966;
		public static final int kOblatixErrorParam = 2131165967;
		public static final int kOblatixErrorParseCallback = 2131165968;
		public static final int kOblatixErrorPassAim = 2131165969;
		public static final int kOblatixErrorPassFail = 2131165970;
		public static final int kOblatixErrorPassPauseAppkey = 2131165971;
		public static final int kOblatixErrorPassPermission = 2131165972;
		public static final int kOblatixErrorPassStopAppkey = 2131165973;
		public static final int kOblatixErrorPassword = 2131165974;
		public static final int kOblatixErrorPtzCommodNotSupport = 2131165975;
		public static final int kOblatixErrorPtzFail = 2131165976;
		public static final int kOblatixErrorPtzNoPermission = 2131165977;
		public static final int kOblatixErrorPtzResetting = 2131165978;
		public static final int kOblatixErrorRightLimit = 2131165979;
		public static final int kOblatixErrorSDKSecurity = 2131165980;
		public static final int kOblatixErrorSerialNo = 2131165981;
		public static final int kOblatixErrorServer = 2131165982;
		public static final int kOblatixErrorShare = 2131165983;
		public static final int kOblatixErrorShareToSelf = 2131165984;
		public static final int kOblatixErrorSubAccountAdd = 2131165985;
		public static final int kOblatixErrorTicket = 2131165986;
		public static final int kOblatixErrorTokenErrorWithAppKey = 2131165987;
		public static final int kOblatixErrorTokenTimeout = 2131165988;
		public static final int kOblatixErrorUnOwned = 2131165989;
		public static final int kOblatixErrorUnsupportPtz = 2131165990;
		public static final int kOblatixErrorUpperLimit = 2131165991;
		public static final int kOblatixErrorUserNotOwnVideo = 2131165992;
		/**
		 * The kOblatixError block sits between kExternalStoragyInsufficientSpace and
		 * kFacedetection, although its names sort after F. Its values (up to 2131165992) do lie
		 * just below kFacedetection (2131165999). The list order follows value more than name
		 * here, so a new key cannot be placed by name alone.
		 */
		public static final int kFacedetection = 2131165999;
		public static final int kFail = 2131165396;
		public static final int kFailedToGetDoorState = 2131166000;
		public static final int kFebruaryShort = 2131166001;
		public static final int kFielddetection = 2131166002;
		public static final int kFingerprintInfoChange = 2131166003;
		public static final int kFluent = 2131166006;
		public static final int kFriday = 2131166007;
		public static final int kFunctionsWillLimitedBeforeActivate = 2131166008;
		public static final int kGotoSettingCamera = 2131166012;
		public static final int kHardDecode = 2131166013;
		public static final int kHelp = 2131165418;
		public static final int kHighPasswrod = 2131166015;
		public static final int kHungUp = 2131166018;
		public static final int kImageManage = 2131165425;
		public static final int kInactive = 2131166020;
		public static final int kInputAgain = 2131166022;
		public static final int kInputDeviceVerifyCodeHint = 2131165430;
		public static final int kInputLimitationTips = 2131166023;
		public static final int kIntercomEnd = 2131166026;
		/**
		 * The kIo keys are listed in string order (1, 10, 11, ..., 16, 2, ..., 9), and their
		 * values rise by one in that same order. So kIo_1 is 2131166037, kIo_10 is 2131166038 and
		 * kIo_2 is 2131166045. kIo_2 minus kIo_1 is 8, not 1, so kIo_n cannot be computed as a
		 * base value plus n. A caller that maps channel numbers 1 to 16 to these ids needs an
		 * explicit lookup.
		 */
		public static final int kIo_1 = 2131166037;
		public static final int kIo_10 = 2131166038;
		public static final int kIo_11 = 2131166039;
		public static final int kIo_12 = 2131166040;
		public static final int kIo_13 = 2131166041;
		public static final int kIo_14 = 2131166042;
		public static final int kIo_15 = 2131166043;
		public static final int kIo_16 = 2131166044;
		public static final int kIo_2 = 2131166045;
		public static final int kIo_3 = 2131166046;
		public static final int kIo_4 = 2131166047;
		public static final int kIo_5 = 2131166048;
		public static final int kIo_6 = 2131166049;
		public static final int kIo_7 = 2131166050;
		public static final int kIo_8 = 2131166051;
		public static final int kIo_9 = 2131166052;
		public static final int kJanuaryShort = 2131166053;
		public static final int kJulyShort = 2131166054;
		public static final int kJuneShort = 2131166055;
		public static final int kKeepClosed = 2131166056;
		public static final int kLastUpdate = 2131166057;
		public static final int kLeaveEarly = 2131166058;
		public static final int kLinedetection = 2131166059;
		public static final int kLiveView = 2131165479;
		public static final int kLoading = 2131165481;
		public static final int kLoadingDoorStatus = 2131166062;
		public static final int kLockConfigChanged = 2131166063;
		public static final int kLockDataClear = 2131166064;
		public static final int kLockHasRegistered = 2131166065;
		public static final int kLockName = 2131166066;
		public static final int kLockNotAdded = 2131166067;
		public static final int kLockOffineAlarm = 2131166068;
		public static final int kLockReset = 2131166069;
		public static final int kLockedReminderTip = 2131166070;
		public static final int kLogout = 2131165483;
		public static final int kLowBatteryAlarm = 2131166072;
		public static final int kManuallyAdd = 2131165489;
		public static final int kMarchShort = 2131166074;
		public static final int kMarkRead = 2131166075;
		public static final int kMarkReadSuccess = 2131166076;
		public static final int kMaxIntercomTime = 2131166077;
		public static final int kMayShort = 2131166078;
		public static final int kMediumPassword = 2131166079;
		public static final int kMemoryWarning = 2131165490;
		public static final int kMessage = 2131166080;
		public static final int kMessageDetail = 2131166081;
		public static final int kMessagePictureDescribe = 2131166082;
		public static final int kMessagePush = 2131166083;
		public static final int kMessageType = 2131166084;
		public static final int kMessageVideo = 2131166085;
		public static final int kModified = 2131166086;
		public static final int kModifyName = 2131166087;
		public static final int kModifyPassword = 2131165493;
		public static final int kModifySucceed = 2131166089;
		public static final int kModifying = 2131166090;
		public static final int kMonday = 2131166091;
		public static final int kMonth = 2131166092;
		public static final int kMotiondetect = 2131166094;
		public static final int kNearCardReaderMessage = 2131166095;
		/**
		 * The kNetDvrError keys span both bands. Fifteen lie in the low band from 2131165504 to
		 * 2131165521, skipping 2131165511 to 2131165513. Eight lie in the upper band from
		 * 2131166096 to 2131166103 without gaps. List order is not alphabetical here, so
		 * kNetDvrErrorAlreadyActivate comes first but holds an upper-band value.
		 */
		public static final int kNetDvrErrorAlreadyActivate = 2131166096;
		public static final int kNetDvrErrorChannelError = 2131165504;
		public static final int kNetDvrErrorCommandTimeout = 2131165505;
		public static final int kNetDvrErrorControlLockFailed = 2131166097;
		public static final int kNetDvrErrorDdnsDevOffline = 2131165506;
		public static final int kNetDvrErrorDdnsInterError = 2131165507;
		public static final int kNetDvrErrorDvrVoiceOpened = 2131165508;
		/**
		 * Its name sorts after the Lock and Max keys, yet it sits between
		 * kNetDvrErrorControlLockFailed and kNetDvrErrorLockDeviceBusy. That position matches its
		 * value, 2131166098, which falls between theirs (2131166097 and 2131166099). The
		 * upper-band NetDvr ids thus rise one by one down the list even where names do not sort.
		 */
		public static final int kNetDvrErrorOblatixTokenInvaild = 2131166098;
		public static final int kNetDvrErrorLockDeviceBusy = 2131166099;
		public static final int kNetDvrErrorLockPasswordWrong = 2131166100;
		public static final int kNetDvrErrorMaxUserNum = 2131165509;
		public static final int kNetDvrErrorNetworkConnectFail = 2131165510;
		public static final int kNetDvrErrorNetworkSendError = 2131165514;
		public static final int kNetDvrErrorNoEnoughPri = 2131165515;
		public static final int kNetDvrErrorNoOperation = 2131165516;
		public static final int kNetDvrErrorNoResource = 2131165517;
		public static final int kNetDvrErrorNoSupport = 2131165518;
		public static final int kNetDvrErrorNotActivate = 2131166101;
		public static final int kNetDvrErrorOperNoPermit = 2131165519;
		public static final int kNetDvrErrorOverMaxLink = 2131165520;
		public static final int kNetDvrErrorPasswordError = 2131165521;
		public static final int kNetDvrErrorSystemLocked = 2131166102;
		public static final int kNetDvrErrorUnopenRemoteLockFuncation = 2131166103;
		public static final int kNewPassword = 2131165525;
		public static final int kNext = 2131165527;
		public static final int kNoAlarmExist = 2131166105;
		public static final int kNoData = 2131166107;
		public static final int kNoEmailAccountConfig = 2131165529;
		public static final int kNoImage = 2131165530;
		public static final int kNoMore = 2131166109;
		public static final int kNoUnreadMessage = 2131166112;
		public static final int kNormal = 2131165534;
		public static final int kNovemberShort = 2131166115;
		public static final int kObtainCardNumberMessage = 2131166116;
		public static final int kObtainCardNumberTitle = 2131166117;
		public static final int kOctoberShort = 2131166118;
		public static final int kOffineAlarm = 2131166119;
		public static final int kOffline = 2131166120;
		public static final int kOnline = 2131166121;
		/**
		 * From kOpenDoor (2131166122) to kOpenDoorWithRemoteControl (2131166144), 23 keys hold
		 * consecutive values in list order. kOpenLockDoor then skips 2131166145 and takes
		 * 2131166146, so a range over the kOpenDoor keys ends at 2131166144. Extending it by one
		 * would reach a value no constant here holds.
		 */
		public static final int kOpenDoor = 2131166122;
		public static final int kOpenDoorAuthenticationFailed = 2131166123;
		public static final int kOpenDoorIncorrectPassword = 2131166124;
		public static final int kOpenDoorRecord = 2131166125;
		public static final int kOpenDoorSucceed = 2131166126;
		public static final int kOpenDoorWithAntiHijackingFingerprint = 2131166127;
		public static final int kOpenDoorWithAntiHijackingPassword = 2131166128;
		public static final int kOpenDoorWithAtjkAndFingerprint = 2131166129;
		public static final int kOpenDoorWithAtjkFingerprintAndAtjkPswd = 2131166130;
		public static final int kOpenDoorWithAtjkFingerprintAndPswd = 2131166131;
		public static final int kOpenDoorWithAtjkPswdAndCard = 2131166132;
		public static final int kOpenDoorWithCard = 2131166133;
		public static final int kOpenDoorWithCardAndPswd = 2131166134;
		public static final int kOpenDoorWithDoubleAtjkFingerprint = 2131166135;
		public static final int kOpenDoorWithDoubleFingerprint = 2131166136;
		public static final int kOpenDoorWithFingerprint = 2131166137;
		public static final int kOpenDoorWithFingerprintAndPswd = 2131166138;
		public static final int kOpenDoorWithKey = 2131166139;
		public static final int kOpenDoorWithPassword = 2131166140;
		public static final int kOpenDoorWithRemote = 2131166141;
		public static final int kOpenDoorWithRemoteApp = 2131166142;
		public static final int kOpenDoorWithRemoteCenter = 2131166143;
		public static final int kOpenDoorWithRemoteControl = 2131166144;
		public static final int kOpenLockDoor = 2131166146;
		public static final int kOpenSourceLicence = 2131166147;
		public static final int kOpened = 2131166149;
		public static final int kOpeningDoor = 2131166150;
		public static final int kPackUp = 2131166151;
		public static final int kPassDirectionIn = 2131166152;
		public static final int kPassDirectionOut = 2131166153;
		public static final int kPasswordInfoChange = 2131166154;
		public static final int kPasswordNotMatchHint = 2131166155;
		public static final int kPasswordNotSame = 2131166156;
		public static final int kPasswordWrongRemainingTryTip = 2131166157;
		public static final int kPausing = 2131165554;
		public static final int kPhoneAndDeviceInProperDistance = 2131166158;
		public static final int kPhoneShouldConnectToWiFi = 2131166159;
		public static final int kPir = 2131166160;
		public static final int kPlayBackFanished = 2131166161;
		public static final int kPlayFail = 2131165562;
		public static final int kPleaseCheckNetwork = 2131165566;
		public static final int kPleaseChooseConnectionType = 2131166162;
		public static final int kPleaseConnectDeviceAndRouterWithCable = 2131166163;
		public static final int kPleaseInputPassword = 2131166165;
		public static final int kPleaseSwitchToWiFi = 2131166166;
		public static final int kPrepare = 2131165569;
		public static final int kPrepareStepOne = 2131166167;
		public static final int kPrepareStepTwo = 2131166168;
		public static final int kPrivacyPolicy = 2131166170;
		public static final int kPrompt = 2131165572;
		public static final int kPryDoorAlarm = 2131166171;
		public static final int kPtzControl = 2131165573;
		/**
		 * Related pull and release keys are not a fixed distance apart. kPullDownToRefresh
		 * 2131166172 to kReleaseToRefresh 2131166180 is 8, but kPullUpToLoadMore 2131166173 to
		 * kReleaseToLoadMore 2131166179 is 6. kRefreshing is in the low band at 2131165586. Each
		 * state must be mapped to its own named constant.
		 */
		public static final int kPullDownToRefresh = 2131166172;
		public static final int kPullUpToLoadMore = 2131166173;
		public static final int kQuerying = 2131166174;
		public static final int kQueryingLANDevice = 2131166175;
		public static final int kRefreshing = 2131165586;
		public static final int kRegistrationCode = 2131166178;
		public static final int kReleaseToLoadMore = 2131166179;
		public static final int kReleaseToRefresh = 2131166180;
		public static final int kRemotePlayBack = 2131166184;
		public static final int kResuming = 2131166185;
		public static final int kReviewMessage = 2131166186;
		public static final int kSaturday = 2131166187;
		public static final int kSave = 2131165603;
		public static final int kSaveFailed = 2131166188;
		public static final int kSavePictureToAlbum = 2131166190;
		public static final int kSaveSucceed = 2131166191;
		public static final int kSaving = 2131166192;
		public static final int kScan = 2131166193;
		public static final int kScenechangedetection = 2131166194;
		public static final int kSearch = 2131166195;
		public static final int kSearchDeviceNoResult = 2131166196;
		public static final int kSearching = 2131166197;
		public static final int kSelectAll = 2131166198;
		public static final int kSelectChannel = 2131165614;
		public static final int kSeptemberShort = 2131166203;
		public static final int kSerialNumber = 2131165623;
		public static final int kSetting = 2131166204;
		public static final int kSettingNormalClose = 2131166205;
		public static final int kShare = 2131165636;
		public static final int kSharePicture = 2131166206;
		public static final int kShowAllMonitoryPoint = 2131166208;
		public static final int kSmartLock = 2131166210;
		public static final int kSource = 2131166211;
		public static final int kStartingLiveView = 2131165645;
		public static final int kStartingPlayBack = 2131166213;
		public static final int kStartingTalk = 2131166214;
		public static final int kStopping = 2131165648;
		/**
		 * The four kStreamError keys are consecutive, 2131166217 to 2131166220. Their names
		 * overlap with other groups: kStreamErrorOverMaxLink is 2131166218 while
		 * kNetDvrErrorOverMaxLink is 2131165520. Checking a received id against one does not cover
		 * the other, so code handling over-max-link from both sources must list both constants.
		 */
		public static final int kStreamErrorNoRecordFile = 2131166217;
		public static final int kStreamErrorOverMaxLink = 2131166218;
		public static final int kStreamErrorSessionNotExist = 2131166219;
		public static final int kStreamErrorTokenNoPermission = 2131166220;
		public static final int kSucceed = 2131165653;
		/**
		 * The weekday keys are not in week order and cannot be reached by offset. kMonday is
		 * 2131166091, kTuesday 2131166236, kWednesday 2131166263, kThursday 2131166230, kFriday
		 * 2131166007, kSaturday 2131166187 and kSunday 2131166223. Friday has the lowest value and
		 * Wednesday the highest. A day-of-week index must be mapped through a table listing each
		 * constant by name.
		 */
		public static final int kSunday = 2131166223;
		public static final int kSystemInfoChange = 2131166224;
		public static final int kTamperdetection = 2131166226;
		public static final int kThursday = 2131166230;
		public static final int kTime = 2131166231;
		public static final int kTitleAddTheCard = 2131166232;
		public static final int kTitleCardManager = 2131166233;
		public static final int kTitleEventSearch = 2131166234;
		public static final int kToday = 2131166235;
		public static final int kTryAgain = 2131165662;
		public static final int kTuesday = 2131166236;
		public static final int kUnknowAlarmType = 2131166238;
		public static final int kUnknowDevice = 2131166239;
		public static final int kUnknownEvent = 2131166240;
		public static final int kUnlockSuccess = 2131166241;
		public static final int kUseWiredConnect = 2131166243;
		public static final int kUselessSSID = 2131166244;
		public static final int kUserInfoAdded = 2131166246;
		public static final int kUserInfoChange = 2131166247;
		public static final int kUserInfoDeleted = 2131166248;
		public static final int kUserName = 2131165666;
		public static final int kVerificationCode = 2131165674;
		public static final int kVerifyCodeHint = 2131166253;
		public static final int kVersionInfo = 2131166255;
		public static final int kVideoEncrypted = 2131166256;
		public static final int kVideoLevel = 2131166257;
		public static final int kVideoLevelSwitching = 2131166258;
		public static final int kVideoloss = 2131166259;
		public static final int kVirtualCard = 2131166260;
		public static final int kWaitForAdding = 2131166261;
		public static final int kWarning = 2131165684;
		public static final int kWeakPassword = 2131166262;
		public static final int kWednesday = 2131166263;
		public static final int kWiFiConfig = 2131166264;
		public static final int kWiFiConnection = 2131166265;
		public static final int kWiFiName = 2131165690;
		public static final int kWiFiSSID = 2131166266;
		/**
		 * kWifiConfigPrepareTip1 to kWifiConfigPrepareTip3 hold 2131166267 to 2131166269, so here
		 * the numeric suffix happens to match steps of one, as kPrepareStepOne and kPrepareStepTwo
		 * do at 2131166167 and 2131166168. Counting one past Tip3 gives 2131166270, which no
		 * constant here holds, since kWiredConnection is 2131166271. Generating tip ids by
		 * arithmetic past the last declared one would produce an id missing from this list.
		 */
		public static final int kWifiConfigPrepareTip1 = 2131166267;
		public static final int kWifiConfigPrepareTip2 = 2131166268;
		public static final int kWifiConfigPrepareTip3 = 2131166269;
		public static final int kWiredConnection = 2131166271;
		/**
		 * No value in this class is assigned by position or by a counter; every field carries its
		 * own literal. A new key therefore needs a value chosen by hand. Java reports a repeated
		 * value only when two such constants appear as case labels in the same switch, as a
		 * duplicate-label compile error; elsewhere, two equal constants compile without warning.
		 */
		public static final int kWirelessConnection = 2131166272;

	}
}
