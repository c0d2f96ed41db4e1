/*
 * Serializable bundle of organization, domain, token, optional user info and position strings.
 */
package com.calsalio.agriculture.bean.edu

import java.io.Serializable

/**
 * Every field has a default, so TeacherBean2() yields empty strings and a null userInfo.
 */
data class TeacherBean2(var orgId: String = "", var orgName: String = "", var domainName: String = "", var token: String = "", var userInfo: UserInfoBean? = null, var positionName: String = "",
                       var classSize:String = ""): Serializable
