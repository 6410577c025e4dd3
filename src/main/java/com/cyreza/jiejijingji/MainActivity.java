/*
 * Hosts a Cocos2d-x game and connects it to Google Play Billing and AppLovin MAX ads, reporting
 * outcomes back through AndroidApi.sayHello. onCreate stores the activity in a static field that
 * the static ad loaders and billing code read, then starts billing setup on a background thread.
 * Billing runs from startConnection, which builds the client and loads product details into GGPay;
 * pay launches a purchase flow from those details; purchasesUpdatedListener routes the results.
 * Each ad loader shows its ad as soon as it loads and retries failed loads with capped exponential
 * backoff.
 */
package com.cyreza.jiejijingji;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.ClipboardManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {


    /**
     * Set in onCreate; the static ad loaders and startConnection read it through getInstance, so
     * they need onCreate to have run first.
     */
    private static MainActivity instance;

    public static MainActivity getInstance(){
        return instance;
    }
    static {
        // Loads the native "game" library when the class is initialized, before any activity code
        // runs.
        System.loadLibrary("game");
    }
    /**
     * Holds the country part of the device configuration's locale, read once in onCreate.
     */
    public static String locale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // Registers this activity with AndroidApi before billing setup starts, since the billing
        // and ad callbacks report through AndroidApi.sayHello.
        AndroidApi.IniAndroidApi(this,MainActivity.class);
        locale = getResources().getConfiguration().locale.getCountry();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        initOther();
    }

    public static ClipboardManager clipboardManager;

    /**
     * Runs startConnection off the main thread: a single empty message goes to a handler on a new
     * HandlerThread, and quitSafely still delivers that already-queued message before the looper
     * stops.
     */
    private void initOther() {
        HandlerThread handlerThread = new HandlerThread("init-MainActivity");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                startConnection();
            }
        }.sendEmptyMessage(0);
        handlerThread.quitSafely();
    }

    /**
     * Receives every purchase result from the client built in startConnection. On OK with a
     * non-null list, each purchase goes to GGPay.handlePurchase; a user cancel and any other code
     * are each reported with code 20114 and a message.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    LogSHH.e("shh","完成支付");
                    GGPay.handlePurchase(purchase);
                }
            } else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
                LogSHH.e("shh","支付取消：" + billingResult.getResponseCode());
                AndroidApi.sayHello(20114,"支付取消");
            }else {
                //其他错误代码
                LogSHH.e("shh","支付其他错误：" + billingResult.getResponseCode());
                AndroidApi.sayHello(20114,"支付其他错误：" + billingResult.getResponseCode());
            }
        }
    };

    /**
     * Counts consecutive interstitial load failures; a successful load resets it to 0.
     */
    private static int retryAttempt;
    public static MaxInterstitialAd max_interstitialAd = null;
    /**
     * Each call creates a new interstitial and replaces the static field, so the listener's
     * callbacks act on the newest ad.
     */
    public static void loadAppLovinInterstitialAd(){
        max_interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", MainActivity.getInstance() );
        max_interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                retryAttempt = 0;
                // The ad is shown as soon as it loads, so calling this method both loads and
                // displays.
                max_interstitialAd.showAd(MainActivity.getInstance());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                LogSHH.e("shh", "MAX_onAdHidden" );
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                LogSHH.e("shh", "MAX_onAdLoadFailed" + maxError.getMessage());
                retryAttempt++;
                // The delay is 2^min(6, attempts) seconds: the first failure waits 2 s, the third
                // 8 s, and the sixth onward 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        max_interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                LogSHH.e("shh", "MAX_onAdDisplayFailed" + maxError.getMessage() );
                // Reloads at once with no backoff; because onAdLoaded shows the ad, a successful
                // reload displays it again.
                max_interstitialAd.loadAd();
            }
        });
        max_interstitialAd.loadAd();
    }


    /**
     * Failure counter for rewarded ads, kept apart from the interstitial one so each backs off on
     * its own.
     */
    private static int retryAttempt_rewarded;
    public static MaxRewardedAd max_rewardedAd;
    /**
     * ContentType is captured by the listener and passed back to the game with "1" when the user
     * earns the reward.
     */
    public static void loadAppLovinMaxRewardedAd(int ContentType){
        max_rewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", MainActivity.getInstance() );

        max_rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                //领取奖励成功
                LogSHH.e("shh", "The user earned the reward." );
                AndroidApi.sayHello(ContentType,"1");
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                //广告加载成功
                retryAttempt_rewarded = 0;
                max_rewardedAd.showAd(MainActivity.getInstance());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                //广告被关闭
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                //广告加载失败
                LogSHH.e("shh", "loadAppLovinMaxRewardedAd_onAdLoadFailed_" + maxError.getMessage() );
                retryAttempt_rewarded++;
                // Same backoff as the interstitial: 2, 4, 8 … seconds, capped at 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt_rewarded)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        max_rewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                max_rewardedAd.loadAd();
            }
        });
        max_rewardedAd.loadAd();
    }

    /**
     * Needs product details loaded by startConnection. If the map is missing or lacks productId,
     * it reconnects and returns without opening a purchase screen, so the caller must call pay
     * again later.
     */
    public void pay(String productId) {
        if(GGPay.HM_Products == null  || GGPay.HM_Products.get(productId) == null){
            startConnection();
            return;
        }
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(GGPay.HM_Products.get(productId))
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
        // The result only says whether the purchase screen opened; the purchase outcome arrives
        // later in purchasesUpdatedListener.
        BillingResult billingResult = billingClient.launchBillingFlow(MainActivity.getInstance(), billingFlowParams);
        LogSHH.e("shh","getResponseCode" + billingResult.getResponseCode());
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            LogSHH.e("shh","调起支付界面成功");
        }else {
            LogSHH.e("shh","调起支付界面失败");
        }
    }


    public static BillingClient billingClient;

    private static List<SkuDetails> m_skuDetailsList;
    /**
     * Builds a fresh client on every call and replaces the static billingClient, so pay always
     * uses the newest one. Pending purchases are enabled for one-time products.
     */
    private void startConnection(){
        LogSHH.e("shh","startConnection");
        billingClient = BillingClient.newBuilder(MainActivity.getInstance())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogSHH.e("shh","onBillingSetupFinished:" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Product details are requested only after setup returns OK; GGPay.buDan runs
                    // right after.
                    GGPay.createProductDetails();
                    GGPay.buDan();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged; the next reconnect happens when pay finds no
                // product details.
                LogSHH.e("shh","onBillingServiceDisconnected");
            }
        });
    }

}
