/*
 * Adapts IGGPayment to the IIGGRepayment contract. Repayment products are the loaded shop items
 * the store can describe, and repaying a product buys the shop item with that product id.
 * IGGPayment's callbacks are turned into repayment events for the item last passed to repay. Calls
 * need the order setRepaymentCompatProxy, initialize, queryProducts, then repay, and none may
 * follow destroy.
 */
package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGProduct;
import com.syvitia.sdk.payment.bean.IGGRepaymentItem;
import com.syvitia.sdk.payment.listener.IIGGRepaymentListener;
import com.syvitia.sdk.payment.listener.IQueryRepaymentProductsListener;

import java.util.ArrayList;
import java.util.List;

import standin.billing.BillingService;

/**
 * Repayment through IGGPayment: the products are the shop's items the store sells, a repayment
 * buys the item of the product.
 */
public class IGGRepayment implements IIGGRepayment {
    /**
     * Must be set before initialize, which reads the player's id from it.
     */
    private IGGRepaymentCompatProxy proxy;
    private IGGPayment payment;
    private IIGGRepaymentListener listener;
    /**
     * Replaced by each successful queryProducts; repay searches only this list.
     */
    private List<IGGGameItem> items = new ArrayList<IGGGameItem>();
    /**
     * The item reported by every IGGPayment callback.
     */
    private IGGRepaymentItem current;

    @Override
    public void setRepaymentCompatProxy(IGGRepaymentCompatProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void initialize(Activity activity, IIGGRepaymentListener listener) {
        this.listener = listener;
        // autoConsume is true, so delivered purchases are consumed at the store.
        payment = new IGGPayment(activity, IGGConfigurationManager.sharedInstance().configuration().getGameId(), proxy.getIGGID(), true);
        // Loaded items get the store's local price and currency code.
        payment.setGetThirdPlatormPrice(true);
        payment.initialize(new IGGPayment.IGGPurchaseListener() {
            // The purchase-limit result is ignored, so a failed initialize is not reported.
            @Override
            public void onIGGPurchasePreparingFinished(IGGException exception) {
            }

            @Override
            public void onIGGPurchaseStartingFinished(IGGException exception) {
                // A refused start, such as a purchase already open or an unknown item, reaches the
                // listener as onRepaymentFailed.
                IGGRepayment.this.listener.onRepaymentFailed(exception, current);
            }

            @Override
            public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem item) {
            }

            @Override
            public void onIGGPurchaseFinished(IGGException exception, IGGPaymentClientPurchase purchase, IGGPaymentGatewayResult result) {
                // Purchased and finished fire back to back with the same exception, whatever the
                // delivery state.
                IGGRepayment.this.listener.onTransactionPurchasePurchased(exception, current);
                IGGRepayment.this.listener.onTransactionPurchaseFinished(exception, current);
            }

            @Override
            public void onIGGPurchaseFailed(IGGException exception, IGGPayment.IGGPurchaseFailureType type, IGGPaymentClientPurchase purchase) {
                // Only gateway failures go to onGatewayFailed; store errors and cancels both go to
                // onTransactionPurchaseFailed.
                if (type == IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY) {
                    IGGRepayment.this.listener.onGatewayFailed(exception, current);
                } else {
                    IGGRepayment.this.listener.onTransactionPurchaseFailed(exception, current);
                }
            }
        });
    }

    @Override
    public void queryProducts(final IQueryRepaymentProductsListener queryListener) {
        payment.loadItems("android", new IGGPayment.IGGPaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(IGGException exception, List<IGGGameItem> loaded) {
                // Stays null on failure, so the listener gets null rather than an empty list.
                List<IGGProduct> products = null;
                if (exception.isNone()) {
                    items = loaded;
                    products = new ArrayList<IGGProduct>();
                    for (IGGGameItem item : loaded) {
                        // Only items the store knows become products. Element 0 is the product id,
                        // element 2 the currency code, and element 3 the price in micros as text,
                        // which Long.parseLong needs as a plain integer.
                        String[] product = BillingService.product(item.getProductId());
                        if (product != null) {
                            products.add(new IGGProduct(product[0], product[2], Long.parseLong(product[3])));
                        }
                    }
                }
                // hasProcessingOrder is true while an IGGPayment purchase waits for its activity
                // result.
                queryListener.onQueried(exception, payment.isPurchasing(), products);
            }

            // Cached items are ignored; products come only from the fresh list.
            @Override
            public void onLoadCachePaymentItemsFinished(List<IGGGameItem> cached) {
            }
        });
    }

    @Override
    public void repay(IGGRepaymentItem item) {
        current = item;
        for (IGGGameItem gameItem : items) {
            // Example: a repayment item with id "gem_pack_1" matches the shop item whose product
            // id is "gem_pack_1". That item's numeric id is then passed to pay.
            if (gameItem.getProductId().equals(item.getId())) {
                // Purchasing is announced before pay, which may still refuse and then trigger
                // onRepaymentFailed.
                listener.onTransactionPurchasePurchasing(IGGException.noneException(), item);
                payment.pay(String.valueOf(gameItem.getId()), null);
                return;
            }
        }
        // This is the same code IGGPayment uses for an unknown item.
        listener.onRepaymentFailed(IGGException.exception("120303", "10"), item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before initialize or after destroy are ignored.
        if (payment != null) {
            payment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void destroy() {
        if (payment != null) {
            payment.destroy();
            // Set to null so later onActivityResult calls are skipped.
            payment = null;
        }
    }
}
