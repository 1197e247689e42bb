/*
 * Keeps one EC key pair per install and exposes it for signing. keyPair() loads it lazily: first
 * the in-memory cache, then the Base64 keys in SharedPreferences, and otherwise a freshly
 * generated pair that is written back. getPublicKey and sign both go through it, so the first call
 * of either pays the load or generation cost.
 */
package security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alsavel.androidtv.api.DeviceSigningInterceptor;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * The device's own key pair (EC P-256). It is made once and kept in the prefs "device_keys", so
 * the server sees the same public key across starts; the private key signs each API request.
 */
public final class DeviceKeys {
    /**
     * Process-wide cache, only written inside the synchronized keyPair().
     */
    private static KeyPair keyPair;

    private DeviceKeys() {
    }

    /** The public key, X.509 encoded, in Base64 without line breaks. */
    public static String getPublicKey() {
        // This can throw IllegalStateException when no EC key generation is available.
        return Base64.encodeToString(keyPair().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Signs the text with SHA256withECDSA and returns the signature in Base64 without line breaks. */
    public static String sign(String text) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(keyPair().getPrivate());
        // The text is encoded as UTF-8, so the same string always signs the same bytes whatever
        // the platform default charset is.
        signature.update(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * Synchronized so that concurrent first callers do not each generate a pair and overwrite each
     * other's stored keys.
     */
    private static synchronized KeyPair keyPair() {
        if (keyPair != null) {
            return keyPair;
        }
        Context context = DeviceSigningInterceptor.appContext;
        // Without an app context there are no prefs. The generated pair then lives only in memory,
        // and a later process creates a different one.
        SharedPreferences prefs = context != null ? context.getSharedPreferences("device_keys", 0) : null;
        try {
            String priv = prefs != null ? prefs.getString("private_key", null) : null;
            String pub = prefs != null ? prefs.getString("public_key", null) : null;
            // Both halves must be stored. If only one is present, or decoding fails, a new pair
            // replaces them.
            if (priv != null && pub != null) {
                KeyFactory factory = KeyFactory.getInstance("EC");
                PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(priv, Base64.NO_WRAP)));
                PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(pub, Base64.NO_WRAP)));
                keyPair = new KeyPair(publicKey, privateKey);
                return keyPair;
            }
        } catch (Exception ignored) {
            // A stored pair that no longer decodes is replaced below.
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            // A key size of 256 selects the provider's 256-bit EC curve.
            generator.initialize(256);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            // The error is wrapped as unchecked, so getPublicKey does not have to declare it.
            throw new IllegalStateException("No EC key support", e);
        }
        if (prefs != null) {
            // apply() writes in the background, and the cached pair is already set, so callers
            // continue at once.
            prefs.edit()
                    .putString("private_key", Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP))
                    .putString("public_key", Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP))
                    .apply();
        }
        return keyPair;
    }
}
