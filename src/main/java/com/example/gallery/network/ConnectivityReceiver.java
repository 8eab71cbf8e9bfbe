/*
 * Reports whether the default network is connected or still connecting, using the application's
 * ConnectivityManager.
 */
package com.example.gallery.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.gallery.MyApplication;

/**
 * Tells whether the device has a network, through the application's ConnectivityManager.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no default network the info is null and the result is false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
