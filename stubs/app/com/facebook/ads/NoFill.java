// Stand-in helper: no Facebook ad ever fills, so a load reports onError on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.function.Supplier;

final class NoFill {
    private NoFill() {
    }

    // The listener is read when the failure is delivered, so one set after loadAd still hears it.
    static void report(Ad ad, Supplier<? extends AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener.get();
            if (l != null) {
                l.onError(ad, new AdError());
            }
        });
    }
}
