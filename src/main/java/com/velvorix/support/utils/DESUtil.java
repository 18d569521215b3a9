package com.velvorix.support.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encodes saved account fields: DES with a fixed key, then Base64 text.
 */
public class DESUtil {

    private static final String KEY = "vX7#kq2!";

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * DES then Base64; null stays null.
     */
    public static String enCode(String text) {
        if (null == text) {
            return null;
        }
        try {
            byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Reverses enCode. Text that enCode did not make (e.g. an already decoded value) is returned
     * unchanged; null stays null.
     */
    public static String deCode(String text) {
        if (null == text || text.length() == 0) {
            return text;
        }
        try {
            byte[] decoded = Base64.decode(text, Base64.NO_WRAP);
            if (decoded.length == 0 || decoded.length % 8 != 0) {
                return text;
            }
            String plain = new String(getCipher(Cipher.DECRYPT_MODE).doFinal(decoded), StandardCharsets.UTF_8);
            // 只有能原样编码回来的才是 enCode 的结果
            return text.equals(enCode(plain)) ? plain : text;
        } catch (Exception e) {
            return text;
        }
    }

    private static Cipher getCipher(int mode) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return cipher;
    }
}
