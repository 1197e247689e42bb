/*
 * Runs one small action chosen by an integer kind, where each branch of run casts the stored
 * target and payload to the types it expects and works on them. Kinds 0 to 13 cover activity
 * lifecycle bookkeeping, ads signal and app set ID setup, font and dispatcher callbacks, Google
 * Play services connection and sign-in results, and androidx.work worker start, completion and
 * scheduling. Kinds 14 to 28 push API results into the movie, cast, bookmark and home screens, and
 * any other kind starts a search. Callers must pair each kind with objects of the matching types,
 * because a mismatch only fails with ClassCastException when run executes.
 */
package app.task;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Worker;

import appset.AppSetException;
import appset.AppSetIdHelper;
import callbacks.InitCallback;
import com.alsavel.androidtv.api.ApiCallback;
import com.alsavel.androidtv.api.MovieApiCallback;
import com.alsavel.androidtv.api.CastResponse;
import com.alsavel.androidtv.api.HomeListsResponse;
import com.alsavel.androidtv.api.ListsResponse;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.api.MovieListResponse;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Genre;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.MoviePaginationResponse;
import com.alsavel.androidtv.view.fragment.BookmarkMovieClickListener;
import com.alsavel.androidtv.view.fragment.BookmarksFragment;
import com.alsavel.androidtv.view.fragment.CastDetailFragment;
import com.alsavel.androidtv.view.fragment.CastDetailListener;
import com.alsavel.androidtv.view.fragment.HomeFragment;
import com.alsavel.androidtv.view.fragment.MovieDetailCallback;
import com.alsavel.androidtv.view.fragment.MovieDetailFragment;
import com.alsavel.androidtv.view.fragment.MovieDetailRunnable;
import com.alsavel.androidtv.view.fragment.DetailResultCallback;
import com.alsavel.androidtv.view.fragment.SearchFragment;
import com.alsavel.androidtv.view.fragment.SearchFragmentListener;
import com.alsavel.androidtv.view.fragment.MovieSectionAdapter;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.AccountAccessorProxy;
import com.google.android.gms.internal.atv_ads_framework.MessageBuilder;
import com.google.android.gms.internal.atv_ads_framework.SignalStore;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import connection.ConnectionTracker;
import constraints.TaskLauncher;
import core.AdsSignals;
import androidx.work.Logger;
import androidx.work.ListenableWorker.Result;
import dispatch.Dispatcher;
import fontload.ListUpdateCallback;
import fontcallback.FontCallback;
import future.CompletedFuture;
import future.ResultFuture;
import googleapi.ApiEntry;
import googleapi.ApiKey;
import googleapi.ApiRegistry;
import googleapi.SignInHandler;
import app.home.views.HomeViews;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import info.AppSetIdInfo;
import jobs.TaskDispatcher;
import jobs.TaskJob;
import keys.WorkKeys;
import androidx.navigation.Navigation;
import scheduling.Scheduler;
import signin.SignInResponse;
import status.ConnectionResult;
import tracking.TaskTracker;
import work.TaskRegistry;
import work.TaskWorker;
import workspec.WorkRecord;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/** Runs one of several small tasks, chosen by {@code kind}, on the two objects it was given. */
public final class TaskRunnable implements Runnable{
    /**
     * Selects the branch of run; values 0 through 28 each have their own case, and any other value
     * runs the search branch.
     */
    public final int kind;
    /**
     * First object handed to the branch; its type depends on kind, for example a ConnectionResult
     * for kind 6 or the query String for the search branch.
     */
    public final Object target;
    /**
     * Second object handed to the branch; for most UI kinds it is the listener or fragment that
     * owns the screen being updated.
     */
    public final Object payload;

