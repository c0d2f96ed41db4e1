/*
 * Stores each key's value in a file named MD5.encode(key) inside this cache's directory. Instances
 * are shared per absolute directory path through INSTANCES. Reads, writes and removals lock on the
 * instance, so code in one process using the same cache name does not interleave file access.
 * Write errors are printed, and reads give null on any error.
 */
package com.calsalio.basic.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small persistent cache: each value is a file in a directory under the app's cache dir (one
 * directory per cache name). Strings are stored as text, other values by Java serialisation.
 */
public class ACache {

    private static final String DEFAULT_NAME = "ACache";
    /**
     * Guarded by its own lock in get(). It is keyed by absolute directory path, so different names
     * share nothing and the same name always returns the same object.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The result of mkdirs is ignored here; write() calls it again, so a directory removed
        // later is recreated on the next put.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static ACache get(Context context) {
        return get(context, DEFAULT_NAME);
    }

    public static ACache get(Context context, String cacheName) {
        File base = context.getCacheDir();
        // A null or empty name falls back to "ACache", the same directory that get(context) uses.
        File dir = new File(base, cacheName == null || cacheName.isEmpty() ? DEFAULT_NAME : cacheName);
        synchronized (INSTANCES) {
            String key = dir.getAbsolutePath();
            ACache cache = INSTANCES.get(key);
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(key, cache);
            }
            return cache;
        }
    }

    private File file(String key) {
        return new File(dir, MD5.encode(key));
    }

    private synchronized void write(String key, byte[] data) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so each put fully replaces the previous
            // value.
            out = new FileOutputStream(file(key));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private synchronized byte[] read(String key) {
        File f = file(key);
        // A missing file, or a directory with that name, reads as absent.
        if (!f.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }

    public void put(String key, String value) {
        if (key == null) {
            return;
        }
        // Storing null deletes the key instead of writing an empty file.
        if (value == null) {
            remove(key);
            return;
        }
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String key, Serializable value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        // Strings are stored as UTF-8 text even through this overload, so getAsString can read
        // them back. getAsObject on such a key fails to deserialise the text and returns null.
        if (value instanceof String) {
            put(key, (String) value);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // The whole object is serialised into memory first, so a failure in writeObject never
            // touches the file.
            out.flush();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * @return the text saved under key, or null
     */
    public String getAsString(String key) {
        if (key == null) {
            return null;
        }
        byte[] data = read(key);
        // Any stored bytes are decoded as UTF-8, including a serialised object, which gives
        // garbled text rather than null.
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * @return the object saved under key, or null (also when the value is not a serialised object)
     */
    public Object getAsObject(String key) {
        if (key == null) {
            return null;
        }
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when the key was never stored or its file could not be deleted.
        return key != null && file(key).delete();
    }

    /** Removes every value of this cache. */
    public synchronized void clear() {
        // Deletes the files directly inside the directory. listFiles returns null when the
        // directory is gone, and then there is nothing to do.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
