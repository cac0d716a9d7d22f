// Stand-in for the Facebook rewarded video: never fills, so loadAd reports onError and show shows nothing.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.report(this, () -> listener);
    }

    public void show() {
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
