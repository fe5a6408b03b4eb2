/*
 * Gets the product query's result. products is null when loading failed, and hasProcessingOrder
 * tells whether a purchase is open.
 */
package com.syvitia.sdk.payment.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGProduct;

import java.util.List;

public interface IQueryRepaymentProductsListener {
    void onQueried(IGGException exception, boolean hasProcessingOrder, List<IGGProduct> products);
}
