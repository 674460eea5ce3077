/*
 * Stores its two public fields as given, with no checks.
 */
package com.syberix.dictionary.model;

/**
 * One row of the drug screen: key 1 is a section title, key 0 the text under it.
 */
public class KeyValue {
    public int key;
    public String value;

    public KeyValue(int key, String value) {
        this.key = key;
        this.value = value;
    }
}
