/*
 * Checks that the monthly subscription state follows the expiry time stored in ChapterCache,
 * counted in seconds since the epoch.
 */
package com.sollalix.zhuishushenqi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import base.common.util.prefs.ChapterCache;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void monthlyKeysOnlyWhileTheSubscriptionLasts() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000L;
        ChapterCache.putBoolean(app, "user_account_monthly", true);
        // An expiry two days ahead counts as an active VIP and falls in the threeDay expiry state.
        ChapterCache.putLong(app, "user_account_monthly_time", now + 2 * 24 * 3600L);
        assertTrue(UserManager.isVipUser(app));
        assertEquals("threeDay", UserManager.getVipExpireState());

        // One second in the past ends it: the user is not VIP, has no monthly key and no expiry
        // state, even though the monthly flag is still true.
        ChapterCache.putLong(app, "user_account_monthly_time", now - 1);
        assertFalse(UserManager.isVipUser(app));
        assertFalse(UserManager.canUseMonthlyKey(app));
        assertNull(UserManager.getVipExpireState());
    }
}
