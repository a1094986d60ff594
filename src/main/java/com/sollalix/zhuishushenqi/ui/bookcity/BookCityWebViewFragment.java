/*
 * Hosts a book-city page in a WebView and turns the URLs that page navigates to into native
 * actions. The constructor builds the page URL, and tryLoadData adds account parameters, wires the
 * views and listeners, and starts the load. BookCityWebViewClient then drives showLoading,
 * showWebView or showErrorView and forwards every navigated URL to handleUrl. handleUrl answers
 * user-info requests with a JavaScript callback, parses JSON embedded in other URLs into entities,
 * and opens native screens or a separate web activity. Fields such as url, webView, firstLoad and
 * pullRefreshWebView are shared with the listener classes in this package.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import base.common.util.prefs.ChapterCache;

import com.google.gson.Gson;
import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.handmark2.pulltorefresh.library.PullToRefreshWebView;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BindPhoneEntry;
import com.sollalix.zhuishushenqi.model.H5AppEventBean;
import com.sollalix.zhuishushenqi.model.H5Entity;
import com.sollalix.zhuishushenqi.model.NativeEntity;
import com.sollalix.zhuishushenqi.model.ShareEntrty;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.ui.JsBridge;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.ui.user.ModifyUserInfoActivity;
import com.sollalix.zhuishushenqi.util.MonthlyPaymentHelper;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.net.URLDecoder;
import java.util.HashMap;

public class BookCityWebViewFragment extends BookCityWebViewBaseFragment
{
  /**
   * Substring that routes a decoded URL to parseAppEvent.
   */
  private static String userBehaviorAction = "setUserBehavior";
  private String avatar;
  private String bookId;
  private BindPhoneEntry bindPhoneEntry;
  private H5Entity h5Entity;
  private String jumpType;
  private String link;
  private LinearLayout errorLayout;
  /**
   * Read and cleared by BookCityWebViewClient.onPageStarted, so the loading indicator appears only
   * for the first page load.
   */
  protected boolean firstLoad = true;
  private boolean isMonthOpen = false;
  private String mobile;
  private String nickname;
  private NativeEntity nativeEntity;
  protected PullToRefreshWebView pullRefreshWebView;
  private ProgressBar loadingBar;
  private String pageType;
  private String tag;
  private String title;
  /**
   * Built in the constructor and extended in tryLoadData. It is saved across recreation and
   * reloaded by WebViewReloadClickListener.
   */
  protected String url;
  private boolean loadStarted;
  private String userId;
  private String token;
  protected WebView webView;
  private String webUrl;
  private long monthTime = 0L;

  /**
   * Used when Android recreates the fragment; url and tag then come from the saved state in
   * onCreate.
   */
  public BookCityWebViewFragment()
  {
  }

  @SuppressLint({ "ValidFragment" })
  public BookCityWebViewFragment(String pageUrl, String pageTag)
  {
    String separator;
    if (pageUrl.contains("?"))
      separator = "&platform=android&version=1&t=";
    else
      separator = "?platform=android&version=1&t=";
    this.url = (pageUrl + separator + String.valueOf(System.currentTimeMillis()));
    this.tag = pageTag;
  }

  public static BookCityWebViewFragment newInstance(String pageUrl, String pageTag)
  {
    return new BookCityWebViewFragment(pageUrl, pageTag);
  }

  /**
   * Called by BookCityWebViewClient for every URL the page navigates to. Routing is by substring
   * in this order: getUserInfo, setUserBehavior, native (with personalinfo as a sub-case), share,
   * and anything else is parsed as an H5 jump. The first match wins.
   */
  protected final void handleUrl(String requestUrl)
  {
    String decodedUrl = URLDecoder.decode(requestUrl);
    HashMap params = new HashMap();
    if (decodedUrl.contains("getUserInfo"))
    {
      User user = null;
      Account account = UserManager.getAccount();
      if (account != null)
        user = account.getUser();
      // Only a user with both a nickname and an avatar refreshes these four fields. Otherwise they
      // keep earlier values, null at first, which escapeJs sends as the text "null".
      if ((user != null) && (user.getNickname() != null) && (user.getAvatar() != null))
      {
        this.isMonthOpen = ChapterCache.getBoolean(ZSReaderSDK.getApp(), "user_account_monthly", false);
        this.monthTime = ChapterCache.getLong(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L);
        this.nickname = user.getNickname();
        this.avatar = user.getAvatar();
      }
      // Builds a JavaScript object literal with every value as a string, e.g.
      // {nickname:"Ann",avatar:"a.png",isMonthOpen:"false",isMonthTime:"0"}.
      String userInfo = "{nickname:\"" + escapeJs(this.nickname) + "\",avatar:\"" + escapeJs(this.avatar) + "\",isMonthOpen:\"" + this.isMonthOpen + "\",isMonthTime:\"" + this.monthTime + "\"}";
      parseParams(decodedUrl, params);
      // With callback "cb" the page then runs cb({...}); with no callback parameter, no reply is
      // sent.
      String callback = (String)params.get("callback");
      if ((callback != null) && (userInfo != null))
        this.webView.loadUrl("javascript:" + callback + "(" + userInfo + ")");
      return;
    }
    if (decodedUrl.contains(userBehaviorAction))
    {
      parseParams(decodedUrl, params);
      parseAppEvent((String)params.get("param"));
      return;
    }
    if (decodedUrl.contains("native"))
    {
      // personalinfo URLs carry a BindPhoneEntry and other native URLs carry a NativeEntity. A
      // parse failure leaves the field null, so no jump follows.
      if (decodedUrl.contains("personalinfo"))
        this.bindPhoneEntry = parseBindPhone(decodedUrl);
      else
        this.nativeEntity = ((NativeEntity)parseEntity(decodedUrl, false));
    }
    else if (decodedUrl.contains("share"))
      parseShareEntity(decodedUrl);
    else
      this.h5Entity = ((H5Entity)parseEntity(decodedUrl, true));
    // Only the entity parsed in this call can be non-null, because all three are cleared at the
    // end of every call that gets this far. Checked in order H5, bind-phone, native.
    if (this.h5Entity != null)
    {
      this.jumpType = this.h5Entity.getJumpType();
      this.link = this.h5Entity.getLink();
      this.pageType = this.h5Entity.getPageType();
      this.title = this.h5Entity.getTitle();
      ZSReaderSDK.bookListID = this.h5Entity.getId();
    }
    else if (this.bindPhoneEntry != null)
    {
      this.jumpType = this.bindPhoneEntry.getJumpType();
      this.mobile = this.bindPhoneEntry.getMobile();
      this.pageType = this.bindPhoneEntry.getPageType();
    }
    else if (this.nativeEntity != null)
    {
      this.jumpType = this.nativeEntity.getJumpType();
      this.pageType = this.nativeEntity.getPageType();
      this.bookId = this.nativeEntity.getId();
      this.nativeEntity.getCode();
    }
    if (this.jumpType != null)
    {
      // Opens the link in H5BaseWebViewActivity only when both title and link are known. Request
      // code 98 is what onActivityResult checks to reload this page.
      if (this.jumpType.equals("webview"))
      {
        if ((this.title != null) && (this.link != null))
        {
          String separator;
          if (this.link.contains("?"))
            separator = "&t=";
          else
            separator = "?t=";
          this.webUrl = (URLDecoder.decode(this.link) + separator + System.currentTimeMillis() + "&platform=android&clientId=" + AppConstants.clientId);
          Intent webIntent = H5BaseWebViewActivity.buildIntent(getActivity(), this.title, this.webUrl);
          UmengEvents.trackH5DetailJumpClick(getActivity(), this.title);
          startActivityForResult(webIntent, 98);
          this.nativeEntity = null;
          this.h5Entity = null;
          this.bindPhoneEntry = null;
          this.jumpType = null;
        }
      }
      else if (this.jumpType.equals("native"))
      {
        // pageType is not cleared after each request, so it holds the last value any entity set.
        switch (this.pageType)
        {
        case "bookDetail":
          if (this.bookId != null)
          {
            Intent bookIntent = NewBookInfoActivity.newIntent(getActivity(), this.bookId);
            bookIntent.putExtra("fromBookCity", true);
            startActivity(bookIntent);
          }
          break;
        // tasks and login act only when signed out, showing a toast and the login screen;
        // signed-in users get no action here.
        case "tasks":
          if (UserManager.getAccount() == null)
          {
            ToastUtil.showToast(getActivity(), "\u8bf7\u767b\u5f55\u540e\u518d\u53d1\u5e03");
            startActivity(AuthLoginActivity.createIntent(getActivity()));
          }
          break;
        case "personalinfo":
          try
          {
            Intent userInfoIntent = new Intent(getActivity(), ModifyUserInfoActivity.class);
            // mobile comes from the BindPhoneEntry parsed for a personalinfo URL.
            userInfoIntent.putExtra("phoneNumber", this.mobile);
            userInfoIntent.putExtra("nickname_updated_time", 0L);
            startActivity(userInfoIntent);
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
          break;
        case "login":
          if (UserManager.getAccount() == null)
          {
            ToastUtil.showToast(getActivity(), "\u8bf7\u767b\u5f55\u540e\u518d\u53d1\u5e03");
            startActivity(AuthLoginActivity.createIntent(getActivity()));
          }
          break;
        case "monthlyPay":
          // Signed-in users get a tracking event and the monthly payment flow opened with "h5vip";
          // others are sent to log in.
          if (UserManager.isLoggedIn())
          {
            UmengEvents.trackNewOpenMonthCollectClick(getActivity(), "\u8d2d\u4e70\u9875\u9762\u5f00\u901a\u5305\u6708");
            new MonthlyPaymentHelper(getActivity()).open("h5vip");
          }
          else
          {
            startActivity(AuthLoginActivity.createIntent(getActivity()));
          }
          break;
        default:
          break;
        }
      }
    }
    // Per-request state is cleared so the next URL starts fresh; title, link, mobile and pageType
    // keep their values.
    this.bindPhoneEntry = null;
    this.nativeEntity = null;
    this.h5Entity = null;
    this.jumpType = null;
    this.bookId = null;
  }

  // Escapes a value for use inside a double-quoted JavaScript string literal
  private static String escapeJs(String value)
  {
    // Backslashes are doubled first so the backslashes added for quotes and line breaks are not
    // doubled again. A null value becomes the text "null".
    return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
  }

  @Override
  protected final void lazyLoad()
  {
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // 98 is the request code of the H5 jump in handleUrl; a result of 200 from that screen reloads
    // this page.
    if ((requestCode == 98) && (resultCode == 200) && (this.webView != null))
      this.webView.reload();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A recreated fragment is built through the no-argument constructor, so url and tag exist only
    // if restored here.
    if (savedInstanceState != null)
    {
      this.url = savedInstanceState.getString("url");
      this.tag = savedInstanceState.getString("tag");
      this.hasLoadData = savedInstanceState.getBoolean("hasLoadData");
    }
  }

  public void onDestroy()
  {
    super.onDestroy();
  }

  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    try
    {
      outState.putString("url", this.url);
      outState.putString("tag", this.tag);
      outState.putBoolean("hasLoadData", this.hasLoadData);
      return;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  protected final void showErrorView()
  {
    // Each show method leaves exactly one of the error layout, web view and progress bar visible
    // (0 is View.VISIBLE, 8 is View.GONE). They need the views found in tryLoadData.
    this.errorLayout.setVisibility(0);
    this.webView.setVisibility(8);
    this.loadingBar.setVisibility(8);
  }

  protected final void showLoading()
  {
    this.errorLayout.setVisibility(8);
    this.webView.setVisibility(8);
    this.loadingBar.setVisibility(0);
  }

  protected final void showWebView()
  {
    this.errorLayout.setVisibility(8);
    this.webView.setVisibility(0);
    this.loadingBar.setVisibility(8);
  }

  @Override
  protected void tryLoadData()
  {
    if (UserManager.isLoggedIn())
    {
      this.token = UserManager.getAccount().getToken();
      this.userId = UserManager.getUserId();
    }
    if (!TextUtils.isEmpty(this.token))
      this.url = (this.url + "&token=" + this.token + "&userId=" + this.userId);
    String gender = null;
    if (UserManager.isLoggedIn())
    {
      Account account = UserManager.getAccount();
      if ((account != null) && (account.getUser() != null))
        gender = account.getUser().getGender();
    }
    if (!TextUtils.isEmpty(gender))
      this.url = (this.url + "&gender=" + gender);
    // The views are looked up before the load starts because BookCityWebViewClient calls the show
    // methods that use them.
    this.pullRefreshWebView = ((PullToRefreshWebView)this.rootView.findViewById(R.id.bookcity_pull_web));
    this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
    this.webView = this.pullRefreshWebView.getRefreshableView();
    this.loadingBar = ((ProgressBar)this.rootView.findViewById(R.id.pb_loading));
    this.errorLayout = ((LinearLayout)this.rootView.findViewById(R.id.page_error));
    // Remote WebView debugging needs API 19 and is turned on only for debuggable builds.
    if ((Build.VERSION.SDK_INT >= 19) && ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0))
      WebView.setWebContentsDebuggingEnabled(true);
    this.webView.setVerticalScrollBarEnabled(false);
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setAppCacheEnabled(true);
    settings.setUseWideViewPort(true);
    // Page scripts reach the JsBridge as window.ZssqAndroidApi, which requires the JavaScript
    // setting above.
    this.webView.addJavascriptInterface(new JsBridge(getActivity(), this.webView), "ZssqAndroidApi");
    // The client and listeners are installed before loadUrl so the first page's callbacks reach
    // this fragment.
    this.webView.setWebViewClient(new BookCityWebViewClient(this));
    this.webView.setOnKeyListener(new WebViewBackKeyListener(this));
    this.errorLayout.setOnClickListener(new WebViewReloadClickListener(this));
    this.pullRefreshWebView.setOnRefreshListener(new PullRefreshListener(this));
    this.loadStarted = true;
    this.webView.loadUrl(this.url);
  }

  /**
   * Returns null when Gson cannot parse the text.
   */
  private static H5AppEventBean parseAppEvent(String json)
  {
    try
    {
      return new Gson().fromJson(json, H5AppEventBean.class);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Takes the text from the first "{" through the first "}", so a nested object is cut at its
   * first closing brace. Example: 'x/native{"jumpType":"native","id":"7"}' yields that JSON,
   * parsed as H5Entity or NativeEntity by isH5. With no "{", substring throws and the result is
   * null.
   */
  private static Object parseEntity(String text, boolean isH5)
  {
    try
    {
      String json = text.substring(text.indexOf("{"), 1 + text.indexOf("}"));
      return new Gson().fromJson(json, isH5 ? H5Entity.class : NativeEntity.class);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Splits on "&" and then "=", storing consecutive parts as key and value, e.g. "a=1&callback=cb"
   * gives a=1 and callback=cb. Nothing strips the path or "?", so the first key keeps that prefix.
   * In "k=v=w" the trailing w is dropped, and a part with no "=" adds nothing.
   */
  private static void parseParams(String text, HashMap params)
  {
    String[] pairs = text.split("&");
    for (int i = 0; i < pairs.length; i++)
    {
      String[] parts = pairs[i].split("=");
      for (int j = 0; j < parts.length; j++)
      {
        try
        {
          params.put(parts[j], parts[(j + 1)]);
          j++;
        }
        catch (Exception ex)
        {
          // a key without a value is skipped
        }
      }
    }
  }

  /**
   * Uses the same "{" to "}" extraction as parseEntity and returns null on failure.
   */
  private static BindPhoneEntry parseBindPhone(String text)
  {
    try
    {
      String json = text.substring(text.indexOf("{"), 1 + text.indexOf("}"));
      return new Gson().fromJson(json, BindPhoneEntry.class);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Uses the same "{" to "}" extraction as parseEntity and returns null on failure.
   */
  private static ShareEntrty parseShareEntity(String text)
  {
    try
    {
      String json = text.substring(text.indexOf("{"), 1 + text.indexOf("}"));
      return new Gson().fromJson(json, ShareEntrty.class);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  @Override
  public final String getPageTag()
  {
    return this.tag;
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.fragment_web_view;
  }
}
