// Stand-in for an AdMob reward; none is ever granted, and callers read nothing from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
