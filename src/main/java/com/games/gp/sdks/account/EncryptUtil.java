/*
 * Offers three string transforms. encrypt hands the text to DES with a fixed key string and
 * returns null if that throws. passport_key XORs the text against a hashed key, and
 * passport_decrypt Base64-decodes text and strips the hashed key from it.
 */
package com.games.gp.sdks.account;

import android.util.Base64;

public class EncryptUtil {

    public static String encrypt(String str)
    {
        DES des = new DES("YOUR_DES_KEY");
        try {
            return des.encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    // 加密
    public static String passport_key(String str, String encrypt_key) {
        encrypt_key = MD5Util.getMD5String(encrypt_key);
        int ctr = 0;
        String tmp = "";
        for (int i = 0; i < str.length(); i++) {
            // The hashed key is reused in a cycle: ctr resets to 0 when it reaches the key length,
            // so with an n-character key, input index n is paired with key index 0 again.
            ctr = (ctr == encrypt_key.length()) ? 0 : ctr;
            tmp += (char) (str.charAt(i) ^ encrypt_key.charAt(ctr));
            ctr++;
        }
        return tmp;
    }

    // 解密
    public static String passport_decrypt(String txt, String key) {
        // 解码
        txt = new String(Base64.decode(txt,Base64.DEFAULT ));
        // 密钥
        key = MD5Util.getMD5String(key);
        // replaceAll treats the key as a regular expression and removes each match from the
        // decoded text.
        return txt.replaceAll(key, "");
    }
}
