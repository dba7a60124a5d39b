/*
 * Connects the Migu game billing SDK to the shared purchase wrapper. init starts the SDK and
 * builds one pay callback that turns SDK result codes into a PurchaseResult for the listener.
 * purchase picks the billing index and starts billing with that callback, so it depends on init
 * having run first. exitGame hands the exit prompt to the SDK.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONObject;

public class MiguWrapper extends IAPWrapper {
    /**
     * Created only in init and passed to every doBilling call, so it is null until init has run.
     */
    private GameInterface.IPayCallback payCallback;

    MiguWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Migu;
    }

    @Override
    protected boolean exitGame() {
        // The SDK shows the exit prompt; the activity quits only on confirm, and cancel leaves the
        // game running.
        GameInterface.exit(_activity, new GameInterface.GameExitCallback() {
            @Override
            public void onConfirmExit() {
                AndroidUtil.quit(_activity);
            }

            @Override
            public void onCancelExit() {
                // ignore
            }
        });
        // Returns true straight away for either choice, because the user's answer arrives later
        // through the callback.
        return true;
    }

    @Override
    protected void init(String... params) {
        GameInterface.initializeApp(_activity);
        payCallback = new GameInterface.IPayCallback() {
            @Override
            public void onResult(int resultCode, String billingIndex, Object obj) {
                Log.w("IAPMiguWrapper", "resultCode:" + resultCode + ", billingIndex:" + billingIndex + ", obj:" + obj);
                // Starts as Fail with the base class's current product and order ids, and the
                // switch then sets the real state; the code is always the raw resultCode, so 3
                // gives code "3" and state Cancel.
                PurchaseResult purchaseResult = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
                purchaseResult.setCode(String.valueOf(resultCode));
                switch (resultCode) {
                    case 1:
                        // Only code 1 logs a purchase.
                        sendPurchaseLog();
                        purchaseResult.setState(PurchaseState.Success);
                        break;
                    case 3:
                        purchaseResult.setState(PurchaseState.Cancel);
                        break;
                    default:
                        purchaseResult.setState(PurchaseState.Fail);
                        // Any other code is a failure whose reason is obj's text, or an empty
                        // string when obj is null.
                        purchaseResult.setReason(obj != null ? obj.toString() : "");
                        break;
                }
                _listener.payComplete(purchaseResult);
            }
        };

        // Success is recorded as soon as initializeApp returns, and no initComplete is sent to the
        // listener here.
        _initState = PurchaseInitState.InitedSuccess;
    }

    @Override
    protected void purchase(String productId, String productName, String price
            , String uid, String source, String extras) {
        try {
            // A non-empty "migu" value in the extras JSON replaces productId, so {"migu":"abc"}
            // bills "abc"; null or malformed extras are caught and the original productId is kept.
            JSONObject jsonObject = new JSONObject(extras);
            String migu = jsonObject.optString("migu");
            if (!TextUtils.isEmpty(migu)) {
                productId = migu;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The outcome is not returned here; it arrives later through payCallback.onResult.
        GameInterface.doBilling(_activity, 2, productId, uid, 0, payCallback);
    }
}
