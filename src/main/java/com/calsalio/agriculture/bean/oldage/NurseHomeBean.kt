/*
 * Serializable service-centre summary: the counts default to zero, while the centre name and job
 * title have no default.
 */
package com.calsalio.agriculture.bean.oldage

import java.io.Serializable

data class NurseHomeBean (var serviceCenterName : String,  //服务中心名称
                     var deviceNum : Int = 0,  //设备数量
                     var livingHomeNum : Int = 0, //居家老人数量
                     var workerNum : Int = 0,  // 护理员数量
                     var nursingHomeNum : Int = 0, //养老机构的数量
                     var jobTitle : String, //护理员职务
                     var oldManTotalNumber : Int = 0 //老人总数
)
    : Serializable
