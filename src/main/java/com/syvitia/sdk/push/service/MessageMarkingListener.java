package com.syvitia.sdk.push.service;

import com.syvitia.sdk.error.IGGException;

public interface MessageMarkingListener {
    void onMessageMarkingFinished(IGGException exception);
}
