package com.calsalio.basic.model;

/**
 * 分页的数据响应基类
 *
 */
public class PagerApiResult<T> extends ApiResult<PagerData<T>> {



}
