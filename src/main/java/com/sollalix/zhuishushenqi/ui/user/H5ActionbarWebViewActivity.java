package com.sollalix.zhuishushenqi.ui.user;

/**
 * The web page screen under its action-bar name; it reports the page's events the same way.
 */
public class H5ActionbarWebViewActivity extends H5BaseWebViewActivity {
}
