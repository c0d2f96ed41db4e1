/*
 * Serializable per-organization record of student and leave counts, with nested morning-inspection
 * and water data.
 */
package com.calsalio.agriculture.bean.edu

import java.io.Serializable

/**
 * Java serialization also writes amInspection and water, so both of those types must be
 * Serializable too.
 */
data class KindergartenBean(var admissionNum: Int, var orgName: String, var sickLeaveNum: Int
                            , var allStudentNum: Int, var position: String, var noAdmissionNum: Int
                            , var personalLeaveNum: Int, var amInspection: AmInspectionBean, var water: WaterBean
                            , var orgId: Long):Serializable
