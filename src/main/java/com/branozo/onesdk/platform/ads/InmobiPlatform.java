/*
 * Wraps the InMobi SDK around a single interstitial that serves both rewarded and non-rewarded
 * requests. init starts the SDK and creates the interstitial with a listener that turns load and
 * dismiss events into results on _advertisementListener. loadAds and showAds then act on that
 * object, and isReady checks it whatever the rewarded flag. A show counts as complete only if a
 * reward action arrived before the ad was dismissed.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.branozo.onesdk.PlatformEnum;

import java.util.Map;

public class InmobiPlatform extends  AdvertisementPlatform {

    private final static String TAG = "InmobiPlatform";
    private long _adUnitID = 0;
    private String _appID = "";
    private InMobiInterstitial _inmobiInterstitial = null;
    /**
     * Set by a reward action, then reported and cleared on dismissal. It is also cleared before
     * each show so an earlier reward cannot carry over.
     */
    private boolean _isComplete = false;

    public InmobiPlatform(Activity act, AdvertisementListener listener) {
        super(act, listener);
    }

    @Override
    protected void init(String ...params) {
        if (_isInited){
            Log.w(TAG, "It had inited!");
            return;
        }
        super.init(params);
        // Expects the app id followed by the ad unit id; fewer parameters leave the defaults,
        // which then fail the check below. A non-numeric unit id makes parseLong throw
        // NumberFormatException.
        if (params.length >= 2){
            _appID = params[0];
            _adUnitID = Long.parseLong(params[1]);
        }
        // An empty id or a unit of 0 reports init failure and leaves _isInited false, so a later
        // init call tries again.
        if (TextUtils.isEmpty(_appID) || _adUnitID == 0){
            _advertisementListener.onInitResult(false, PlatformEnum.Inmobi.getPlatform());
            return;
        }
        InMobiSdk.init(_activity, _appID);
        // The only interstitial is created here, so loadAds and showAds can do nothing useful
        // until this has run.
        _inmobiInterstitial = new InMobiInterstitial(_activity, _adUnitID, new InMobiInterstitial.InterstitialAdListener2() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                _advertisementListener.onLoadResult(true, false,PlatformEnum.Inmobi.getPlatform(), "");
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                _advertisementListener.onLoadResult(false, false,PlatformEnum.Inmobi.getPlatform(), inMobiAdRequestStatus.getMessage());
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                _isComplete = true;
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                // Show results are always reported as non-rewarded, and success means a reward
                // action came first.
                _advertisementListener.onShowResult(_isComplete, false,PlatformEnum.Inmobi.getPlatform(), "");
                _isComplete = false;
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

            }

        });
        _isInited = true;
        _advertisementListener.onInitResult(true, PlatformEnum.Inmobi.getPlatform());
    }

    @Override
    protected void loadAds(String ...params) {
        // Without a successful init there is no interstitial and the failure is reported at once;
        // otherwise the result arrives through the listener.
        if (_inmobiInterstitial != null){
            _inmobiInterstitial.load();
        }
        else{
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Inmobi.getPlatform(), "inmobiInterstitial is null");
        }
    }

    @Override
    protected void showAds(boolean rewarded, String ...params) {
        if (isReady(rewarded)){
            _isComplete = false;
            _inmobiInterstitial.show();
        }
        else{
            _advertisementListener.onShowResult(false, rewarded, PlatformEnum.Inmobi.getPlatform(), "Ad is not ready");
        }
    }

    @Override
    protected boolean isReady(boolean rewarded) {
        // The rewarded flag is ignored because one interstitial serves both kinds.
        return (_isInited && _inmobiInterstitial != null && _inmobiInterstitial.isReady());
    }
}
