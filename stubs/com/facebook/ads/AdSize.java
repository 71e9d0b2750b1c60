// Stand-in for the Facebook Audience Network SDK, which no reachable registry serves: a banner height.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
