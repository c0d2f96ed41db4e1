/*
 * Stores each entry as plain files named key.index in one directory, so the file system itself is
 * the index. edit() hands out at most one Editor per key, tracked both in the editing set and by
 * the presence of temp files. The Editor writes key.index.tmp files, and commit() renames them
 * over the committed files. Reads through getFile() refresh the file time, and trimToSize()
 * deletes the oldest committed files first until the total is at most maxSize. Every public
 * method, and Editor.commit and abort, lock the cache instance.
 */
package com.tortanex.core.disklrucache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A size-bounded file cache: each key has valueCount files "key.N" in the directory. Values are
 * written through an {@link Editor} into temporary files and become visible only on commit. When
 * the directory grows past maxSize the least recently used entries (by file time) are deleted.
 */
public final class DiskLruCache {
    private static final String TMP_SUFFIX = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * Keys whose Editor has not yet committed or aborted; finish() removes the key again.
     */
    private final Set<String> editing = new HashSet<>();

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens (creating if needed) the cache in directory.
     *
     * @param appVersion kept for callers of the classic API; entries are not versioned here
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    public File getDirectory() {
        return directory;
    }

    private static void checkKey(String key) {
        // The pattern allows no dots, so a key can never clash with another key's key.index or
        // .tmp file name; a 32-character MD5 hex key passes.
        if (key == null || key.isEmpty() || !key.matches("[a-z0-9_-]{1,120}")) {
            throw new IllegalArgumentException("keys must match [a-z0-9_-]{1,120}: \"" + key + "\"");
        }
    }

    /** The committed file of value index for key, or null when there is none. */
    public synchronized File getFile(String key, int index) {
        checkKey(key);
        File file = new File(directory, key + "." + index);
        if (!file.isFile()) {
            return null;
        }
        // Touching the file is what makes reads count for eviction: trimToSize orders files by
        // lastModified, so a file read just now is deleted last.
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /** An editor for key; null when another edit of the key is in progress. */
    public synchronized Editor edit(String key) {
        checkKey(key);
        for (int i = 0; i < valueCount; i++) {
            // A temp file of any index blocks a new editor for the key, whether or not its editor
            // is still in the editing set.
            if (new File(directory, key + "." + i + TMP_SUFFIX).exists()) {
                return null;
            }
        }
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    public synchronized boolean remove(String key) {
        checkKey(key);
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            // The |= keeps true once any index was deleted, so the result says whether the key had
            // at least one committed value.
            removed |= new File(directory, key + "." + i).delete();
        }
        return removed;
    }

    /** Total bytes of the committed files. */
    public synchronized long size() {
        long size = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().endsWith(TMP_SUFFIX)) {
                    size += f.length();
                }
            }
        }
        return size;
    }

    /** Trims the cache to maxSize. */
    public synchronized void flush() {
        trimToSize();
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        List<File> committed = new ArrayList<>();
        long size = 0;
        for (File f : files) {
            if (!f.getName().endsWith(TMP_SUFFIX)) {
                committed.add(f);
                size += f.length();
            }
        }
        if (size <= maxSize) {
            return;
        }
        // Example with maxSize 100: files of 50, 30 and 40 bytes, oldest first, total 120;
        // deleting the 50-byte file leaves 70, and the loop stops with the two newer files kept.
        File[] sorted = committed.toArray(new File[0]);
        Arrays.sort(sorted, Comparator.comparingLong(File::lastModified));
        for (File f : sorted) {
            if (size <= maxSize) {
                break;
            }
            long len = f.length();
            // The size drops only when the delete succeeds; a file that cannot be deleted is
            // passed over and the next oldest is tried.
            if (f.delete()) {
                size -= len;
            }
        }
    }

    /** Deletes every entry and the directory. */
    public synchronized void delete() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                // Temp files of open editors are deleted too; a later commit of such an editor
                // finds no temp files and publishes nothing.
                f.delete();
            }
        }
        directory.delete();
    }

    /** Writes the values of one entry. */
    public final class Editor {
        private final String key;
        /**
         * Set by finish(); once it is true, newOutputStream, commit and abort all throw
         * IllegalStateException.
         */
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        private File tmp(int index) {
            return new File(directory, key + "." + index + TMP_SUFFIX);
        }

        /** A stream writing value index; visible to readers after {@link #commit()}. */
        public OutputStream newOutputStream(int index) throws IOException {
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("index " + index + " out of 0.." + (valueCount - 1));
            }
            if (done) {
                throw new IllegalStateException("editor already committed or aborted");
            }
            // Opening the same index again truncates the earlier temp file.
            return new FileOutputStream(tmp(index));
        }

        /** Publishes the written values. */
        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                // finish() runs before any rename, so a second commit throws without touching
                // files, and the key leaves the editing set even if a rename then fails.
                finish();
                for (int i = 0; i < valueCount; i++) {
                    File tmp = tmp(i);
                    // Only indices that were written are published: with valueCount 2 and only
                    // index 0 written, key.1 keeps its previous committed content.
                    if (tmp.exists()) {
                        File target = new File(directory, key + "." + i);
                        // The old value is deleted first because File.renameTo does not replace an
                        // existing target on every platform.
                        target.delete();
                        if (!tmp.renameTo(target)) {
                            throw new IOException("cannot commit " + target);
                        }
                    }
                }
                // Each commit trims, so unless deletes fail the directory is within maxSize again
                // when commit returns.
                trimToSize();
            }
        }

        /** Drops the written values. */
        public void abort() {
            synchronized (DiskLruCache.this) {
                finish();
                for (int i = 0; i < valueCount; i++) {
                    tmp(i).delete();
                }
            }
        }

        private void finish() {
            if (done) {
                throw new IllegalStateException("editor already committed or aborted");
            }
            done = true;
            editing.remove(key);
        }
    }
}
