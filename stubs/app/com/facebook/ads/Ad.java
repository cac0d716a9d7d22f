// Stand-in for a Facebook Audience Network ad, as handed to listener callbacks.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
