/*
 * Holds shared storage paths and web address templates, all computed once when the class is first
 * loaded. Directory paths join the external storage root with fixed subfolders. Web addresses
 * prefix whatever UmengEvents.getH5BaseUrl() returns at that moment. Several addresses end with an
 * empty token= parameter, so the caller's token is appended straight onto the string. Static
 * initializers run top to bottom, so clientId has to be assigned before the address fields that
 * append it; if it came later, those fields would embed the text "null".
 */
package com.sollalix.zhuishushenqi;

import android.os.Environment;

import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.File;

public final class AppConstants {
	/**
	 * 5 * 60000 = 300000 ms, which is five minutes; the field is not final, so other code may
	 * change it at run time.
	 */
	public static int reportIntervalMillis = 5 * 60000;
	public static String onlineParamTimeStampKey = "onlineParamTimeStamp";
	/**
	 * Read once at class load, and every path below inherits the storage root as it was at that
	 * moment.
	 */
	public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Some directory constants end with a slash and some, like this one, do not, so callers
	 * joining a file name must check which form they hold.
	 */
	public static final String chapterDir = externalRoot + "/MGYUEDU/Chapter";
	public static final String chapteysDir = externalRoot + "/MGYUEDU/Chapteys";
	public static final String fontsDir = externalRoot + "/MGYUEDU/Fonts/";
	public static final String imageDir = externalRoot + "/MGYUEDU/image/";
	public static final String txtTocDir = externalRoot + "/MGYUEDU/TxtToc/";
	public static final String searchHistoryDir = externalRoot + "/MGYUEDU/SearchHistory/";
	public static final String bookHelpSearchHistoryDir = externalRoot + "/MGYUEDU/BookHelpSearchHistory/";
	public static final String hotSearchHistoryDir = externalRoot + "/MGYUEDU/HotSearchHistory/";
	/**
	 * Taken once from the device id of ZSReaderSDK.getApp(). The address fields copy it into their
	 * strings at load time, so assigning a new clientId later does not change them.
	 */
	public static String clientId = UserManager.getDeviceId(ZSReaderSDK.getApp());

	public static final String audioBookDownloadTaskDir = externalRoot + "/MGYUEDU/DownState";

	/**
	 * Base for the month folders: monthChapteysDir is the same string, and newUserDir,
	 * monthEpubDir and the order folders nest under it, e.g. newUserDir is root +
	 * "/MGYUEDU/Month/Chapteys/NewUser".
	 */
	public static final String month = externalRoot + "/MGYUEDU/Month/Chapteys";
	public static final String monthChapteysDir = month;
	public static final String newUserDir = month + "/NewUser";
	public static final String epubChapteysDir = externalRoot + "/MGYUEDU/Chapteys/Epub";
	public static final String monthEpubDir = month + "/Epub";
	public static final String dianZiShuKeyDir = externalRoot + "/DianZiShu/Month/Chapteys/Dianzishukey";

	public static final String newUserOrderDir = externalRoot + "/MGYUEDU/Chapteys/Order/NewUser";
	public static final String monthTxtOrderKeyDir = month + "/TxtOrderKey";
	public static final String monthNewUserOrderDir = month + "/NewUserOrder";
	public static final String txtOrderKeyDir = externalRoot + "/MGYUEDU/Chapteys/TxtOrderKey";


	/**
	 * Addresses containing t=%s hold a literal format placeholder that must be substituted, for
	 * example through String.format, before the address is loaded.
	 */
	public static final String spreadYaoYueUrl = UmengEvents.getH5BaseUrl() + "/public/spread/index.html?t=%s&platform=android&version=8";
	public static final String taskCenterUrl = UmengEvents.getH5BaseUrl() + "/v2/taskCenter.html?t=%s&platform=android&version=8&special=51&clientId=" + clientId;
	public static final String spreadMyEarningsUrl = UmengEvents.getH5BaseUrl() + "/public/spread/my-earnings.html?t=%s&platform=android&version=8";
	public static final String spreadAppJumpUrl = UmengEvents.getH5BaseUrl() + "/v2/exclusiveList.html?platform=android&version=8&clientId=" + clientId;
	public static final String spreadExploreUrl = UmengEvents.getH5BaseUrl() + "/explore?t=%s&platform=android&version=8&clientId=" + clientId;

