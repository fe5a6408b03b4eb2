/*
 * Receives the repayment events that IGGRepayment derives from IGGPayment's purchase callbacks,
 * each with the repayment item last passed to repay.
 */
package com.syvitia.sdk.payment.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGRepaymentItem;

public interface IIGGRepaymentListener {
    /** The repayment could not start. */
    void onRepaymentFailed(IGGException exception, IGGRepaymentItem item);

    void onTransactionPurchaseFailed(IGGException exception, IGGRepaymentItem item);

    /**
     * Called right after onTransactionPurchasePurchased, with the same exception, once the gateway
     * call succeeded.
     */
    void onTransactionPurchaseFinished(IGGException exception, IGGRepaymentItem item);

    void onGatewayFailed(IGGException exception, IGGRepaymentItem item);

    void onTransactionPurchasePurchasing(IGGException exception, IGGRepaymentItem item);

    void onTransactionPurchasePurchased(IGGException exception, IGGRepaymentItem item);
}
