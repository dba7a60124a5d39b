/*
 * Holds fully qualified Java class names as string constants: names of classes in third-party
 * login, payment, advertising, mediation and push libraries, and names of adapter classes formed
 * by appending a simple class name to one of three package prefixes. Being interface fields, they
 * are all implicitly public static final. Every value is a compile-time constant, including the
 * concatenated ones, so code that reads them gets the text inlined when it is compiled. Nothing
 * here loads or checks a class; the file only supplies the names.
 */
package com.branozo.onesdk.utils;

/**
 * Any class that implements this interface can refer to these constants by their simple names
 * without qualification; the interface declares no methods.
 */
public interface ClassNamesImp {
    /**
     * Prefix for the login adapter names below, such as MsdkLoginAdapter, which becomes
     * com.branozo.onesdk.platform.login.MsdkPlatform. Changing it changes every such name, but
     * callers compiled against the old value keep the old text until they are rebuilt.
     */
    String LOGIN_PACKAGE = "com.branozo.onesdk.platform.login";
    /**
     * Prefix for the ad adapter names such as ToutiaoAdAdapter; no separator is added here, so
     * each suffix must supply its own leading dot.
     */
    String AD_PACKAGE = "com.branozo.onesdk.platform.ads";
    /**
     * Prefix for the purchase wrapper names; for example, IAP_PACKAGE + ".IAPGoogleWrapper" gives
     * com.branozo.onesdk.purchase.IAPGoogleWrapper.
     */
    String IAP_PACKAGE = "com.branozo.onesdk.purchase";

    /**
     * From here on, names not built from a prefix are literal, fully written names of classes
     * inside third-party libraries.
     */
    String WechatApiClassName = "com.tencent.mm.opensdk.openapi.IWXAPI";
    String QQApiClassName = "com.tencent.tauth.Tencent";

    String MsdkLoginAdapter = LOGIN_PACKAGE + ".MsdkPlatform";
    String MsdkApiClassName = "com.tencent.msdk.api.WGPlatform";

    String YsdkLoginAdapter = LOGIN_PACKAGE + ".YsdkPlatform";
    String YsdkApiClasssName = "com.tencent.ysdk.api.YSDKApi";
    String MidasPayClassName = "com.tencent.midas.api.APMidasPayAPI";
    String NineClassName = "com.ninegame.payment.sdk.SDKCore";
    String LeGameClassName = "com.le.legamesdk.LeGameSDK";
    String MobileMarketHelperClassName = "com.secneo.mmb.Helper";
    String AnzhiClassName = "com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK";
    String XiaomiClassName = "com.xiaomi.hy.dj.HyDJ";
    String XiaomiOverseaClassName = "com.xiaomi.gamecenter.sdk.MiCommplatform";
    String OppoClassName = "com.nearme.game.sdk.GameCenterSDK";
    String UnipayName = "com.unicom.shield.unipay";
    String UnicomHelperName = "com.unicom.shield.Helper";
    String GioneeClassName = "com.gionee.game.offlinesdk.floatwindow.GamePlatform";
    /**
     * Holds exactly the same string as GioneeClassName, so both constants name the same class.
     */
    String JinliClassName = "com.gionee.game.offlinesdk.floatwindow.GamePlatform";
    String JinliAppInfoClassName = "com.gionee.game.offlinesdk.floatwindow.AppInfo";
    String MobileMarketClassName = "mm.purchasesdk.Purchase_";
    String UcClassName = "cn.uc.gamesdk.UCGameSdk";
    String ZhuoyiClassName = "com.zhuoyou.pay.sdk.ZYGameManager";
    String OnestoreClassName = "com.onestore.iap.api.PurchaseClient";
    String CoolpayClassName = "com.yulong.android.paysdk.api.CoolpayApi";
    String IapppayLenovoClassName = "com.iapppay.alpha.sdk.main.IAppPay";
    String IapppaySamsungClassName = "com.samsung.sdk.main.IAppPay";
    String EgamePayClassName = "cn.egame.terminal.paysdk.EgamePay";
    String AmazonClassName = "com.amazon.device.iap.PurchasingService";
    String AlipayClassName = "com.alipay.sdk.app.PayTask";
    String IpaynowClassName = "com.ipaynow.wechatpay.plugin.api.WechatPayPlugin";
    String MiguClassName = "cn.cmgame.billing.api.GameInterface";
    String NeteaseClassName = "im.yixin.gamesdk.api.YXGameApiFactory";
    String SamsungGalaxyClassName = "com.samsung.android.sdk.iap.lib.helper.IapHelper";
    String HuaweiLoginAdapter = LOGIN_PACKAGE + ".HuaweiPlatform";
    String HuaweiClassName = "com.huawei.android.hms.agent.HMSAgent";
    String VivoUnionClassName = "com.vivo.unionsdk.open.VivoUnionCallback";
    String VivoUnionLoginAdapter = LOGIN_PACKAGE + ".VivoUnionPlatform";
    String VivoClassName = "com.vivo.unionsdk.open.VivoUnionSDK";
    String OppoLoginAdapter = LOGIN_PACKAGE + ".OppoPlatform";
    String OppoOverseaLoginAdapter = LOGIN_PACKAGE + ".OppoOverseaPlatform";
    String MeizuLoginAdapter = LOGIN_PACKAGE + ".MeizuPlatform";
    String MeizuClassName = "com.meizu.gamesdk.offline.core.MzGameCenterPlatform";
    String SogouLoginAdapter = LOGIN_PACKAGE + ".SogouPlatform";
    String SogouClassName = "com.sogou.singlegame.sdk.SogouGamePlatform";
    String QihooLoginAdapter = LOGIN_PACKAGE + ".QihooPlatform";
    String QihooClassName = "com.qihoo.gamecenter.sdk.matrix.Matrix";
    String AnzhiLoginAdapter = LOGIN_PACKAGE + ".AnzhiPlatform";
    String M4399ApiClassName = "cn.m4399.operate.SingleOperateCenter";
    String MobvistaClassName = "com.mobvista.msdk.MobVistaSDK";

