/*
 * Declares an empty entry point whose main method does nothing.
 */
package com.calsalio.udp.core.Utils;

class JavaTst {
    public static void main(String []args){
    }
}
