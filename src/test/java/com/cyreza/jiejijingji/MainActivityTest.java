/*
 * Robolectric tests that launch MainActivity from its launcher intent and check which calls reach
 * the game by reading the log tagged game. Purchases are made by adding to the billing stub's
 * static PAID list. Loopers are idled so that posted callbacks run before the asserts.
 */
package com.cyreza.jiejijingji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.*;
import android.os.Looper;

import com.android.billingclient.api.*;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    // The launcher starts the app; then the billing thread runs.
    private MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
        return activity;
    }

    private static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix)).toList();
    }

    private static Purchase paid(String productId) throws Exception {
        // Each product gets its own token, t followed by the ID, and the stub's consumeAsync
        // matches on that token to remove the purchase.
        Purchase purchase = new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"t" + productId + "\"}", "sig");
        BillingClient.PAID.add(purchase);
        return purchase;
    }

    @Test
    public void startHandsTheGameTheActivityAndRestoresPurchases() throws Exception {
        paid(GGPay.PRODUCT_IDS[0]);
        assertSame(start(), MainActivity.getInstance());
        // The restored purchase is logged after IniAndroidApi, so start must hand over the
        // activity before the restore delivers anything.
        assertEquals(List.of("IniAndroidApi com.cyreza.jiejijingji.MainActivity", "sayHello 20114 " + GGPay.PRODUCT_IDS[0]), logs("game", ""));
        assertEquals("US", MainActivity.locale);
        assertNotNull(MainActivity.clipboardManager);
        assertEquals(Set.of(GGPay.PRODUCT_IDS), GGPay.HM_Products.keySet());
        assertEquals(1, ShadowLooper.getAllLoopers().size());
    }

    @Test
    public void payOpensTheFlowOfAKnownProductOnly() {
        start();
        BillingClient connected = MainActivity.billingClient;
        MainActivity.getInstance().pay("unknown");
        assertNotSame(connected, MainActivity.billingClient);
        MainActivity.getInstance().pay(GGPay.PRODUCT_IDS[0]);
        main.idle();
        // PAID holds nothing for this product, so the billing flow is cancelled and the game gets
        // only the cancel message.
        assertEquals(List.of("sayHello 20114 支付取消"), logs("game", "say"));
    }

    @Test
    public void aPaidPurchaseIsConsumedAndDeliveredOnce() throws Exception {
        start();
        Purchase purchase = paid(GGPay.PRODUCT_IDS[1]);
        MainActivity.getInstance().pay(GGPay.PRODUCT_IDS[1]);
        main.idle();
        // The flow has already consumed this purchase, so a second consume finds no owned token
        // and logs consume failed under shh instead of delivering again.
        GGPay.handlePurchase(purchase);
        assertEquals(List.of("sayHello 20114 " + GGPay.PRODUCT_IDS[1]), logs("game", "say"));
    }

    @Test
    public void aFailedInterstitialLoadIsRetriedAfter2ThenAfter4Seconds() {
        ConnectivityManager manager = start().getSystemService(ConnectivityManager.class);
        NetworkInfo active = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity.loadAppLovinInterstitialAd();
        // Worked timing: loads fail at 0 s and 2 s, and the next try is due at 6 s. Restoring the
        // network at 5 s and idling one more second lets that try load and reach onAdHidden.
        main.idleFor(Duration.ofSeconds(5));
        shadowOf(manager).setActiveNetworkInfo(active);
        main.idleFor(Duration.ofSeconds(1));
        String failed = "MAX_onAdLoadFailedno active network";
        assertEquals(List.of(failed, failed, "MAX_onAdHidden"), logs("shh", "MAX"));
    }

    @Test
    public void aRewardedAdRewardsTheContentTypeItWasLoadedFor() {
        start();
        MainActivity.loadAppLovinMaxRewardedAd(3);
        main.idle();
        // MaxRewardedAd keeps one ad per unit ID, so the second load reuses the same ad, and its
        // reward must still carry type 5.
        MainActivity.loadAppLovinMaxRewardedAd(5);
        main.idle();
        assertEquals(List.of("sayHello 3 1", "sayHello 5 1"), logs("game", "say"));
    }
}
