package com.app.player.manager;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a Play purchase's JSON was signed by the store for this app: SHA1withRSA against
 * the app's Base64 X.509 RSA public key.
 */
public final class SignatureVerifier {

    /**
     * The app's licence key from the Play Console. The project ships none, so no purchase
     * verifies until the publisher puts it here.
     */
    private static final String BASE64_PUBLIC_KEY = "";

    private SignatureVerifier() {
    }

    public static boolean verify(String signedData, String signature) {
        return verify(BASE64_PUBLIC_KEY, signedData, signature);
    }

    static boolean verify(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
