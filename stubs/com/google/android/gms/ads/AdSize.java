// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: a banner size, in dp
// (-1: the screen's width; -2: fitted to the screen).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
