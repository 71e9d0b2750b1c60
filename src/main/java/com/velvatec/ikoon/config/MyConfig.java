package com.velvatec.ikoon.config;

/**
 * The item-click counts on which each network's interstitial shows. Integer arrays, so that
 * Arrays.asList gives a list of the counts.
 */
public class MyConfig {
    /**
     * Example: the 5th and the 15th item clicks show this interstitial.
     */
    public static final Integer[] DISPLAY_INTERSTITIEL_FACEBOOK_IF_CLICK_EQUAL = {5, 15};
    public static final Integer[] DISPLAY_INTERSTITIEL_ADMOB_IF_CLICK_EQUAL = {3, 10};
}
