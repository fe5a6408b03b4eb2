package com.syvitia.sdk.realname;

import com.syvitia.sdk.error.IGGException;

public interface IGGVerificationPanelListener {
    void onClose();

    void onError(IGGException exception);
}
