package com.fenteria.fenteria.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    /**
     * Encrypts data with the Base64 X.509 public key, in blocks as large as the key allows, and
     * returns the cipher text as Base64 text in bytes; an empty array when it can't.
     */
    public static byte[] encryPublicData(String data, String publicKey) {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int blockSize = key.getModulus().bitLength() / 8 - 11;
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < plain.length; offset += blockSize) {
                out.write(cipher.doFinal(plain, offset, Math.min(blockSize, plain.length - offset)));
            }
            return Base64.encode(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            MLog.e("encryPublicData:" + e);
            return new byte[0];
        }
    }
}
