// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): just the
// members that the app calls. No ad ever loads, so isAdLoaded stays false.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
