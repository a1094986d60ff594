package com.sollalix.zhuishushenqi.ui.home;

import com.facebook.cache.common.SignInCallback;

/**
 * Login callback of the Mine tab; holds no state.
 */
final class HomeMyCallback implements SignInCallback
{
    HomeMyCallback(final HomeMyFragment fragment) {
    }
}
