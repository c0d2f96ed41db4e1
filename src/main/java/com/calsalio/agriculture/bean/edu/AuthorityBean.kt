/*
 * Serializable record of config, mechanism and rule ids, the rule name and timestamp strings.
 */
package com.calsalio.agriculture.bean.edu

import java.io.Serializable

data class AuthorityBean(var configId: Int, var mechanismId: Int, var ruleId: Int, var ruleName: String, var createTime: String, var updateTime: String, var ruleIds: Any?) : Serializable
