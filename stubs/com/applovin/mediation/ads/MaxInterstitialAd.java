// Stand-in for AppLovin MAX: an ad loads while the device has a network; listeners run on the main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.net.*;
import android.os.*;

import com.applovin.mediation.*;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad = new MaxAd() {};
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) { this.adUnitId = adUnitId; this.activity = activity; }

    public void setListener(MaxAdListener l) { listener = l; }

    public void loadAd() {
        // Whether a load succeeds depends here only on a connected network, not on any ad server.
        main.post(() -> {
            NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            if (network != null && network.isConnected()) listener.onAdLoaded(ad);
            else listener.onAdLoadFailed(adUnitId, () -> "no active network");
        });
    }

    public void showAd(Activity activity) {
        // Displays and hides at once, without checking that an ad has loaded.
        main.post(() -> {
            listener.onAdDisplayed(ad);
            if (this instanceof MaxRewardedAd) ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() {});
            listener.onAdHidden(ad);
        });
    }
}
