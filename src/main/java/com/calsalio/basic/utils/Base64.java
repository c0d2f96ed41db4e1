/*
 * Turns bytes into standard Base64 text, and turns a serialisable object into such text and back,
 * using Java serialisation over in-memory byte streams. objBase64Str writes the object and then
 * encodes it; strBase64Obj decodes and then reads. Only text made by objBase64Str gives an object
 * back. A failure in either direction gives null rather than an exception.
 */
package com.calsalio.basic.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base64 text (no line breaks) and Base64-serialised objects, for keeping objects in preferences.
 */
public class Base64 {

    /**
     * @return the Base64 text of data
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * @return the Base64 text of the Java serialisation of obj, or null when obj is null or not
     * serialisable
     */
    public static String objBase64Str(Object obj) {
        // instanceof is false for null, so a null obj also takes this branch.
        if (!(obj instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing before toByteArray pushes the object stream's buffered bytes into the array;
            // reading the array first could leave the tail of the object out.
            out.close();
            return encode(bytes.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return the object serialised in text by {@link #objBase64Str(Object)}, or null when text is
     * empty or not such a value
     */
    public static Object strBase64Obj(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // decode throws IllegalArgumentException on text that is not Base64, and the
            // ObjectInputStream constructor throws an IOException on bytes without a serialisation
            // header; both end in null below.
            byte[] data = java.util.Base64.getDecoder().decode(text);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
