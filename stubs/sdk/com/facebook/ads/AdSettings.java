// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdSettings (not rebuilt).
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceHash) {
    }
}
