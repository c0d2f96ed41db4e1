/*
 * Groups pictures with a cover. Two folders are equal when their folder names match ignoring case.
 */
package com.calsalio.hetsettingsdk.bean;

import java.util.List;

/**
 * Groups pictures under one folder: its cover is the newest picture.
 */
public class FeedbackImageFolder {
    public String folderId;
    public String folderName;
    public FeedbackImage cover;
    public List<FeedbackImage> pictures;

    @Override
    public boolean equals(Object o) {
        // A non-folder argument throws ClassCastException, which is printed and then falls back to
        // identity equality.
        try {
            FeedbackImageFolder other = (FeedbackImageFolder) o;
            return this.folderName.equalsIgnoreCase(other.folderName);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
