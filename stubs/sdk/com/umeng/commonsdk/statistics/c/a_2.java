// Stand-in for an internal of the Umeng common SDK (no registry serves it): the report state the
// latent policy reads, a_5 (non-zero once a report was sent) and b() (time of the last send, ms).
// Nothing sends here, so both stay 0 unless set. The one-letter names are those the SDK calls.
package com.umeng.commonsdk.statistics.c;

public class a_2 {
    public long a_5;
    public long lastSentTime;

    public long b() {
        return lastSentTime;
    }
}
