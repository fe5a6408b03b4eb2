package com.syvitia.sdk.push.service;

import com.syvitia.sdk.error.IGGException;

/**
 * The deprecated push service; the backend marks its messages on the gateway.
 */
public class IGGMobileDeviceService {
    public interface MessageMarkingListener {
        void onMessageMarkingFinished(IGGException exception);
    }

    public void markMessage(String messageId, String state, final MessageMarkingListener listener) {
        new DeviceServiceAGImpl().markMessage(messageId, state, new com.syvitia.sdk.push.service.MessageMarkingListener() {
            @Override
            public void onMessageMarkingFinished(IGGException exception) {
                listener.onMessageMarkingFinished(exception);
            }
        });
    }
}
