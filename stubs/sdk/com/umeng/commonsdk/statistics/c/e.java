// Stand-in for an internal of the Umeng common SDK (no registry serves it): a listener that takes
// the online-config entries. The one-letter names are those the SDK's classes call.
package com.umeng.commonsdk.statistics.c;

public interface e {
    void a(com.umeng.commonsdk.statistics.b.b_2.a_2 entries);
}
