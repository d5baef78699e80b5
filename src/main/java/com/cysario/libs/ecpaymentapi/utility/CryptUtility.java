/*
 * Offers three primitives over Base64 text. RSA uses PKCS#1 padding, with keys passed as Base64
 * X.509 (public) or PKCS#8 (private) bytes; AES runs in CBC mode with PKCS5 padding, keyed by a
 * 16-character string and an IV string; SHA-256 digests are rendered as lowercase hex. Each
 * String-level RSA method decodes the key, builds a Key and hands the work to its byte-array
 * overload. Caught exceptions are printed or logged and answered with null instead of being passed
 * on.
 */
package com.cysario.libs.ecpaymentapi.utility;

import android.util.Base64;

import com.cysario.libs.ecpaymentapi.network.PaymentConfig;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtility {
	
	private static final String UTF8 = "UTF-8";

	/**
	 * The key is decoded with NO_WRAP, so it must be a single unwrapped Base64 line. The
	 * ciphertext comes back in the same form, or null if the key cannot be parsed or encryption
	 * fails.
	 */
	public static String rsaEncrypt(String str, String key) {

		try {
			byte[] bt = Base64.decode(key.getBytes(), Base64.NO_WRAP);

			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(bt);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);

			byte[] enc = rsaEncrypt(str.getBytes(), pubKey);
			String returnStr = enc == null ? null : Base64.encodeToString(enc, Base64.NO_WRAP);

			return returnStr;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * PKCS#1 padding costs 11 bytes, so input can be at most the key size in bytes minus 11. With
	 * a 2048-bit key that is 256 - 11 = 245 bytes; longer input throws IllegalBlockSizeException,
	 * which is caught and turned into null.
	 */
	public static byte[] rsaEncrypt(byte[] source, Key pubkey) {
		if (source == null || source.length <= 0 || pubkey == null)
			return null;

		try {
			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pubkey);
			byte[] result = cipher.doFinal(source);

			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Mirrors rsaEncrypt: key and ciphertext are both Base64 NO_WRAP, and the plaintext bytes
	 * become a String in the platform default charset.
	 */
	public static String rsaDecrypt(String str, String key) {

		String returnStr = null;
		try {
			byte[] bt = Base64.decode(key.getBytes(), Base64.NO_WRAP);

			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(bt);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);

			byte str2[] = Base64.decode(str.getBytes(), Base64.NO_WRAP);

			byte[] enc = rsaDecrypt(str2, privateKey);
			returnStr = enc == null ? null : new String(enc);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}

		return returnStr;
	}

	public static byte[] rsaDecrypt(byte[] source, Key privateKey) {
		if (source == null || source.length <= 0 || privateKey == null)
			return null;

		try {
			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			byte[] result = cipher.doFinal(source);

			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Key bytes come from UTF-8, so 16 ASCII characters give 16 bytes and AES-128. The IV string's
	 * bytes must also total 16 for CBC; otherwise init throws and the catch returns null.
	 */
	public static String EncryptForECPay(String plainText, String keyString, String ivString) {
		try{
			if (PaymentConfig.isDebug()) {
				Logger.log("～～～～～～ Encrypt ～～～～～～");
				Logger.log("Encrypt src = " + plainText + "\niv = " + ivString);
			}
			
			if (keyString == null) {
				Logger.log("Encrypt Key不得為空 key = " + keyString);
				return null;
			} else if (keyString.length() != 16) {
				Logger.log("Encrypt Key長度要有16位");
				return null;
			} else if (ivString == null || ivString.length() <= 0){
				Logger.log("Decrypt ivString不得為空");
				return null;
			}
			byte[] key = keyString.getBytes("UTF-8");
	
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(ivString.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			// PKCS5 padding fills out whole 16-byte blocks: 20 bytes of plaintext become 32 bytes,
			// which Base64 turns into 44 characters plus the line break that DEFAULT appends.
			byte[] encrypted = cipher.doFinal(plainText.getBytes());
			String res = new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
			
			if (PaymentConfig.isDebug()) {
				Logger.log("Encrypt result = " + res);
				Logger.log("～～～～～～ Encrypt ～～～～～～");
			}
			
			return res;
		}catch(Exception e){
			Logger.log(e);
			return null;
		}
	}
	/**
	 * Accepts the Base64 text that EncryptForECPay produces with the same key and IV. Every
	 * exception is caught inside, so a wrong key or malformed Base64 ends in null, not a throw.
	 */
	public static String DecryptForECPay(String src, String keyString, String ivString) throws Exception {
		try{
			if (PaymentConfig.isDebug()) {
				Logger.log("～～～～～～ Decrypt ～～～～～～");
				Logger.log("Decrypt src = " + src + "\niv = " + ivString);
			}
			
			if (keyString == null) {
				Logger.log("Decrypt Key不得為空");
				return null;
			} else if (keyString.length() != 16) {
				Logger.log("Decrypt Key長度要有16位");
				return null;
			} else if (ivString == null || ivString.length() <= 0){
				Logger.log("Decrypt ivString不得為空");
				return null;
			}
			
			byte[] key = keyString.getBytes("UTF-8");
	
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = null;
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(ivString.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] encrypted = Base64.decode(src, Base64.DEFAULT);
			if(encrypted==null){
				return null;
			}
			byte[] d=null;
			// A wrong key or IV usually shows up here as a padding failure. It is logged and
			// mapped to null like the other failures.
			try{
				d = cipher.doFinal(encrypted);
			}catch(Exception e){
				Logger.log(e);
				d=null;
			}
			if(d==null){
				return null;
			}
			
			String res = new String(d);
			
			if (PaymentConfig.isDebug()) {
				Logger.log("Decrypt result = " + res);
				Logger.log("～～～～～～ Decrypt ～～～～～～");
			}
			
			return res;
		}catch(Exception e){
			Logger.log(e);
			return null;
		}
	}

	/**
	 * SHA-256 yields 32 bytes, so a non-null result is 64 lowercase hex characters.
	 */
	public static String shaEncrypt(byte[] inputByte) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
			digest.update(inputByte);
			return bytes2Hex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	
	/**
	 * Computes the same digest, but the text is turned into bytes with the platform default
	 * charset.
	 */
	public static String shaEncrypt(String txt) {
		MessageDigest digest;
		
		byte[] inputByte = txt.getBytes();
		try {
			digest = MessageDigest.getInstance("SHA-256");
			digest.update(inputByte);
			return bytes2Hex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	public static String bytes2Hex(byte[] byteArray) {
        String strDigest = "";
        for (int i = 0; i < byteArray.length; i++) {
            // pad single hex digits with a leading zero
            if ((byteArray[i] & 0xFF) < 0x10)
                strDigest += "0";
            // Masking with 0xFF reads the signed byte as a value from 0 to 255, so byte -1 becomes
            // 255 and prints as ff.
            strDigest += Integer.toHexString(byteArray[i] & 0xFF);
        }
        return strDigest;
    }
}
