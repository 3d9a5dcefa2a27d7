/*
 * Checks BillingManager and SignatureVerifier without a reachable store. Under Robolectric the
 * billing client is unavailable, so the manager reports no purchase, free use and its default
 * price. A purchase delivered to onPurchasesUpdated whose signature does not verify is neither
 * granted nor saved to Storage. SignatureVerifier is checked with a freshly generated RSA pair
 * that signs the exact JSON bytes with SHA1withRSA.
 */
package com.app.player.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;

import app.sdk.core.ads.manager.control.util.Storage;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * The same string is parsed into a Purchase and signed byte for byte, so any edit to it
     * changes what the signature covers.
     */
    private static final String PURCHASE_JSON =
            "{\"orderId\":\"GPA.1\",\"productId\":\"\",\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}";

    @Test
    public void startsWithTheAppAndStaysUnpaidWhileTheStoreIsUnavailable() {
        // Lets queued main-thread work run before the manager's state is read.
        ShadowLooper.idleMainLooper();

        assertTrue(BillingManager.INSTANCE.isBillingUnavailable());
        assertFalse(BillingManager.hasPurchasedSku());
        assertTrue(BillingManager.INSTANCE.get().isFree(ApplicationProvider.getApplicationContext()));
        assertEquals("$0.99", BillingManager.INSTANCE.getDefaultPrice());
    }

    @Test
    public void aPurchaseWithABadSignatureIsNeitherGrantedNorSaved() throws Exception {
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The response code is OK, so only the signature check stands between this purchase and a
        // grant.
        BillingManager.INSTANCE.onPurchasesUpdated(ok,
                new ArrayList<>(Collections.singletonList(new Purchase(PURCHASE_JSON, "c2lnbmF0dXJl"))));

        assertFalse(BillingManager.hasPurchasedSku());
        // The stored JSON key stays unset, which shows the refused purchase was never written.
        assertNull(Storage.getString("_originalJson"));
    }

    @Test
    public void onlyTheKeysOwnSignatureOverTheExactJsonVerifies() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(PURCHASE_JSON.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps both Base64 strings on a single line, in the form the verifier receives
        // them.
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(SignatureVerifier.verify(publicKey, PURCHASE_JSON, signature));
        // Changing one word of the JSON breaks verification, and a signature that is not valid
        // Base64 returns false rather than throwing.
        assertFalse(SignatureVerifier.verify(publicKey, PURCHASE_JSON.replace("token", "other"), signature));
        assertFalse(SignatureVerifier.verify(publicKey, PURCHASE_JSON, "not base64!"));
        // The app ships no key of its own, so even a well-signed purchase is refused.
        assertFalse(SignatureVerifier.verify(PURCHASE_JSON, signature));
    }
}
