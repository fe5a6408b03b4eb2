/*
 * Builds an error from a code, a base code and a numeric cause, e.g. ("190102", "20", 5001) reads
 * 190102-20(5001).
 */
package com.syvitia.sdk.error.utils;

import com.syvitia.sdk.error.IGGException;

public class IGGExceptionUtils {
    public static IGGException instantiatedIGGException(String code, String baseErrorCode, int underlyingCode) {
        return IGGException.exception(code, baseErrorCode).underlyingException(IGGException.exception(String.valueOf(underlyingCode)));
    }
}
