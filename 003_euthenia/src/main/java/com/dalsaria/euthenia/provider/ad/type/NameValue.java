/*
 * Enum binding a key string to a value string. The lone semicolon declares no constants, and the
 * setters let either field change after construction.
 */
package com.dalsaria.euthenia.provider.ad.type;

public enum NameValue {
    ;

    private String key;
    private String value;

    NameValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
