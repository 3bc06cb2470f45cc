/*
 * Stand-in for Firebase's DatabaseReference: a path in the database file; listeners get the
 * path's value once, on the main thread, the way Firebase types it.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class DatabaseReference {
    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    /**
     * A name containing slashes stays a single key here, whereas Firebase reads it as a nested
     * path.
     */
    public DatabaseReference child(String name) {
        String[] childPath = java.util.Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = name;
        return new DatabaseReference(childPath);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Runnable answer;
        try {
            // The whole file is read on the caller's thread at each call, unlike Firebase, which
            // reads in the background.
            String file = System.getProperty("firebase.database", "stubs/firebase-database.json");
            Object node = new JSONTokener(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8)).nextValue();
            for (String name : path) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
            }
            final Object value = toFirebase(node);
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(new DataSnapshot(value));
                }
            };
        } catch (final Exception e) {
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(new DatabaseError(e));
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
        return listener;
    }

    // Objects as maps, arrays as lists, whole numbers as Long, as Firebase hands them out.
    private static Object toFirebase(Object node) {
        if (node instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = ((JSONObject) node).keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toFirebase(((JSONObject) node).opt(key)));
            }
            return map;
        }
        if (node instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                list.add(toFirebase(((JSONArray) node).opt(i)));
            }
            return list;
        }
        if (node instanceof Number) {
            Number number = (Number) node;
            return number.doubleValue() == Math.rint(number.doubleValue()) ? (Object) number.longValue() : (Object) number.doubleValue();
        }
        return node == JSONObject.NULL ? null : node;
    }
}
