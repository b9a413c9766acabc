/*
 * Starts the Audience Network ads SDK once when the app process starts.
 */
package com.tormevex.app;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class AppClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);

    }
}
