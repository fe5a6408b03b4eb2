package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.payment.bean.IGGRepaymentItem;
import com.syvitia.sdk.payment.listener.IIGGRepaymentListener;
import com.syvitia.sdk.payment.listener.IQueryRepaymentProductsListener;

/**
 * Repayment of an order the customer service settles: the player buys the product again.
 */
public interface IIGGRepayment {
    void setRepaymentCompatProxy(IGGRepaymentCompatProxy proxy);

    void initialize(Activity activity, IIGGRepaymentListener listener);

    void queryProducts(IQueryRepaymentProductsListener listener);

    void repay(IGGRepaymentItem item);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void destroy();
}
