/*
 * An event's name and JSON value, both fixed at creation. The collector sends the value as its
 * JSON text.
 */
package com.syvitia.sdk.eventcollection.internal.bean;

import org.json.JSONObject;

public class IGGInternalEvent {
    private final String name;
    private final JSONObject value;

    public IGGInternalEvent(String name, JSONObject value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public JSONObject getValue() {
        return value;
    }
}
