// Stand-in for Google Mobile Ads, which is not served here: its callbacks are never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
