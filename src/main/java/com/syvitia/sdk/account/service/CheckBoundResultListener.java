package com.syvitia.sdk.account.service;

import com.syvitia.sdk.error.IGGException;

import java.util.List;

public interface CheckBoundResultListener {
    /**
     * @param bindings each binding as the JSON text {"type","key","label"}
     */
    void onComplete(IGGException exception, List<String> bindings);
}
