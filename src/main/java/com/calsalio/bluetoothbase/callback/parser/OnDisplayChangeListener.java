package com.calsalio.bluetoothbase.callback.parser;

import com.calsalio.bluetoothbase.callback.crypt.ICrypt;

/**
 * The cipher a frame parser uses once the link is encrypted.
 */
public interface OnDisplayChangeListener extends ICrypt {
}
