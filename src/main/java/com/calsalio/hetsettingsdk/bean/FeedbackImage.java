/*
 * Serializable value with public fields whose identity rests on its path alone. equals compares
 * paths ignoring case and hashCode hashes the lower-cased path, so the two agree. As a result
 * "/A.jpg" and "/a.jpg" count as one picture in hash sets and list lookups.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;

/**
 * One picture on the device, as listed by the photo picker: its file path, display name and the
 * time it was added (seconds, from the media store). Two pictures are the same when their paths
 * match, ignoring case, which is what the picker's selection list relies on.
 */
public class FeedbackImage implements Serializable {
    public String path;
    public String name;
    public long time;

    public FeedbackImage(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedbackImage)) {
            return false;
        }
        FeedbackImage other = (FeedbackImage) o;
        // A null path never equals anything but the same object. name and time play no part in
        // equality.
        return path != null && path.equalsIgnoreCase(other.path);
    }

    @Override
    public int hashCode() {
        // Lower-casing keeps paths that differ only in case on the same hash, as equals requires.
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