    //广告sdk支持：广点通、穿山甲、vivo、oppo、小米、Admob、UnityAds、AppLovin、InMobi、IronSource、Vungle
    String TencentAdClassName = "com.qq.e.ads.rewardvideo.RewardVideoAD";
    String ToutiaoAdClassName = "com.bytedance.sdk.openadsdk.TTAdSdk";
    String VivoAdClassName = "com.vivo.mobilead.manager.VivoAdManager";
    String OppoAdClassName = "com.oppo.mobad.api.MobAdManager";
    String XiaomiAdClassName = "com.miui.zeus.mimo.sdk.MimoSdk";
    String QihooAdClassName = "com.ak.torch.shell.TorchAd";
    String NgAdClassName = "cn.sirius.nga.NGASDK";
    String ShenqiAdClassName = "com.shenqi.sqsdk.SQVideo";
    String YumiClassName = "com.yumi.android.sdk.ads.publish.YumiMedia";
    String UpltvClassName = "com.avidly.ads.AvidlyAdsSdk";
    String KscAdClassName = "com.ksc.ad.sdk.KsyunAdSdk";
    String AdmobClassName = "com.google.android.gms.ads.reward.RewardedVideoAd";
    String UnityadsClassName = "com.unity3d.ads.UnityAds";
    String AppLovinClassName = "com.applovin.sdk.AppLovinSdk";
    String InmobiClassName = "com.inmobi.sdk.InMobiSdk";
    String IronSourceClassName = "com.ironsource.mediationsdk.IronSource";
    String VungleClassName = "com.vungle.publisher.VunglePub";

    //adapter
    String ToutiaoAdAdapter = AD_PACKAGE + ".ToutiaoadPlatform";
    /**
     * Built from AD_PACKAGE like ToutiaoAdAdapter above. The simple names use a lowercase "ad" in
     * "adPlatform", and Java class names are case-sensitive, so the text must match the class name
     * exactly.
     */
    String VivoAdAdapter = AD_PACKAGE + ".VivoadPlatform";
    String XiaomiAdAdapter = AD_PACKAGE + ".XiaomiadPlatform";

    //下面是 ironsourcead 的 adapter
    String AdcolonyIronSrcAdapterClassName = "com.ironsource.adapters.adcolony.AdColonyAdapter";
    /**
     * Adapter classes under the com.ironsource.adapters package, one per ad network. They are
     * separate from the network SDK names declared earlier, such as AdmobClassName and
     * UnityadsClassName.
     */
    String AdmobIronSrcAdapterClassName = "com.ironsource.adapters.admob.AdMobAdapter";
    String AppLovinIronSrcAdapterClassName = "com.ironsource.adapters.applovin.AppLovinAdapter";
    String UnityadsIronSrcAdapterClassName = "com.ironsource.adapters.unityads.UnityAdsAdapter";
    String VungleIronSrcAdapterClassName = "com.ironsource.adapters.vungle.VungleAdapter";

    //adapter
    String UnityadsAdapterClassName = "com.google.ads.mediation.unity.UnityAdapter";
    /**
     * Unlike the IronSource group, these mediation adapters live in each network's or Google's own
     * packages. As a result, one network can have two adapter constants, for example
     * UnityadsIronSrcAdapterClassName and UnityadsAdapterClassName.
     */
    String InmobiAdapterClassName = "com.google.ads.mediation.inmobi.InMobiAdapter";
    String AdcolonyAdapterClassName = "com.jirbo.adcolony.AdColonyAdapter";
    String VungleAdapterClassName = "com.vungle.mediation.VungleAdapter";
    String AppLovinAdapterClassName = "com.applovin.mediation.ApplovinAdapter";

    //adcolony
    String AdcolonyClassName = "com.adcolony.sdk.AdColony";

