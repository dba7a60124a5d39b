/*
 * Connects the Avidly rewarded-video instance to AdvertisementPlatform. The SDK loads ads on its
 * own, so loadAds does nothing. init starts the SDK, fetches the ad instance for the activity and
 * attaches _adListener, and isReady then asks that instance. _isShowComplete is cleared before
 * each show, set by the reward callback and reported when the ad closes. Every result is tagged
 * with the Mediation platform.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.avidly.ads.AvidlyAdsSdk;
import com.avidly.ads.AvidlyRewardVideoAd;
import com.avidly.ads.wrapper.video.AvidlyRewardVideoAdListener;
import com.branozo.onesdk.PlatformEnum;

public class UpltvPlatform extends AdvertisementPlatform
{
	private static final String TAG = "UpltvPlatform";
	/**
	 * Outcome of the current playback; only onVideoAdClosed reads it.
	 */
	private boolean _isShowComplete = false;
	private AvidlyRewardVideoAd _videoAd = null;
	private AvidlyRewardVideoAdListener _adListener = new AvidlyRewardVideoAdListener()
	{
		@Override
		public void onVideoAdDisplayed() {
			Log.i(TAG, "onVideoAdDisplayed");
		}

		@Override
		public void onVideoAdReward() {
			Log.i(TAG, "onVideoAdReward");
			_isShowComplete = true;
		}

		@Override
		public void onVideoAdClosed() {
			Log.i(TAG, "onVideoAdClosed");

			// After a successful show call, the close event is the only place a show result is
			// sent.
			if (_advertisementListener != null)
				_advertisementListener.onShowResult(_isShowComplete, true, PlatformEnum.Mediation.getPlatform(), "");
		}

		@Override
		public void onVideoAdClicked() {
			Log.i(TAG, "onVideoAdClicked");
		}

		@Override
		public void onVideoAdDontReward(String placement) {
			Log.i(TAG, "onVideoAdDontReward");
			_isShowComplete = false;
		}
	};

	protected UpltvPlatform(Activity activity, AdvertisementListener listener)
	{
		super(activity, listener);
	}

	@Override
	protected void init(String... params)
	{
		// There is no inited guard, so every call re-runs the SDK init and re-attaches the
		// listener.
		super.init(params);

		AvidlyAdsSdk.init(_activity.getApplicationContext(), AvidlyAdsSdk.AvidlyAdsGlobalZone.AvidlyAdsGlobalZoneForeign);
		AvidlyAdsSdk.setDebuggable(false);

		_videoAd = AvidlyRewardVideoAd.getInstance(_activity);
		_videoAd.setAvidlyVideoAdListener(_adListener);

		_isInited = true;
		if (_advertisementListener != null)
		{
			_advertisementListener.onInitResult(true, PlatformEnum.Mediation.getPlatform());
		}
	}

	@Override
	protected void loadAds(String... params)
	{

	}

	@Override
	protected void showAds(boolean notify, String... params)
	{
		// A show needs a non-empty scene name as the first param; without one it fails the same
		// way as an unready ad, and the failure result is always sent with notify set to true.
		if (this.isReady(notify) && (params.length >= 1) && !TextUtils.isEmpty(params[0]))
		{
			_isShowComplete = false;
			_videoAd.show(params[0]);
		}
		else
		{
			if (_advertisementListener != null)
				_advertisementListener.onShowResult(false, true, PlatformEnum.Mediation.getPlatform(), "Ad is not ready");
			Log.i(TAG, "Advertisement is not ready or showScene is empty.");
		}
	}

	@Override
	protected boolean isReady(boolean notify)
	{
		return (_videoAd != null) && _videoAd.isReady();
	}

	@Override
	protected void showDebugActivity()
	{
		Log.i(TAG, "showDebugActivity, _videoAd:" + (_videoAd != null));
		if (_videoAd != null)
		{
			_videoAd.showVideoDebugActivity(this._activity);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the ad instance on destroy, if init created one.
		if (_videoAd != null)
			_videoAd.destroy();
	}
}