	//漫画
	public static final String soCartoonUrl = UmengEvents.getH5BaseUrl() + "/v2/cartoon.html?id=5a04005af958913a73b2ecdc&t=%s&platform=android&version=8&clientId=" + clientId;
	public static final String cartoonRankingUrl = UmengEvents.getH5BaseUrl() + "/v2/ranking.html?t=%s&platform=android&version=8&clientId=" + clientId;
	public static final String cartoonOtherUrl = UmengEvents.getH5BaseUrl() + "/v2/category.html?t=%s&platform=android&version=8&clientId=" + clientId;
	public static final String cartoonFreeAreaUrl = UmengEvents.getH5BaseUrl() + "/free/category.html?posCode=B1&t=%s&platform=android&version=8&clientId=" + clientId;

	public static final String booklistUrl = UmengEvents.getH5BaseUrl() + "/v2/booklist.html?t=%s&platform=android&version=8&clientId=" + clientId;
	public static final String vipUrl = UmengEvents.getH5BaseUrl() + "/v2/vip.html?id=5a03fff0f958913a73b2ecd8&platform=android&version=8&clientId=" + clientId;
	public static final String vipPageUrl = UmengEvents.getH5BaseUrl() + "/v2/vip.html?id=5a03fff0f958913a73b2ecd8&platform=android&version=8&clientId=" + clientId;
	public static final String exploreCartoonUrl = UmengEvents.getH5BaseUrl() + "/v2/explore.html?id=5a040000f958913a73b2ecd9&platform=android&version=8&clientId=" + clientId;

	public static final String descriptionUrl1 = UmengEvents.getH5BaseUrl() + "/mangoread/vip/descption?name=c1";
	public static final String descriptionUrl2 = UmengEvents.getH5BaseUrl() + "/mangoread/vip/descption?name=c2";
	public static final String descriptionUrl3 = UmengEvents.getH5BaseUrl() + "/mangoread/vip/descption?name=c3";
	public static final String descriptionUrl4 = UmengEvents.getH5BaseUrl() + "/mangoread/vip/descption?name=c4";
	public static final String exploreUrl = UmengEvents.getH5BaseUrl() + "/v2/explore.html?id=5a040000f958913a73b2ecd9&platform=android&clientId=" + clientId;

	//福利中心
	public static final String welfareUrl = UmengEvents.getH5BaseUrl() + "/mangoread/welfare.html?t=%s&platform=android&deviceId=" + UserManager.getDeviceId(ZSReaderSDK.getApp()) + "&clientId=" + clientId;

	// 手机绑定
	public static final String mobileBindingUserCenterUrl = UmengEvents.getH5BaseUrl() + "/mobilebind?token=";
	// 用户协议
	public static final String agreementUrl = UmengEvents.getH5BaseUrl() + "/agreement/mangoread.html";

	public static final String MicroGameDir = externalRoot + "/MGYUEDU/MicroGame/";
	public static final Long accessClientId = 2882303761517537982L;

	/**
	 * Concatenating the File uses its path string, so this starts from the same storage root; the
	 * capture folder below resolves to DCIM/Camera and ends with a separator.
	 */
	public static final String avaterPhotoDir = Environment.getExternalStorageDirectory() + "/MGYUEDU/cache/img/";
	public static final String avaterCaptureDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM  +  File.separator + "Camera" + File.separator;
	//兑换列表
	public static final String exchangeListUrl = UmengEvents.getH5BaseUrl() + "/public/reward/home.html?t=%s&platform=android&version=8&token=";
	//兑换码列表
	public static final String exchangeCodeListUrl = UmengEvents.getH5BaseUrl() + "/public/reward/home.html?t=%s&platform=android&version=8&from=appDialog&token=";
	public static final String kuaiShouShareFilePath = Environment.getExternalStorageDirectory() + "/share/";
	public static final String dakangShareFilePath = Environment.getExternalStorageDirectory() + "/dakang/";

	/**
	 * Like dianZiShuKeyDir, this sits under a DianZiShu folder rather than MGYUEDU, and it ends
	 * with a slash.
	 */
	public static final String MGYueDuDownLoadApkPath = externalRoot + "/DianZiShu/downloadApk/";

	public final static String DUIBA_URL = UmengEvents.getH5BaseUrl() + "/public/duiba/index.html?t=%s&platform=android";

	public static final String privacyUrl = UmengEvents.getH5BaseUrl() + "/agreement/user-privacy-mangoread.html";
	public static final String tortClaimsUrl = UmengEvents.getH5BaseUrl() + "/agreement/guidelinesForTortClaims-mangoread.html";
}
