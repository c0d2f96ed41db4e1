package com.calsalio.agriculture.bean.auth

import java.io.Serializable

/**
 * 设备权限
 */
data class AccountMenuData(var ruleId: Long, var ruleName: String, var upper: Long) : Serializable
