/*
 * Declares an empty public class with no fields or methods.
 */
package com.tortanex.core.view.widget.multiplestatusview;

public class StatusViewPlaceholder {}
