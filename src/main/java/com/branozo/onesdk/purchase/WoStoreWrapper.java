/*
 * Connects the Unicom dcLoader pay SDK to the shared purchase wrapper. init sets up the pay
 * context and reads the SDK's init flag right away. purchase resolves the pay code from extras and
 * sends it to the Alipay, WeChat or default channel by source. All three channels report to one
 * listener, which maps result codes to a PurchaseResult and notifies the PurchaseListener.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.unicom.dcLoader.Utils;

import org.json.JSONObject;

public class WoStoreWrapper extends IAPWrapper {
    /**
     * Shared by every pay route; it records raw SDK values as a query-style string, e.g.
     * payCode=X&flag=1&flag2=0&error=ok.
     */
    private Utils.UnipayPayResultListener payResultListener = new Utils.UnipayPayResultListener() {
        @Override
        public void PayResult(String paycode, int resultCode, int cmResult, String desc) {
            PurchaseResult purchaseResult = getPurchaseResult(PurchaseState.Fail, _productId, _orderId
                    , "payCode=" + paycode
                            + "&flag=" + resultCode
                            + "&flag2=" + cmResult
                            + "&error=" + desc);
            // The raw resultCode and desc are recorded whatever the state.
            purchaseResult.setCode(String.valueOf(resultCode));
            purchaseResult.setReason(desc);
            switch (resultCode) {
                // Codes 0, 2 and any code not listed are Fail, 1 alone is Success and logs the
                // purchase, and 3 is Cancel.
                case 0:
                case 2:
                    purchaseResult.setState(PurchaseState.Fail);
                    break;
                case 1:
                    sendPurchaseLog();
                    purchaseResult.setState(PurchaseState.Success);
                    break;
                case 3:
                    purchaseResult.setState(PurchaseState.Cancel);
                    break;
                default:
                    purchaseResult.setState(PurchaseState.Fail);
                    break;
            }

            _listener.payComplete(purchaseResult);
        }
    };

    WoStoreWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.WoStore;
    }

    @Override
    protected void init(String... params) {
        // The listener given here ignores every result; purchase results go to payResultListener,
        // which is passed on each pay call.
        Utils.getInstances().initPayContext(_activity, new Utils.UnipayPayResultListener() {
            @Override
            public void PayResult(String paycode, int resultCode, int cmResult, String desc) {
            }
        });

        // The state comes from isInit right after initPayContext, and no initComplete is sent to
        // the listener.
        _initState = Utils.getInstances().isInit()
                ? PurchaseInitState.InitedSuccess
                : PurchaseInitState.InitedFail;
    }

    @Override
    protected void purchase(String productId, String productName, String price
            , String uid, String source, String extras) {
        _purchasing = false;
        try {
            // A non-empty "wostore" value replaces productId; null or malformed extras keep it.
            JSONObject jsonObject = new JSONObject(extras);
            String wostore = jsonObject.optString("wostore");
            if (!TextUtils.isEmpty(wostore)) {
                productId = wostore;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // source is lowercased before it is compared with each enum's platform string; a null,
        // empty or unmatched source goes to the plain pay call.
        if (!TextUtils.isEmpty(source) && PlatformEnum.Alipay.getPlatform().equals(source.toLowerCase())) {
            Utils.getInstances().payByOtherWay(_activity, productId, uid, Utils.OtherPayWay.Alipay, payResultListener);
        } else if (!TextUtils.isEmpty(source) && PlatformEnum.Wechat.getPlatform().equals(source.toLowerCase())) {
            Utils.getInstances().payByOtherWay(_activity, productId, uid, Utils.OtherPayWay.Weixin, payResultListener);
        } else {
            Utils.getInstances().pay(_activity, productId, uid, payResultListener);
        }
    }
}
