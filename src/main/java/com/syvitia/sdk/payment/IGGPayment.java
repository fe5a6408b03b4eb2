/*
 * Runs the shop on Android in four steps: initialize reads the player's purchase limit from the
 * payment hub, and loadItems fetches and caches the item list. pay or subscribeTo then opens the
 * store's purchase screen, and onActivityResult sends the store's receipt to the payment gateway
 * for delivery. Calls must follow that order, since purchases only find items from the last
 * successful load and need the listener set by initialize. One purchase runs at a time:
 * pendingItem marks it from start until the activity result arrives. destroy drops the listener so
 * later purchase and limit replies are ignored.
 */
package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.service.IGGPaymentDeliveryState;
import com.syvitia.sdk.service.helper.APIGateway_API;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.billing.BillingService;

/**
 * The game's shop: items and purchase limits from the payment hub, purchases through the Google
 * Play billing service, delivery through the payment gateway.
 */
public class IGGPayment {
    private static final String TAG = "IGGPayment";
    private static final String PREFS = "igg_sdk_payment";
    /**
     * The host activity must forward its onActivityResult calls here. Results with other request
     * codes are ignored.
     */
    public static final int REQUEST_CODE_PURCHASE = 10101;

    /**
     * IGG_GATEWAY means the delivery call failed after the store reported a purchase. IAB_PURCHASE
     * means the store reported an error. IAB_CANCELED means the player cancelled or no result data
     * came back.
     */
    public enum IGGPurchaseFailureType {
        IGG_GATEWAY, IAB_PURCHASE, IAB_CANCELED
    }

    public interface IGGPurchaseListener {
        void onIGGPurchasePreparingFinished(IGGException exception);

        /** A purchase could not start. */
        void onIGGPurchaseStartingFinished(IGGException exception);

        void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem item);

        void onIGGPurchaseFinished(IGGException exception, IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult result);

