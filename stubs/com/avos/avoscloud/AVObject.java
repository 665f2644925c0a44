// Stand-in for LeanCloud's AVObject: one stored object, read from the stand-in's JSON files.
package com.avos.avoscloud;

import org.json.JSONObject;

public class AVObject {
    private final JSONObject data;

    AVObject(JSONObject data) {
        this.data = data;
    }

    /** The value of key as text, null when absent. */
    public String getString(String key) {
        Object value = data.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
