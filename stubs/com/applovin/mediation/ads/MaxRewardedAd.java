// Stand-in for AppLovin MAX: one ad per unit ID; showing it rewards the user.
package com.applovin.mediation.ads;

import android.app.Activity;

import java.util.*;

public class MaxRewardedAd extends MaxInterstitialAd {
    private static final Map<String, MaxRewardedAd> ADS = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) { super(adUnitId, activity); }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return ADS.computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id, activity));
    }
}