    //付费SDK处理类
    String SamsungIAPAdapter = IAP_PACKAGE + ".IAPSamsungWrapper";
    /**
     * All purchase wrapper names share IAP_PACKAGE and the IAP...Wrapper pattern, but the simple
     * name does not always echo the constant's name. XiaomiIAPAdapter gives IAPMiWrapper,
     * LenovoIAPAdapter gives IAPLeStoreWrapper and CoolpayIAPAdapter gives IAPCoolpadWrapper, so
     * copy a suffix exactly when adding one.
     */
    String IqiyiIAPAdapter = IAP_PACKAGE + ".IAPIqiyiWrapper";
    String MsdkIAPAdapter = IAP_PACKAGE + ".IAPMsdkWrapper";
    String YsdkIAPAdapter = IAP_PACKAGE + ".IAPYsdkWrapper";
    String NineGameIAPAdapter = IAP_PACKAGE + ".IAP9GameWrapper";
    String NeteaseIAPAdapter = IAP_PACKAGE + ".IAPNeteaseWrapper";

    String AlipayIAPAdapter = IAP_PACKAGE + ".IAPAlipayWrapper";
    String JinliIAPAdapter = IAP_PACKAGE + ".IAPJinliWrapper";
    String AnzhiIAPAdapter = IAP_PACKAGE + ".IAPAnzhiWrapper";
    String XiaomiIAPAdapter = IAP_PACKAGE + ".IAPMiWrapper";
    String XiaomiOverseaIAPAdapter = IAP_PACKAGE + ".IAPMiOverseaWrapper";
    String HuaweiIAPAdapter = IAP_PACKAGE + ".IAPHuaweiWrapper";
    String VivoIAPAdapter = IAP_PACKAGE + ".IAPVivoWrapper";
    String VivoUnionIAPAdapter = IAP_PACKAGE + ".IAPVivoUnionWrapper";
    String OppoIAPAdapter = IAP_PACKAGE + ".IAPOppoWrapper";
    String OppoOverseaIAPAdapter = IAP_PACKAGE + ".IAPOppoOverseaWrapper";
    String MeizuIAPAdapter = IAP_PACKAGE + ".IAPMeizuWrapper";
    String QihooIAPAdapter = IAP_PACKAGE + ".IAPQihooWrapper";
    String UcIAPAdapter = IAP_PACKAGE + ".IAPUcWrapper";
    String ZhuoyiIAPAdapter = IAP_PACKAGE + ".IAPZhuoyiWrapper";
    String OnestoreIAPAdapter = IAP_PACKAGE + ".IAPOneStoreWrapper";
    /**
     * A plain key rather than a class name, placed among the wrapper names and not built from
     * IAP_PACKAGE.
     */
    String SmsStoreKey = "sms_store";
    String CoolpayIAPAdapter = IAP_PACKAGE + ".IAPCoolpadWrapper";
    String LenovoIAPAdapter = IAP_PACKAGE + ".IAPLeStoreWrapper";
    String Game233IAPAdapter = IAP_PACKAGE + ".IAPGame233Wrapper";
    String LetvIAPAdapter = IAP_PACKAGE + ".IAPLetvWrapper";
    String AmazonIAPAdapter = IAP_PACKAGE + ".IAPAmazonWrapper";
    String IpaynowIAPAdapter = IAP_PACKAGE + ".IAPiPayNowWrapper";
    String M4399IAPAdapter = IAP_PACKAGE + ".IAP4399Wrapper";
    String WifikeyIAPAdapter = IAP_PACKAGE + ".IAPWifiKeyWrapper";
    String BaiduIAPAdapter = IAP_PACKAGE + ".IAPBaiduWrapper";
    /**
     * Library class names interleaved with the wrapper names; WifikeyClassName and BaiduClassName
     * sit beside WifikeyIAPAdapter and BaiduIAPAdapter just above.
     */
    String WifikeyClassName = "com.lantern.sdk.openapi.IWkAPI";
    String BaiduClassName = "com.duoku.platform.single.DKPlatform";
    String SamsungGalaxyIAPAdapter = IAP_PACKAGE + ".IAPSamsungGalaxyWrapper";
    String GoogleApiClassName = "com.google.android.gms.common.GoogleApiAvailability";
    String GoogleIAPAdapter = IAP_PACKAGE + ".IAPGoogleWrapper";
    String ToutiaoClassName = "com.ss.android.game.sdk.SsGameApi";
    String ToutiaoIAPAdapter = IAP_PACKAGE + ".IAPToutiaoWrapper";
    String IqiyiClassName = "com.iqiyi.sdk.platform.GamePlatform";
    /**
     * This and the two names after it have no matching adapter or wrapper constant in this
     * interface.
     */
    String LeapClassName = "com.tencent.gcloud.GCloud";
    String XGAppUtilClassName = "com.tencent.android.otherPush.StubAppUtils";
    String VivoPushClassName = "com.vivo.push.PushClient";

}
