package com.calsalio.mapmodule;

public final class R {
  private R() {}

  public static final class mipmap {
    public static final int ic_launcher = 2131624154;

    public static final int ic_map_arrow = 2131624161;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 2131820604;

    private string() {}
  }
}
