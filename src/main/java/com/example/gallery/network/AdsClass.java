/*
 * Shows full-screen interstitial ads from Google AdMob and Facebook Audience Network, switching
 * networks on each call to loadPrioRityBaseAds. The network to try next is stored in Preferenc
 * under Constants.adsType, and a random draw bounded by a stored priority decides whether an ad is
 * shown on that call. The load methods must run before the matching show method, because each show
 * method reads the interstitial field its load method creates. A show call on an ad that is not
 * ready starts a fresh load instead, and both listeners reload after an ad is dismissed.
 */
package com.example.gallery.network;

import android.app.Activity;
import android.util.Log;

import com.example.gallery.R;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Random;

public class AdsClass {

    private static final String TAG = "AdsClass";
    private RewardedVideoAd mRewardedVideoAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private Activity activity;
    private Preferenc preferenc;
    private InterstitialAd facebookFullscreenAds;

    public AdsClass(Activity activity) {
        this.activity = activity;
        preferenc = new Preferenc(activity);
    }

    /**
     * The stored network is flipped before the draw is checked, so the alternation advances even
     * on calls that show nothing; if the stored value matches neither constant, nothing is shown
     * and it is not changed.
     */
    public void loadPrioRityBaseAds() {
        // If getInt yields 2, the draw is 0 or 1 and an ad is attempted on about half the calls; a
        // bound of 1 attempts one every call, and a bound of 0 or less makes nextInt throw
        // IllegalArgumentException.
        final int checkPriority = getRandomNumber(preferenc.getInt(Constants.Priority, 2));
        Log.e(TAG, "CheckPriority : " + checkPriority);
        if (preferenc.getString(Constants.adsType).equals(Constants.google)) {
            preferenc.putString(Constants.adsType, Constants.facebook);
            if (checkPriority == 0)
                showGoogleFullscreenAds();
        } else if (preferenc.getString(Constants.adsType).equals(Constants.facebook)) {
            preferenc.putString(Constants.adsType, Constants.google);
            if (checkPriority == 0)
                showFacebbokFullscreenAds();
        }
    }

    public void loadGoogleFullscreenAds() {
        // Each call builds a new interstitial that replaces the one in the field; the request also
        // registers the test device id from resources.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.google_fullscreen_ads_id));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(activity.getResources().getString(R.string.google_test_id)).build();
        mInterstitialAd.loadAd(adRequest);
        // onAdClosed calls this method again, so a fresh ad starts loading as soon as the shown
        // one is dismissed.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "admob fullscreen onAdLoaded: ");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(TAG, "onAdClosed: ");
                loadGoogleFullscreenAds();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e(TAG, "onAdFailedToLoad: ");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e(TAG, "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e(TAG, "onAdOpened: ");
            }
        });
    }

    public void loadFBFullScreenAds() {
        // Each call builds a new Facebook interstitial and registers the test device before the
        // load at the end.
        facebookFullscreenAds = new InterstitialAd(activity, activity.getResources().getString(R.string.facebook_fullscreen_ads_id));
        AdSettings.addTestDevice(activity.getResources().getString(R.string.facebook_test_id));
        facebookFullscreenAds.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial Facebook ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Reloading here keeps an ad ready for this network's next turn; load errors are
                // only logged, so after a failure nothing loads until the next show call finds no
                // ad ready.
                loadFBFullScreenAds();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e(TAG, "facebook Interstitial loaded ");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        facebookFullscreenAds.loadAd();
    }

    public void showGoogleFullscreenAds() {
        // mInterstitialAd stays null until loadGoogleFullscreenAds has run; while the ad is still
        // loading or has failed, this call shows nothing and starts another load.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            loadGoogleFullscreenAds();
        }
    }

    public void showFacebbokFullscreenAds() {
        // Same pattern as the Google path: the field must already be set by loadFBFullScreenAds.
        if (facebookFullscreenAds.isAdLoaded()) {
            facebookFullscreenAds.show();
        } else {
            loadFBFullScreenAds();
        }
    }

    /**
     * Returns a value in [0, bound).
     */
    private int getRandomNumber(int bound) {
        Random r = new Random();
        return r.nextInt(bound);
    }
}
