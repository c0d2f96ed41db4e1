/*
 * Declares a public class Convertor with no fields or methods.
 */
package cn.tortanex.sdk.blev5x.protocol;

public class Convertor {
}
