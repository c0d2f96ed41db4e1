/*
 * Marker interface with no methods; implementers become Serializable through it.
 */
package com.calsalio.library.base;

import java.io.Serializable;

public interface HBaseInterface extends Serializable {
}
