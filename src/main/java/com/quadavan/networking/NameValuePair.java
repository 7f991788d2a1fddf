package com.quadavan.networking;

/**
 * One form field: a name and its value, in the order they are added to a request.
 */
public class NameValuePair {
    public final String first;
    public final String second;

    public NameValuePair(String name, String value) {
        this.first = name;
        this.second = value;
    }

    public String getName() {
        return first;
    }

    public String getValue() {
        return second;
    }

    @Override
    public String toString() {
        return first + "=" + second;
    }
}
