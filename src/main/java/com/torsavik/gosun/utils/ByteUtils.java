package com.torsavik.gosun.utils;

public class ByteUtils {

    /**
     * XOR of every byte. Callers leave the checksum byte 0 while it is computed, so it drops out.
     */
    public static byte byteXOR(byte[] data) {
        byte xor = 0;
        for (byte b : data) {
            xor ^= b;
        }
        return xor;
    }

    /**
     * Hex for logs, e.g. {0x55, 0xaa} gives "55 AA".
     */
    public static String byteArrayTo16String(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format("%02X ", b & 0xff));
            }
        }
        return sb.toString().trim();
    }
}
