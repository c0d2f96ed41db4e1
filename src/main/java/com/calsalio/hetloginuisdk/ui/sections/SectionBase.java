/*
 * Holds the title shared by section types such as the image section.
 */
package com.calsalio.hetloginuisdk.ui.sections;

import androidx.annotation.NonNull;

public class SectionBase {
    public String title;

    public SectionBase(@NonNull String title) {
        this.title = title;
    }
}