        void onIGGPurchaseFailed(IGGException exception, IGGPurchaseFailureType type, IGGPaymentClientPurchase purchase);
    }

    public interface IGGPaymentItemsListener {
        void onPaymentItemsLoadFinished(IGGException exception, List<IGGGameItem> items);

        /** The items loaded last time, before the backend answers. */
        void onLoadCachePaymentItemsFinished(List<IGGGameItem> items);
    }

    /**
     * Used to start the purchase screen and to open the preferences that hold the item cache.
     */
    private Activity activity;
    private final String gameId;
    private final String iggId;
    private final boolean autoConsume;
    /**
     * Null before initialize and after destroy. The reply callbacks check it, but startPurchase
     * uses it unchecked, so initialize must come first.
     */
    private IGGPurchaseListener listener;
    private boolean thirdPlatformPrice;
    /**
     * Replaced by each successful loadItems. startPurchase looks items up here, so this stays
     * empty until the first load succeeds.
     */
    private List<IGGGameItem> items = new ArrayList<IGGGameItem>();
    /**
     * Stays 0 until initialize's gateway call succeeds.
     */
    private int purchaseLimit;
    /**
     * Set while a purchase is open, and cleared as soon as its activity result arrives, before
     * delivery starts.
     */
    private IGGGameItem pendingItem;
    /**
     * Read in onActivityResult to choose between the subscription and the one-time notify
     * endpoint.
     */
    private boolean pendingSubscription;

    /**
     * @param autoConsume consume a purchase at the store once the gateway delivered it
     */
    public IGGPayment(Activity activity, String gameId, String iggId, boolean autoConsume) {
        this.activity = activity;
        this.gameId = gameId;
        this.iggId = iggId;
        this.autoConsume = autoConsume;
    }

    /**
     * Each call returns a fresh map, so callers can add keys without affecting other requests.
     */
    private HashMap<String, String> parameters() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("game_id", gameId);
        parameters.put("igg_id", iggId);
        return parameters;
    }

    /**
     * Connects to the billing service and reads the player's purchase limit.
     */
    public void initialize(IGGPurchaseListener listener) {
        this.listener = listener;
        HashMap<String, String> parameters = parameters();
        parameters.put("device_id", ModulesManager.dataCenterModule().getGuestDeviceId());
        new IGGSDKServiceCall().callGateway(APIGateway_API.PAY_HUB_GET_USER_LIMIT, parameters, "120101", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                if (exception.isNone()) {
                    // A reply without "limit" gives 0.
                    purchaseLimit = data.optInt("limit");
                }
                // The reply can arrive after destroy has cleared the listener.
                if (IGGPayment.this.listener != null) {
                    IGGPayment.this.listener.onIGGPurchasePreparingFinished(exception);
                }
            }
        });
    }

    public void setGetThirdPlatormPrice(boolean thirdPlatformPrice) {
        this.thirdPlatformPrice = thirdPlatformPrice;
    }

    /**
     * One private preferences file holds the item caches for every game id and platform, told
     * apart by key.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private List<IGGGameItem> parseItems(JSONArray list) {
        List<IGGGameItem> parsed = new ArrayList<IGGGameItem>();
        // A null array gives an empty list.
        for (int i = 0; list != null && i < list.length(); i++) {
            IGGGameItem item = new IGGGameItem(list.optJSONObject(i));
            // product returns null for ids the store does not know; such items are kept but get no
            // local price. Elements 1 and 2 are the local price text and the currency code.
            String[] product = BillingService.product(item.getProductId());
            if (thirdPlatformPrice && product != null) {
                item.setThirdPlatformPrice(product[1], product[2]);
            }
            parsed.add(item);
        }
        return parsed;
    }

    /**
     * Loads the shop's items for the platform ("android"); cached items come first when there are some.
     */
    public void loadItems(String platform, final IGGPaymentItemsListener itemsListener) {
        // Example: game id "1051" and platform "android" give the key "items_1051_android".
        final String cacheKey = "items_" + gameId + "_" + platform;
        String cached = prefs().getString(cacheKey, null);
        // The cached list is delivered synchronously, before the request goes out. It is not
        // stored in items, so its entries cannot be bought until the fresh list arrives.
        if (cached != null) {
            try {
                itemsListener.onLoadCachePaymentItemsFinished(parseItems(new JSONArray(cached)));
            } catch (JSONException e) {
                // An unreadable cache is only logged, and the fresh request still runs.
                LogUtils.e(TAG, "cached items unreadable", e);
            }
        }
        HashMap<String, String> parameters = parameters();
        parameters.put("platform", platform);
        new IGGSDKServiceCall().callGateway(APIGateway_API.PAY_HUB_GET_CARD_LIST, parameters, "120201", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                if (exception.isOccurred()) {
                    // On failure, items and the cache keep their old contents.
                    itemsListener.onPaymentItemsLoadFinished(exception, null);
                    return;
                }
                JSONArray list = data.optJSONArray("items");
                // The raw array text is cached before parsing. A reply without "items" stores the
                // text "null", which the next load fails to parse and only logs.
                prefs().edit().putString(cacheKey, String.valueOf(list)).apply();
                items = parseItems(list);
                itemsListener.onPaymentItemsLoadFinished(exception, items);
            }
        });
    }

    /**
     * @return an IGGPaymentPurchaseLimitation value
     */
    public int getPurchaseLimit() {
        // Example: 2 matches IGGPaymentPurchaseLimitationUser, and 3 matches
        // IGGPaymentPurchaseLimitationBoth.
        return purchaseLimit;
    }

    /**
     * Package-private; IGGRepayment reports this as hasProcessingOrder.
     */
    boolean isPurchasing() {
        return pendingItem != null;
    }

    /**
     * pay and subscribeTo both go through startPurchase. The subscription flag only chooses the
     * notify endpoint once the store answers.
     */
    public void pay(String itemId, String payload) {
        startPurchase(itemId, false);
    }

    public void subscribeTo(String itemId, String payload) {
        startPurchase(itemId, true);
    }

    private void startPurchase(String itemId, boolean subscription) {
        // A second start while one purchase is open fails with "120304" and leaves the first
        // purchase untouched.
        if (pendingItem != null) {
            listener.onIGGPurchaseStartingFinished(IGGException.exception("120304", "10"));
            return;
        }
        IGGGameItem item = null;
        for (IGGGameItem candidate : items) {
            // Ids are compared as text, e.g. "30" matches item 30. The loop does not stop at a
            // match, so with duplicate ids the last one wins.
            if (String.valueOf(candidate.getId()).equals(itemId)) {
                item = candidate;
            }
        }
        // An unknown id, or a product the store cannot describe, fails with "120303" before any
        // state changes.
        if (item == null || BillingService.product(item.getProductId()) == null) {
            listener.onIGGPurchaseStartingFinished(IGGException.exception("120303", "10"));
            return;
        }
        // Set before the screen opens so onActivityResult can tie the result to this item.
        pendingItem = item;
        pendingSubscription = subscription;
        activity.startActivityForResult(BillingService.purchaseIntent(activity, item.getProductId()), REQUEST_CODE_PURCHASE);
    }

    /**
     * Takes the billing service's answer to a purchase and has the gateway deliver it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also drops results that arrive after destroy or when no purchase is open.
        if (requestCode != REQUEST_CODE_PURCHASE || pendingItem == null || listener == null) {
            return;
        }
        final IGGGameItem item = pendingItem;
        // Cleared first, so every outcome below leaves the payment free for a new purchase.
        pendingItem = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            // A missing RESPONSE_CODE counts as 1, which is treated as a cancel. Example:
            // RESULT_CANCELED with RESPONSE_CODE 7 gives "120402" and IAB_PURCHASE. No purchase
            // object exists yet, so null is passed.
            boolean canceled = data == null || data.getIntExtra("RESPONSE_CODE", 1) == 1;
            listener.onIGGPurchaseFailed(IGGException.exception(canceled ? "120401" : "120402", "10"),
                    canceled ? IGGPurchaseFailureType.IAB_CANCELED : IGGPurchaseFailureType.IAB_PURCHASE, null);
            return;
        }
        // The purchase data and signature are sent to the gateway as the store returned them.
        final IGGPaymentClientPurchase purchase = new IGGPaymentClientPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
        HashMap<String, String> parameters = parameters();
        parameters.put("item_id", String.valueOf(item.getId()));
        parameters.put("purchase_data", purchase.getPurchaseData());
        parameters.put("signature", purchase.getSignature());
        // pendingSubscription still holds the value set by startPurchase, since nothing clears it.
        String path = pendingSubscription ? APIGateway_API.PAY_GATEWAY_ANDROID_SUB_NOTIFY : APIGateway_API.PAY_GATEWAY_ANDROID_APP_NOTIFY;
        new IGGSDKServiceCall().callGateway(path, parameters, "120501", new IGGSDKServiceCall.GatewayListener() {
            @Override
            public void onFinished(IGGException exception, JSONObject data) {
                // destroy may have run while the gateway call was in flight.
                if (listener == null) {
                    return;
                }
                if (exception.isOccurred()) {
                    // The purchase is passed along so the caller still has the store's receipt.
                    listener.onIGGPurchaseFailed(exception, IGGPurchaseFailureType.IGG_GATEWAY, purchase);
                    return;
                }
                // A missing state counts as PROCESSING. A name that is not a constant of the enum
                // makes valueOf throw IllegalArgumentException.
                IGGPaymentDeliveryState state = IGGPaymentDeliveryState.valueOf(data.optString("state", "PROCESSING"));
                // A purchase is consumed only after delivery and only with autoConsume set;
                // otherwise the caller handles consumption.
                if (autoConsume && state == IGGPaymentDeliveryState.DELIVERED) {
                    try {
                        // purchaseToken is read from the purchase data JSON. A failure to read it
                        // is only logged, and the finish callback still runs.
                        BillingService.consume(new JSONObject(purchase.getPurchaseData()).getString("purchaseToken"));
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "purchase not consumed", e);
                    }
                }
                // igg_id comes from the reply, or is null when the reply has none.
                listener.onIGGPurchaseFinished(exception, purchase, new IGGPaymentGatewayResult(state, item, data.optString("igg_id", null)));
            }
        });
    }

    public void destroy() {
        // Only the listener is cleared, and pendingItem keeps its value. Later limit and purchase
        // replies are dropped, but loadItems still reports to its own listener.
        listener = null;
    }
}
