/*
 * Adapts the static UnityAds API to AdvertisementPlatform: init checks the OS level and a game id,
 * then passes one shared listener to UnityAds.initialize, after which the SDK fetches ads by
 * itself. Load results come from onUnityAdsReady. loadAds only arms a 60-second timer, and that
 * timer reports a result only if no ready event arrived first. Show results come from the finish
 * and error callbacks.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityadsPlatform extends AdvertisementPlatform
{
	private static final String TAG = "UnityadsPlatform";
	private static final int MIN_SDK_VERSION = 16;
	private String _gameID = "";
	/**
	 * Set by onUnityAdsReady and cleared by each loadAds; while it is set, the pending timer stays
	 * silent, so a ready event is not followed by a second load result.
	 */
	private boolean _shouldNotSendLoadFail = false;
	private final IUnityAdsListener _unityAdsListener = new IUnityAdsListener()
	{

		@Override
		public void onUnityAdsReady(String placementId)
		{
			_shouldNotSendLoadFail = true;
			_advertisementListener.onLoadResult(true, true, PlatformEnum.UnityAds.getPlatform(), "");
		}

		@Override
		public void onUnityAdsStart(String placementId)
		{

		}

		@Override
		public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState)
		{
			// Only a COMPLETED finish counts as rewarded; any other finish state reports false,
			// with the placement id as the message.
			_advertisementListener.onShowResult(
				finishState == UnityAds.FinishState.COMPLETED, true,
				PlatformEnum.UnityAds.getPlatform(), placementId);
		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message)
		{
			Log.i(TAG, "onUnityAdsError error=" + unityAdsError + ",message=" + message);
			// SDK errors are reported as failed shows, with the SDK message as the reason.
			_advertisementListener.onShowResult(false, true, PlatformEnum.UnityAds.getPlatform(), message);
		}
	};

	public UnityadsPlatform(Activity activity, AdvertisementListener listener)
	{
		super(activity, listener);
	}

	@Override
	protected void init(String... params)
	{
		// Below API 16 every init call fails, and this check runs before the inited check.
		if (Build.VERSION.SDK_INT < MIN_SDK_VERSION)
		{
			_advertisementListener.onInitResult(false, PlatformEnum.UnityAds.getPlatform());
			return;
		}

		if (_isInited)
		{
			Log.w(TAG, "It had inited!");
			return;
		}

		super.init(params);

		// Only the first param is read, and it is used as the game id.
		if (params.length >= 1)
		{
			this._gameID = params[0];
		}

		if (!TextUtils.isEmpty(this._gameID))
		{
			UnityAds.initialize(this._activity, this._gameID, this._unityAdsListener);
		}
		else
		{
			_advertisementListener.onInitResult(false, PlatformEnum.UnityAds.getPlatform());
			return;
		}

		// Marked inited and reported as a success right after the initialize call returns.
		_isInited = true;
		_advertisementListener.onInitResult(true, PlatformEnum.UnityAds.getPlatform());
	}

	private void timerCountDownEnd()
	{
		// Example: loadAds at t=0 with no ready event by t=60s sends success if UnityAds is ready
		// at that moment, otherwise a failure with the timeout message.
		if (!this._shouldNotSendLoadFail && this._advertisementListener != null)
		{
			boolean isReady = this.isReady(true);
			this._advertisementListener.onLoadResult(
				isReady, true, PlatformEnum.UnityAds.getPlatform(), isReady ? "" : "Time out 60s!");
		}
	}

	@Override
	protected void loadAds(String... params)
	{
		/**
		 * 因为unityAds没有加载广告的函数调用 所以当有onUnityAdsReady回调就是加载完毕。
		 * 这里单独写个定时方法(值在60秒)，期间没有收到onUnityAdsReady时回调加载结果。
		 */
		_shouldNotSendLoadFail = false;
		/**
		 * 发送延迟1分钟，如有成功时，此判断会无效
		 */
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				timerCountDownEnd();
			}
		}, 1000 * 60);
	}

	@Override
	protected void showAds(boolean notify, String... params)
	{
		String placementID = "";
		// A missing or empty placement shows the SDK's default placement.
		if (params.length >= 1)
		{
			placementID = params[0];
		}

		if (this.isReady(notify))
		{
			if (TextUtils.isEmpty(placementID))
			{
				UnityAds.show(_activity);
			}
			else
			{
				UnityAds.show(_activity, placementID);
			}
		}
		else
		{
			_advertisementListener.onShowResult(false, notify,
				PlatformEnum.UnityAds.getPlatform(), "Ad is not ready");
		}
	}

	@Override
	protected boolean isReady(boolean notify)
	{
		// Queries UnityAds.isReady() with no placement argument; notify is ignored.
		return UnityAds.isReady();
	}
}
