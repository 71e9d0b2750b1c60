// Stand-in for an interface of the Google Mobile Ads SDK, which no reachable registry serves: the
// target that ll forwards each on (a) and off (b) to.
package com.google.android.gms.internal;

interface zzhm {
    void a();

    void b();
}
