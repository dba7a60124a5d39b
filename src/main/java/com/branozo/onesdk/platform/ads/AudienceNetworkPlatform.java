/*
 * Wraps the Audience Network SDK as an AdvertisementPlatform that serves one rewarded video and
 * one interstitial, and each load creates a fresh ad object. The class is itself the rewarded
 * listener, and an inner listener handles the interstitial. Both turn SDK callbacks into
 * onLoadResult and onShowResult calls on the shared _advertisementListener. Three flags track a
 * pending rewarded load, rewarded show and interstitial show, so callbacks shared by several
 * states know which result to report. onResume reports a failure for any show still pending 1.5 s
 * later, and interstitials load during init and reload themselves after closing or failing.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * @brief Video Ads, such as rewarded ads or interstitial ads.
 */
public class AudienceNetworkPlatform extends AdvertisementPlatform implements RewardedVideoAdListener {
    /// Platform type.
    public static final String Platform = "audiencenetwork";
    private static final String TAG = "AudienceNetworkPlatform";
    /// Maximum number of interstitial load retries.
    private static final int RETRY_LIMIT=5;
    /**
     * Set only when init receives exactly two parameters, and every interstitial load happens
     * after that.
     */
    private String mInsterstitialAdPlacement;
    private String mRewardAdPlacement;
    /// Reward ad.
    private RewardedVideoAd mRewardVideoAd = null;
    /// Interstitial ad.
    private InterstitialAd mInterstialAd = null;
    /// Retry count for loading the interstitial ad.
    private int mInterstitialRetry = 0;
    /// Retry count for loading the reward ad.
    private int mRewardAdRetry = 0;
    /**
     * True from loadAds until onAdLoaded or onError. While set it blocks a second load, and it
     * tells onError that the failure belongs to loading.
     */
    private boolean mLoadingRewardAds = false;
    /**
     * True between a successful show() and the first of onRewardedVideoCompleted,
     * onRewardedVideoClosed, onError or the onResume check. Whichever comes first clears it, so
     * each show reports one result.
     */
    private boolean mShowingRewardAds = false;
    /**
     * True from a successful interstitial show() until onInterstitialDisplayed or the onResume
     * check clears it.
     */
    private boolean mShowingInterstitialAds = false;
    /**
        The first parameter is the reward placement id.
        The optional second parameter is the interstitial placement id;
        when given, an interstitial ad is loaded right away.
    */
    @Override
    protected void init(String... params) {
        // A repeated call returns without reporting the init result again.
        if (_isInited) {
            return;
        }

        // With no parameters nothing is set up and _isInited stays false, so the init result below
        // reports failure.
        if(params.length>=1){
            mRewardAdPlacement=params[0];

            AudienceNetworkAds.initialize(_activity);

            // Registers two devices to receive test ads.
            AdSettings.addTestDevice("5b9701da-719a-4fc2-bd9d-8188051a902f");
            AdSettings.addTestDevice("ca3935ad-766c-40f2-a555-4f62db078d48");

            _isInited=true;

            // Only exactly two parameters load an interstitial; with three or more the
            // interstitial placement is ignored.
            if(params.length==2){
                mInsterstitialAdPlacement=params[1];
                loadIntersitialAd();
            }
        }

        _advertisementListener.onInitResult(_isInited, Platform);
    }
    /**
        Load reward ads.
    */
    @Override
    protected void loadAds(String... params) {
        // A load already in flight makes this call a no-op, and its result still arrives through
        // onAdLoaded or onError.
        if(mLoadingRewardAds)
            return;

        // Each load uses a new RewardedVideoAd, and the old one is destroyed first rather than
        // reused.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
        mLoadingRewardAds = true;
        mRewardVideoAd = new RewardedVideoAd(_activity, mRewardAdPlacement);
        // This object is the listener, so onAdLoaded, onError and the rewarded callbacks below
        // receive this ad's events.
        mRewardVideoAd.setAdListener(this);
        mRewardVideoAd.loadAd(false);
    }
    /**
        Load interstitial ads.
    */
    private void loadIntersitialAd()
    {
        if(mInterstialAd!=null){
            mInterstialAd.destroy();
            mInterstialAd=null;
        }
        mInterstialAd=new InterstitialAd(_activity,mInsterstitialAdPlacement);
        // The listener is mListener rather than this, which keeps interstitial events apart from
        // the rewarded ones handled by the class methods.
        mInterstialAd.setAdListener(mListener);
        mInterstialAd.loadAd();
    }
    /**
        Show ads base on type.
    */
    @Override
    protected void showAds(boolean rewarded, String... params) {
        if (rewarded) {
            if (mRewardVideoAd != null && mRewardVideoAd.isAdLoaded()) {
                // If show() returns false the failure is reported at once; if it returns true the
                // result waits for a callback and is tracked by mShowingRewardAds.
                if (!mRewardVideoAd.show()) {
                    _advertisementListener.onShowResult(false, rewarded, Platform, "RewardVideoAd is not load.");
                }
                else{
                    mShowingRewardAds=true;
                }
            } else {
                _advertisementListener.onShowResult(false, rewarded, Platform, "RewardVideoAd is not ready");
            }
        } else {
            if (mInterstialAd!=null && mInterstialAd.isAdLoaded()) {
                if(!mInterstialAd.show()){
                    _advertisementListener.onShowResult(false,rewarded,Platform,"InterstialAd is not ready");
                }
                else{
                    mShowingInterstitialAds=true;
                }
            } else {
                _advertisementListener.onShowResult(false,rewarded,Platform,"InterstialAd is not ready");
            }
        }
    }
    /**
        If an ad is still marked as showing shortly after the activity resumes,
        no result callback arrived, so the show is reported as failed.
    */
    @Override
    protected void onResume() {
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mShowingRewardAds)
                {
                    mShowingRewardAds=false;
                    Log.w(TAG,"Rewarded video ad failed to show: callback is not called.");
                    _advertisementListener.onShowResult(false, true, Platform,"");
                }
                if(mShowingInterstitialAds)
                {
                    mShowingInterstitialAds=false;
                    Log.w(TAG,"Interstitial video ad failed to show: callback is not called.");
                    _advertisementListener.onShowResult(false,false,Platform,"");
                }
            }
        }, 1500);
    }
    /**
        Check if an ad is ready.
    */
    @Override
    protected boolean isReady(boolean rewarded) {
        if(rewarded) {
            return mRewardVideoAd != null && mRewardVideoAd.isAdLoaded();
        }
        else{ 
            return mInterstialAd!=null && mInterstialAd.isAdLoaded();
        }
    }
    /**
     * This is the only path that reports a rewarded show as successful. Clearing the flag first
     * stops the later onRewardedVideoClosed and the onResume check from reporting the same show as
     * failed.
     */
    @Override
    public void onRewardedVideoCompleted() {
        Log.w(TAG,"Reward video play complete.");
        mShowingRewardAds=false;
        _advertisementListener.onShowResult(true, true, Platform,"");
    }
    @Override
    public void onError(Ad ad, AdError error) {
        // One listener serves both loading and showing, so the flags decide which result the error
        // becomes; if both flags are set, both results are sent.
        if(mLoadingRewardAds){
            mLoadingRewardAds=false;
            Log.w(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
             _advertisementListener.onLoadResult(false, true, Platform, error.getErrorMessage());
        }
        if(mShowingRewardAds){
            mShowingRewardAds=false;
            Log.w(TAG, "Rewarded video ad failed to show: " + error.getErrorMessage());
            _advertisementListener.onShowResult(false, true, Platform, error.getErrorMessage());
        }
    }
    @Override
    public void onAdLoaded(Ad ad) {
        // Reached only for rewarded ads, because interstitials report through mListener.
        mLoadingRewardAds=false;
        Log.w(TAG, "Reward video is loaded.");
        _advertisementListener.onLoadResult(true, true, Platform,"");
    }
    @Override
    public void onAdClicked(Ad ad) {
        Log.w(TAG, "Reward video is clicked.");
    }
    @Override
    public void onLoggingImpression(Ad ad) {
        Log.w(TAG, "Reward video is impressing.");
    }
    @Override
    public void onRewardedVideoClosed() {
        Log.w(TAG, "Reward video is closed.");
        // Closing before completion leaves the flag set and is reported as a failed show. After
        // completion the flag is already clear and nothing is sent.
        if(mShowingRewardAds){
            mShowingRewardAds=false;
            _advertisementListener.onShowResult(false, true, Platform, "");
        }
    }

    private InterstitialAdListener mListener = new InterstitialAdExtendedListener() {
        @Override
        public void onInterstitialActivityDestroyed() {
            Log.w(TAG,"Interstitial Ad is destroyed.");
            // Each time the interstitial activity is destroyed a new interstitial is loaded, so
            // one is ready for the next showAds.
            loadIntersitialAd();
        }
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // For interstitials, being displayed counts as success; there is no later completion
            // check.
            mShowingInterstitialAds=false;
            Log.w(TAG,"Interstitial Ad is displayed.");
            _advertisementListener.onShowResult(true,false,Platform,"");
        }
        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.w(TAG,"Interstitial Ad is dismissed.");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.w(TAG,"Interstitial Ad is load error:" + adError.getErrorMessage());
            _advertisementListener.onLoadResult(false, false, Platform, adError.getErrorMessage());

            // The delay grows linearly: retry 1 waits 2 s and retry 5 waits 10 s. The sixth
            // consecutive failure schedules nothing more until something else reloads the
            // interstitial.
            mInterstitialRetry++;
            if(mInterstitialRetry<=RETRY_LIMIT) {
                _handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadIntersitialAd();
                    }
                }, mInterstitialRetry * 2 * 1000);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Success resets the retry count, so the next run of failures starts again at 2 s.
            mInterstitialRetry=0;
            Log.w(TAG,"Interstitial Ad is destroyed.");
            _advertisementListener.onLoadResult(true,false,Platform,"");
        }
        @Override
        public void onAdClicked(Ad ad) {
            Log.w(TAG,"Interstitial Ad is clicked.");
        }
        @Override
        public void onLoggingImpression(Ad ad) {
            Log.w(TAG,"Interstitial Ad is impressing.");
        }
    };

    /**
        @brief Constructor.
    */
    protected AudienceNetworkPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }
}
