/*
 * Sign-in callback passed by HomeMyAccountListener. It keeps no reference to that listener and
 * adds no behavior.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.facebook.cache.common.SignInCallback;

final class HomeMyAccountLoginCallback implements SignInCallback
{
    HomeMyAccountLoginCallback(final HomeMyAccountListener myAccountListener) {
    }
    
}
