package com.calsalio.agriculture.bean.edu;

/**
 * 占位
 */

public class EduPlaceholderBean {
}
