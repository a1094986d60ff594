package com.sollalix.zhuishushenqi.ui.home;

import com.facebook.cache.common.a_2;

/**
 * Login callback of the Mine tab; holds no state.
 */
final class HomeMyCallback implements a_2
{
    HomeMyCallback(final HomeMyFragment fragment) {
    }
}
