// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. No ad network is
// reachable, so there is nothing to initialize.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
