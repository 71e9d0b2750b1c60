// Stand-in for an interface of the Google Mobile Ads SDK, which no reachable registry serves: the
// on/off callback that ll implements.
package com.google.android.gms.internal;

interface zzgs {
    void zzg(boolean enabled);
}
