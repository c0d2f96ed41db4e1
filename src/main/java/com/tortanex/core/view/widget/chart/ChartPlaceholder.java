/*
 * Declares an empty class in the chart package, with no fields or methods.
 */
package com.tortanex.core.view.widget.chart;

public class ChartPlaceholder {
}
