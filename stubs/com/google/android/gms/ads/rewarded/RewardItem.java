/*
 * Stand-in for the ad service's reward item: the reward handed to the reward listener. The
 * callers never read it, so it has no members.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    RewardItem() {
    }
}