    /**
     * Stores the three values unchanged; nothing checks that target and payload fit kind, so a
     * mismatch only shows up when run casts them.
     */
    public TaskRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Same as the other constructor with the arguments in a different order; the boolean is not
     * stored and has no effect on run.
     */
    public TaskRunnable(Object payload, Object target, int kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Each case ends in a return, so exactly one branch runs per call and nothing falls through to
     * the next case.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            // Stores payload in the callbacks object's target field.
            case 0:
                ((ActivityCallbacks) this.target).target = this.payload;
                return;
            // Detaches the callbacks object from the Application so it stops receiving activity
            // lifecycle events.
            case 1:
                ((Application) this.payload).unregisterActivityLifecycleCallbacks((ActivityCallbacks) this.target);
                return;
            // Invokes a stop method on the activity thread by reflection, with payload as the
            // thread object and target as the activity token.
            case 2: {
                Object token = this.target;
                Object activityThread = this.payload;
                try {
                    // Prefers the three-argument method that also takes a reason string; when that
                    // Method was not found it is null and the two-argument stopLegacy is used
                    // instead.
                    Method stopMethod = ActivityRecreator.stopWithReason;
                    if (stopMethod != null) {
                        stopMethod.invoke(activityThread, new Object[]{token, Boolean.valueOf(false), "AppCompat recreation"});
                        return;
                    } else {
                        ActivityRecreator.stopLegacy.invoke(activityThread, new Object[]{token, Boolean.valueOf(false)});
                        return;
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with Unable to stop is
                    // rethrown; subclasses, null messages and other messages are swallowed, so an
                    // IllegalStateException, for example, is ignored.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable th) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                    return;
                }
            }
            // Reports the ads signal for the context to the callback; if building it throws a
            // RuntimeException, an error record is stored first and the callback then gets
            // onFailure with that same exception.
            case 3: {
                InitCallback initCallback = (InitCallback) this.target;
                Context context = (Context) this.payload;
                try {
                    initCallback.onSuccess(AdsSignals.getSignal(context));
                } catch (RuntimeException e2) {
                    // Record the failure in the ads signal store before reporting it.
                    SignalStore reporter = SignalStore.getInstance(context);
                    MessageBuilder errorBuilder = com.google.android.gms.internal.atv_ads_framework.ErrorInfo.newBuilder();
                    errorBuilder.copyOnWrite();
                    com.google.android.gms.internal.atv_ads_framework.ErrorInfo.setInitError((com.google.android.gms.internal.atv_ads_framework.ErrorInfo) errorBuilder.instance);
                    com.google.android.gms.internal.atv_ads_framework.ErrorInfo errorInfo = (com.google.android.gms.internal.atv_ads_framework.ErrorInfo) errorBuilder.build();
                    MessageBuilder newSignalBuilder = AdsSignals.newSignalBuilder((Context) reporter.context);
                    newSignalBuilder.copyOnWrite();
                    com.google.android.gms.internal.atv_ads_framework.SignalRecord.setErrorInfo((com.google.android.gms.internal.atv_ads_framework.SignalRecord) newSignalBuilder.instance, errorInfo);
                    reporter.store((com.google.android.gms.internal.atv_ads_framework.SignalRecord) newSignalBuilder.build());
                    // Reached only after the store call returns, and onSuccess is never called on
                    // this path.
                    initCallback.onFailure(e2);
                }
                return;
            }
            // Forwards the loaded Typeface to the font callback held by the ListUpdateCallback;
            // with no callback set, the typeface is dropped.
            case 4: {
                FontCallback fontCallback = (FontCallback) ((ListUpdateCallback) this.target).callback;
                if (fontCallback != null) {
                    fontCallback.onFontLoaded((Typeface) this.payload);
                    return;
                }
                return;
            }
            // Hands payload to the dispatcher unchanged.
            case 5:
                ((Dispatcher) this.target).dispatch(this.payload);
                return;
            // Handles the result of connecting an API client: payload tracks the connection and
            // target is the result. When the registry has no entry for the tracker's key, the
            // result is ignored.
            case 6: {
                ConnectionTracker connectionTracker = (ConnectionTracker) this.payload;
                ApiEntry apiEntry = (ApiEntry) ((ApiRegistry) connectionTracker.registry).entries.get((ApiKey) connectionTracker.apiKey);
                if (apiEntry != null) {
                    ConnectionResult connectionResult = (ConnectionResult) this.target;
                    // Error code 0 means success; any other code goes straight to
                    // onConnectionFailed at the end of this branch.
                    if (connectionResult.errorCode == 0) {
                        connectionTracker.connected = true;
                        com.google.android.gms.common.api.Api.Client client = (com.google.android.gms.common.api.Api.Client) connectionTracker.client;
                        // A client that needs sign-in gets its remote service only once an account
                        // accessor is stored on the tracker, which kind 7 does together with the
                        // scopes; until then nothing more happens here.
                        if (client.requiresSignIn()) {
                            if (connectionTracker.connected) {
                                IAccountAccessor accountAccessor = (IAccountAccessor) connectionTracker.accountAccessor;
                                if (accountAccessor != null) {
                                    client.getRemoteService(accountAccessor, (Set) connectionTracker.scopes);
                                }
                            }
                            return;
                        }
                        try {
                            client.getRemoteService(null, client.getScopesForConnectionlessNonSignIn());
                            return;
                        } catch (SecurityException e3) {
                            // A SecurityException from the broker disconnects the client and
                            // reports a failure with code 10 through the same entry.
                            Log.e("GoogleApiManager", "Failed to get service from broker. ", e3);
                            client.disconnect("Failed to get service from broker.");
                            apiEntry.onConnectionFailed(new ConnectionResult(10), null);
                            return;
                        }
                    }
                    apiEntry.onConnectionFailed(connectionResult, null);
                    return;
                }
                return;
            }
            // Finishes sign-in: target carries the sign-in result, and payload the handler with
            // its connection tracker, client and scopes. Every path that returns normally
            // disconnects the handler's client.
            case 7: {
                SignInResponse signInResponse = (SignInResponse) this.target;
                ConnectionResult connectionResult = signInResponse.connectionResult;
                SignInHandler signInHandler = (SignInHandler) this.payload;
                // A sign-in error code is passed to the tracker unchanged; success moves on to
                // checking the account resolution inside it.
                if (connectionResult.errorCode == 0) {
                    com.google.android.gms.common.internal.ResolveAccountResponse accountResponse = signInResponse.accountResponse;
                    // The account response must exist on success; checkNotNull throws a
                    // NullPointerException otherwise.
                    com.google.android.gms.common.internal.Preconditions.checkNotNull(accountResponse);
                    ConnectionResult resolveResult = accountResponse.connectionResult;
                    // Sign-in succeeded but account resolution failed, so the resolution result is
                    // reported as the failure and the client is disconnected here, returning
                    // before the shared disconnect below.
                    if (resolveResult.errorCode != 0) {
                        String valueOf = String.valueOf(resolveResult);
                        Exception exception = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(valueOf), exception);
                        signInHandler.connectionState.onConnectionFailed(resolveResult);
                        signInHandler.client.disconnect();
                        return;
                    }
                    ConnectionTracker connectionTracker = signInHandler.connectionState;
                    IAccountAccessor accountAccessor = null;
                    IBinder iBinder = accountResponse.accountAccessor;
                    // An in-process binder returns its local IAccountAccessor directly. Any other
                    // binder is wrapped in AccountAccessorProxy under the same descriptor.
                    if (iBinder != null) {
                        int unused = com.google.android.gms.common.internal.AccountAccessorStub.state;
                        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (queryLocalInterface instanceof IAccountAccessor) {
                            accountAccessor = (IAccountAccessor) queryLocalInterface;
                        } else {
                            accountAccessor = new AccountAccessorProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                        }
                    }
                    connectionTracker.getClass();
                    Set set;
                    // Without an accessor or scopes, the tracker fails with code 4; otherwise both
                    // are saved so kind 6 can use them later, and if the tracker is already
                    // connected the remote service is requested at once.
                    if (accountAccessor == null || (set = signInHandler.scopes) == null) {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        connectionTracker.onConnectionFailed(new ConnectionResult(4));
                    } else {
                        connectionTracker.accountAccessor = accountAccessor;
                        connectionTracker.scopes = set;
                        if (connectionTracker.connected) {
                            ((com.google.android.gms.common.api.Api.Client) connectionTracker.client).getRemoteService(accountAccessor, set);
                        }
                    }
                } else {
                    signInHandler.connectionState.onConnectionFailed(connectionResult);
                }
                // Reached on success and on sign-in error alike, so the sign-in client is released
                // either way.
                signInHandler.client.disconnect();
                return;
            }
            // Fails the target future with an IllegalStateException; the throw sits inside the
            // try, so the catch that guards the cast also delivers it to setException.
            case 8:
                try {
                    ((Worker) this.payload).getClass();
                    throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for \n `getForegroundInfo()`");
                } catch (Throwable th5) {
                    ((ResultFuture) this.target).setException(th5);
                    return;
                }
            // Starts the worker once the target future completes; skipped when the worker's result
            // future value is already a CompletedFuture.
            case 9:
                if (!(((TaskWorker) this.payload).resultFuture.value instanceof CompletedFuture)) {
                    // get blocks until the target future finishes; if it failed or was cancelled,
                    // get throws and the catch passes that throwable to the worker's result future
                    // instead of starting work.
                    try {
                        ((ResultFuture) this.target).get();
                        Logger logger = Logger.get();
                        String str = TaskWorker.TAG;
                        String str2 = ((TaskWorker) this.payload).workSpec.id;
                        logger.getClass();
                        TaskWorker taskWorker = (TaskWorker) this.payload;
                        // Chains the worker's own future into the result future, so the result
                        // completes when startWork's future does.
                        taskWorker.resultFuture.setFuture(taskWorker.worker.startWork());
                    } catch (Throwable th) {
                        ((TaskWorker) this.payload).resultFuture.setException(th);
                    }
                }
                return;
            // Collects the worker's outcome. The finally block calls finish on every path,
            // including the early returns for a null result and for cancellation.
            case 10: {
                TaskWorker taskWorker = (TaskWorker) this.payload;
                try {
                    Result result = (Result) taskWorker.resultFuture.get();
                    // A null Result is only logged, and taskWorker.result keeps its previous
                    // value.
                    if (result == null) {
                        Logger.get().info(TaskWorker.TAG, taskWorker.workSpec.id + " returned a null result. Treating it as a failure.");
                        return;
                    }
                    Logger logger = Logger.get();
                    String str = TaskWorker.TAG;
                    String str3 = taskWorker.workSpec.id;
                    result.toString();
                    logger.getClass();
                    taskWorker.result = result;
                    return;
                } catch (CancellationException unused3) {
                    Logger logger = Logger.get();
                    String str = TaskWorker.TAG;
                    logger.getClass();
                    return;
                } catch (InterruptedException | ExecutionException e4) {
                    Logger.get().error(TaskWorker.TAG, ((String) this.target) + " failed because it threw an exception/error", e4);
                } finally {
                    taskWorker.finish();
                }
                return;
            }
            // Wraps target in a one-element array and enqueues it on the scheduler's executor.
            case 11: {
                Logger logger = Logger.get();
                int limit = Scheduler.DEFAULT_LIMIT;
                WorkRecord[] records = {(WorkRecord) this.target};
                logger.getClass();
                ((Scheduler) this.payload).executor.enqueue(records);
                return;
            }
            // Returns an app set ID: payload is the callback and target is the helper holding the
            // context. A stored ID is reused while it is fresh; otherwise a new random UUID is
            // generated and saved.
            case 12: {
                AppSetIdHelper appSetIdHelper = (AppSetIdHelper) this.target;
                Context context2 = (Context) appSetIdHelper.context;
                String string = AppSetIdHelper.prefs(context2).getString("app_set_id", null);
                long j2 = AppSetIdHelper.prefs((Context) appSetIdHelper.context).getLong("app_set_id_last_used_time", -1L);
                // Expiry is last use plus 33696000000 ms. A missing last-use time (-1) gives an
                // expiry of -1, which the current time always exceeds, so a new ID is made. E.g.
                // last use 1000 gives expiry 33696001000, and a read at time 2000 reuses the ID.
                long j3 = j2 != -1L ? 33696000000L + j2 : -1L;
                InitCallback initCallback = (InitCallback) this.payload;
                if (string != null && System.currentTimeMillis() <= j3) {
                    try {
                        // Reusing the ID refreshes its last-use time through touch; if that fails,
                        // the callback gets onFailure and onSuccess is not called.
                        AppSetIdHelper.touch(context2);
                    } catch (AppSetException e5) {
                        initCallback.onFailure(e5);
                        return;
                    }
                } else {
                    // New IDs are random (version 4) UUIDs from java.util.UUID.
                    string = UUID.randomUUID().toString();
                    try {
                        // commit writes synchronously and returns whether the write succeeded;
                        // false becomes an AppSetException that reaches the callback.
                        if (!context2.getSharedPreferences("app_set_id_storage", 0).edit().putString("app_set_id", string).commit()) {
                            String str = String.valueOf(context2.getPackageName());
                            Log.e("AppSet", str.length() != 0 ? "Failed to store app set ID generated for App ".concat(str) : new String("Failed to store app set ID generated for App "));
                            throw new AppSetException("Failed to store the app set ID.");
                        }
                        // The new ID is touched before the creation time is saved; a failure in
                        // either step ends in onFailure, and the generated ID is not delivered.
                        AppSetIdHelper.touch(context2);
                        SharedPreferences sharedPreferences = context2.getSharedPreferences("app_set_id_storage", 0);
                        long currentTimeMillis = System.currentTimeMillis();
                        if (!sharedPreferences.edit().putLong("app_set_id_creation_time", currentTimeMillis).commit()) {
                            String str = String.valueOf(context2.getPackageName());
                            Log.e("AppSet", str.length() != 0 ? "Failed to store app set ID creation time for App ".concat(str) : new String("Failed to store app set ID creation time for App "));
                            throw new AppSetException("Failed to store the app set ID creation time.");
                        }
                    } catch (AppSetException e6) {
                        initCallback.onFailure(e6);
                        return;
                    }
                }
                // Both the reused and the new ID reach the callback here, with the constant 1
                // passed alongside.
                initCallback.onSuccess(new AppSetIdInfo(string, 1));
                return;
            }
            // Starts tracking a work spec by id: the spec is looked up under the registry lock,
            // then stored and launched under the tracker's own lock, with both maps keyed by
            // WorkKeys.keyOf of the spec.
            case 13: {
                TaskRegistry taskRegistry = ((TaskTracker) this.payload).host.registry;
                String workSpecId = (String) this.target;
                WorkRecord workRecord = null;
                // Only the spec is copied out inside the registry lock, so the tracker lock is
                // never taken while the registry lock is held.
                synchronized (taskRegistry.lock) {
                    TaskWorker task = taskRegistry.getTask(workSpecId);
                    if (task != null) {
                        workRecord = task.workSpec;
                    }
                }
                // An unknown id, or a spec for which isEligible returns false, is ignored.
                if (workRecord != null && workRecord.isEligible()) {
                    synchronized (((TaskTracker) this.payload).lock) {
                        ((TaskTracker) this.payload).tasks.put(WorkKeys.keyOf(workRecord), workRecord);
                        TaskTracker taskTracker = (TaskTracker) this.payload;
                        // The job returned by launch is saved under the same key as the spec, so
                        // the two maps stay paired.
                        TaskJob job = TaskLauncher.launch(taskTracker.executor, workRecord, (TaskDispatcher) taskTracker.options.dispatcher, taskTracker);
                        ((TaskTracker) this.payload).futures.put(WorkKeys.keyOf(workRecord), job);
                    }
                }
                return;
            }
            // Applies a cast detail response to the fragment. A null cast keeps the fragment's
            // previous cast, while both lists are always cleared and refilled, so a missing or
            // empty list leaves that section empty.
            case 14: {
                CastDetailListener castDetailListener = (CastDetailListener) this.payload;
                castDetailListener.getClass();
                CastResponse castResponse = (CastResponse) this.target;
                Cast cast = castResponse.cast;
                CastDetailFragment castDetailFragment = castDetailListener.fragment;
                if (cast != null) {
                    castDetailFragment.cast = cast;
                    castDetailFragment.bindCast();
                }
                castDetailFragment.castList.clear();
                ArrayList movies = castResponse.movies;
                if (movies != null && !movies.isEmpty()) {
                    castDetailFragment.castList.addAll(castResponse.movies);
                }
                // Each adapter is notified right after its list changes, and updateVisibility runs
                // last so it sees both final lists.
                castDetailFragment.castAdapter.notifyDataSetChanged();
                ArrayList relatedList = castDetailFragment.relatedList;
                relatedList.clear();
                ArrayList casts = castResponse.casts;
                if (casts != null && !casts.isEmpty()) {
                    relatedList.addAll(castResponse.casts);
                }
                castDetailFragment.relatedAdapter.notifyDataSetChanged();
                castDetailFragment.updateVisibility();
                return;
            }
            // Replaces the bookmark list with the response page; a null movie list leaves it
            // empty.
            case 15: {
                BookmarksFragment bookmarkSection = ((BookmarkMovieClickListener) this.payload).fragment;
                bookmarkSection.movies.clear();
                MoviePaginationResponse moviePaginationResponse = (MoviePaginationResponse) this.target;
                if (moviePaginationResponse.getMovies() != null) {
                    bookmarkSection.movies.addAll(moviePaginationResponse.getMovies());
                }
                bookmarkSection.adapter.notifyDataSetChanged();
                // E.g. zero movies makes emptyText visible, while one or more hides it.
                bookmarkSection.emptyText.setVisibility(bookmarkSection.movies.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
            // Fades out the home overlay; payload is only cast and checked, and the work is done
            // by the static fadeOutOverlay.
            case 16: {
                HomeViews homeViews = (HomeViews) this.target;
                ((HomeFragment) this.payload).getClass();
                HomeFragment.fadeOutOverlay(homeViews);
                return;
            }
            // Dims the home rows above the selected one. Does nothing once the fragment's view is
            // gone or while the list has no adapter.
            case 17: {
                HomeFragment homeFragment = (HomeFragment) this.payload;
                if (homeFragment.getView() != null) {
                    DpadRecyclerView dpadRecyclerView = (DpadRecyclerView) this.target;
                    if (dpadRecyclerView.getAdapter() == null) {
                        return;
                    }
                    int selectedPosition = dpadRecyclerView.getSelectedPosition();
                    // With no selection yet (a negative position), the fragment's pending position
                    // is used; if that is negative too, nothing changes.
                    if (selectedPosition < 0) {
                        selectedPosition = homeFragment.pendingPosition;
                    }
                    if (selectedPosition >= 0) {
                        // Hide rows above the selected one, show the rest.
                        for (int i = 0; i < dpadRecyclerView.getChildCount(); i++) {
                            View childAt = dpadRecyclerView.getChildAt(i);
                            RecyclerView.ViewHolder holder = dpadRecyclerView.getChildViewHolder(childAt);
                            // Children with no view holder or no bound position report -1 and are
                            // left alone.
                            int position = holder != null ? holder.getPosition() : -1;
                            if (position != -1) {
                                // Running animations are cancelled first so they cannot overwrite
                                // the alpha set next. E.g. with row 2 selected, rows 0 and 1 get
                                // 0.01 and rows 2 and later get 1.0.
                                childAt.animate().cancel();
                                childAt.setAlpha(position < selectedPosition ? 0.01f : 1.0f);
                            }
                        }
                        // Requests a redraw so the new alpha values show right away.
                        dpadRecyclerView.invalidate();
                        return;
                    }
                    return;
                }
                return;
            }
            // Leaves the detail screen by navigating up through the controller found from target.
            // Falls back to the activity's back press when navigateUp returns false or the lookup
            // throws, provided the fragment still has an activity.
            case 18: {
                Fragment fragment = (MovieDetailFragment) this.payload;
                try {
                    if (!Navigation.findNavController((View) this.target).navigateUp() && fragment.getActivity() != null) {
                        fragment.getActivity().onBackPressed();
                        return;
                    }
                    return;
                } catch (Exception e7) {
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().onBackPressed();
                        return;
                    }
                    return;
                }
            }
            // Every path, whether the list is null, empty or not, ends by posting a
            // MovieDetailRunnable of kind 0 to the fragment's handler.
            case 19: {
                MovieDetailFragment movieDetailFragment = ((MovieDetailCallback) this.payload).fragment;
                List list = (List) this.target;
                if (list != null) {
                    movieDetailFragment.getClass();
                    if (!list.isEmpty()) {
                        try {
                            if (list.get(0) == null) {
                                throw null;
                            }
                            throw new ClassCastException();
                        } catch (Exception e8) {
                            movieDetailFragment.handler.post(new MovieDetailRunnable(movieDetailFragment, 0));
                            return;
                        }
                    }
                }
                movieDetailFragment.handler.post(new MovieDetailRunnable(movieDetailFragment, 0));
                return;
            }
            // Loads the user's lists into MovieApiService's static caches. Each cache is cleared
            // and refilled from the response, with null extras or items counting as empty and
            // entries added as given.
            case 20: {
                MovieDetailCallback movieDetailCallback = (MovieDetailCallback) this.payload;
                movieDetailCallback.getClass();
                ArrayList cachedBookmarks = MovieApiService.cachedBookmarks;
                cachedBookmarks.clear();
                ListsResponse listsResponse = (ListsResponse) this.target;
                cachedBookmarks.addAll(listsResponse.entries);
                ArrayList bookmarkedSlugs = MovieApiService.bookmarkedSlugs;
                bookmarkedSlugs.clear();
                List extras = listsResponse.extras;
                if (extras == null) {
                    extras = new ArrayList();
                }
                bookmarkedSlugs.addAll(extras);
                ArrayList bookmarkedIds = MovieApiService.bookmarkedIds;
                bookmarkedIds.clear();
                ArrayList items = listsResponse.items;
                if (items == null) {
                    items = new ArrayList();
                }
                bookmarkedIds.addAll(items);
                // The loaded flag is set before the labels refresh, so updateFavoriteLabels sees
                // the new cache state.
                MovieApiService.bookmarksLoaded = true;
                movieDetailCallback.fragment.updateFavoriteLabels();
                return;
            }
            // Applies a favourite toggle result. True shows the added toast and adds the slug
            // once; false shows the removed toast and removes the slug's first occurrence. The
            // labels are refreshed either way.
            case 21: {
                MovieDetailFragment movieDetailFragment = ((MovieDetailCallback) this.payload).fragment;
                String slug = movieDetailFragment.movie.getSlug();
                if (((Boolean) this.target).booleanValue()) {
                    Toast.makeText(movieDetailFragment.requireContext(), "Đã thêm vào danh sách yêu thích", Toast.LENGTH_SHORT).show();
                    ArrayList favorites = MovieApiService.bookmarkedSlugs;
                    // The contains check keeps the slug list free of duplicates when the same
                    // movie is added twice.
                    if (!favorites.contains(slug)) {
                        favorites.add(slug);
                    }
                } else {
                    Toast.makeText(movieDetailFragment.requireContext(), "Đã xóa khỏi danh sách yêu thích", Toast.LENGTH_SHORT).show();
                    MovieApiService.bookmarkedSlugs.remove(slug);
                }
                movieDetailFragment.updateFavoriteLabels();
                return;
            }
            // Shows an error toast with the target message appended; case 28 shows the same toast
            // through showError.
            case 22:
                Toast.makeText(((MovieDetailCallback) this.payload).fragment.requireContext(), "Lỗi: " + ((String) this.target), Toast.LENGTH_SHORT).show();
                return;
            // Applies a movie detail response while the fragment is added; a null response or a
            // null movie changes nothing.
            case 23: {
                MovieDetailCallback movieDetailCallback = (MovieDetailCallback) this.payload;
                MovieDetailFragment movieDetailFragment = movieDetailCallback.fragment;
                if (movieDetailFragment.isAdded()) {
                    MovieListResponse movieListResponse = (MovieListResponse) this.target;
                    if (movieListResponse != null) {
                        Movie movie = movieListResponse.movie;
                        if (movie != null) {
                            movieDetailFragment.movie = movie;
                            // The adapter gets a fresh copy of the categories, so later changes to
                            // the movie's list do not reach it.
                            if (!(movieDetailFragment.adapter == null || movieDetailFragment.movie.getCategories() == null)) {
                                MovieSectionAdapter sectionAdapter = movieDetailFragment.adapter;
                                List categories = movieDetailFragment.movie.getCategories();
                                sectionAdapter.items = categories != null ? new ArrayList<>(categories) : new ArrayList<>();
                                sectionAdapter.notifyDataSetChanged();
                            }
                            movieDetailFragment.casts.clear();
                            if (movieDetailFragment.movie.getActors() != null) {
                                movieDetailFragment.casts.addAll(movieDetailFragment.movie.getActors());
                            }
                            // Binding, focus and label refresh happen before any follow-up
                            // request, so the screen shows the base details while the rest loads.
                            movieDetailFragment.bindMovie(movieDetailFragment.movie);
                            movieDetailFragment.focusPrimaryButton();
                            movieDetailFragment.updateFavoriteLabels();
                            String slug = movieDetailFragment.movie.getSlug();
                            // The request key is the slug, falling back to the id when the slug is
                            // null or empty; with neither, only the sections are refreshed and no
                            // request is sent.
                            if (slug == null || slug.isEmpty()) {
                                slug = movieDetailFragment.movie.getId();
                            }
                            if (slug == null || slug.isEmpty()) {
                                movieDetailFragment.refreshSections();
                            } else {
                                MovieApiService movieApiService = movieDetailFragment.api;
                                // Recommendations are requested asynchronously through OkHttp's
                                // enqueue, and the slug is path-encoded before it goes into the
                                // URL.
                                DetailResultCallback resultCallback = new DetailResultCallback(movieDetailCallback, 0);
                                String recommendationsUrl = "https://streaming.example/api/index.php/v2/movie/best/" + MovieApiService.encodeUrlPath(slug) + "/recommendations?page=1";
                                Request.Builder requestBuilder = new Request.Builder();
                                requestBuilder.url(recommendationsUrl);
                                requestBuilder.get();
                                Request request = requestBuilder.build();
                                OkHttpClient httpClient = movieApiService.client;
                                httpClient.newCall(request).enqueue(new ApiCallback(11, movieApiService, resultCallback));
                                ArrayList movies = movieListResponse.movies;
                                // Episodes already in the response are used directly; only when
                                // the response has none is a second request sent, with its result
                                // callback built with kind 1.
                                if (movies == null || movies.isEmpty()) {
                                    MovieApiService movieApiService2 = movieDetailFragment.api;
                                    DetailResultCallback resultCallback2 = new DetailResultCallback(movieDetailCallback, 1);
                                    Request episodesRequest = MovieApiService.buildBestMoviesRequest(slug);
                                    OkHttpClient httpClient2 = movieApiService2.client;
                                    httpClient2.newCall(episodesRequest).enqueue(new MovieApiCallback(movieApiService2, resultCallback2, 1));
                                } else {
                                    ArrayList episodes = movieDetailFragment.episodes;
                                    episodes.clear();
                                    episodes.addAll(movies);
                                    // The episodes are sorted with the fragment's comparator and
                                    // grouped before the sections refresh, the same order kind 26
                                    // uses for fetched episodes.
                                    Collections.sort(episodes, MovieDetailFragment.RECYCLED_POOL);
                                    movieDetailFragment.groupEpisodes();
                                    movieDetailFragment.refreshSections();
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Shows a detail-load error toast with the target message, but only while the fragment
            // is added, because requireContext throws when there is no context.
            case 24: {
                Fragment fragment = ((MovieDetailCallback) this.payload).fragment;
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.requireContext(), "Lỗi tải chi tiết: " + ((String) this.target), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
            // Replaces the fragment's extras with the recommendation list; null leaves them empty,
            // and the sections refresh in both cases.
            case 25: {
                MovieDetailCallback owner = ((DetailResultCallback) this.payload).owner;
                owner.fragment.extras.clear();
                List recommendations = (List) this.target;
                MovieDetailFragment movieDetailFragment = owner.fragment;
                if (recommendations != null) {
                    movieDetailFragment.extras.addAll(recommendations);
                }
                movieDetailFragment.refreshSections();
                return;
            }
            // Replaces the episode list, then sorts, groups and refreshes the sections; a null
            // list yields an empty set that is still refreshed.
            case 26: {
                MovieDetailCallback owner = ((DetailResultCallback) this.payload).owner;
                owner.fragment.episodes.clear();
                List episodes = (List) this.target;
                MovieDetailFragment movieDetailFragment = owner.fragment;
                if (episodes != null) {
                    movieDetailFragment.episodes.addAll(episodes);
                }
                Collections.sort(movieDetailFragment.episodes, MovieDetailFragment.RECYCLED_POOL);
                movieDetailFragment.groupEpisodes();
                movieDetailFragment.refreshSections();
                return;
            }
            // Merges extra detail data into the current movie when the fragment is added and both
            // the response and the movie exist.
            case 27: {
                MovieDetailFragment movieDetailFragment = ((MovieDetailCallback) this.payload).fragment;
                if (movieDetailFragment.isAdded()) {
                    HomeListsResponse homeListsResponse = (HomeListsResponse) this.target;
                    if (!(homeListsResponse == null || movieDetailFragment.movie == null)) {
                        // Directors and casts are replaced only by non-empty lists, so an empty
                        // response keeps what the first detail load set.
                        if (!(homeListsResponse.directors == null || homeListsResponse.directors.isEmpty())) {
                            movieDetailFragment.movie.setDirectors(homeListsResponse.directors);
                        }
                        if (!(homeListsResponse.casts == null || homeListsResponse.casts.isEmpty())) {
                            movieDetailFragment.casts.clear();
                            movieDetailFragment.casts.addAll(homeListsResponse.casts);
                        }
                        List<Genre> studios = homeListsResponse.studios;
                        List<Genre> networks = homeListsResponse.networks;
                        // Joins the non-empty names from studios and then networks with a comma
                        // and a space, skipping null entries. E.g. studios [A, null] and networks
                        // [B] give A, B; if no name qualifies, the studio is left unchanged.
                        StringBuilder stringBuilder = new StringBuilder();
                        if (studios != null) {
                            for (Genre genre : studios) {
                                if (!(genre == null || genre.getName() == null || genre.getName().isEmpty())) {
                                    if (stringBuilder.length() > 0) {
                                        stringBuilder.append(", ");
                                    }
                                    stringBuilder.append(genre.getName());
                                }
                            }
                        }
                        if (networks != null) {
                            for (Genre genre : networks) {
                                if (!(genre == null || genre.getName() == null || genre.getName().isEmpty())) {
                                    if (stringBuilder.length() > 0) {
                                        stringBuilder.append(", ");
                                    }
                                    stringBuilder.append(genre.getName());
                                }
                            }
                        }
                        if (stringBuilder.length() > 0) {
                            movieDetailFragment.movie.setStudio(stringBuilder.toString());
                        }
                        // Rebinds and refreshes even when nothing was merged.
                        movieDetailFragment.bindMovie(movieDetailFragment.movie);
                        movieDetailFragment.refreshSections();
                        return;
                    }
                    return;
                }
                return;
            }
            // Same toast as case 22.
            case 28:
                showError();
                return;
            // Any other kind starts a search for the target text after trimming it, so '  tom '
            // becomes 'tom'. Results, load flags and the empty view are reset and loading is shown
            // before the two requests go out.
            default: {
                SearchFragment searchFragment = (SearchFragment) this.payload;
                String trim = ((String) this.target).trim();
                searchFragment.clearResults();
                searchFragment.moviesLoaded = false;
                searchFragment.peopleLoaded = false;
                searchFragment.loadingMore = false;
                searchFragment.setLoadingVisible(true);
                Group emptyGroup = searchFragment.emptyGroup;
                if (emptyGroup != null) {
                    emptyGroup.setVisibility(View.GONE);
                }
                SearchFragmentListener searchFragmentListener = new SearchFragmentListener(searchFragment, 5);
                MovieApiService movieApiService = searchFragment.searchApi;
                String encoded;
                // URL-encodes the query as UTF-8, so 'a b' becomes 'a+b'; if encoding throws, the
                // raw trimmed query is used.
                try {
                    encoded = URLEncoder.encode(trim, "UTF-8");
                } catch (Exception e9) {
                    encoded = trim;
                }
                String url = "https://streaming.example/api/index.php/v2/search?q=" + encoded + "&limit=50&page=1";
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.get();
                Request request = requestBuilder.build();
                OkHttpClient httpClient = movieApiService.client;
                // The first request goes out with ApiCallback kind 21 and listener kind 5.
                httpClient.newCall(request).enqueue(new ApiCallback(21, movieApiService, searchFragmentListener));
                SearchFragmentListener searchFragmentListener2 = new SearchFragmentListener(searchFragment, 6);
                // The query is encoded again for the second request, which uses the same URL but
                // goes to ApiCallback kind 22 and listener kind 6, so one search produces two
                // independent responses.
                try {
                    trim = URLEncoder.encode(trim, "UTF-8");
                } catch (Exception e10) {
                    // keep the raw query if it cannot be encoded
                }
                String url2 = "https://streaming.example/api/index.php/v2/search?q=" + trim + "&limit=50&page=1";
                Request.Builder requestBuilder2 = new Request.Builder();
                requestBuilder2.url(url2);
                requestBuilder2.get();
                Request request2 = requestBuilder2.build();
                httpClient.newCall(request2).enqueue(new ApiCallback(22, movieApiService, searchFragmentListener2));
                return;
            }
        }
    }

    /**
     * Shows a short toast of the error prefix plus target, using the context of the detail
     * fragment from payload; requireContext throws if the fragment has no context.
     */
    private final void showError() {
        Toast.makeText(((MovieDetailCallback) this.payload).fragment.requireContext(), "Lỗi: " + ((String) this.target), Toast.LENGTH_SHORT).show();
    }
}
