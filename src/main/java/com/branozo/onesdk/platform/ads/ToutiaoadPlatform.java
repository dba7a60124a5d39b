/*
 * Wraps the TTAdSdk rewarded-video API behind AdvertisementPlatform: init resolves an app id and a
 * slot id, starts the SDK once and builds one AdSlot; loadAds requests a video with that slot;
 * showAds plays the loaded ad and drops it. The rewardVideoAd field is the shared state: only the
 * load callback sets it and each show clears it, so isReady is true exactly between a successful
 * load and the next show. isLoading blocks overlapping requests. mIsReward carries the reward
 * outcome from the playback callbacks to the delayed result sent after close. init must succeed
 * before loadAds starts anything.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

public class ToutiaoadPlatform extends AdvertisementPlatform
{
	private static final String TAG = "ToutiaoadPlatform";
	private TTAdManager adManager = null;
	private TTAdNative adNative = null;
	/**
	 * Holds the one loaded ad; non-null means ready, and showAds nulls it so each ad plays only
	 * once.
	 */
	private TTRewardVideoAd rewardVideoAd = null;
	private AdSlot adSlot = null;
	private String _appID = null;
	private String _posID = null;
	/**
	 * True from the request until onError or onRewardVideoAdLoad; while set, further loadAds calls
	 * report a failed load instead of issuing a second request.
	 */
	private boolean isLoading = false;
	/**
	 * Reset to false before each show, raised by onVideoComplete or overwritten by onRewardVerify,
	 * and read only when the delayed close result runs.
	 */
	private boolean mIsReward = false;

	public ToutiaoadPlatform(Activity activity, AdvertisementListener listener)
	{
		super(activity, listener);
	}

	@Override
	protected void init(String... params)
	{
		// A repeated init returns without calling the listener.
		if (_isInited)
		{
			Log.w(TAG, "It has inited!");
			return;
		}

		super.init(params);

		// Passed ids count only when at least two params are given; each id that is still empty
		// then falls back on its own to the manifest meta-data.
		if (params.length >= 2)
		{
			this._appID = params[0];
			this._posID = params[1];
		}

		if (TextUtils.isEmpty(this._appID))
		{
			this._appID = AndroidUtil.getMetaValue(_activity, "toutiaoad_appid");
		}
		if (TextUtils.isEmpty(this._posID))
		{
			this._posID = AndroidUtil.getMetaValue(_activity, "toutiaoad_posid");
		}

		// If either id is still missing, init reports failure and leaves _isInited false, so
		// loadAds will never start a request.
		if (TextUtils.isEmpty(this._appID) || TextUtils.isEmpty(this._posID))
		{
			_advertisementListener.onInitResult(false, PlatformEnum.Toutiaoad.getPlatform());
			return;
		}

		// app name from the string resources
		int resourceId = _activity.getResources().getIdentifier("app_name","string",_activity.getPackageName());
		// Requires an app_name string resource: getIdentifier returns 0 when it is absent, and
		// getString(0) then throws.
		String appName = _activity.getString(resourceId);

		TTAdSdk.init(_activity.getApplicationContext(),
			new TTAdConfig.Builder()
			.appId(this._appID)
			.useTextureView(false)
			.appName(appName)
			.titleBarTheme(1)
			.allowShowNotify(false)
			.allowShowPageWhenScreenLock(false)
			.directDownloadNetworkType(4, 3)
			.supportMultiProcess(false)
			.build()
		);
		// The manager is fetched only after TTAdSdk.init, so these two steps must stay in this
		// order.
		adManager = TTAdSdk.getAdManager();
		adNative = adManager.createAdNative(_activity.getApplicationContext());

		//create a request parameter for advertising
		adSlot = new AdSlot.Builder()
			.setCodeId(this._posID)                 //slot id
			.setSupportDeepLink(true)
			.setAdCount(2)
			.setImageAcceptedSize(1080, 1920)
			.setRewardName("item")                  //reward name
			.setRewardAmount(1)                     //reward amount
			.setUserID("")                          //UserId
			.setOrientation(1)
			.build();

		// Set only after adNative and adSlot exist, because load() uses both.
		_isInited = true;
		_advertisementListener.onInitResult(true, PlatformEnum.Toutiaoad.getPlatform());
	}

	@Override
	protected void loadAds(String... params)
	{
		Log.i(TAG, "loadAds");

		// Branch order matters: an in-flight load and an already loaded ad each get a failed load
		// result with a reason. Only an idle, initialised platform with no stored ad starts a
		// request, and an uninitialised one gets no callback at all.
		if (this.isLoading)
		{
			_advertisementListener.onLoadResult(false, true,
				PlatformEnum.Toutiaoad.getPlatform(), "ad is loading!");
		}
		else if (this.isReady(true))
		{
			_advertisementListener.onLoadResult(false, true,
				PlatformEnum.Toutiaoad.getPlatform(), "ad has loaded!");
		}
		else if (_isInited)
		{
			this.isLoading = true;

			Log.i(TAG, "start to load ad");

			this.load();
		}
	}

	private void load()
	{
		adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener()
		{
			@Override
			public void onError(int code, String message)
			{
				Log.e(TAG, String.format("onError code:%d, message:%s", code, message));

				// Clearing the flag lets the next loadAds call retry.
				ToutiaoadPlatform.this.isLoading = false;
				_advertisementListener.onLoadResult(false, true,
					PlatformEnum.Toutiaoad.getPlatform(), String.format("code:%d, message:%s", code, message));
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad)
			{
				Log.i(TAG, "onRewardVideoAdLoad");

				ToutiaoadPlatform.this.isLoading = false;

				// Storing the ad makes isReady true, and the listeners below are attached to it
				// before the load result is reported.
				ToutiaoadPlatform.this.rewardVideoAd = ad;
				ToutiaoadPlatform.this.rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener()
				{
					@Override
					public void onAdShow()
					{
						Log.i(TAG, "onAdShow");
					}

					@Override
					public void onAdVideoBarClick()
					{
						Log.i(TAG, "onAdVideoBarClick");
					}

					@Override
					public void onAdClose()
					{
						Log.i(TAG, "onAdClose");

						// The result is posted 1500 ms after close and reads mIsReward only when
						// it runs, so any change to the flag during that delay is included.
						_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								_advertisementListener.onShowResult(mIsReward, true, PlatformEnum.Toutiaoad.getPlatform(), "");
							}
						}, 1500);
					}

					@Override
					public void onVideoComplete()
					{
						Log.i(TAG, "onVideoComplete");
						// Watching the video to the end counts as rewarded even without
						// onRewardVerify.
						mIsReward = true;
					}

					@Override
					public void onVideoError()
					{
						Log.i(TAG, "onVideoError");
					}

					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName)
					{
						Log.i(TAG, "onRewardVerify:" + rewardVerify);
						// This overwrites the flag rather than combining with it, so a false
						// verification after completion leaves the show unrewarded.
						mIsReward = rewardVerify;
					}
				});

				// All download callbacks are empty, so download progress never reaches the
				// listener.
				ToutiaoadPlatform.this.rewardVideoAd.setDownloadListener(new TTAppDownloadListener()
				{
					@Override
					public void onIdle()
					{

					}

					@Override
					public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
					{

					}

					@Override
					public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
					{

					}

					@Override
					public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
					{

					}

					@Override
					public void onDownloadFinished(long totalBytes, String fileName, String appName)
					{

					}

					@Override
					public void onInstalled(String fileName, String appName)
					{

					}
				});
				_advertisementListener.onLoadResult(true, true, PlatformEnum.Toutiaoad.getPlatform(), "");
			}

			@Override
			public void onRewardVideoCached()
			{
				Log.i(TAG, "onRewardVideoCached");
			}
		});
	}

	@Override
	protected void showAds(boolean notify, String... params)
	{
		if (this.isReady(notify))
		{
			// Reset here so the previous ad's reward cannot carry into this ad's close result.
			this.mIsReward = false;
			rewardVideoAd.showRewardVideoAd(_activity);
			// Dropped right after the show call, so the next show fails until loadAds fetches a
			// new ad.
			rewardVideoAd = null;
		}
		else
		{
			_advertisementListener.onShowResult(false, notify,
				PlatformEnum.Toutiaoad.getPlatform(), "ad is not ready");
		}
	}

	@Override
	protected boolean isReady(boolean notify)
	{
		// Readiness depends only on a stored ad; notify is ignored.
		return this.rewardVideoAd != null;
	}
}
