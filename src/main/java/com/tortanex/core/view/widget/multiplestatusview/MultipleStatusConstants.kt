/*
 * Declares an empty class with no members in this package.
 */
package com.tortanex.core.view.widget.multiplestatusview

class MultipleStatusConstants
