/*
 * Builds one int from several bit fields through the varargs pack, which the two-field and
 * six-field methods call with their pairs in order.
 */
package com.zenlavex.homemate.util;

/**
 * Packs (value, bit width) pairs into one int, the first pair in the lowest bits. Each value is cut
 * to its width.
 */
public class PackUtil {

    public static int packTwoFields(int value1, int bits1, int value2, int bits2) {
        return pack(value1, bits1, value2, bits2);
    }

    public static int packSixFields(int value1, int bits1, int value2, int bits2, int value3, int bits3,
                                    int value4, int bits4, int value5, int bits5, int value6, int bits6) {
        return pack(value1, bits1, value2, bits2, value3, bits3, value4, bits4, value5, bits5, value6, bits6);
    }

    private static int pack(int... fields) {
        int packed = 0;
        int shift = 0;
        for (int i = 0; i < fields.length; i += 2) {
            // The mask keeps only the low bits of each value, so -1 in 4 bits packs as 15.
            // packTwoFields(2650, 16, 2400, 16) gives 2650 | 2400 << 16.
            packed |= (fields[i] & ((1 << fields[i + 1]) - 1)) << shift;
            shift += fields[i + 1];
        }
        return packed;
    }
}
