/*
 * Encrypts text with DES under a text key and returns the cipher bytes as single-line Base64; the
 * key is rebuilt on each call.
 */
package com.games.gp.sdks.account;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the first 8 bytes of the key; the result is Base64 text.
 */
public class DES {
    private final byte[] key;

    public DES(String key) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
    }

    public String encrypt(String str) throws Exception {
        // DESKeySpec uses the first 8 key bytes and throws when fewer exist, so short keys fail
        // here.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] out = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
