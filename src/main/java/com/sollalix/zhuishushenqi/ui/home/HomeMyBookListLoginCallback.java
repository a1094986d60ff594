package com.sollalix.zhuishushenqi.ui.home;

import com.facebook.cache.common.a_2;

/**
 * Login callback for the book list entry; holds no state.
 */
final class HomeMyBookListLoginCallback implements a_2
{
    HomeMyBookListLoginCallback(final HomeMyBookListListener myBookListListener) {
    }
    
}
