package com.syvitia.sdk.realname;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;

public interface IGGVerificationStateListener {
    /**
     * @param result null on failure
     */
    void onResult(IGGException exception, IGGRealNameVerificationResult result);
}
