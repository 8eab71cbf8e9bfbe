/*
 * Counts load calls on the two interstitial classes and reads the stored network name and priority
 * from Preferenc. From these it checks how MainActivity and SettingsActivity choose ad networks
 * and take turns between them.
 */
package com.example.gallery.main;

import static org.junit.Assert.assertEquals;

import com.example.gallery.AppTest;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.SettingsActivity;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;
import com.facebook.ads.InterstitialAd;

import org.junit.Test;

/** Interstitials through the stand-ins of the two ad networks, which never fill. */
public class AdsTest extends AppTest {

    private static int facebookLoads() {
        return InterstitialAd.loads;
    }

    private static int googleLoads() {
        return com.google.android.gms.ads.InterstitialAd.loads;
    }

    private String network() {
        return new Preferenc(app).getString(Constants.adsType);
    }

    @Test
    public void mainLoadsBothNetworksAndEachScreenAfterItFlipsTheStoredNetwork() throws Exception {
        // The load counters are static and keep counts from earlier tests, so baselines are read
        // first and only the differences are asserted.
        int facebook = facebookLoads(), google = googleLoads();
        start(MainActivity.class);
        assertEquals(facebook + 1, facebookLoads());
        assertEquals(google + 1, googleLoads());
        assertEquals(Constants.facebook, network());
        // The ads manager cannot be reached, so the first launch's priority stays.
        assertEquals(3, new Preferenc(app).getInt(Constants.Priority, 0));

        // Each SettingsActivity start flips the stored network between the two constants. Starting
        // from facebook after the main screen, it goes to google, then facebook, then google.
        start(SettingsActivity.class);
        assertEquals(Constants.google, network());
        start(SettingsActivity.class);
        assertEquals(Constants.facebook, network());
        start(SettingsActivity.class);
        assertEquals(Constants.google, network());
    }

    @Test
    public void atPriorityOneEveryScreenShowsTheTurnsNetworkWhichLoadsAgainWhenUnfilled() throws Exception {
        Preferenc preferenc = new Preferenc(app);
        // Storing oneTime and Priority before the launch puts the app in the priority-one case.
        // The counts are read after the main screen starts, so only the settings screens are
        // measured.
        preferenc.putInt(Constants.oneTime, 1);
        preferenc.putInt(Constants.Priority, 1);
        start(MainActivity.class);
        int facebook = facebookLoads(), google = googleLoads();

        start(SettingsActivity.class);
        // The first settings screen loads only the facebook class. The second loads the google
        // class, so the turn has moved to the other network.
        assertEquals(facebook + 1, facebookLoads());
        assertEquals(google, googleLoads());
        start(SettingsActivity.class);
        assertEquals(facebook + 1, facebookLoads());
        assertEquals(google + 1, googleLoads());
    }
}
