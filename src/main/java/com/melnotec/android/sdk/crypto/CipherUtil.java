/*
 * Encrypts and decrypts strings with a key rebuilt on every call from AndroidSdk's current
 * app_key. As a result, encrypt and decrypt only match while app_key stays the same, and both
 * depend on init having stored it.
 */
package com.melnotec.android.sdk.crypto;

import com.melnotec.android.sdk.base.AndroidSdk;
import com.melnotec.android.sdk.util.Base64Codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request protocol's encoding of sensitive fields: AES (ECB, PKCS5 padding) keyed with the MD5
 * of the game's app_key, carried as standard Base64 text.
 */
public class CipherUtil {

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The text goes in as UTF-8 and null text gives null. Any cipher failure comes out as
            // an unchecked IllegalStateException.
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64Codec.encode(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null when the text is not something encrypt made with this key.
     */
    public static String decrypt(String text) {
        // A null from Base64Codec.decode and any decryption failure, such as a wrong key or bad
        // padding, both give null instead of an exception.
        byte[] data = Base64Codec.decode(text);
        if (data == null) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The current time in milliseconds, encrypted: the "data" field every request carries.
     */
    public static String timestampToken() throws Exception {
        return encrypt(String.valueOf(System.currentTimeMillis()));
    }

    private static Cipher cipher(int mode) throws Exception {
        String appKey = AndroidSdk.getInstance().app_key;
        // MD5 yields 16 bytes, so the key is AES-128. A null app_key is hashed as an empty string.
        byte[] key = MessageDigest.getInstance("MD5").digest((appKey == null ? "" : appKey).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
