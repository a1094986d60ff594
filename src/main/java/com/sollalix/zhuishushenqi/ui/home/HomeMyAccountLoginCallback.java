package com.sollalix.zhuishushenqi.ui.home;

import com.facebook.cache.common.a_2;

/**
 * Login callback for the account entry; holds no state.
 */
final class HomeMyAccountLoginCallback implements a_2
{
    HomeMyAccountLoginCallback(final HomeMyAccountListener myAccountListener) {
    }
    
}
