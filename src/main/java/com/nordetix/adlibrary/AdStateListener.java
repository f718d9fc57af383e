/*
 * Ad lifecycle callbacks; AbsAd posts load results through them.
 */
package com.nordetix.adlibrary;

public interface AdStateListener {
    void onAdDismissed(AbsAd ad);
    void onAdDisplayed(AbsAd ad);
    void onAdLoadCompleted(AbsAd ad);
    void onAdLoadFailed(AbsAd ad);
}
