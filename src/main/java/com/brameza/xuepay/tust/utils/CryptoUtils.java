package com.brameza.xuepay.tust.utils;

import android.util.Base64;

import com.brameza.synjonessportsbracelet.utils.AppContextHolder;
import com.brameza.xuepay.tust.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key taken from the SHA-256 of a key text; the cipher text
 * travels as Base64. decrypt reads the key of the app's pages from the settings (crypto_key).
 */
public class CryptoUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String key, String plain) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        String key = AppContextHolder.getAppContext().getString(R.string.crypto_key);
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
        return cipher;
    }
}
