/*
 * Offers two hashing helpers: a SHA-256 digest of a string's UTF-8 bytes, turned into a string by
 * ServiceLocator.toHex, and PBKDF2 key derivation with 10000 iterations over HMAC-SHA256 or
 * HMAC-SHA1. Neither method throws for a missing algorithm or encoding; each falls back to an
 * empty result, so callers must check for an empty string or array.
 */
package app.crypto;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import common.ServiceLocator;

/**
 * PBKDF2 key derivation and SHA-256 hashing helpers.
 */
public abstract class PasswordHashUtils {

    /**
     * sha256Hex scans this list and hashes only if "SHA-256" is present, so removing that entry
     * makes it return "" for every input.
     */
    public static final String[] SHA_ALGORITHMS = {
            "SHA-256",
            "SHA-384",
            "SHA-512"
    };

    /**
     * Returns "" for null or empty input. Otherwise it hashes the UTF-8 bytes; if that encoding or
     * the algorithm is unavailable, the digest becomes a zero-length array and toHex is given zero
     * bytes.
     */
    public static String sha256Hex(String value) {
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty("SHA-256")) {
            boolean supported = false;
            String[] algorithms = SHA_ALGORITHMS;

            for (int i = 0; i < algorithms.length; ++i) {
                if (algorithms[i].equals("SHA-256")) {
                    supported = true;
                    break;
                }
            }

            if (supported) {
                byte[] bytes;
                try {
                    bytes = value.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    bytes = new byte[0];
                }

                byte[] digest = new byte[0];
                if (bytes != null && !TextUtils.isEmpty("SHA-256")) {
                    for (int i = 0; i < algorithms.length; ++i) {
                        if (algorithms[i].equals("SHA-256")) {
                            try {
                                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                                messageDigest.update(bytes);
                                digest = messageDigest.digest();
                            } catch (NoSuchAlgorithmException e) {
                                digest = new byte[0];
                            }
                            break;
                        }
                    }
                }

                return ServiceLocator.toHex(digest);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * The PBEKeySpec length is in bits, so 256 yields a 32-byte key. The iteration count and
     * useSha256Pbkdf2 both shape the output, so changing either changes every derived key. An
     * unavailable algorithm or a rejected spec returns an empty array.
     */
    public static byte[] pbkdf2(char[] password, byte[] salt, int derivedKeyLengthBits, boolean useSha256Pbkdf2) {
        try {
            PBEKeySpec keySpec = new PBEKeySpec(password, salt, 10000, derivedKeyLengthBits);
            SecretKeyFactory keyFactory;
            if (useSha256Pbkdf2) {
                keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            } else {
                keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            }

            return keyFactory.generateSecret(keySpec).getEncoded();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.getMessage();
            return new byte[0];
        }
    }
}
