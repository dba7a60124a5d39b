/*
 * Wraps a YumiMedia rewarded ad. init builds the media object for the given media id, attaches an
 * event listener and requests the first ad; showAds plays it once isMediaPrepared reports ready.
 * The SDK loads by itself, so loadAds is empty and no load results are sent. The only show result
 * comes from onMediaIncentived.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.Utils;
import com.yumi.android.sdk.ads.publish.YumiMedia;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

public class YumiPlatform extends AdvertisementPlatform
{
	private static final String TAG = "YumiPlatform";
	private String _meidiaID = "";
	private YumiMedia _media = null;

	public YumiPlatform(Activity activity, AdvertisementListener listener)
	{
		super(activity, listener);
	}

	@Override
	protected void init(String... params)
	{
		// super.init runs before the inited check, so it runs again on every repeated call.
		super.init(params);

		if (_isInited)
		{
			Log.w(TAG, "It had inited!");
			return;
		}

		if (params.length >= 1)
		{
			this._meidiaID = params[0];
		}

		if (!TextUtils.isEmpty(this._meidiaID))
		{
			_media = new YumiMedia(this._activity, this._meidiaID);

			// The channel id is set only when Utils.hasClass finds the named class.
			if (Utils.hasClass("com.samsung.sdk.main.IAppPay"))
			{
				_media.setChannelID("Samsung");
			}

			// Marked inited before the listener and the first request; this path sends no success
			// onInitResult.
			_isInited = true;

			_media.setMediaEventListner(new IYumiMediaListener()
			{
				@Override
				public void onMediaExposure()
				{
					Log.e(TAG, "onMediaExposure");
				}

				@Override
				public void onMediaClicked()
				{
					Log.e(TAG, "onMediaClicked");
				}

				@Override
				public void onMediaClosed()
				{
					Log.e(TAG, "onMediaClosed");
				}

				@Override
				public void onMediaIncentived()
				{
					// Only the incentive callback reports, and always as rewarded; a close without
					// it sends nothing.
					_advertisementListener.onShowResult(true, true, PlatformEnum.Yumiad.getPlatform(), "");
					Log.e(TAG, "onMediaIncentived");
				}
			});

			_media.requestYumiMedia();
		}
		else
		{
			_advertisementListener.onInitResult(false, PlatformEnum.Yumiad.getPlatform());
		}
	}

	@Override
	protected void loadAds(String... params)
	{

	}

	@Override
	protected void showAds(boolean notify, String... params)
	{
		// When the ad is not ready, nothing is reported, whatever notify says.
		if (this.isReady(notify))
		{
			_media.showMedia();
		}
	}

	@Override
	protected boolean isReady(boolean notify)
	{
		return (_media != null) && _media.isMediaPrepared();
	}

	@Override protected void onDestroy() {
		super.onDestroy();

		// Releases the media object if init created one.
		if (_media != null)
			_media.onDestory();
	}
}
