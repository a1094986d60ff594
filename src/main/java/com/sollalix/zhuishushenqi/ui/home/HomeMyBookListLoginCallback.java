package com.sollalix.zhuishushenqi.ui.home;

import com.facebook.cache.common.SignInCallback;

/**
 * Sign-in callback passed by HomeMyBookListListener. It keeps no reference to that listener and
 * adds no behavior.
 */
final class HomeMyBookListLoginCallback implements SignInCallback
{
    HomeMyBookListLoginCallback(final HomeMyBookListListener myBookListListener) {
    }
    
}
