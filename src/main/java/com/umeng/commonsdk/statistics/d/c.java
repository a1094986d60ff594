/*
 * Singleton that decides when a latent report is due and keeps that decision until c() clears it.
 * a() compares the time since the last send with threshold c, records the elapsed time in f and a
 * value in e, and sets flag g so later calls return false. The update callback recomputes the
 * threshold from an hour count and the window d from the latent setting.
 */
package com.umeng.commonsdk.statistics.d;

import android.content.Context;

import com.umeng.commonsdk.statistics.a.q;
import com.umeng.commonsdk.statistics.c.e;

public final class c implements e {
    
    private long c;
    private int d;
    private long e;
    private long f;
    private boolean g;
    private static c j;
    private Context i;
    private q a;
    private com.umeng.commonsdk.statistics.c.a_2 b;
    private Object h;
    
    private c(final Context context, final com.umeng.commonsdk.statistics.c.a_2 config) {
        // The default threshold 1296000000 ms is 360 hours, or 15 days.
        this.c = 1296000000L;
        this.d = 10;
        this.e = 0L;
        this.f = 0L;
        this.g = false;
        this.h = new Object();
        this.i = context;
        this.a = q.a(context);
        this.b = config;
    }
    
    public static synchronized c a(final Context context, final com.umeng.commonsdk.statistics.c.a_2 config) {
        if (j == null) {
            j = new c(context, config);
            // The initial entries pass through the same a(entries) clamping that later updates
            // use.
            j.a(com.umeng.commonsdk.statistics.b.b_2.a(context).b());
        }
        return j;
    }
    
    // Decides whether a latent report is due, based on the time since the last send.
    public final boolean a() {
        if (!q.a() && this.b.a_5 != 0L) {
            synchronized (this.h) {
                if (this.g) {
                    return false;
                }
            }
            final long lastSentTime = this.b.b();
            final long elapsed = System.currentTimeMillis() - lastSentTime;
            // Past the threshold, e is derived from d and the id; with the default of 15 days, an
            // elapsed time of 16 days lands here.
            if (elapsed > this.c) {
                final String id = com.umeng.commonsdk.statistics.b.a_2.a(this.i);
                synchronized (this.h) {
                    this.e = com.umeng.commonsdk.statistics.a.a_2.a(this.d, id);
                    this.f = elapsed;
                    this.g = true;
                    return true;
                }
            }
            // 129600000 ms is 36 hours. The threshold is always at least 37 hours, so this catches
            // elapsed times between 36 hours and the threshold and sets e to 0, e.g. 2 days under
            // the defaults.
            if (elapsed > 129600000L) {
                synchronized (this.h) {
                    this.e = 0L;
                    this.f = elapsed;
                    this.g = true;
                    return true;
                }
            }
        }
        return false;
    }
    
    public final boolean b() {
        synchronized (this.h) {
            return this.g;
        }
    }
    
    public final void c() {
        synchronized (this.h) {
            this.g = false;
        }
    }
    
    public final long d() {
        synchronized (this.h) {
            return this.e;
        }
    }
    
    public final long e() {
        return this.f;
    }
    
    @Override
    public final void a(final com.umeng.commonsdk.statistics.b.b_2.a_2 entries) {
        int hours = Integer.valueOf(entries.a("latent_hours", "360"));
        // Values of 36 or less fall back to 360. Since 1296000000 / 360 = 3600000, one hour, an
        // input of "72" gives 259200000 ms.
        if (hours <= 36) {
            hours = 360;
        }
        this.c = (1296000000L / 360L * hours);
        int latent = Integer.valueOf(entries.a("latent", "0"));
        // Any value outside 1 to 1800 resets d to the default of 10.
        if (latent <= 0 || latent > 1800) {
            latent = 0;
        }
        if (0 == latent) {
            this.d = 10;
            return;
        }
        this.d = latent;
    }
}
