/*
 * An OkHttp interceptor that rewrites each outgoing request and reads the reply on its way back.
 * intercept may redirect the URL, then adds device and timestamp headers, a signature over the
 * method, path, query, timestamp and fingerprint, and a bearer token from the preferences. After
 * the response it updates the clock offset from the Date header. appContext must be set before the
 * first instance is built, or the fingerprint uses the device and model names; serverOffsetSeconds
 * is static and shared by every client.
 */
package com.alsavel.androidtv.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import security.DeviceKeys;

/**
 * Carried by every API client. It identifies and signs each request with the device's
 * fingerprints and key, adds the saved session token where the request has none, and keeps the
 * server clock offset (prefs "alsavel_clock", key "server_offset_seconds") that the signed
 * timestamps use.
 *
 * <p>When the system property {@code alsavel.api.base} is set (for example
 * {@code http://127.0.0.1:8080}), a request to one of the app's {@code *.example} hosts goes to
 * that base instead, with its path and query kept. Unset, requests go where the code says.
 */
public final class DeviceSigningInterceptor implements Interceptor {
    /** Set by the application after its gate; the session and the clock offset are read through it. */
    public static Context appContext;

    /** Server time minus device time, in seconds. */
    public static volatile long serverOffsetSeconds;

    /** The current device fingerprint; it is also the device id. */
    public final String fingerprint;

    /** The fingerprint of earlier builds (the bare Android id), so older pairings still match. */
    public final String legacyFingerprint;

    /**
     * The fingerprint is the first 32 hex characters (128 bits) of the SHA-256 of "alsavel-tv",
     * the android id, the manufacturer and the model joined by "|".
     */
    public DeviceSigningInterceptor() {
        String androidId = androidId();
        legacyFingerprint = androidId;
        fingerprint = sha256Hex("alsavel-tv|" + androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL)
                .substring(0, 32);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        String base = System.getProperty("alsavel.api.base");
        HttpUrl url = original.url();
        if (base != null && !base.trim().isEmpty() && url.host().endsWith(".example")) {
            HttpUrl target = HttpUrl.get(base.trim());
            builder.url(url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build());
        }

        // Device time in whole seconds, shifted by the offset last measured, so the timestamp
        // follows the server clock.
        long timestamp = System.currentTimeMillis() / 1000L + serverOffsetSeconds;
        builder.header("X-Device-Id", fingerprint);
        builder.header("X-Device-Fingerprint", fingerprint);
        builder.header("X-Device-Fingerprint-Legacy", legacyFingerprint);
        builder.header("X-Timestamp", String.valueOf(timestamp));
        try {
            // The signed text names the request as the code built it, so a changed base does not
            // change the signature.
            String query = url.encodedQuery();
            builder.header("X-Signature", DeviceKeys.sign(original.method() + "\n" + url.encodedPath()
                    + (query != null ? "?" + query : "") + "\n" + timestamp + "\n" + fingerprint));
        } catch (Exception ignored) {
            // Without a key the request still goes out, unsigned.
        }
        // An Authorization header set by the caller is left alone; the saved token is added only
        // when there is none.
        if (original.header("Authorization") == null) {
            String token = savedToken();
            if (token != null) {
                builder.header("Authorization", "Bearer " + token);
            }
        }

        // sentAt is taken just before proceed so that the offset can use the midpoint of the
        // exchange.
        long sentAt = System.currentTimeMillis();
        Response response = chain.proceed(builder.build());
        keepServerOffset(response.headers().getDate("Date"), sentAt, System.currentTimeMillis());
        return response;
    }

    /**
     * The server's Date has whole seconds; its midpoint is compared with the middle of the
     * exchange. A change of more than one second is kept, in memory and in the prefs.
     */
    private static void keepServerOffset(Date serverDate, long sentAt, long receivedAt) {
        if (serverDate == null) {
            return;
        }
        // Example: sent at 10,000 ms and received at 10,400 ms gives a midpoint of 10,200. A Date
        // of 15,000 ms plus 500 is 15,500, and (15,500 - 10,200) / 1000 = 5.3, which rounds to 5.
        long offset = Math.round((serverDate.getTime() + 500L - (sentAt + receivedAt) / 2.0) / 1000.0);
        // The offset only moves when the new value differs by at least 2 seconds, so whole-second
        // Dates do not make it flip back and forth.
        if (Math.abs(offset - serverOffsetSeconds) <= 1L) {
            return;
        }
        serverOffsetSeconds = offset;
        Context context = appContext;
        if (context != null) {
            context.getSharedPreferences("alsavel_clock", Context.MODE_PRIVATE).edit()
                    .putLong("server_offset_seconds", offset).apply();
        }
    }

    private static String savedToken() {
        Context context = appContext;
        if (context == null) {
            return null;
        }
        SharedPreferences auth = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
        String token = auth.getString("access_token", null);
        // A blank token counts as none, so no Authorization header with an empty token is sent.
        return token == null || token.trim().isEmpty() ? null : token;
    }

    @SuppressLint("HardwareIds")
    private static String androidId() {
        Context context = appContext;
        String id = null;
        if (context != null) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }
        }
        // The fallback is Build.DEVICE and Build.MODEL joined by "-" and lower-cased with
        // Locale.US, so it does not depend on the device locale.
        return id == null || id.isEmpty() ? (Build.DEVICE + "-" + Build.MODEL).toLowerCase(Locale.US) : id;
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so each byte gives two characters and the 32-byte
                // digest gives 64; the constructor keeps the first 32.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // SHA-256 is a required algorithm on every Java platform, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }
}
