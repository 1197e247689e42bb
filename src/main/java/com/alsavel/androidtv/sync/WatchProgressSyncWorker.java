/*
 * Keeps the signed-in account's watch progress in step with the server as a WorkManager job, and
 * initWorkManager must run before scheduleSync or cancelSync ask for the WorkManager instance.
 * scheduleSync enqueues a network-bound run under a name derived from the user id. doWork first
 * pulls server changes from the stored cursor and generation and merges them into
 * WatchProgressStore. It then uploads pending records for up to six rounds, applying
 * acknowledgements and removing conflicted and rejected mutations after each round, and finishes
 * with one more pull. After each network call the run stops if the signed-in account has changed,
 * and a stale-generation error resets the store before the run retries.
 */
package com.alsavel.androidtv.sync;

import android.content.Context;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alsavel.androidtv.api.ApiException;
import com.alsavel.androidtv.api.WatchProgressApi;
import com.alsavel.androidtv.model.WatchProgressRecord;
import com.alsavel.androidtv.model.WatchProgressSyncResponse;
import com.alsavel.androidtv.util.WatchProgressStore;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Background watch progress synchronization worker.
 * Pulls server records into the local store, uploads pending local records,
 * and handles conflicts, rejections and generation changes.
 */
public final class WatchProgressSyncWorker extends Worker {

    public WatchProgressSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Initialises WorkManager once, where the program starts (RoApp after its gate). The app's
     * manifest is not merged with the libraries', so WorkManager's own initializer never runs.
     */
    public static void initWorkManager(Context context) {
        // The class lock makes the check and the initialise one step, so two threads cannot both
        // see WorkManager as uninitialised and both initialise it.
        synchronized (WatchProgressSyncWorker.class) {
            if (!WorkManager.isInitialized()) {
                WorkManager.initialize(context.getApplicationContext(), new Configuration.Builder().build());
            }
        }
    }

