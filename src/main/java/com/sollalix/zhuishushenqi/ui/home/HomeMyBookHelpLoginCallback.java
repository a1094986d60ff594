package com.sollalix.zhuishushenqi.ui.home;

import com.facebook.cache.common.SignInCallback;

/**
 * Sign-in callback passed by HomeMyBookHelpListener. It keeps no reference to that listener and
 * adds no behavior.
 */
final class HomeMyBookHelpLoginCallback implements SignInCallback
{
    HomeMyBookHelpLoginCallback(final HomeMyBookHelpListener myBookHelpListener) {
    }
    
}
