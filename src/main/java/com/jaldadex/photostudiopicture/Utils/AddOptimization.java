/*
 * The constructor only stores the context in a static field. loadADAudiounce needs that context,
 * so an instance must be made first. Each load creates a new InterstitialAd and replaces the
 * reference to the previous one.
 */
package com.jaldadex.photostudiopicture.Utils;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Interstitial ads between screens: loads one and shows it once it has loaded.
 */
public class AddOptimization {

    /**
     * Shared by all instances; the context of the instance constructed last is the one used.
     */
    private static Context context;
    private static InterstitialAd interstitialAd;

    public AddOptimization(Context context) {
        AddOptimization.context = context;
    }

    public static void loadADAudiounce() {
        interstitialAd = new InterstitialAd(context, CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad shows as soon as it loads. onError does nothing, so a failed load shows
                // no ad.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }
}
