/*
 * Subclass of the androidx FileProvider that adds no behavior of its own.
 */
package com.calsalio.basic;

import androidx.core.content.FileProvider;

public class HeTFileProvider extends FileProvider {
}
