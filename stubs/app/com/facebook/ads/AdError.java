// Stand-in for a Facebook ad error, passed to onError when a load fails (every load here: no ad fills).
package com.facebook.ads;

public class AdError {
    AdError() {
    }
}
