/*
 * Encrypts a string with AES under a fixed built-in key and returns the cipher bytes as Base64
 * without line breaks.
 */
package com.telvaren.reporterstation.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 手机号加密（AES/ECB/PKCS5Padding，Base64 输出），与服务器约定一致
 */
public class AESUtils {

    private static final String KEY = "RsPhoneKey2018!!";

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // PKCS5 pads to whole 16-byte blocks: an 11-digit number becomes 16 bytes, which encode to
        // 24 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
