package com.sollalix.zhuishushenqi.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * The sign-in entry other screens open: it hands over to the login library's screen (through
 * ZSReaderSDK's login wrapper) and closes.
 */
public class AuthLoginActivity extends Activity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AuthLoginActivity.class);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserManager.isLoggedIn())
            ZSReaderSDK.get().getLoginListenerWrapper().onLogin();
        finish();
    }
}
