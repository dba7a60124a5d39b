/*
 * Connects the MM purchase SDK to the shared purchase wrapper. init resolves the app id and key
 * from its params or from manifest meta-data, configures the Purchase_ client and starts its
 * asynchronous init. One OnPurchaseListener receives both the init and billing results and
 * forwards them to the PurchaseListener. On a normal start, initComplete is called twice: once
 * right away with Initing, then again from onInitFinish with the final state. purchase orders
 * through the same client, so it depends on init having created it.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase_;

import org.json.JSONObject;

final class MobileMarketWrapper extends IAPWrapper {
    /**
     * Set only in init once both credentials are found, so it stays null if init returns early; an
     * order on null then throws and is caught in purchase.
     */
    private Purchase_ purchaseClient = null;
    /**
     * Shared by init and order; only the init and billing hooks do anything, while the apply,
     * download, query and unsubscribe hooks are empty.
     */
    private OnPurchaseListener purchaseListener = new OnPurchaseListener() {
        @Override
        public void onAfterApply() {

        }

        @Override
        public void onAfterDownload() {

        }

        @Override
        public void onBeforeApply() {

        }

        @Override
        public void onBeforeDownload() {

        }

        @Override
        public void onBillingFinish(String transcode, HashMap<String, String> tradeInfo) {
            // Summary text that each non-blank trade field is appended to; it is stored as
            // original data only on success when tradeInfo is present.
            String ret = "订购结果：订购成功";
            String tradeId = "";
            // Starts as Fail, and the raw transcode and the SDK's reason text for it are kept
            // whatever the outcome.
            PurchaseResult purchaseResult = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            purchaseResult.setCode(transcode);
            purchaseResult.setReason(Purchase_.getReason(transcode));
            // Only these two transcodes count as success; any other value, null included, leaves
            // the result as Fail.
            if ("1030000".equalsIgnoreCase(transcode) || "1020000".equalsIgnoreCase(transcode)) {
                purchaseResult.setState(PurchaseState.Success);
                if (tradeInfo != null) {
                    String leftday = tradeInfo.get("LeftDay");
                    // A field is appended only if it is non-blank, so LeftDay "3" adds ",剩余时间 ：
                    // 3".
                    if (null != leftday && leftday.trim().length() != 0) {
                        ret += ",剩余时间 ： " + leftday;
                    }
                    String orderId = tradeInfo.get("OrderId");
                    if (null != orderId && 0 != orderId.trim().length()) {
                        ret += ",OrderID ： " + orderId;
                        Log.w("IAPMobileMarketWrapper", "orderID:" + orderId);
                    }
                    String paycode = tradeInfo.get("Paycode");
                    if (null != paycode && 0 != paycode.trim().length()) {
                        ret += ",Paycode:" + paycode;
                    }
                    // tradeId is also passed to sendPurchaseLog below; it stays "" when tradeInfo
                    // is null and becomes null if the map has no TradeID.
                    tradeId = tradeInfo.get("TradeID");
                    if (null != tradeId && 0 != tradeId.trim().length()) {
                        ret += ",tradeID:" + tradeId;
                        Log.w("IAPMobileMarketWrapper", "tradeID:" + tradeId);
                    }

                    String ordertype = tradeInfo.get("OrderType");
                    if (tradeId != null && tradeId.trim().length() != 0) {
                        ret += ",ORDERTYPE:" + ordertype;
                    }
                    purchaseResult.setOriginalData(ret);
                } else {
                    Log.w("IAPMobileMarketWrapper", "retMap is null");
                }

                // Logs the purchase with the trade id, currency CNY and the price held by the base
                // class.
                sendPurchaseLog(tradeId, "CNY", _price);
            }

            // The listener is called for every billing result, whether it succeeded or failed.
            _listener.payComplete(purchaseResult);
        }

        @Override
        public void onInitFinish(String code) {
            // Only "1010000" marks init success; any other code sets InitedFail and logs the SDK's
            // reason.
            if (!"1010000".equals(code)) {
                _initState = PurchaseInitState.InitedFail;
                Log.w(MobileMarketWrapper.class.getSimpleName(), Purchase_.getReason(code));
            } else {
                _initState = PurchaseInitState.InitedSuccess;
            }

            // The second initComplete call, following the one init makes right after starting the
            // SDK.
            _listener.initComplete(_platform, _initState);
        }

        @Override
        public void onQueryFinish(String paramString, HashMap<String, Object> paramHashMap) {

        }

        @Override
        public void onUnsubscribeFinish(String paramString) {

        }
    };

    MobileMarketWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.MobileMarket;
    }

    @Override
    protected void init(String... params) {
        String appId = null;
        String appKey = null;

        // Params are used only when exactly two are given; an empty or missing value falls back to
        // its own meta-data key.
        if (params.length == 2) {
            appId = params[0];
            appKey = params[1];
        }

        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(_activity, "mm_app_id");
        }

        if (TextUtils.isEmpty(appKey)) {
            appKey = AndroidUtil.getMetaValue(_activity, "mm_app_key");
        }

        // If either value is still empty, init reports failure at once without touching the SDK.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            _initState = PurchaseInitState.InitedFail;
            _listener.initComplete(_platform, _initState);
            return;
        }

        purchaseClient = Purchase_.getInstance();
        try {
            purchaseClient.setAppInfo(appId, appKey);
            purchaseClient.setTimeout(10000, 10000);
            // Set before init is started, so the initComplete call that follows reports Initing,
            // or InitedFail if setup throws.
            _initState = PurchaseInitState.Initing;
            purchaseClient.init(_activity, purchaseListener);
        } catch (Exception e) {
            e.printStackTrace();
            _initState = PurchaseInitState.InitedFail;
        }
        _listener.initComplete(_platform, _initState);
    }

    @Override
    protected void purchase(String productId, String productName, String price
            , String uid, String source, String extras) {
        _purchasing = false;

        // the MM pay code may be overridden through the extras JSON
        String payCode = productId;
        try {
            // Null or malformed extras are caught and payCode stays productId.
            JSONObject jsonObject = new JSONObject(extras);
            String mm = jsonObject.optString("mm");
            if (!TextUtils.isEmpty(mm)) {
                payCode = mm;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The result arrives through purchaseListener.onBillingFinish, not as a return value.
            purchaseClient.order(_activity, payCode, uid, 1, uid, false, purchaseListener);
        } catch (Exception e) {
            // On a throw the failure keeps the original productId rather than payCode, puts uid in
            // the order-id slot and uses a localized error string as the reason.
            PurchaseResult purchaseResult = getPurchaseResult(PurchaseState.Fail, productId, uid);
            purchaseResult.setReason(_activity.getString(R.string.onesdk_error_pay_error));
            _listener.payComplete(purchaseResult);
        }
    }
}
