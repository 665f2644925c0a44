// Stand-in for LeanCloud's AVQuery: reads the objects of a class from leancloud/<class>.json on
// the classpath (a JSON array of objects, each with an "objectId") instead of LeanCloud's server.
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AVQuery<T extends AVObject> {
    private final String className;

    public AVQuery(String className) {
        this.className = className;
    }

    private JSONArray objects() throws AVException {
        try (InputStream in = AVQuery.class.getResourceAsStream("/leancloud/" + className + ".json")) {
            if (in == null) {
                throw new AVException("no class " + className);
            }
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (AVException e) {
            throw e;
        } catch (Exception e) {
            throw new AVException(className + ": " + e);
        }
    }

    @SuppressWarnings("unchecked")
    public T get(String objectId) throws AVException {
        JSONArray all = objects();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            if (o != null && objectId.equals(o.optString("objectId"))) {
                return (T) new AVObject(o);
            }
        }
        throw new AVException(className + " " + objectId + " not found");
    }

    @SuppressWarnings("unchecked")
    public T getFirst() throws AVException {
        JSONArray all = objects();
        if (all.length() == 0) {
            throw new AVException(className + " has no object");
        }
        return (T) new AVObject(all.optJSONObject(0));
    }
}
