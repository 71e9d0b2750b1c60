// Stand-in for the Facebook Audience Network SDK, which no reachable registry serves: why an ad failed.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_PLACEMENT = new AdError();
}
