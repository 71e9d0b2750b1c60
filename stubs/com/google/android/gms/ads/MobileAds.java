// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves; no ad network is
// reachable, so initializing only keeps the application id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
