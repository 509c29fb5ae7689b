/*
 * Checks a purchase signature: the base64 public key is decoded as an X.509-encoded RSA key, and
 * the base64 signature is verified over the signed data with SHA1withRSA. verifyPurchase returns
 * false if any argument is empty. verify returns false for an undecodable signature, an invalid
 * key or a signature error, while a malformed key spec comes out of generatePublicKey as an
 * IOException.
 */
package com.bramerel.vault.calculator.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public abstract class Security {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature))
            return false;
        return verify(generatePublicKey(base64PublicKey), signedData, signature);
    }

    /**
     * A missing RSA algorithm becomes a RuntimeException. A bad key spec is rethrown through
     * sneakyThrow as an undeclared IOException, which is why verifyPurchase declares IOException.
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            final byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String str = "Invalid key specification: " + e;
            // The throw keyword only satisfies the compiler, since sneakyThrow throws before it
            // can return.
            throw sneakyThrow(new IOException(str));
        }
    }

    public static boolean verify(PublicKey publicKey, String signedData, String signatureBase64) {
        byte[] signature;
        try {
            signature = Base64.decode(signatureBase64, Base64.DEFAULT);
        } catch (IllegalArgumentException ex) {
            return false;
        }
        Signature sig;
        try {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, so these bytes must match the ones that
            // were signed.
            sig.update(signedData.getBytes());
            if (!sig.verify(signature))
                return false;
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
        } catch (SignatureException e) {
        }
        return false;
    }

    // Rethrows a checked exception without declaring it in the caller's signature
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
