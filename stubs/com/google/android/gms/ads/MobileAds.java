/*
 * Stand-in for AdMob's MobileAds (play-services-ads), which is not served here; the stand-in ads
 * need no configuration.
 */
package com.google.android.gms.ads;

public class MobileAds {
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
