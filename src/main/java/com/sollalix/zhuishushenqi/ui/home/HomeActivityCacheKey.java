package com.sollalix.zhuishushenqi.ui.home;

import com.facebook.cache.common.a_2;

/**
 * Holds no state; the HomeActivity argument is not stored.
 */
final class HomeActivityCacheKey implements a_2
{
    HomeActivityCacheKey(final HomeActivity homeActivity) {
    }
    
}
