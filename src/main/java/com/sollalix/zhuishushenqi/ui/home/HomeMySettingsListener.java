/*
 * Opens SettingsActivity from the personal page. The intent carries a from_user_info extra set to
 * true, and the fragment, not its activity, starts it.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.SettingsActivity;

final class HomeMySettingsListener implements View.OnClickListener
{
    private HomeMyFragment fragment;
    
    HomeMySettingsListener(final HomeMyFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.fragment.activity, SettingsActivity.class);
        intent.putExtra("from_user_info", true);
        this.fragment.startActivity(intent);
    }
}
