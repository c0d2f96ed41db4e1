/*
 * Serializable H5NativeBridge subclass that adds no behaviour of its own.
 */
package com.calsalio.agriculture.bridge;

import com.calsalio.h5.sdk.biz.H5NativeBridge;

import java.io.Serializable;

public class DigitalVillageH5NativeBridge extends H5NativeBridge implements Serializable {


}
