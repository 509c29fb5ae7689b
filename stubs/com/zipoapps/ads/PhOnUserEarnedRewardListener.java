// Stand-in for the PremiumHelper SDK (not served by any registry): rewarded-ad reward listener; ads never fill.
package com.zipoapps.ads;

public interface PhOnUserEarnedRewardListener {
    void onUserEarnedReward(int amount);
}