    /**
     * Returns the first 16 lowercase hex digits of the SHA-256 digest of the UTF-8 input. Each of
     * the 32 digest bytes becomes two digits (byte 0x0a becomes "0a"), giving 64 characters that
     * are cut to 16. If no digest can be computed, it falls back to String.hashCode in hex, at
     * most 8 digits. The input must be non-null, because the fallback reads it too.
     */
    public static String sha256Prefix(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, Math.min(16, hex.length()));
        } catch (Exception e) {
            return Integer.toHexString(input.hashCode());
        }
    }

    /**
     * Cancels the chain that scheduleSync builds for the current user under the same name, leaving
     * other users' chains alone. Does nothing when there is no context or no current user.
     */
    public static void cancelSync(Context context) {
        if (context == null) return;
        Context appContext = context.getApplicationContext();
        String userId = WatchProgressStore.currentUserId(appContext);
        if (userId == null) {
            return;
        }
        WorkManager workManager = WorkManager.getInstance(appContext);
        String workName = "watch-progress-v2-" + sha256Prefix(userId);
        workManager.cancelUniqueWork(workName);
    }

    /**
     * The run waits for a connected network, and a run that returns retry backs off exponentially
     * from 10 seconds: about 10, then 20, then 40 seconds.
     */
    public static void scheduleSync(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        String userId = WatchProgressStore.currentUserId(appContext);
        if (userId == null) {
            return;
        }

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WatchProgressSyncWorker.class)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10L, TimeUnit.SECONDS)
                .build();
        WorkManager workManager = WorkManager.getInstance(appContext);
        String workName = "watch-progress-v2-" + sha256Prefix(userId);
        // APPEND_OR_REPLACE queues the request after any unfinished work with this name, so one
        // user's runs go one at a time; if that work failed or was cancelled, the request starts a
        // new chain. This is also what lets doWork schedule its own follow-up while it is still
        // running.
        workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.APPEND_OR_REPLACE, request);
    }

    /**
     * userId must be non-null; the result is false when nobody is signed in, since equals(null) is
     * false.
     */
    public static boolean isCurrentAccount(Context context, String userId) {
        return userId.equals(WatchProgressStore.currentUserId(context));
    }

    @Override
    public final Result doWork() {
        Context appContext = getApplicationContext();
        String userId = WatchProgressStore.currentUserId(appContext);
        // Success here stops WorkManager from retrying a run that has nothing to sync.
        if (userId == null) {
            return Result.success();
        }

        WatchProgressApi api = new WatchProgressApi();
        try {

            long currentCursor = WatchProgressStore.getCursor(appContext, userId);
            // The generation lives in the store's preferences under a key built from the hashed
            // user id and is 0 if never stored; it is sent with the cursor on the first pull.
            int currentGen = WatchProgressStore.getPrefs(appContext).getInt("generation_" + WatchProgressStore.hashKey(userId), 0);

            // Fetch pull block from server
            WatchProgressSyncResponse response = api.fetchWatchProgress(currentGen, currentCursor, userId);
            // Repeated after every network call: if the signed-in account changed while the
            // request was out, the reply is dropped and the run ends with success.
            if (!isCurrentAccount(appContext, userId)) {
                return Result.success();
            }

            int nextGen = response.getGeneration();
            if (nextGen < 0) {
                Log.w("WatchProgressSync", "Server returned an invalid watch-progress generation");
                return Result.retry();
            }

            // Apply fetched results to local store
            synchronized (WatchProgressStore.class) {
                // Re-checking ownership while holding the WatchProgressStore class lock means the
                // merge runs only while the store still belongs to this user, as seen by any other
                // code that locks the same class.
                if (WatchProgressStore.belongsToUser(appContext, userId)) {
                    WatchProgressStore.mergeRecords(
                            appContext,
                            userId,
                            response.getWatchProgress(),
                            response.isResetRequired(),
                            response.getCursor(),
                            nextGen,
                            response.getClearedAt()
                    );
                }
            }

            boolean uploaded = false;
            // Each round uploads everything pending for the current generation, and the generation
            // in each reply becomes the one used by the next round.
            for (int iteration = 0; iteration < 6; iteration++) {
                if (!isCurrentAccount(appContext, userId)) {
                    return Result.success();
                }
                List<WatchProgressRecord> pendingRecords =
                        WatchProgressStore.getPendingRecords(appContext, userId, nextGen);
                if (pendingRecords.isEmpty()) {
                    // The closing pull runs only after at least one upload, so records the server
                    // changed in answer to those uploads reach the store; it starts from the
                    // store's current cursor.
                    if (uploaded) {
                        WatchProgressSyncResponse postUploadPull = api.fetchWatchProgress(
                                nextGen,
                                WatchProgressStore.getCursor(appContext, userId),
                                userId
                        );
                        if (!isCurrentAccount(appContext, userId)) {
                            return Result.success();
                        }
                        synchronized (WatchProgressStore.class) {
                            if (WatchProgressStore.belongsToUser(appContext, userId)) {
                                WatchProgressStore.mergeRecords(
                                        appContext,
                                        userId,
                                        postUploadPull.getWatchProgress(),
                                        postUploadPull.isResetRequired(),
                                        postUploadPull.getCursor(),
                                        postUploadPull.getGeneration(),
                                        postUploadPull.getClearedAt()
                                );
                            }
                        }
                    }
                    return Result.success();
                }

                WatchProgressSyncResponse uploadResponse =
                        api.uploadWatchProgress(userId, nextGen, pendingRecords);
                if (!isCurrentAccount(appContext, userId)) {
                    return Result.success();
                }
                uploaded = true;

                // From here on, nextGen is the upload reply's generation, used by the next round's
                // pending query and upload.
                nextGen = uploadResponse.getGeneration();
                if (nextGen < 0) {
                    Log.w("WatchProgressSync", "Server returned an invalid mutation generation");
                    return Result.retry();
                }
                // Acknowledged ids and returned records are applied first; then conflicts, with
                // the server's current record, and rejections, with null, are removed one by one.
                WatchProgressStore.sync(
                        appContext,
                        userId,
                        uploadResponse.getAcknowledgedMutationIds(),
                        uploadResponse.getWatchProgress(),
                        nextGen
                );
                for (WatchProgressSyncResponse.Conflict conflict : uploadResponse.getConflicts()) {
                    WatchProgressStore.removeRecord(
                            appContext,
                            userId,
                            conflict.getMutationId(),
                            conflict.getCurrent()
                    );
                }

                for (WatchProgressSyncResponse.Rejected rejected : uploadResponse.getRejected()) {
                    WatchProgressStore.removeRecord(
                            appContext,
                            userId,
                            rejected.getMutationId(),
                            null
                    );
                    Log.w("WatchProgressSync", "Watch progress rejected: " + rejected.getReason());
                }
                // A reply that acknowledged, conflicted and rejected nothing ends the run with
                // success instead of uploading again; a reply acknowledging even one id counts as
                // progress.
                boolean madeProgress = !uploadResponse.getAcknowledgedMutationIds().isEmpty()
                        || !uploadResponse.getConflicts().isEmpty()
                        || !uploadResponse.getRejected().isEmpty();
                if (!madeProgress) {
                    return Result.success();
                }
            }
            // Upload rounds exhausted; continue in a new run
            scheduleSync(appContext);
            // After six rounds that all made progress, scheduleSync has queued a new run behind
            // this still-running one.
            return Result.success();

        } catch (ApiException apiEx) {
            int status = apiEx.statusCode;
            // 404 and 405 end the run as success, so WorkManager does not keep retrying an
            // endpoint that answers not found or method not allowed.
            if (status == 404 || status == 405) {
                return Result.success();
            }
            // A 409 with reason stale_generation merges an empty record list with reset set,
            // cursor 0, the error body's generation (0 if missing, never below 0) and its
            // clearedAt. The run still falls through to retry, so the next run pulls from cursor 0
            // under the new generation.
            if (status == 409 && "stale_generation".equals(apiEx.reason)) {
                int remoteGeneration = 0;
                String clearedAt = null;
                JsonObject errObj = apiEx.response;
                try {
                    if (errObj != null && errObj.has("generation")) {
                        // A non-numeric generation throws here, and the outer catch then leaves
                        // the generation at 0 and clearedAt null.
                        remoteGeneration = Math.max(0, errObj.get("generation").getAsInt());
                    }
                    // Only read clearedAt when the generation was read without error
                    try {
                        if (errObj != null && errObj.has("clearedAt")) {
                            JsonElement clearedElem = errObj.get("clearedAt");
                            // getAsString on a JSON null would throw, so an explicit null leaves
                            // clearedAt null.
                            if (!(clearedElem instanceof JsonNull)) {
                                clearedAt = errObj.get("clearedAt").getAsString();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } catch (Exception ignored) {
                }
                synchronized (WatchProgressStore.class) {
                    if (WatchProgressStore.belongsToUser(appContext, userId)) {
                        WatchProgressStore.mergeRecords(
                                appContext,
                                userId,
                                Collections.emptyList(),
                                true,
                                0L,
                                Math.max(0, remoteGeneration),
                                clearedAt
                        );
                    }
                }
            }
            // Every other API failure, and the stale-generation case after its reset, retries with
            // backoff.
            Log.w("WatchProgressSync", "Watch progress sync failed: " + apiEx.getMessage());
            return Result.retry();
        } catch (IOException networkEx) {
            Log.w("WatchProgressSync", "Watch progress network failure", networkEx);
            return Result.retry();
        } catch (Exception ex) {
            Log.e("WatchProgressSync", "Unexpected watch progress sync failure", ex);
            return Result.retry();
        }
    }
}
