/*
 * Connects the ironSource mediation SDK to AdvertisementPlatform for rewarded videos and
 * interstitials, and reports everything under the Mediation platform name. Two listeners,
 * registered before the SDK starts, translate SDK events into load and show results on
 * _advertisementListener. Rewarded videos are never loaded explicitly: availability changes are
 * reported as load results, and loadAds only reports the current availability. Interstitials load
 * at init, reload after each close and retry after failures with a doubling delay. Pause and
 * resume are forwarded to the SDK.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.branozo.onesdk.PlatformEnum;

public class IronSourcePlatform extends AdvertisementPlatform {
    private final static String TAG = "IronSourcePlatform";

    private String _appKey = "";
    /**
     * Cleared before each rewarded show and set by the reward callback. It is read after the close
     * to decide whether the show succeeded.
     */
    private boolean _isShowComplete = false;
    /**
     * Delay in seconds before the next interstitial retry. It is doubled before each retry and
     * never reset here, so the waits run 10 s, 20 s, 40 s and so on.
     */
    private int _delaySeconds = 5;
    /**
     * Cleared on every load; while it is set, load failures are ignored and no retry is scheduled.
     */
    private boolean _interstitialAdLoaded = false;

    //Interface of Video ads callback
    private final RewardedVideoListener _rewardedVideoListener = new RewardedVideoListener() {
        /**
         * invoked when the RewardedVideo ad view has opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            Log.i(TAG, "onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.i(TAG, "onRewardedVideoAdClosed");
            // Reporting waits 1500 ms, so a reward callback arriving just after the close can
            // still set _isShowComplete before it is read.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _advertisementListener.onShowResult(_isShowComplete, true, PlatformEnum.Mediation.getPlatform(), "");
                }
            }, 1500);
        }

        /*
          Invoked when there is a change in the ad availability status.

          @param - available - true when rewarded videos are available. */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            Log.i(TAG, "onRewardedVideoAvailabilityChanged:" + available);

            // These calls can come without any loadAds request, whenever availability changes, so
            // a false may follow a true.
            _advertisementListener.onLoadResult(available, true, PlatformEnum.Mediation.getPlatform(), "");
        }
        @Override
        public void onRewardedVideoAdStarted() {
            Log.i(TAG, "onRewardedVideoAdStarted");
        }
        @Override
        public void onRewardedVideoAdEnded() {
            Log.i(TAG, "onRewardedVideoAdEnded");
        }
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Log.i(TAG, "onRewardedVideoAdRewarded:" + placement.getPlacementName());
            _isShowComplete = true;
        }
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            Log.i(TAG, "onRewardedVideoAdShowFailed:" + ironSourceError.toString());
            _advertisementListener.onShowResult(false, true, PlatformEnum.Mediation.getPlatform(), ironSourceError.toString());
        }
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            Log.i(TAG, "onRewardedVideoAdClicked:" + placement.getPlacementName());
        }
    };

    private final InterstitialListener _interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            _advertisementListener.onLoadResult(true, false, PlatformEnum.Mediation.getPlatform(), "");
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            if (_interstitialAdLoaded){
                return;
            }
            _advertisementListener.onLoadResult(false, false, PlatformEnum.Mediation.getPlatform(), "" + ironSourceError.getErrorMessage());
            // The delay doubles before the retry is scheduled: the first failure retries after 10
            // s and the second after 20 s. There is no retry limit.
            _delaySeconds = _delaySeconds * 2;
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadInterstitialAd();
                }
            },  _delaySeconds * 1000);
        }

        @Override
        public void onInterstitialAdOpened() {
            Log.i(TAG, "onInterstitialAdOpened:");
        }

        @Override
        public void onInterstitialAdClosed() {
            Log.i(TAG, "onInterstitialAdClosed:");
            // Closing an interstitial starts loading the next one.
            loadInterstitialAd();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            _advertisementListener.onShowResult(true, false, PlatformEnum.Mediation.getPlatform(), "");
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            _advertisementListener.onShowResult(false, false, PlatformEnum.Mediation.getPlatform(), "" + ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdClicked() {
            Log.i(TAG, "onInterstitialAdClicked:");
        }
    };

    /**
     * @brief Constructor.
     */
    protected IronSourcePlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);

    }

    @Override
    protected void init(String ...params)
    {
        if (_isInited){
            Log.w(TAG, "It had inited!");
            return;
        }
        super.init(params);

        // Only the first parameter, the app key, is used.
        if (params.length >= 1){
            _appKey = params[0];
        }

        if (TextUtils.isEmpty(_appKey)){
            _advertisementListener.onInitResult(false, PlatformEnum.Mediation.getPlatform());
            return;
        }

        // The listeners are registered before IronSource.init so that events the SDK reports from
        // start-up onward reach them.
        IronSource.setRewardedVideoListener(_rewardedVideoListener);
        IronSource.setInterstitialListener(_interstitialListener);
        IronSource.init(_activity, _appKey);

        // The first interstitial load starts as soon as the SDK is initialised.
        loadInterstitialAd();

        // _isInited is set only after the SDK calls, so a missing key leaves it false and init can
        // be retried.
        _isInited = true;

        _advertisementListener.onInitResult(true, PlatformEnum.Mediation.getPlatform());
    }

    @Override
    protected void loadAds(String ...params) {
        //Rewarded videos are not loaded here; only their availability is reported.
        if (isReady(true)){
            _advertisementListener.onLoadResult(true, true, PlatformEnum.Mediation.getPlatform(), "");
        }
        else{
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Mediation.getPlatform(), "");
        }
    }

    private void loadInterstitialAd(){
        _interstitialAdLoaded = false;
        IronSource.loadInterstitial();
    }

    @Override
    protected void showAds(boolean rewarded, String ...params)
    {
        if (isReady(rewarded)){
            if (rewarded){
                _isShowComplete = false;
                // An optional first parameter picks a named placement; otherwise the SDK's default
                // placement is shown.
                if (params.length >= 1){
                    IronSource.showRewardedVideo(params[0]);
                }
                else{
                    IronSource.showRewardedVideo();
                }
            }
            else{
                // Interstitial success or failure is reported later through
                // onInterstitialAdShowSucceeded or onInterstitialAdShowFailed.
                IronSource.showInterstitial();
            }
        }
        else{
            _advertisementListener.onShowResult(false, rewarded, PlatformEnum.Mediation.getPlatform(), "Ad is not ready");
        }
    }

    @Override
    protected boolean isReady(boolean rewarded){
        // Readiness is asked of the SDK on each call rather than tracked here.
        return rewarded ? IronSource.isRewardedVideoAvailable() : IronSource.isInterstitialReady();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume reach the SDK after the base class handling runs.
        IronSource.onPause(_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(_activity);
    }
}
