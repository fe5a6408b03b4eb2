/*
 * Sends each pushed event to the event collection API and keeps failed ones in a shared list. The
 * next push drains that list and retries those events along with its own. Both push and the
 * failure callback guard the list with this object's lock.
 */
package com.syvitia.sdk.eventcollection;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.eventcollection.internal.bean.IGGInternalEvent;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.sdk.utils.common.IGGURLHelper;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sends events to the backend's event collector; events that could not be sent go again with the
 * next push.
 */
public class IGGEventCollection {
    private static final String TAG = "IGGEventCollection";
    private final List<IGGInternalEvent> unsent = new ArrayList<IGGInternalEvent>();

    public synchronized void push(IGGInternalEvent event) {
        unsent.add(event);
        // Iterates over a copy because entries are removed inside the loop and the failure
        // callback may add to the list. Each pass drains everything pending, so two earlier
        // failures plus the new event make three requests.
        for (final IGGInternalEvent pending : new ArrayList<IGGInternalEvent>(unsent)) {
            unsent.remove(pending);
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
            parameters.put("name", pending.getName());
            parameters.put("value", pending.getValue().toString());
            new IGGSDKServiceCall().call(new IGGServiceRequest.Builder(IGGURLHelper.getEventCollectionAPI())
                    .parameters(parameters)
                    .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                        @Override
                        public void onFinished(IGGException exception, String responseBody) {
                            if (exception.isOccurred()) {
                                LogUtils.w(TAG, "event " + pending.getName() + " not sent: " + exception.getReadableUniqueCode());
                                // The callback can run outside push, so it takes the same lock
                                // before re-adding. A failed event then waits until some later
                                // push.
                                synchronized (IGGEventCollection.this) {
                                    unsent.add(pending);
                                }
                            }
                        }
                    }).build());
        }
    }
}
