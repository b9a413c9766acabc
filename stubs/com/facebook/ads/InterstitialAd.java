// Stand-in for Meta Audience Network (an ad service): a full-screen ad loads at once and shows as a plain
// dialog; "Open" is a click on the ad and keeps it open, "Close" dismisses it. A shown ad must be loaded again.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        loaded = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows even when nothing is loaded and always returns true; Audience Network's show returns
     * false when it cannot show.
     */
    public boolean show() {
        loaded = false;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("Ad")
                .setCancelable(false)
                .setNeutralButton("Open", null)
                .setPositiveButton("Close", (shown, which) -> listener.onInterstitialDismissed(this))
                .show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(open -> listener.onAdClicked(this));
        return true;
    }

    public void destroy() {
        loaded = false;
    }

    public static class InterstitialLoadAdConfigBuilder {

        private InterstitialAdListener listener;

        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {

        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
