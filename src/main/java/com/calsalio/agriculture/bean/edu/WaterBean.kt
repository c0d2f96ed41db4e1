/*
 * Serializable water record of four values with no defaults, so every field must be passed.
 */
package com.calsalio.agriculture.bean.edu

import java.io.Serializable

data class WaterBean (var deviceType : Int,
                 var reach  : Int,
                 var waterAmount : Int,
                 var reachRate : Double)
    : Serializable
