/*
 * Receives the single result, success or failure, of IGGInGameReporting.report.
 */
package com.syvitia.sdk.ingamereporting.listener;

import com.syvitia.sdk.error.IGGException;

public interface IGGInGameReportingListener {
    void onFinish(IGGException exception);
}
