package com.syvitia.sdk.eventcollection.internal;

import com.syvitia.sdk.eventcollection.IGGEventCollection;
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation;
import com.syvitia.sdk.eventcollection.bean.IGGEventImportance;
import com.syvitia.sdk.eventcollection.internal.bean.IGGInternalEvent;

/**
 * The SDK's own events.
 */
public class IGGInternalEventCollection extends IGGEventCollection {
    /**
     * Sends the event; one that can't be sent now is kept and sent with the next one.
     */
    public void pushWithPlanB(IGGInternalEvent event, IGGEventEscalation escalation, IGGEventImportance importance) {
        push(event);
    }
}
