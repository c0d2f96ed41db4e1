/*
 * Turns frame bytes into cipher bytes and back; either direction may throw any checked Exception.
 */
package com.calsalio.bluetoothbase.callback.crypt;

/**
 * Ciphers the frames of an encrypted BLE link.
 */
public interface ICrypt {

    byte[] encrypt(byte[] data) throws Exception;

    byte[] decrypt(byte[] data) throws Exception;
}
