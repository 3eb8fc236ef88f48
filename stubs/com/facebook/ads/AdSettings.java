// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): just the
// members that the app calls. No ad ever loads.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
