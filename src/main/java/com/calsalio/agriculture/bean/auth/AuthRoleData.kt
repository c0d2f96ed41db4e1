package com.calsalio.agriculture.bean.auth

import java.io.Serializable

/**
 * @Description：设备权限
 */
data class AuthRoleData(var roleId: Long, var phone: String, var roleType: Int, var nickName: String, var isSelect: String) : Serializable
