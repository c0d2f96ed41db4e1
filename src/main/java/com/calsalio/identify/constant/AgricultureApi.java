/*
 * Gathers request paths for the agriculture and pest features as String constants with no host
 * part, each starting with /v4/app/. Interface fields are implicitly public static final, so each
 * is a compile-time constant whose text is copied into the callers compiled against it.
 */
package com.calsalio.identify.constant;

/**
 * Most groups have a read path (list, stat or detail) and an add path; supplement has only add.
 */
public interface AgricultureApi {
    public static final String collectImageAccountListUrl = "/v4/app/agriculture/collectImage/getAccountList";

    public static final String collectImageAccountStatUrl = "/v4/app/agriculture/collectImage/getAccountStat";

    public static final String pestResultListUrl = "/v4/app/pest/pestResult/list";

    public static final String discernResultListUrl = "/v4/app/agriculture//discern/result/getList";

    public static final String discernResultDetailUrl = "/v4/app/agriculture//discern/result/getDetail";

    public static final String collectImageAddUrl = "/v4/app/agriculture/collectImage/add";

    public static final String pestResultAddUrl = "/v4/app/pest/pestResult/add";

    public static final String discernResultAddUrl = "/v4/app/agriculture//discern/result/add";

    public static final String teaDiscernListUrl = "/v4/app/pest/pestResult/getTeaDiscernList";

    public static final String teaDiscernUrl = "/v4/app/pest/pestResult/teaDiscern";

    public static final String supplementAddUrl = "/v4/app/pest/supplement/add";
}
