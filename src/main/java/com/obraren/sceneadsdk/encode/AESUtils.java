/*
 * Decrypts Base64 text with AES in ECB mode and PKCS5 padding, using KEY as the key.
 */
package com.obraren.sceneadsdk.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5 padding) with the SDK's key, on Base64 text. */
public class AESUtils {

    public static final String KEY = "sceneadsdk-aes16";

    public static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The UTF-8 bytes of KEY are the raw key, so they must be 16, 24 or 32 bytes long.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // A wrong key or broken padding makes doFinal throw.
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
