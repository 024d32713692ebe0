/*
 * getCipher stores the key on a new holder; encrypt feeds that key and then the data's bytes to a
 * fresh MD5 digest and wraps the 16-byte result in a new Ciphertext.
 */
package core.crypto;

import com.elnoren.android.crypto.Ciphertext;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A keyed MD5 digest, one-way: encrypt gives the MD5 of the key's bytes followed by the data's,
 * so with an empty key it is the plain MD5 of the data (as NativeActionRouter uses it, naming the
 * result md5).
 */
public class CryptoHelper {

    /**
     * Public and reassignable; encrypt reads it on every call.
     */
    public byte[] key;

    public static CryptoHelper getCipher(byte[] key) {
        CryptoHelper cipher = new CryptoHelper();
        cipher.key = key;
        return cipher;
    }

    public Ciphertext encrypt(Ciphertext data) {
        try {
            // A new MessageDigest on each call, since an instance keeps running state and is not
            // thread-safe.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(key);
            return new Ciphertext(md5.digest(data.bytes));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so in practice this branch is not reached.
            throw new IllegalStateException(e);
        }
    }
}
