/*
 * Starts ImgoLoginActivity, either with no extras or, through openLoginForType, with
 * EXTRA_PAGE_TYPE set to 6.
 */
package com.cyvenor.loginlib.login;

import android.content.Context;
import android.content.Intent;

import com.cyvenor.loginlib.main.ImgoLoginActivity;

public final class LoginNavigator {
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    private static final String EXTRA_PAGE_FROM = "extra_page_from";

    public static void openLogin(Context context) {
        // A caller passing a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK, which is not added
        // here.
        context.startActivity(new Intent(context, ImgoLoginActivity.class));
    }

    public static void openLoginForType(Context context) {
        Intent loginIntent = new Intent(context, ImgoLoginActivity.class);
        loginIntent.putExtra(EXTRA_PAGE_TYPE, 6);
        context.startActivity(loginIntent);
    }
}
