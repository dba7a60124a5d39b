/*
 * Chooses the in-app payment wrappers that match the payment SDK classes present at runtime and
 * forwards purchases, initialisation and Activity lifecycle events to them. The constructor builds
 * a map from platform key to IAPWrapper; every later call looks wrappers up in that map. Purchase
 * requests arrive as JSON and are sent to the wrapper named by their "platform" or "channel"
 * field. Results go back through one PurchaseListener shared by all wrappers. A wrapper has to be
 * initialised through initIAPs or initPlatformIAPWrapper before purchase, finish or restore will
 * use it, but lifecycle callbacks reach every registered wrapper.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>支付的解耦中心，通过构造方法设置支付回调监听器</p>
 */

public class PurchaseController{
	/**
	 * Keyed by PlatformEnum.getPlatform() strings and filled only by the constructor. It is a
	 * HashMap, so every loop over it, and the pick made by exitGame and by the SMS fallback in
	 * purchase, runs in no fixed order.
	 */
	private Map<String, IAPWrapper> wrapperMap = new HashMap<>();

	private Activity activity;
	/**
	 * Preference file named "Cocos2dxPrefsFile". The constructor writes "has_mm" and "has_migu" to
	 * it when the China Mobile wrappers are registered.
	 */
	private SharedPreferences preferences;
	/**
	 * The one listener handed to every wrapper and used by purchase to report failures it detects
	 * itself. It is never null: the constructor uses defaultListener when the caller passes null.
	 */
	private PurchaseListener listener;
	/**
	 * Fallback listener used when the caller supplies none. It only shows toasts, so it serves
	 * testing, not real order handling.
	 */
	private PurchaseListener defaultListener = new PurchaseListener() {

		@Override
		public void updateProducts(String jsonData) {
			Toast.makeText(activity, "SDK get products: " + jsonData, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void payComplete(PurchaseResult result) {
			// Success and Fail build an alert dialog with a matching title, the JSON data as its
			// message and an OK button that dismisses it. Any other state gets a short toast.
			if (PurchaseState.Success.equals(result.getState()) || PurchaseState.Fail.equals(result.getState())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(PurchaseState.Success.equals(result.getState()) ? "Success" : "Fail");
				builder.setMessage(result.getJsonData());
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else {
				Toast.makeText(activity, "SDK purchase Result: " + result.getState() + ", ret=" + result.getJsonData(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void initComplete(PlatformEnum pe,PurchaseInitState state) {
			Toast.makeText(activity, "SDK init Result: platform=" + pe.getPlatform() + ", result=" + state, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Static handle set by every constructor call, so getInstance returns the most recently built
	 * controller, or null before the first one.
	 */
	private static PurchaseController instance;
	
	/**
	 * Single instance constructor with default PurchaseListener
	 */
	public PurchaseController(Activity activity){
		// Passing null makes the main constructor fall back to defaultListener.
		this(activity, null);
	}
	
	/**
	 * Create one instance of PurchaseController with listener as the PurchaseListener 
	 */
	public PurchaseController(Activity activity, PurchaseListener listener) {
		this.activity = activity;

		preferences = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		// Resolved before any wrapper is built, because each wrapper constructor receives
		// this.listener.
		this.listener = listener != null ? listener : this.defaultListener;
		
		// Published before wrapper registration. getInstance therefore returns this controller
		// even if a wrapper constructor fails below.
		instance = this;
		// Google
		if(Utils.hasClass("com.google.android.gms.common.GoogleApiAvailability")){
			// The wrapper is loaded by class name and built through its (Activity,
			// PurchaseListener) constructor, so the wrapper class is needed only at runtime. A
			// reflection or construction failure is printed, and this platform is left out of the
			// map.
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPGoogleWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Google.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each store in this first chain is exclusive. The first SDK class found registers its
			// wrapper and ends the constructor, even when construction failed, so no SMS,
			// Chinese-store or Alipay wrapper is added.
			return;
		}
		// 9Game
		else if(Utils.hasClass("com.ninegame.payment.sdk.SDKCore")) {
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAP9GameWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.NineGame.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// UC
		else if(Utils.hasClass("cn.uc.gamesdk.UCGameSdk")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPUcWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.UC.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// Amazon
		else if(Utils.hasClass("com.amazon.device.iap.PurchasingService")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPAmazonWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Amazon.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// Samsung galaxy
		else if(Utils.hasClass("com.samsung.android.sdk.iap.lib.helper.IapHelper")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPSamsungGalaxyWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.SamsungGalaxy.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// Xiaomi oversea
		else if(Utils.hasClass("com.xiaomi.gamecenter.sdk.MiCommplatform")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPMiOverseaWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.XiaomiOversea.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// OneStore
		else if(Utils.hasClass("com.onestore.iap.api.PurchaseClient")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPOneStoreWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.OneStore.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// Oppo oversea
		else if(Utils.hasClass("com.branozo.onesdk.purchase.IAPOppoOverseaWrapper")){
			try {
				// Unlike the branches above, the test is for the wrapper class itself, not a
				// third-party SDK class. The Oppo branch further down excludes this case for the
				// same reason.
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPOppoOverseaWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.OppoOversea.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		} else {
			// SMS Store
			{
				// The "sms_store" manifest meta value can pin one SMS carrier store. When it names
				// Migu, WoStore or Aiyouxi, only that wrapper is considered, and the constructor
				// returns even if the SDK class is missing, so no SIM-based or store wrapper is
				// added.
				String simOperator = AndroidUtil.getMetaValue(activity, "sms_store");
				// Migu
				if(PlatformEnum.Migu.equals(simOperator)) {
					if(Utils.hasClass("cn.cmgame.billing.api.GameInterface")){
						wrapperMap.put(PlatformEnum.Migu.getPlatform(), new MiguWrapper(this.activity, this.listener));
					}
					// Returning here also skips the Huawei-to-iPayNow chain below.
					return;
				// WoStore
				} else if(PlatformEnum.WoStore.equals(simOperator)) {
					if(Utils.hasClass("com.unicom.shield.unipay")){
						wrapperMap.put(PlatformEnum.WoStore.getPlatform(), new WoStoreWrapper(this.activity, this.listener));
					}
					return;
				// Aiyouxi
				} else if(PlatformEnum.Aiyouxi.equals(simOperator)) {
					if(Utils.hasClass("cn.egame.terminal.paysdk.EgamePay")){
						wrapperMap.put(PlatformEnum.Aiyouxi.getPlatform(), new AiyouxiWrapper(this.activity, this.listener));
					}
					return;
				}
			}
			// ChinaMobile
			String simOperator = AndroidUtil.getSimOperator(activity);
			// Without a pinned store, the SIM operator decides. China Mobile can register both
			// MobileMarket and Migu; China Unicom and China Telecom each register at most one
			// wrapper. Unlike the first chain, this does not return, so a store wrapper from the
			// chain below can sit next to an SMS wrapper.
			if(AndroidUtil.isChinaMobile(simOperator)) {
				// MobileMarket
				if(Utils.hasClass("com.secneo.mmb.Helper") && Utils.hasClass("mm.purchasesdk.Purchase_")){
					// MobileMarket needs both of its SDK classes.
					wrapperMap.put(PlatformEnum.MobileMarket.getPlatform(), new MobileMarketWrapper(this.activity, this.listener));
					// commit() writes the flag to disk synchronously, so it is stored before the
					// constructor continues.
					SharedPreferences.Editor e = preferences.edit();
					e.putBoolean("has_mm", true);
					e.commit();
				}
				// Migu
				if(Utils.hasClass("cn.cmgame.billing.api.GameInterface")){
					wrapperMap.put(PlatformEnum.Migu.getPlatform(), new MiguWrapper(this.activity, this.listener));
					SharedPreferences.Editor e = preferences.edit();
					e.putBoolean("has_migu", true);
					e.commit();
				}
			} else if(AndroidUtil.isChinaUnicom(simOperator) && Utils.hasClass("com.unicom.shield.unipay")) {
				// WoStore
				wrapperMap.put(PlatformEnum.WoStore.getPlatform(), new WoStoreWrapper(this.activity, this.listener));
			} else if(AndroidUtil.isChinaTelecom(simOperator) && Utils.hasClass("cn.egame.terminal.paysdk.EgamePay")) {
				// Aiyouxi
				wrapperMap.put(PlatformEnum.Aiyouxi.getPlatform(), new AiyouxiWrapper(this.activity, this.listener));
			}
		}
		// Huawei
		if(Utils.hasClass("com.huawei.android.hms.agent.HMSAgent")){
			// At most one wrapper from this Huawei-to-Game233 chain is registered: the first SDK
			// class found wins. Only when none is present does the final else try Alipay and
			// iPayNow.
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPHuaweiWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Huawei.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Anzhi
		else if(Utils.hasClass("com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPAnzhiWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Anzhi.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Baidu
		else if(Utils.hasClass("com.duoku.platform.single.DKPlatform")) {
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPBaiduWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Baidu.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Coolpad
		else if(Utils.hasClass("com.yulong.android.paysdk.api.CoolpayApi")) {
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPCoolpadWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Coolpad.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Letv
		else if(Utils.hasClass("com.le.legamesdk.LeGameSDK")) {
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPLetvWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Letv.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// OPPO
		else if(Utils.hasClass("com.nearme.game.sdk.GameCenterSDK")
				&& !Utils.hasClass("com.branozo.onesdk.purchase.IAPOppoOverseaWrapper")) {
			// Oppo is skipped when the Oppo oversea wrapper class exists. That case already
			// returned from the first chain, and this check keeps the two Oppo wrappers apart.
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPOppoWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Oppo.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Samsung
		else if(Utils.hasClass("com.samsung.sdk.main.IAppPay")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPSamsungWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Samsung.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Qihoo
		else if(Utils.hasClass("com.qihoo.gamecenter.sdk.matrix.Matrix")) {
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPQihooWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Qihoo.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// LeStore
		else if(Utils.hasClass("com.iapppay.alpha.sdk.main.IAppPay")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPLeStoreWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.LeStore.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// VivoUnion
		else if(Utils.hasClass("com.vivo.unionsdk.open.VivoUnionCallback")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPVivoUnionWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				// VivoUnion and Vivo both register under the Vivo key. The else-if order means the
				// union callback class takes precedence.
				wrapperMap.put(PlatformEnum.Vivo.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Vivo
		else if(Utils.hasClass("com.vivo.unionsdk.open.VivoUnionSDK")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPVivoWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Vivo.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Xiaomi
		else if(Utils.hasClass("com.xiaomi.hy.dj.HyDJ")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPMiWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Xiaomi.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// YSDK
		else if(Utils.hasClass("com.tencent.ysdk.api.YSDKApi")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPYsdkWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Ysdk.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// MSDK
		else if(Utils.hasClass("com.tencent.midas.api.APMidasPayAPI")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPMsdkWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Msdk.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Zhuoyi
		else if(Utils.hasClass("com.zhuoyou.pay.sdk.ZYGameManager")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPZhuoyiWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Zhuoyi.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Jinli
		else if(Utils.hasClass("com.gionee.game.offlinesdk.floatwindow.GamePlatform")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPJinliWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Jinli.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Meizu
		else if(Utils.hasClass("com.meizu.gamesdk.offline.core.MzGameCenterPlatform")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPMeizuWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Meizu.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 4399
		else if(Utils.hasClass("cn.m4399.operate.SingleOperateCenter")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAP4399Wrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.M4399.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// WifiKey
		else if(Utils.hasClass("com.lantern.sdk.openapi.IWkAPI")) {
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPWifiKeyWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.WifiKey.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Iqiyi
		else if(Utils.hasClass("com.iqiyi.sdk.platform.GamePlatform")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPIqiyiWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Iqiyi.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Netease
		else if(Utils.hasClass("im.yixin.gamesdk.api.YXGameApiFactory")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPNeteaseWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Netease.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Toutiao
		else if(Utils.hasClass("com.ss.android.game.sdk.SsGameApi")){
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPToutiaoWrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Toutiao.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Game233
		else if(Utils.hasClass("com.branozo.onesdk.purchase.IAPGame233Wrapper")){
			// As with Oppo oversea, presence is tested on the wrapper class, not on an SDK class.
			try {
				Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPGame233Wrapper");
				Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
				IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
				wrapperMap.put(PlatformEnum.Game233.getPlatform(), wrapper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Alipay
			if(Utils.hasClass("com.alipay.sdk.app.PayTask")) {
				// Alipay and iPayNow are checked on their own, so both may be registered together.
				try {
					Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPAlipayWrapper");
					Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
					IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
					wrapperMap.put(PlatformEnum.Alipay.getPlatform(), wrapper);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// iPayNow
			if(Utils.hasClass("com.ipaynow.wechatpay.plugin.api.WechatPayPlugin")) {
				try {
					Class<?> clazz = Class.forName("com.branozo.onesdk.purchase.IAPiPayNowWrapper");
					Constructor<?> con = clazz.getConstructor(Activity.class,PurchaseListener.class);
					IAPWrapper wrapper = (IAPWrapper) con.newInstance(activity, this.listener);
					wrapperMap.put(PlatformEnum.iPayNow.getPlatform(), wrapper);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
	}

	/**
	 * Treats a key as an SMS platform if it matches Migu, MobileMarket, Aiyouxi, WoStore or the
	 * generic SMS value. exitGame uses this test, and purchase repeats the same list inline.
	 */
	private boolean isSmsPlatform(String p) {
		return PlatformEnum.Migu.equals(p) || PlatformEnum.MobileMarket.equals(p)
				|| PlatformEnum.Aiyouxi.equals(p) || PlatformEnum.WoStore.equals(p)
				|| PlatformEnum.SMS.equals(p);
	}
	
	/**
	 * May return null if no controller has been constructed yet.
	 */
	public static PurchaseController getInstance(){
		return instance;
	}
	
	/**
	 * Ask the IAP wrappers to exit the game; non-SMS wrappers are asked until one handles it
	 */
	public boolean exitGame() {
		List<String> keys = new ArrayList<String>(wrapperMap.keySet());
		// When the only wrapper is an SMS one, its exitGame result is returned directly. SMS
		// wrappers are excluded from the loop below, so without this case an SMS-only setup would
		// always return false.
		if(keys.size() == 1 && isSmsPlatform(keys.get(0))){
			return wrapperMap.get(keys.get(0)).exitGame();
		} else {
			// ret flips to true once a wrapper handles the exit. After that, the short-circuit
			// skips exitGame on the remaining non-SMS wrappers, and which one handles it depends
			// on HashMap order.
			boolean ret = false;
			for(String p : wrapperMap.keySet()){
				if(isSmsPlatform(p)){
					continue;
				}
				if(ret || wrapperMap.get(p).exitGame()){
					ret = true;
				}
			}
			return ret;
		}
	}
	
	/**
	 * Call finish in all IAP wrappers
	 */
	public void finish(String jsonData){
		
		// Wrappers that are not initialised are skipped, so finish never reaches an SDK before
		// init.
		for(String s : wrapperMap.keySet()){
			if(wrapperMap.get(s).isInited()){
				wrapperMap.get(s).finish(jsonData);
			}
		}
	}
	
	/**
	 * Get a Map contains all IAP wrappers
	 */
	public Map<String, IAPWrapper> getIAPWrapperMap(){
		// Returns the live field, not a copy, so changes made by callers alter what every other
		// method sees.
		return wrapperMap;
	}
	
	/**
	 * init all IAPWrappers
	 * 兼容json格式和老版本的逗号分隔字符串格式，
	 * 对于老版本的初始化字符串，只对其做了分割后调用init方法
	 * @param config 初始化配置json数组 或 逗号分隔的平台字符串
	 * 
	 */
	public void initIAPs(String config){
		// An empty or null config initialises every registered wrapper that is not yet
		// initialised, using init with no arguments.
		if(TextUtils.isEmpty(config)) {
			for(String s: wrapperMap.keySet()) {
				if(wrapperMap.containsKey(s) && !wrapperMap.get(s).isInited()) {
					wrapperMap.get(s).init();
				}
			}
		}else {
			try {
				// The config is first read as a JSON array of objects such as {"platform": ...,
				// "channel": ..., "parameters": [...]}. Any JSONException, whether from this parse
				// or from a non-object element later on, drops to the comma-separated fallback
				// below.
				JSONArray configObject = new JSONArray(config);
				int count = configObject.length();
				for(int i = 0; i < count; i++) {
					JSONObject o = configObject.getJSONObject(i);
					if(o != null) {
						// Platform keys are compared in lower case, so "Google" and "google" reach
						// the same map entry.
						String platform = o.optString("platform", "").toLowerCase();
						int channel = o.optInt("channel", -1);
						// With no platform name, a non-negative channel is mapped through
						// PlatformEnum.getValueOf. Entries with neither a name nor a known channel
						// are skipped.
						if(TextUtils.isEmpty(platform)) {
							if(channel < 0) {
								continue;
							}
							PlatformEnum pe = PlatformEnum.getValueOf(PlatformEnum.class, channel);
							if(pe == null) {
								continue;
							}
							platform = pe.getPlatform();
						}
						JSONArray params = o.optJSONArray("parameters");
						if(wrapperMap.containsKey(platform)) {
							IAPWrapper pw = wrapperMap.get(platform);
							// Wrappers that are already initialised are left alone. Listing the
							// same platform twice, or running the fallback after a partial JSON
							// pass, does not initialise it again.
							if(pw != null && !pw.isInited()) {
								// Missing or empty "parameters" yields a zero-length array.
								// Otherwise each element is turned into a string by optString:
								// ["a", 5] becomes {"a", "5"}.
								String [] paramslist = (params == null || params.length()==0) ? new String[0] : new String[params.length()];
									for(int j=0;j<paramslist.length;j++) {
										paramslist[j] = params.optString(j);
									}
									pw.init(paramslist);
								}
							
							}
						}	
					}
			} catch (JSONException e) {
				// Older format: a plain list such as "google,alipay", lower-cased and split on
				// commas. Items are not trimmed, so in "google, alipay" the second key is "
				// alipay" and matches nothing.
				String[] platforms = config.toLowerCase().split(",");
				for(String s : platforms) {
					if(wrapperMap.containsKey(s)) {
						IAPWrapper w = wrapperMap.get(s);
						if(w != null && !w.isInited()){
							w.init();
						}
					}
				}
				
			}  catch (Exception e) {
				// Any other failure is only printed. Wrappers initialised before it stay
				// initialised.
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * init the PlatformIAPWrapper
	 * 
	 * @param pe platform
	 * @param config init parameters
	 * 
	 */
	public void initPlatformIAPWrapper(PlatformEnum pe,String ...config) {
		IAPWrapper iw = null;
		// Calls init with the given arguments on the wrapper registered under pe's platform key.
		// Unlike initIAPs, it does not check isInited first, so calling it twice initialises the
		// wrapper twice.
		if(wrapperMap.containsKey(pe.getPlatform())) {
			iw = wrapperMap.get(pe.getPlatform());
		}else {
			// When pe's own key is not registered, only this Msdk fallback can supply a wrapper.
			// Otherwise the method returns without initialising anything.
			if(pe.equals(PlatformEnum.Msdk.getChannel()) && wrapperMap.containsKey(PlatformEnum.Msdk.getPlatform())) {
				iw = wrapperMap.get(PlatformEnum.Msdk.getPlatform());
			}else {
				return;
			}
		}
		
		iw.init(config);
	}
	
	/**
	 * Call onActivityResult in all IAP wrappers
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Every registered wrapper gets the result, initialised or not. Each wrapper has to ignore
		// request codes it did not start.
		for(String s : wrapperMap.keySet()){
			wrapperMap.get(s).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Call onConfigurationChanged in all IAP wrappers
	 */
	public void onConfigurationChanged(Configuration newConfig){
		
		for(String s : wrapperMap.keySet()){
			// Wrappers receive only a landscape flag: portrait, square and undefined orientations
			// all arrive as false.
			wrapperMap.get(s).onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * Call onCreate in all IAP wrappers
	 */
	public void onCreate(){
		// Like the other lifecycle forwards below, this reaches every registered wrapper whether
		// or not it is initialised, in HashMap order.
		for(String s : wrapperMap.keySet()){
			wrapperMap.get(s).onCreate();
		}
	}
	
	/**
	 * Call onDelegate in all IAP wrappers
	 */
	public void onDelegate(Intent intent, Activity app){
		// Passes the intent and the Activity through to each wrapper unchanged.
		for(String s : wrapperMap.keySet()){
			wrapperMap.get(s).onDelegate(intent, app);
		}
	}
	
	/**
	 * Call onDestroy in all IAP wrappers
	 */
	public void onDestroy(){
		
		for(String s : wrapperMap.keySet()){
			wrapperMap.get(s).onDestroy();
		}
	}
	
	/**
	 * Call onNewIntent in all IAP wrappers
	 */
	public void onNewIntent(Intent intent){
		
		for(String s : wrapperMap.keySet()){
			wrapperMap.get(s).onNewIntent(intent);
		}
	}
	
	/**
	 * Call onPause in all IAP wrappers
	 */
	public void onPause(){
		
		// No wrapper is skipped, so each must cope with lifecycle calls made before its init.
		for(String s : wrapperMap.keySet()){
			wrapperMap.get(s).onPause();
		}
	}
	
	/**
	 * Call onRestart in all IAP wrappers
	 */
	public void onRestart(){
		
		for(String s : wrapperMap.keySet()){
			wrapperMap.get(s).onRestart();
		}
	}
	
	/**
	 * Call onResume in all IAP wrappers
	 */
	public void onResume(){
		
		for(String s : wrapperMap.keySet()){
			wrapperMap.get(s).onResume();
		}
	}
	
	/**
	 * Call onStart in all IAP wrappers
	 */
	public void onStart(){
		
		for(String s : wrapperMap.keySet()){
			wrapperMap.get(s).onStart();
		}
	}
	
	/**
	 * Call onStop in all IAP wrappers
	 */
	public void onStop(){
		
		for(String s : wrapperMap.keySet()){
			wrapperMap.get(s).onStop();
		}
	}
	
	/**
	 * Call onWindowFocusChanged in all IAP wrappers
	 */
	public void onWindowFocusChanged(boolean hasFocus){
		
		for(String s : wrapperMap.keySet()){
			wrapperMap.get(s).onWindowFocusChanged(hasFocus);
		}
	}
	
	/**
	 * Create order to purchase IAP item
	 * 
	 * @param jsonData order detail, e.g. {"productId": "goodsid", "productName": "道具名称", "price": "6"}
	 */
	public void purchase(String jsonData){
		// Reads the order JSON, picks the target wrapper and either starts the purchase or reports
		// a Fail result through the listener. The method itself never throws: every failure ends
		// in listener.payComplete.
		try {
			JSONObject object = new JSONObject(jsonData);
			// optString returns "" when "platform" is absent, so lower-casing it is safe and an
			// empty value means "use channel".
			String platform = object.optString("platform").toLowerCase();
			int channel = object.optInt("channel", -1);
			// The channel is used only when no platform name was given. An unknown channel leaves
			// the platform empty, which is reported as a channel error below.
			if(TextUtils.isEmpty(platform) && channel > -1) {
				PlatformEnum pe = PlatformEnum.getValueOf(PlatformEnum.class, channel);
				if(pe != null) {
					platform = pe.getPlatform();
				}
				
			}
			String goodsId = object.optString("productId");
			String goodsName = object.optString("productName");
			// The price is always formatted with two decimals and a dot: "price": "6" becomes
			// "6.00", and 4.5 becomes "4.50". A missing or non-numeric price reads as NaN and is
			// passed on as "NaN".
			String price = String.format(Locale.ENGLISH, "%.2f", object.optDouble("price"));
			String payType = object.optString("payType");
			// The JSON field names differ from the wrapper parameter names: orderId becomes
			// callBackInfo, payload becomes callBackUrl, and userid, level and branch become the
			// game role id, level and server.
			String callBackInfo = object.optString("orderId");
			String callBackUrl = object.optString("payload");
			String gameRoleId = object.optString("userid");
			String gameRoleLevel = object.optString("level");
			String gameRoleServer = object.optString("branch");
			// Built in advance as Fail with the product id, order id and raw JSON. Every early
			// exit below only has to set a reason before reporting it.
			PurchaseResult result = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
			result.setProductId(goodsId);
			result.setOrderId(callBackInfo);
			result.setOriginalData(jsonData);
			// The error text comes from the onesdk_error_pay_channel_error string resource.
			if(TextUtils.isEmpty(platform)) {
				result.setReason(activity.getString(R.string.onesdk_error_pay_channel_error));
				listener.payComplete(result);
			}else {
				IAPWrapper iw = wrapperMap.get(platform);
				// A generic SMS request with no wrapper under the SMS key uses the first SMS-type
				// wrapper found in HashMap order. If several are registered, as MobileMarket and
				// Migu can be on China Mobile, either one may be chosen.
				if(iw == null && PlatformEnum.SMS.equals(platform)) {
					for(String s : wrapperMap.keySet()) {
						if(PlatformEnum.Migu.equals(s) || PlatformEnum.MobileMarket.equals(s)
								|| PlatformEnum.Aiyouxi.equals(s) || PlatformEnum.WoStore.equals(s)
								|| PlatformEnum.SMS.equals(s)) {
							iw = wrapperMap.get(s);
							break;
						}
					}
				}
				if (iw != null) {
					if(iw.isInited()) {
						// setPurchase runs first so the wrapper holds the order and role details
						// before purchase starts the payment. The final outcome comes from the
						// wrapper through the shared listener, not from this method.
						iw.setPurchase(goodsId, goodsName, price, callBackInfo, callBackUrl, gameRoleId, gameRoleLevel, gameRoleServer);
						iw.purchase(goodsId, goodsName, price, callBackInfo, payType, jsonData);
					}else {
						// The resource string is a format pattern that receives the platform key.
						result.setReason(String.format(activity.getResources().getString(R.string.onesdk_error_channel_init_error),platform));
						listener.payComplete(result);
					}
					
				}else {
					// No wrapper is registered for the requested key, for example when its SDK
					// class was missing at construction.
					result.setReason(String.format(activity.getResources().getString(R.string.onesdk_error_channel_null_error),platform));
					listener.payComplete(result);
				}
			}
		} catch (Exception e) {
			// Reached on malformed JSON or any runtime error. Unlike the failures above, this
			// result carries the exception message and the raw JSON, but no product or order id.
			PurchaseResult result = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
			result.setReason(e.getMessage());
			result.setOriginalData(jsonData);
			listener.payComplete(result);
		}
		
	}
	
	/**
	 * Call restore in all IAP wrappers
	 */
	public void restore(){
		// Only initialised wrappers are asked to restore. Each wrapper reports the restored items
		// through the shared listener.
		for(String s : wrapperMap.keySet()){
			if(wrapperMap.get(s).isInited()){
				wrapperMap.get(s).restore();
			}
		}
	}
}
