/*
 * Holds shared, stateless constants: a debug switch, display suffixes, a date-time pattern, three
 * distinct request codes, a result extra key, a default timeout value and a nested group of
 * service extra keys.
 */
package com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau;

public final class Consts {


  /*
  *  ---------------- general app settings -------------------
  */
  public static final boolean DEBUG_ENABLED = false;
  public static final String KB_SUFFIX = " KB";
  public static final String PERCENT_SUFFIX = "%";
  public static final String DATE_TIME_FORMAT = "HH:mm - d MMM yyyy";
  /*
  *  ----------------- Start Intent Request Codes -------------------
  */
  public static final int REQUEST_CODE_FILE_SELECT = 101;
  public static final int REQUEST_CODE_FILE_OPEN = 102;
  public static final int REQUEST_CODE_FILE_SAVE = 103;

  /*
  *  ---------------- Start intent result extras keys ----------------
  */
  public static final String FILE_RESULT_EXTRA = "EXTRA_FILE_RESULT_KEY";

  /*
  *  -------- Start service constants --------
  */
  public static final int DEFAULT_TIMEOUT = 10000;

  /**
   * Inner class only groups two key strings; as compile-time constants they are read through the
   * class name, with no instance needed.
   */
  public class ServiceExtras {
      public static final String SERVICE_FILTER_EXTRA = "EXTRA_SERVICE_FILTER";
      public static final String  FILE_PATH_EXTRA = "EXTRA_FILE_PATH";
  }
}
