/*
 * Bit-printing helpers that write the binary form of a value to standard output and return a value
 * built from the printed bits. The printing methods use print, not println, so consecutive calls
 * run together on one line. The reverse methods end their line with ">>" and the result.
 * printComplementDemo feeds -8 through StringUtil.toByte and prints what comes back.
 */
package com.calsalio.xml.protocol;

import com.calsalio.xml.protocol.coder.utils.StringUtil;

public class Main {
    /**
     * 从高到低打印 var 的低八位，并返回截成 byte 的结果
     */
    public static long printByteBits(long var) {
        // r is a byte, so when bit 7 is set the result is negative; var 0xFF prints 11111111 and
        // returns -1.
        byte r = 0;
        //将var的二进制形式变为低八位显示
        for (int i = 7; i >= 0; i--) {
            // The loop runs from bit 7 down to bit 0, so the output reads most significant bit
            // first.
            long k = var >>> i;
            //得到1或者0
            long l = k & 1;
            //打印二进制数
            System.out.print(l);
            //结果偏移过的值需要与原值进行 | 操作，才能得到正确的结果
            r = (byte) ((l << i) | r);
        }
        return r;
    }

    public static long printShortBits(long var) {
        // The loop rebuilds the low 16 bits unchanged, so the result equals var & 0xFFFF; var
        // 0x10003 prints 0000000000000011 and returns 3.
        long r = 0;
        //将var的二进制形式变为低十六位显示
        for (int i = 15; i >= 0; i--) {
            long k = var >>> i;
            //得到1或者0
            long l = k & 1;
            //打印二进制数
            System.out.print(l);
            //结果偏移过的值需要与原值进行 | 操作，才能得到正确的结果
            r = (l << i) | r;
        }
        return r;
    }


    public static long printShortBitsAlt(long var) {
        long r = 0;
        //将var的二进制形式变为低十六位显示
        for (int i = 15; i >= 0; i--) {
            long k = var >>> i;
            //得到1或者0
            long l = k & 1;
            //打印二进制数
            System.out.print(l);
            // Each printed bit is put back at the same position i, so this also returns var &
            // 0xFFFF.
            r = (l << i) | r;
        }

        return r;
    }

    public static long printShortBitsAlt2(long var) {
        long r = 0;
        for (int i = 15; i >= 0; i--) {
            long k = var >>> i;
            long l = k & 1;
            System.out.print(l);
            // Works the same way as the two methods above and returns var & 0xFFFF.
            r = (l << i) |r;
        }
        return r;
    }

    /**
     * 从高到低打印 i 的低八位，并返回这些位组成的值
     */
    public static long reverseByteBits(int i) {
        long r = 0;
        for (int k = 0; k < 8; k++) {
            // Because >>> binds tighter than &, this masks with 0x80 >>> k and then moves that one
            // bit down to 0 or 1.
            byte n1 = (byte) ((i & 0x80 >>> k) >>> (7 - k));
            System.out.print(n1);
            // Each bit goes back to position 7 - k, where it came from, so the result equals i &
            // 0xFF rather than a reversed value.
            r = r | (n1 << (7 - k));
        }
        System.out.println(">>" + r);
        return r;
    }

    /**
     * 从高到低打印 i 的 32 位，并返回位序颠倒后的值
     */
    public static long reverseIntBits(int i) {
        long r = 0;
        for (int k = 0; k < 32; k++) {
            // Takes bit 31 - k of i as 0 or 1, most significant bit first.
            int n1 = (i & 0x80000000 >>> k) >>> (31 - k);
            System.out.print(n1);
            // Bit 31 - k is stored at position k, which reverses the order of the 32 bits.
            r = r | (n1 << k);
        }
        System.out.println(">>" + r);
        return r;
    }

    /**
     * 从高到低打印 i 的低十六位，并返回位序颠倒后的值
     */
    public static long reverseShortBits(int i) {
        long r = 0;
        for (int k = 0; k < 16; k++) {
            // Takes bit 15 - k of i as 0 or 1.
            int n1 = (i & 0x8000 >>> k) >>> (15 - k);
            System.out.print(n1);
            // Storing bit 15 - k at position k reverses the low 16 bits; i = 1 gives 1 << 15 =
            // 32768.
            r = r | (n1 << k);
        }
        System.out.println(">>" + r);
        return r;
    }


    /**
     * 演示 -8 的补码与原码转换
     */
    public static void printComplementDemo(String[] args) {
        long n2 = StringUtil.toByte(-8);
        System.out.println(">补码>" + n2);

        // Subtracts 1 from n2, inverts every bit and passes the result back through
        // StringUtil.toByte before printing.
        byte n3 = StringUtil.toByte(~(n2 - 1));
        System.out.println(">原码>" + n3);

        byte n4 = StringUtil.toByte(n2);
        System.out.println(">原码>" + n4);
        System.out.println("a:" + (0x80));
    }
}
