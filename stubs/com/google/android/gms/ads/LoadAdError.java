/*
 * Stand-in for AdMob's LoadAdError: a failed ad load; the stand-in has no response info to give.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public String getResponseInfo() {
        return null;
    }
}
