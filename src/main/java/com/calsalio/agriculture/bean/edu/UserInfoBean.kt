/*
 * Serializable user record whose three string fields all default to empty, so it can be built with
 * no arguments.
 */
package com.calsalio.agriculture.bean.edu

import java.io.Serializable

data class UserInfoBean (var userId : String = "",
                    var username : String = "",
                    var realname : String = "")
    : Serializable
