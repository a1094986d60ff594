/*
 * Exposes methods to JavaScript in a WebView so a page can start native sharing, navigation,
 * payment and login flows. Share calls go through ShareUtil with one shared ShareResultHandler,
 * which reports the result back to the page through JsShareCallbackTask. toJump picks a screen or
 * flow from an action string and logs the event key after the switch. The remaining methods give
 * the page the user's liked categories, toggle touch interception, open monthly payment, and parse
 * event keys on a background thread.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.LikeCate;
import com.sollalix.zhuishushenqi.model.NewUserAttribute;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.ui.ugcbook.UGCDetailActivity;
import com.sollalix.zhuishushenqi.util.ChargePaymentHelper;
import com.sollalix.zhuishushenqi.util.DebugLogger;
import com.sollalix.zhuishushenqi.util.MonthlyPaymentHelper;
import com.sollalix.zhuishushenqi.util.ShareUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.net.URLDecoder;

public final class JsBridge
{
    /**
     * The activity is the host for every started screen and for runOnUiThread in
     * ShareResultHandler. The WebView is the target of the share callbacks and touch toggling.
     */
    Activity activity;
    WebView webView;

    public JsBridge(Activity activity, WebView webView)
    {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Set by the page through setWXpayOrderId and read natively through getWxPayOrderId. It is
     * null until the page sets it.
     */
    private String wxPayOrderId;
    /**
     * Both fields are overwritten by toJump on each jump that builds an intent or decodes a URL.
     */
    private Intent lastIntent;
    private String lastUrl;
    /**
     * A single listener instance serves every share call, so all share results reach the same page
     * callback.
     */
    private PlatformActionListener shareListener = new ShareResultHandler(this);

    /**
     * The three-argument overloads fill in a fixed default source label and delegate to their
     * four-argument forms.
     */
    @JavascriptInterface
    public final void shareAll(String title, String content, String url)
    {
        shareAll("Quinox读书", title, content, url);
    }

    @JavascriptInterface
    public final void shareAll(String source, String title, String content, String url)
    {
    }

    @JavascriptInterface
    public final void shareWeibo(String title, String content, String url)
    {
        shareWeibo("Quinox读书", title, content, url);
    }

    @JavascriptInterface
    public final void shareWeibo(String source, String title, String content, String url)
    {
        // The sixth argument is the only thing that differs between the share methods: 0 here, 2
        // in shareWeixin and 4 in shareQZone.
        ShareUtil.share(activity, source, title, content, url, 0, shareListener);
    }

    @JavascriptInterface
    public final void shareWeixin(String title, String content, String url)
    {
        shareWeixin("Quinox读书", title, content, url);
    }

    @JavascriptInterface
    public final void shareWeixin(String source, String title, String content, String url)
    {
        ShareUtil.share(activity, source, title, content, url, 2, shareListener);
    }

    @JavascriptInterface
    public final void shareQZone(String title, String content, String url)
    {
        shareQZone("Quinox读书", title, content, url);
    }

    @JavascriptInterface
    public final void shareQZone(String source, String title, String content, String url)
    {
        ShareUtil.share(activity, source, title, content, url, 4, shareListener);
    }

    public final String getWxPayOrderId()
    {
        return wxPayOrderId;
    }

    @JavascriptInterface
    public final void setWXpayOrderId(String id)
    {
        wxPayOrderId = id;
    }

    /**
     * param holds a book id for c-bookdetail and c-booklist, and a URL-encoded address for
     * c-channel and c-local. param2 is not read. c-category and unknown actions start nothing but
     * are still logged.
     */
    @JavascriptInterface
    public final void toJump(String eventKey, String action, String param, String title, String param2)
    {
        switch (action)
        {
            case "c-bookdetail":
                activity.startActivity(NewBookInfoActivity.newIntent(activity, param));
                break;
            case "c-booklist":
                lastIntent = new Intent(activity, UGCDetailActivity.class);
                lastIntent.putExtra("book_id", param);
                activity.startActivity(lastIntent);
                break;
            case "c-category":
                break;
            case "c-channel":
                // Decoding turns %XX escapes and '+' into characters, so "a%2Fb+c" becomes "a/b
                // c". The one-argument form uses the platform default charset.
                lastUrl = URLDecoder.decode(param);
                lastIntent = AdWebViewActivity.createIntent(activity, title, lastUrl);
                activity.startActivity(lastIntent);
                break;
            case "c-charge":
                // A logged-in user goes straight to loading the charge options. Otherwise, the
                // host's login listener is asked to log in with a JumpLoginCallback, and nothing
                // happens when no listener is registered.
                if (UserManager.isLogin())
                {
                    new ChargePaymentHelper(activity).loadChargeTypes();
                }
                else
                {
                    ZSReaderSDK.LoginListenerWrapper loginListener = ZSReaderSDK.get()
                            .getLoginListenerWrapper();
                    if (loginListener != null)
                    {
                        loginListener.onLogin(new JumpLoginCallback(this));
                    }
                }
                break;
            case "c-local":
                lastUrl = URLDecoder.decode(param);
                lastIntent = AdWebViewActivity.createIntent(activity, title, lastUrl);
                activity.startActivity(lastIntent);
        }
        // The event key is logged for every action that reaches here, including unknown ones.
        UmengEvents.trackHFiveClick(activity, eventKey);
    }

    /**
     * Passing true stops parent views from intercepting the WebView's touch events, and false
     * hands them back. The call is skipped when the bridge has no WebView.
     */
    @JavascriptInterface
    public final void releaseSlide(boolean enable)
    {
        if (webView != null)
        {
            DebugLogger.print("Milo", "requestDisallowInterceptTouchEvent " + enable);
            webView.requestDisallowInterceptTouchEvent(enable);
        }
    }


    /**
     * Returns the liked categories as JSON. A logged-in user's profile value replaces the stored
     * new-user attribute. The result is an empty string when neither exists or reading throws.
     */
    @JavascriptInterface
    public final String getUserPreference()
    {
        String result = "";
        try
        {
            NewUserAttribute userAttribute = (NewUserAttribute) ZSReaderSDK.get()
                    .readObject("new_user_attribute");
            if (userAttribute != null)
            {
                // Gson writes a null category object as the text "null", not as an empty string.
                result = new Gson().toJson(userAttribute.getLikeCate());
            }

            // Each link of the chain is null-checked, so a partial profile keeps the value taken
            // from the stored attribute.
            if (UserManager.isLogin() && UserManager.getUserInfo() != null && UserManager
                    .getUserInfo().getUser() != null)
            {
                LikeCate likeCate = UserManager.getUserInfo().getUser().getLikeCate();
                result = new Gson().toJson(likeCate);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens monthly payment for a logged-in user. Otherwise, the registered login listener, if
     * any, is asked to log in with a MonthlyLoginCallback.
     */
    @JavascriptInterface
    public final void openMonthlyPayment()
    {
        if (UserManager.isLogin())
        {
            new MonthlyPaymentHelper(activity).open("");
        }
        else
        {
            ZSReaderSDK.LoginListenerWrapper loginListener = ZSReaderSDK.get()
                    .getLoginListenerWrapper();
            if (loginListener != null)
            {
                loginListener.onLogin(new MonthlyLoginCallback(this));
            }
        }
    }

    @JavascriptInterface
    public final void upLoadH5Appevent(String eventKey)
    {
        try
        {
            // Parsing runs on a new thread so the JavaScript call returns at once. An exception is
            // only printed.
            new Thread(new JsShareDispatchTask(this, eventKey)).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
