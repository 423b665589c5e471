package com.tornerex.common.data;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map through a Bundle as one Serializable argument.
 */
public class SerializableMap implements Serializable {

    private Map<?, ?> map;

    public Map<?, ?> getMap() {
        return map;
    }

    public void setMap(Map<?, ?> map) {
        this.map = map;
    }
}
