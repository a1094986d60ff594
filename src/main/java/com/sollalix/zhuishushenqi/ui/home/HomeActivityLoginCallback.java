/*
 * Home screen's sign-in callback; it keeps no state or activity reference.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.facebook.cache.common.SignInCallback;

final class HomeActivityLoginCallback implements SignInCallback
{
    HomeActivityLoginCallback(final HomeActivity homeActivity) {
    }
    
}
