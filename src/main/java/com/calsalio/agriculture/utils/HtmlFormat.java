/*
 * Builds one complete HTML document around a body fragment. The head sets a device-width viewport
 * with zooming off, and a stylesheet forces images to the full width and wraps long words.
 */
package com.calsalio.agriculture.utils;

/**
 * Wraps an HTML fragment from the server so that it fits the web view's width.
 */
public class HtmlFormat {

    private HtmlFormat() {
    }

    /**
     * Returns a full page around the given body whose images are scaled to the full width (height
     * follows the aspect ratio) and whose text wraps inside the screen.
     */
    public static String scaleImagesToFullWidth(String htmlText) {
        // A null fragment gives an empty page rather than the text "null".
        String body = htmlText == null ? "" : htmlText;
        // The !important rules override any width and height attributes set inline on images in
        // the fragment.
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100% !important;width:100% !important;height:auto !important;}"
                + "body{margin:0;padding:0 8px;word-wrap:break-word;}</style>"
                + "</head><body>" + body + "</body></html>";
    }
}
