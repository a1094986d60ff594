/*
 * Base screen. onCreate sets the theme before super.onCreate, takes the shared ApiClient, creates
 * the night overlay and registers a receiver for the theme broadcast; onDestroy unregisters that
 * receiver. onResume refreshes the overlay, so a mode changed on another screen shows on return.
 * Every title method inflates a fresh bar with a back button and installs it as the custom view,
 * so each call replaces the previous bar. The setupTitle variants with an action also show and
 * wire a text or icon on the right.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.ui.bookinfo.NightModeOverlay;

/**
 * Base of the app's titled screens: an action bar with a back button, a title and an optional
 * action, the API client, and the night overlay that follows the "broadcastOnThemeChanged"
 * broadcast.
 */
public class BaseActivity extends AppCompatActivity {

    public interface ActivityCallback {
        void execute();
    }

    public interface ActivityEventListener {
        void onEvent();
    }

    public ApiClient apiClient;
    private NightModeOverlay nightOverlay;
    private BaseActivityReceiver themeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate to affect the window and the views created
        // there.
        setTheme(R.style.BaseActivityTheme);
        super.onCreate(savedInstanceState);
        this.apiClient = ApiClient.getInstance();
        this.nightOverlay = new NightModeOverlay(this);
        this.themeReceiver = new BaseActivityReceiver(this);
        // Registered for every subclass and paired with the unregisterReceiver call in onDestroy.
        registerReceiver(this.themeReceiver, new IntentFilter("broadcastOnThemeChanged"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNightMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.themeReceiver);
        this.nightOverlay.refresh();
    }

    final void refreshNightMode() {
        this.nightOverlay.refresh();
    }

    final void login() {
        ZSReaderSDK.get().getLoginListenerWrapper().onLogin();
    }

    public void setCustomActionBar(View view) {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar nothing is installed, and the title methods still build a view
        // that is never shown.
        if (actionBar == null)
            return;
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // MATCH_PARENT in both directions lets the custom layout fill the whole bar.
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }

    private View inflateActionBar(String title) {
        // The parent is null because the layout params come from setCustomActionBar.
        View view = LayoutInflater.from(this).inflate(R.layout.base_action_bar, null, false);
        ((TextView) view.findViewById(R.id.ab_title)).setText(title);
        // The default back listener; the setupTitle variant with listeners replaces it.
        view.findViewById(R.id.ab_back).setOnClickListener(new BaseBackClickListener(this));
        setCustomActionBar(view);
        return view;
    }

    public void setTitleText(String title) {
        // setTitleRes, all the one-argument setupTitle forms, setPageTitle and setCustomTitle all
        // end here.
        inflateActionBar(title);
    }

    public void setTitleRes(int titleRes) {
        setTitleText(getString(titleRes));
    }

    public void setupTitle(String title) {
        setTitleText(title);
    }

    public void setupTitle(int titleRes) {
        setTitleRes(titleRes);
    }

    public void setPageTitle(String title) {
        setTitleText(title);
    }

    public void setCustomTitle(String title) {
        setTitleText(title);
    }

    /** Title with a text action on the right. */
    public void setupTitle(String title, String actionText, ActivityCallback callback) {
        // The text action stays hidden in plain titles; only this variant and the one with
        // listeners make it visible.
        View view = inflateActionBar(title);
        TextView action = (TextView) view.findViewById(R.id.ab_action);
        action.setVisibility(View.VISIBLE);
        action.setText(actionText);
        action.setOnClickListener(new BaseActionClickRunner(this, callback));
    }

    /** Title with an icon action on the right. */
    public void setupTitle(String title, int actionIcon, ActivityCallback callback) {
        View view = inflateActionBar(title);
        // The icon action is a separate view from the text action, so only the icon shows here.
        ImageView action = (ImageView) view.findViewById(R.id.ab_action_icon);
        action.setVisibility(View.VISIBLE);
        action.setImageResource(actionIcon);
        action.setOnClickListener(new BaseActionRunnerA(this, callback));
    }

    /** Title whose back button and right text action report to the given listeners. */
    public void setupTitle(String title, ActivityEventListener backListener, String actionText,
                           ActivityEventListener actionListener) {
        View view = inflateActionBar(title);
        // Replaces the default back listener set in inflateActionBar.
        view.findViewById(R.id.ab_back).setOnClickListener(new BaseLeftActionRunner(this, backListener));
        TextView action = (TextView) view.findViewById(R.id.ab_action);
        action.setVisibility(View.VISIBLE);
        action.setText(actionText);
        action.setOnClickListener(new BaseRightActionRunner(this, actionListener));
    }
}
