/*
 * Contract for one ad placement: it requests and shows ads, reports what it is displaying, and
 * receives load, display and dismiss notices about ad instances it may share with other
 * placements.
 */
package com.nordetix.adlibrary;

import android.view.ViewGroup;

public interface ILocation {
    /**
     * A maximum show count equal to this means no limit.
     */
    int SHOW_INFINITE = 0;

    void request();

    boolean isLoaded();

    void showAd(ViewGroup container);

    void dismissAd();

    boolean isHigherLevel(AdInfo adInfo);

    boolean isDisplaying();

    int getLocationId();

    AdInfo getDisplayingAd();

    void adDismissed(int locationId, AbsAd ad);

    void adDisplayed(int locationId, AbsAd ad);

    void adLoadFailed(AbsAd ad);

    void adLoadCompleted(AbsAd ad);

    boolean isHasAd(AdInfo adInfo);

    void reset();


    /**
     * Pairs a shown ad with its container, so that dismiss removes the ad from that same
     * container.
     */
    class DisplayingAd {
        final AdInfo adInfo;
        final ViewGroup container;

        DisplayingAd(AdInfo adInfo, ViewGroup container) {
            this.adInfo = adInfo;
            this.container = container;
        }

        void dismiss() {
            adInfo.getAdInstance().dismiss(container);
        }
    }

    enum AdState {
        PENDING, REQUESTING, LOADED, FAILED, BE_SHOWN
    }
}
