/*
 * Holds a byte array by reference; getBytesString writes two zero-padded hex digits per byte.
 */
package com.elnoren.android.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Bytes that a CryptoHelper cipher takes and gives; getBytesString shows them in lower-case hex.
 */
public class Ciphertext {

    public byte[] bytes;

    public Ciphertext(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The text's UTF-8 bytes, shown in hex.
     */
    public static Ciphertext create_Hex(String text) {
        return new Ciphertext(text.getBytes(StandardCharsets.UTF_8));
    }

    public String getBytesString() {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // For a negative byte, %02x prints its low eight bits unsigned, so -1 becomes ff and
            // 10 becomes 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
