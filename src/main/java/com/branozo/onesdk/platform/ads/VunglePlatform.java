/*
 * Drives VunglePub for a single placement. init checks the OS level and both ids, then calls the
 * asynchronous SDK init. Its success callback marks the platform inited and installs
 * _eventListener as the only event listener. From then on the SDK reports availability changes as
 * load results and an ad's end or failure as show results, so loadAds is empty. Availability
 * reports are skipped while _isAdPlaying is true. The lifecycle overrides forward pause and resume
 * and remove the listener on destroy, and each does so only once the platform is inited.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class VunglePlatform extends AdvertisementPlatform
{
	private static final String TAG = "VunglePlatform";
	private static final int MIN_SDK_VERSION = 14;
	private String _appID = "";
	private String _placementID = "";
	private boolean _isAdPlaying = false;
	private final VungleAdEventListener _eventListener = new VungleAdEventListener()
	{
		@Override
		public void onAdEnd(@NonNull String placement, boolean wasSuccessfulView,
							boolean wasCallToActionClicked)
		{
			Log.i(TAG, "onAdEnd: " + placement + " ,wasSuccessfulView: " + wasSuccessfulView
				+ " ,wasCallToActionClicked: " + wasCallToActionClicked);

			// Clearing the playing flag lets the availability updates that follow be forwarded.
			VunglePlatform.this._isAdPlaying = false;
			// wasSuccessfulView is reported as the reward outcome; clicking the call to action
			// does not affect it.
			if (_advertisementListener != null)
				_advertisementListener.onShowResult(wasSuccessfulView, true,
					PlatformEnum.Vungle.getPlatform(), "");
		}

		@Override
		public void onUnableToPlayAd(@NonNull String placement, String reason)
		{
			Log.i(TAG, "onUnableToPlayAd: " + placement + " ,reason: " + reason);
			if (_advertisementListener != null)
				_advertisementListener.onShowResult(false, true,
					PlatformEnum.Vungle.getPlatform(), reason);
		}

		@Override
		public void onAdStart(@NonNull String placement)
		{
			Log.i(TAG, "onAdStart: " + placement);
			VunglePlatform.this._isAdPlaying = true;
		}

		@Override
		public void onAdAvailabilityUpdate(@NonNull String placement, boolean isAdAvailable)
		{
			Log.i(TAG, "onAdAvailabilityUpdate: " + placement + " isAdAvailable: " + isAdAvailable);
			// Every availability change, true or false, becomes a load result.
			if (!VunglePlatform.this._isAdPlaying && _advertisementListener != null)
				_advertisementListener.onLoadResult(isAdAvailable, true,
					PlatformEnum.Vungle.getPlatform(), "");
		}
	};


	public VunglePlatform(Activity activity, AdvertisementListener listener)
	{
		super(activity, listener);
	}

	@Override
	protected void init(String... params)
	{
		// Below API 14 init fails, and this check runs before the inited check.
		if (Build.VERSION.SDK_INT < MIN_SDK_VERSION)
		{
			_advertisementListener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
			return;
		}

		// _isInited is set only in onSuccess, so this guard does not block a second init while the
		// first SDK init is still pending.
		if (_isInited)
		{
			Log.w(TAG, "It had inited!");
			return;
		}

		super.init(params);

		// Both ids come only from params; with fewer than two they stay empty and init fails.
		if (params.length >= 2)
		{
			this._appID = params[0];
			this._placementID = params[1];
		}

		if (!TextUtils.isEmpty(this._appID) && !TextUtils.isEmpty(this._placementID))
		{
			VunglePub.getInstance().init(this._activity, this._appID,
				new String[] {this._placementID}, new VungleInitListener()
				{
					@Override
					public void onSuccess()
					{
						_isInited = true;
						// Replaces any earlier event listeners with this platform's listener, so
						// each event is reported once.
						VunglePub.getInstance().clearAndSetEventListeners(new VungleAdEventListener[] {_eventListener});
						if (_advertisementListener != null)
							_advertisementListener.onInitResult(true, PlatformEnum.Vungle.getPlatform());
					}

					@Override
					public void onFailure(Throwable throwable)
					{
						// A failed SDK init keeps isReady and the lifecycle forwarding off.
						_isInited = false;
						if (_advertisementListener != null)
							_advertisementListener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
					}
				});
		}
		else
		{
			_advertisementListener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
		}
	}

	@Override
	protected void loadAds(String... params)
	{

	}

	@Override
	protected void showAds(boolean notify, String... params)
	{
		if (this.isReady(notify))
		{
			// Sets auto-rotate and a delayed back button on the config returned by
			// getGlobalAdConfig, then passes that config to playAd.
			final AdConfig globalAdConfig = VunglePub.getInstance().getGlobalAdConfig();
			globalAdConfig.setOrientation(Orientation.autoRotate);
			globalAdConfig.setBackButtonImmediatelyEnabled(false);
			VunglePub.getInstance().playAd(_placementID, globalAdConfig);
		}
		else
		{
			_advertisementListener.onShowResult(false, notify,
				PlatformEnum.Vungle.getPlatform(), "Ad is not ready");
		}
	}

	@Override
	protected boolean isReady(boolean notify)
	{
		// isAdPlayable is asked only after a successful init, and only for the one configured
		// placement.
		return _isInited && VunglePub.getInstance().isAdPlayable(_placementID);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Lifecycle calls reach the SDK only after a successful init.
		if (_isInited)
			VunglePub.getInstance().onPause();
	}

	@Override
	protected void onResume()
	{

		super.onResume();
		if (_isInited)
			VunglePub.getInstance().onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener installed in onSuccess.
		if (_isInited)
			VunglePub.getInstance().removeEventListeners(new VungleAdEventListener[] {_eventListener});
	}
}
