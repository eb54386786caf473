/*
 * Read-only string pair; nothing in the class assigns key or value, so both getters return null on
 * a new instance.
 */
package com.brameza.xuepay.tust.model;

public class KeyValue {

    private String key;
    private String value;

    public KeyValue() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
