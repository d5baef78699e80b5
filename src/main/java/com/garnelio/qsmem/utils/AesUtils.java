/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying ciphertext as
 * Base64. Both directions build the key the same way, so Decrypt reverses Encrypt only when given
 * the same key string.
 */
package com.garnelio.qsmem.utils;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public String Encrypt(String text, String key) {
        byte[] encryptedByte = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, generateKey(key));

            byte[] textByte = text.getBytes();
            encryptedByte = cipher.doFinal(textByte);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(encryptedByte, Base64.NO_WRAP);
    }

    public String Decrypt(String text, String key) {
        byte[] decryptedByte = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, generateKey(key));

            byte[] textByte = Base64.decode(text, Base64.DEFAULT);
            decryptedByte = cipher.doFinal(textByte);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure, such as a wrong key or bad Base64, returns an empty string; successful
        // output is trimmed, so spaces at either end are lost.
        if (decryptedByte == null) return "";

        return new String(decryptedByte).trim();
    }


    /* Generate a SecretKey Object from a key String */
    private SecretKeySpec generateKey(String key) throws Exception {
        // The key is the first 16 hex digits of the SHA-1 digest, taken as ASCII bytes, which
        // makes a 128-bit AES key. BigInteger drops leading zeros, so the count starts at the
        // first non-zero digit.
        byte[] keyByte = key.getBytes("UTF-8");
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        keyByte = sha.digest(keyByte);
        String md5 = (new BigInteger(1, keyByte)).toString(16);
        md5 = md5.substring(0, 16);

        SecretKeySpec secretKeySpec = new SecretKeySpec(md5.getBytes(), "AES");

        return secretKeySpec;
    }
}
