/*
 * Turns text into a string by handing Ciphertext.create_Hex of it to the cipher CryptoHelper
 * returns, and reading the result with getBytesString.
 */
package app.core.toolkit.hash;

import com.elnoren.android.crypto.Ciphertext;

import core.crypto.CryptoHelper;

public class HashUtils {

    /**
     * The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String hash(String text) {
        return CryptoHelper.getCipher(new byte[0]).encrypt(Ciphertext.create_Hex(text)).getBytesString();
    }
}
