/*
 * Column names shared by every share table: the row id and the share switch.
 */
package com.calsalio.share.model.table;

public class BaseTable {
    public static final String _ID          = "_Id";
    public static final String DoShare      = "doShare";
}
