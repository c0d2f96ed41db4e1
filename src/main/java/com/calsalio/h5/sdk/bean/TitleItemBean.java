/*
 * Plain mutable holder for a title item's background color, image, tint color and title. All four
 * are strings stored as given, with no parsing or defaults, and the implicit no-argument
 * constructor leaves each null until its setter runs.
 */
package com.calsalio.h5.sdk.bean;

public class TitleItemBean {
    private String backgroundColor;
    private String image;
    private String tintColor;
    private String title;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getImage() {
        return image;
    }

    public String getTintColor() {
        return tintColor;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
