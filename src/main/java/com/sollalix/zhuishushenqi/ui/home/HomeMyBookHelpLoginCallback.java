package com.sollalix.zhuishushenqi.ui.home;

import com.facebook.cache.common.a_2;

/**
 * Login callback for the book help entry; holds no state.
 */
final class HomeMyBookHelpLoginCallback implements a_2
{
    HomeMyBookHelpLoginCallback(final HomeMyBookHelpListener myBookHelpListener) {
    }
    
}
