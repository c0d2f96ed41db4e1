package com.calsalio.agriculture.bean.edu

import java.io.Serializable

/**
 * 晨午检
 */
data class AmInspectionBean(var normal: Int, var abnormal: Int) : Serializable
