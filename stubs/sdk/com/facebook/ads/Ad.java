// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.Ad (not rebuilt; no fill ever).
package com.facebook.ads;

public interface Ad {
}
