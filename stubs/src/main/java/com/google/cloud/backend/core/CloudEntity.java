/*
 * Stand-in for the cloud backend's client library, which can't be had here: an entity of the
 * in-memory store that CloudBackend keeps in place of the server.
 */
package com.google.cloud.backend.core;

import java.util.HashMap;
import java.util.Map;

public class CloudEntity {
    private final String kindName;
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public CloudEntity(String kindName) {
        this.kindName = kindName;
    }

    String getKindName() {
        return kindName;
    }

    public void put(String key, Object value) {
        properties.put(key, value);
    }

    public Object get(String key) {
        return properties.get(key);
    }
}
