/*
 * Singleton holding a level from 0 to 3. It is first set from the "defcon" value with default "0"
 * and later refreshed through a(entries). Levels 1, 2 and 3 map to intervals of 4, 8 and 24 hours,
 * and b() reports whether any level above 0 is active.
 */
package com.umeng.commonsdk.statistics.d;

import android.content.Context;

import com.umeng.commonsdk.statistics.c.e;

public final class b_2 implements e {
    
    private int a;
    private static b_2 b;
    
    private b_2() {
        this.a = 0;
    }
    
    public static synchronized b_2 a(final Context context) {
        if (b == null) {
            b = new b_2();
            final String value = com.umeng.commonsdk.framework.b_2.a(context, "defcon", "0");
            // Integer.valueOf throws NumberFormatException if the text is not a number, and an
            // out-of-range number leaves the level at its initial 0.
            b.a(Integer.valueOf(value));
        }
        return b;
    }
    
    // Only levels 0..3 are accepted; anything else keeps the current level.
    private void a(final int level) {
        if (level >= 0 && level <= 3) {
            this.a = level;
        }
    }
    
    // Interval in milliseconds for the current level; 0 when the level is 0.
    public final long a() {
        long interval = 0L;
        switch (this.a) {
            case 1: {
                // 14400000 ms is 4 hours; the next cases give 28800000 = 8 hours and 86400000 = 24
                // hours.
                interval = 14400000L;
                break;
            }
            case 2: {
                interval = 28800000L;
                break;
            }
            case 3: {
                interval = 86400000L;
                break;
            }
        }
        return interval;
    }
    
    public final boolean b() {
        return this.a != 0;
    }
    
    @Override
    public final void a(final com.umeng.commonsdk.statistics.b.b_2.a_2 entries) {
        this.a(Integer.valueOf(entries.a("defcon", "0")));
    }
}
