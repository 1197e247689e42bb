/*
 * Turns the results of HTTP calls into calls on UI listeners, with one integer kind choosing how
 * each request's result is handled. OkHttp delivers results to onFailure and onResponse(Call,
 * Response). Their switches parse the body with Gson or org.json, then either queue a task
 * carrying a numeric code on the host service's executor or post the listener call to the main
 * thread. onResponse(JsonObject) and onError come from ResponseCallback and handle an already
 * parsed reply for watch history or bookmarks, calling the listener directly. The kind given at
 * construction must match the runtime types of host and target, because every branch casts them
 * without checking.
 */
package com.alsavel.androidtv.api;

import android.util.Log;

import com.alsavel.androidtv.model.AppHomeResponse;
import com.alsavel.androidtv.model.AuthTvRequestResponse;
import com.alsavel.androidtv.model.AuthTvStatusResponse;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.CheckVersionResponse;
import com.alsavel.androidtv.model.ContinueWatchingResponse;
import com.alsavel.androidtv.model.Genre;
import com.alsavel.androidtv.model.Media;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.MoviePaginationResponse;
import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.model.User;
import com.alsavel.androidtv.util.SlugUtils;
import com.alsavel.androidtv.view.fragment.CastDetailListener;
import com.alsavel.androidtv.view.fragment.PollCallback;
import com.alsavel.androidtv.view.fragment.MovieDetailCallback;
import com.alsavel.androidtv.view.fragment.ObjectListTypeToken;
import com.alsavel.androidtv.view.fragment.DetailResultCallback;
import com.alsavel.androidtv.view.fragment.SearchFragmentListener;
import com.alsavel.androidtv.view.fragment.TopicPageCallback;

import core.AppController;
import dialog.UpdateDialogHolder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.home.HomeResponseCallback;
import listeners.WatchProgressCallback;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import ui.player.GenresLoadCallback;
import runnables.ResultTask;
import state.LogoutCallback;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared {@link Callback} and {@link ResponseCallback} implementation used by the
 * auth, movie and watch-progress services; {@link #kind} selects the request it handles.
 */
public final class ApiCallback implements Callback, ResponseCallback {
    /**
     * Picks the branch in every callback method. A kind paired with the wrong host or target type
     * fails with ClassCastException only when a callback runs, not at construction.
     */
    public final int kind;
    /**
     * For most kinds this is the owning service, read for its executor, gson or jsonMapper. In
     * kind 6 it is the WatchProgressCallback instead.
     */
    public final Object host;
    /**
     * The listener that receives the outcome. In kind 6 it holds the PlayerData used to match
     * history entries.
     */
    public final Object target;

    /**
     * Kinds 1 to 4 and 9 call their listener from the OkHttp thread; the call is posted to the
     * main thread, where the listener may touch views and LiveData.
     */
    private static void post(Runnable call) {
        // A new Handler bound to the main looper is made on each call. Posting only queues the
        // call, so the OkHttp thread returns without waiting for the listener.
        new Handler(Looper.getMainLooper()).post(call);
    }

    /**
     * Used for every kind except 6, which has its own constructor below. Nothing is validated
     * here.
     */
    public ApiCallback(int kind, Object host, Object target) {
        this.kind = kind;
        this.host = host;
        this.target = target;
    }

    /**
     * Kind 15. The body is read before the status is checked, so it is consumed on both paths.
     * Only the parse result is discarded; MovieDetailTask with 0 carries no payload from it.
     */
    private final void handleWatchlistResponse(Response response) {
        MovieDetailCallback callback = (MovieDetailCallback) target;
        MovieApiService service = (MovieApiService) host;
        try {
            ResponseBody body = response.body();
            // A missing body becomes an empty string. Gson returns null for empty input rather
            // than throwing, so a successful empty reply still reaches MovieDetailTask.
            String json = body != null ? body.string() : "";
            if (!response.isSuccessful()) {
                // Code 12 receives the whole Response object, not a message string.
                service.executor.execute(new ResponseDispatchTask(callback, response, 12));
            } else {
                // A body that does not parse as an ApiStatusResponse goes to the error task (13).
                service.gson.fromJson(json, ApiStatusResponse.class);
                service.executor.execute(new MovieDetailTask(callback, 0));
            }
        } catch (Exception e) {
            // Catches an IOException from body().string() as well as parse failures, so a read
            // error also ends in code 13.
            service.executor.execute(new ResponseDispatchTask(callback, e, 13));
        }
    }

    /**
     * Kind 16. Unlike the other handlers it discards every exception, including one from
     * isSuccessful or from executor.execute. A failure at either point leaves the listener with no
     * call at all.
     */
    private final void handleGenresResponse(Response response) {
        boolean successful;
        try {
            successful = response.isSuccessful();
        } catch (Exception e) {
            return;
        }
        GenresLoadCallback callback = (GenresLoadCallback) target;
        MovieApiService service = (MovieApiService) host;
        // Failures while delivering the result are ignored.
        try {
            // A non-2xx status sends code 7 with the HTTP code in the message, and the body is not
            // read.
            if (!successful) {
                String errorMsg = "API failed with code: " + response.code();
                try {
                    service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 7));
                } catch (Exception e) {}
                return;
            }
            try {
                ResponseBody body = response.body();
                String json = body != null ? body.string() : null;
                if (json != null && !json.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(json);
                    // Three shapes are tried in order: data as an array, then data.items, then
                    // data.genres. For {"data":{"genres":[...]}} the first two lookups give null
                    // and the third supplies the array. A body with none of them dispatches an
                    // empty list with code 18 rather than an error.
                    JSONArray genres = jsonObject.optJSONArray("data");
                    if (genres == null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            genres = data.optJSONArray("items");
                            if (genres == null) genres = data.optJSONArray("genres");
                        }
                    }
                    List<Genre> list = genres == null ? new ArrayList<>()
                            : Arrays.asList(service.gson.fromJson(genres.toString(), Genre[].class));
                    service.executor.execute(new ResponseDispatchTask(callback, list, 18));
                    return;
                }
            } catch (Exception e) {
                // Reached when the text is not a JSON object, when a genre entry does not map to
                // Genre, or when reading the body fails. All of these report code 9.
                String errorMsg = "Failed to parse genres: " + e.getMessage();
                Log.e("MovieApiService", errorMsg, e);
                service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 9));
                return;
            }
            // Reached only after a successful status with a null or empty body.
            service.executor.execute(new EmptyResponseTask(8, callback));
        } catch (Exception e) {}
    }

    /**
     * Kinds 17 to 20 share this flow. They differ only in the code passed
     * for data or empty results, so keep each pair matched to its kind when editing one. A null or
     * empty body goes to EmptyResponseTask instead of the parser.
     */
    private final void handleCategoryPage(Response response) {
        // Called for kind 17. Reading isSuccessful outside the try means this handler, unlike kind
        // 16, does not swallow every failure.
        boolean successful = response.isSuccessful();
        TopicPageCallback callback = (TopicPageCallback) target;
        MovieApiService service = (MovieApiService) host;
        if (!successful) {
            String errorMsg = "API failed with code: " + response.code();
            // HTTP failure uses code 1 and leaves the body unread. Codes 1 and 2 are the same in
            // all four page handlers and in the search handler.
            service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 1));
            return;
        }
        try {
            ResponseBody body = response.body();
            String jsonString = body != null ? body.string() : null;
            if (jsonString != null && !jsonString.isEmpty()) {
                // parseMoviePage belongs to the service. Any exception it raises, like an
                // IOException from string(), is caught below and reported with code 2.
                MoviePaginationResponse responseData = MovieApiService.parseMoviePage(service, jsonString);
                service.executor.execute(new ResponseDispatchTask(callback, responseData, 19));
                return;
            }
            service.executor.execute(new EmptyResponseTask(19, callback));
        } catch (Exception e) {
            String errorMsg = "Failed to parse movies: " + e.getMessage();
            Log.e("MovieApiService", errorMsg, e);
            service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 2));
        }
    }

    /**
     * Same flow as handleCategoryPage, with code 20.
     */
    private final void handleTopicPage(Response response) {
        // Called for kind 18. Only the success and empty codes set it apart from the other page
        // handlers.
        boolean successful = response.isSuccessful();
        TopicPageCallback callback = (TopicPageCallback) target;
        MovieApiService service = (MovieApiService) host;
        if (!successful) {
            String errorMsg = "API failed with code: " + response.code();
            service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 1));
            return;
        }
        try {
            ResponseBody body = response.body();
            String jsonString = body != null ? body.string() : null;
            if (jsonString != null && !jsonString.isEmpty()) {
                MoviePaginationResponse responseData = MovieApiService.parseMoviePage(service, jsonString);
                // The parsed page goes out with 20. The parse-error path below is identical to
                // handleCategoryPage's.
                service.executor.execute(new ResponseDispatchTask(callback, responseData, 20));
                return;
            }
            service.executor.execute(new EmptyResponseTask(20, callback));
        } catch (Exception e) {
            String errorMsg = "Failed to parse movies: " + e.getMessage();
            Log.e("MovieApiService", errorMsg, e);
            service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 2));
        }
    }

    /**
     * Same flow as handleCategoryPage, with code 21.
     */
    private final void handleTypePage(Response response) {
        // Called for kind 19.
        boolean successful = response.isSuccessful();
        TopicPageCallback callback = (TopicPageCallback) target;
        MovieApiService service = (MovieApiService) host;
        if (!successful) {
            String errorMsg = "API failed with code: " + response.code();
            service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 1));
            return;
        }
        try {
            ResponseBody body = response.body();
            String jsonString = body != null ? body.string() : null;
            if (jsonString != null && !jsonString.isEmpty()) {
                MoviePaginationResponse responseData = MovieApiService.parseMoviePage(service, jsonString);
                // Page results for this handler use code 21 for both the data and empty cases.
                service.executor.execute(new ResponseDispatchTask(callback, responseData, 21));
                return;
            }
            service.executor.execute(new EmptyResponseTask(21, callback));
        } catch (Exception e) {
            String errorMsg = "Failed to parse movies: " + e.getMessage();
            Log.e("MovieApiService", errorMsg, e);
            service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 2));
        }
    }

    /**
     * Same flow as handleCategoryPage, with code 22.
     */
    private final void handleLanguagePage(Response response) {
        // Called for kind 20.
        boolean successful = response.isSuccessful();
        TopicPageCallback callback = (TopicPageCallback) target;
        MovieApiService service = (MovieApiService) host;
        if (!successful) {
            String errorMsg = "API failed with code: " + response.code();
            service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 1));
            return;
        }
        try {
            ResponseBody body = response.body();
            String jsonString = body != null ? body.string() : null;
            if (jsonString != null && !jsonString.isEmpty()) {
                MoviePaginationResponse responseData = MovieApiService.parseMoviePage(service, jsonString);
                // Code 22 serves both the data and empty cases; code 2 covers read and parse
                // failures.
                service.executor.execute(new ResponseDispatchTask(callback, responseData, 22));
                return;
            }
            service.executor.execute(new EmptyResponseTask(22, callback));
        } catch (Exception e) {
            String errorMsg = "Failed to parse movies: " + e.getMessage();
            Log.e("MovieApiService", errorMsg, e);
            service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 2));
        }
    }

    /**
     * Kind 21. Same flow as the page handlers, but a null or empty body goes to SearchUpdateTask (kind 0).
     */
    private final void handleSearchResults(Response response) {
        // The listener type differs from the page handlers, so the HTTP-failure and parse-failure
        // codes 1 and 2 reach a SearchFragmentListener here.
        boolean successful = response.isSuccessful();
        SearchFragmentListener callback = (SearchFragmentListener) target;
        MovieApiService service = (MovieApiService) host;
        if (!successful) {
            String errorMsg = "API failed with code: " + response.code();
            service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 1));
            return;
        }
        try {
            ResponseBody body = response.body();
            String jsonString = body != null ? body.string() : null;
            if (jsonString != null && !jsonString.isEmpty()) {
                MoviePaginationResponse responseData = MovieApiService.parseMoviePage(service, jsonString);
                // Search pages go out with 23, while the cast search in the default branch of
                // onResponse uses 24 for the same listener type.
                service.executor.execute(new ResponseDispatchTask(callback, responseData, 23));
                return;
            }
            service.executor.execute(new SearchUpdateTask(callback, 0));
        } catch (Exception e) {
            String errorMsg = "Failed to parse search results: " + e.getMessage();
            Log.e("MovieApiService", errorMsg, e);
            service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 2));
        }
    }

    /**
     * OkHttp calls this when no response was produced, for example on a timeout or a refused
     * connection. Each kind logs the failure and hands the IOException, or a message built from
     * it, to the same listener that onResponse would use.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        switch (kind) {
            // Kind 0 dispatches the exception object itself with code 14, so message formatting is
            // left to the task.
            case 0:
                ((MovieApiService) host).executor.execute(new ResponseDispatchTask((MovieDetailCallback) target, e, 14));
                return;
            // Kinds 1 to 4 and 9 post the listener call to the main thread themselves rather than
            // through the service executor. The same holds in onResponse.
            case 2: {
                Log.e("AuthApiService", "API call failed", e);
                // e.getMessage() may be null and is passed through unchanged. Only kind 1
                // substitutes a fallback text.
                post(() -> ((PollCallback) target).onError(e.getMessage()));
                return;
            }
            case 3: {
                Log.e("AuthApiService", "Status API call failed", e);
                post(() -> ((PollCallback) target).onError(e.getMessage()));
                return;
            }
            case 4: {
                Log.e("AuthApiService", "Activate API call failed", e);
                post(() -> ((PollCallback) target).onError(e.getMessage()));
                return;
            }
            case 1: {
                Log.e("AuthApiService", "Logout API call failed", e);
                // A null message is replaced with a fixed text, so the logout listener always
                // receives a non-null string on this path.
                String message = e.getMessage() != null ? e.getMessage() : "Lỗi kết nối";
                post(() -> ((LogoutCallback) target).onError(message));
                return;
            }
            case 5: {
                String errorMsg = "Profile API call failed: " + e.getMessage();
                Log.e("AuthApiService", errorMsg, e);
                ((AuthApiService) host).executor.execute(new ErrorCallbackTask((ResultCallback) target, errorMsg, 0));
                return;
            }
            case 8: {
                String errorMsg = "API call failed: " + e.getMessage();
                Log.e("MovieApiService", errorMsg, e);
                ((MovieApiService) host).executor.execute(new ErrorCallbackTask((TopicPageCallback) target, errorMsg, 0));
                return;
            }
            case 9: {
                Log.e("MovieApiService", "checkVersion failed: " + e.getMessage());
                // Kind 9 also posts to the main thread on success, so the dialog holder is never
                // called through the executor.
                post(() -> ((UpdateDialogHolder) target).onError(e.getMessage()));
                return;
            }
            case 10: {
                String error = "Network error: " + e.getMessage();
                Log.e("MovieApiService", error);
                ((MovieApiService) host).executor.execute(new ErrorCallbackTask((CastDetailListener) target, error, 0));
                return;
            }
            case 11: {
                String error = "Network error: " + e.getMessage();
                Log.e("MovieApiService", error);
                ((MovieApiService) host).executor.execute(new ErrorCallbackTask((DetailResultCallback) target, error, 1));
                return;
            }
            case 12: {
                String error = "Network error: " + e.getMessage();
                Log.e("MovieApiService", error);
                ((MovieApiService) host).executor.execute(new ErrorCallbackTask((MovieDetailCallback) target, error, 3));
                return;
            }
            case 13: {
                Log.e("MovieApiService", "upviewMovie failed: " + e.getMessage());
                ((MovieApiService) host).executor.execute(new ResponseDispatchTask((AppController) target, e, 7));
                return;
            }
            case 14: {
                String errorMsg = "API call failed: " + e.getMessage();
                Log.e("MovieApiService", errorMsg, e);
                ((MovieApiService) host).executor.execute(new ErrorCallbackTask((HomeResponseCallback) target, errorMsg, 0));
                return;
            }
            case 15:
                ((MovieApiService) host).executor.execute(new ResponseDispatchTask((MovieDetailCallback) target, e, 11));
                return;
            case 16: {
                String errorMsg = "API call failed: " + e.getMessage();
                Log.e("MovieApiService", errorMsg, e);
                // As in handleGenresResponse, any exception while casting or queueing is
                // discarded, so the genres listener may hear nothing.
                try {
                    Executor executor = ((MovieApiService) host).executor;
                    GenresLoadCallback callback = (GenresLoadCallback) target;
                    executor.execute(new ErrorCallbackTask(callback, errorMsg, 6));
                } catch (Exception ex) {}
                return;
            }
            // Kinds 17 to 20 each report network failure with code 0 to a TopicPageCallback. This
            // completes the 0, 1 and 2 codes of their page handlers.
            case 17: {
                String errorMsg = "API call failed: " + e.getMessage();
                Log.e("MovieApiService", errorMsg, e);
                ((MovieApiService) host).executor.execute(new ErrorCallbackTask((TopicPageCallback) target, errorMsg, 0));
                return;
            }
            case 18: {
                String errorMsg = "API call failed: " + e.getMessage();
                Log.e("MovieApiService", errorMsg, e);
                ((MovieApiService) host).executor.execute(new ErrorCallbackTask((TopicPageCallback) target, errorMsg, 0));
                return;
            }
            case 19: {
                String errorMsg = "API call failed: " + e.getMessage();
                Log.e("MovieApiService", errorMsg, e);
                ((MovieApiService) host).executor.execute(new ErrorCallbackTask((TopicPageCallback) target, errorMsg, 0));
                return;
            }
            case 20: {
                String errorMsg = "API call failed: " + e.getMessage();
                Log.e("MovieApiService", errorMsg, e);
                ((MovieApiService) host).executor.execute(new ErrorCallbackTask((TopicPageCallback) target, errorMsg, 0));
                return;
            }
            case 21: {
                String errorMsg = "API call failed: " + e.getMessage();
                Log.e("MovieApiService", errorMsg, e);
                ((MovieApiService) host).executor.execute(new ErrorCallbackTask((SearchFragmentListener) target, errorMsg, 0));
                return;
            }
            // Any kind without its own case lands here and treats target as a
            // SearchFragmentListener, matching the cast search branch that onResponse reaches by
            // default.
            default: {
                String errorMsg = "API call failed: " + e.getMessage();
                Log.e("MovieApiService", errorMsg, e);
                ((MovieApiService) host).executor.execute(new ErrorCallbackTask((SearchFragmentListener) target, errorMsg, 0));
            }
        }
    }

    /**
     * OkHttp calls this on its own thread for any HTTP reply, successful or not, so each kind
     * checks isSuccessful itself. An IOException thrown while reading the body outside a try block
     * leaves this method instead of reaching the listener; kinds 1, 2 and 4 read it that way.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        switch (kind) {
            case 0: {
                MovieDetailCallback callback = (MovieDetailCallback) target;
                MovieApiService service = (MovieApiService) host;
                try {
                    // The body is read before the status check, so an error reply's body is
                    // consumed even though only the Response is dispatched with 15.
                    String body = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        service.executor.execute(new ResponseDispatchTask(callback, response, 15));
                    } else {
                        Gson gson = service.gson;
                        // The body is parsed as a list whose element type comes from
                        // ObjectListTypeToken.
                        Type listType = new ObjectListTypeToken().getType();
                        // The list is raw because its element type is known only through the
                        // token. An empty body makes Gson return null, so code 16 can carry a null
                        // list.
                        List list = gson.fromJson(body, listType);
                        service.executor.execute(new ResponseDispatchTask(callback, list, 16));
                    }
                } catch (Exception e) {
                    service.executor.execute(new ResponseDispatchTask(callback, e, 17));
                }
                return;
            }
            case 2: {
                // The body is read before the status check so the error branch can pass it to
                // parseErrorMessage. That method also gets a fallback built from the status code
                // and reason phrase.
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    try {
                        AuthTvRequestResponse res = ((AuthApiService) host).jsonMapper.fromJson(body, AuthTvRequestResponse.class);
                        post(() -> ((PollCallback) target).handleRequestSessionSuccess(res));
                    } catch (Exception e) {
                        Log.e("AuthApiService", "Failed to parse response", e);
                        post(() -> ((PollCallback) target).onError("Failed to parse response: " + e.getMessage()));
                    }
                } else {
                    String error = AuthApiService.parseErrorMessage(
                            (AuthApiService) host, body, "API error: " + response.code() + " - " + response.message());
                    Log.e("AuthApiService", error);
                    post(() -> ((PollCallback) target).onError(error));
                }
                return;
            }
            // Status polling reads the body only on success, with no null check. A null body
            // throws inside the try and is reported as a parse failure. The error branch reports
            // only the code and reason phrase and never reads the body.
            case 3: {
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        AuthTvStatusResponse res = ((AuthApiService) host).jsonMapper.fromJson(body, AuthTvStatusResponse.class);
                        post(() -> ((PollCallback) target).handlePollSuccess(res));
                    } catch (Exception e) {
                        Log.e("AuthApiService", "Failed to parse status response", e);
                        post(() -> ((PollCallback) target).onError("Failed to parse status response: " + e.getMessage()));
                    }
                } else {
                    String error = "Status API error: " + response.code() + " - " + response.message();
                    Log.e("AuthApiService", error);
                    post(() -> ((PollCallback) target).onError(error));
                }
                return;
            }
            // Activation uses the same response type and handlePollSuccess as kind 3, so the poll
            // listener treats an activation reply like a status reply. Its error path parses the
            // body like kind 2.
            case 4: {
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    try {
                        AuthTvStatusResponse res = ((AuthApiService) host).jsonMapper.fromJson(body, AuthTvStatusResponse.class);
                        post(() -> ((PollCallback) target).handlePollSuccess(res));
                    } catch (Exception e) {
                        Log.e("AuthApiService", "Failed to parse activate response", e);
                        post(() -> ((PollCallback) target).onError("Failed to parse response: " + e.getMessage()));
                    }
                } else {
                    String error = AuthApiService.parseErrorMessage(
                            (AuthApiService) host, body, "API error: " + response.code() + " - " + response.message());
                    Log.e("AuthApiService", error);
                    post(() -> ((PollCallback) target).onError(error));
                }
                return;
            }
            // Logout treats any 2xx as success and ignores the body. Only the error path uses it,
            // for a server message, with a fixed fallback text.
            case 1: {
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    post(() -> ((LogoutCallback) target).onSuccess(true));
                } else {
                    String msg = AuthApiService.parseErrorMessage(
                            (AuthApiService) host, body, "Không gỡ được Smart TV khỏi server.");
                    post(() -> ((LogoutCallback) target).onError(msg));
                }
                return;
            }
            case 5: {
                ResultCallback callback = (ResultCallback) target;
                AuthApiService service = (AuthApiService) host;
                // For a profile, HTTP failure uses code 1, a null or empty body EmptyResponseTask
                // 0, and a parse failure code 2. A parsed user is dispatched with 0.
                if (!response.isSuccessful()) {
                    String errorMsg = "Profile API failed with code: " + response.code();
                    Log.e("AuthApiService", errorMsg);
                    service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 1));
                    return;
                }
                try {
                    String body = response.body() != null ? response.body().string() : null;
                    // A null or empty body yields EmptyResponseTask rather than a parse error.
                    if (body == null || body.isEmpty()) {
                        service.executor.execute(new EmptyResponseTask(0, callback));
                        return;
                    }
                    // The user is unwrapped in up to two steps. For {"data":{"user":{"id":1}}},
                    // data becomes userObject and then its user member is mapped. For
                    // {"publicUser":{...}} the root's publicUser is used, and for {"id":1} the
                    // root itself is mapped. A root that is not an object, such as an array, goes
                    // to the mapper unchanged.
                    JsonElement userElement = JsonParser.parseString(body);
                    if (userElement instanceof JsonObject) {
                        JsonObject userObject = userElement.getAsJsonObject();
                        userElement = userObject;
                        Map<String, JsonElement> members = userObject.asMap();
                        if (members.containsKey("data")) {
                            JsonElement dataEl = userObject.get("data");
                            if (dataEl instanceof JsonObject) {
                                userObject = (JsonObject) members.get("data");
                                userElement = userObject;
                            }
                        }
                        // user takes precedence over publicUser when both are objects. A user
                        // member that is not an object falls through to publicUser.
                        if (userObject.has("user") && userObject.get("user") instanceof JsonObject) {
                            userElement = userObject.get("user");
                        } else if (userObject.has("publicUser")
                                && userObject.get("publicUser") instanceof JsonObject) {
                            userElement = userObject.get("publicUser");
                        }
                    }
                    User user = service.jsonMapper.fromJson(userElement, User.class);
                    service.executor.execute(new ResponseDispatchTask(callback, user, 0));
                } catch (Exception e) {
                    String errorMsg = "Failed to parse profile response: " + e.getMessage();
                    Log.e("AuthApiService", errorMsg, e);
                    service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 2));
                }
                return;
            }
            // Kind 8 differs from the 17 to 20 page handlers in two ways. A missing body is handed
            // to parseMoviePage as "" instead of going to EmptyResponseTask, and the page is
            // delivered through ResultTask 16.
            case 8: {
                TopicPageCallback callback = (TopicPageCallback) target;
                MovieApiService service = (MovieApiService) host;
                if (!response.isSuccessful()) {
                    String errorMsg = "API failed with code: " + response.code();
                    service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 1));
                    return;
                }
                try {
                    String jsonString = response.body() != null ? response.body().string() : "";
                    MoviePaginationResponse responseData = MovieApiService.parseMoviePage(service, jsonString);
                    service.executor.execute(new ResultTask(16, callback, responseData));
                } catch (Exception e) {
                    String errorMsg = "Failed to parse movies: " + e.getMessage();
                    Log.e("MovieApiService", errorMsg, e);
                    service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 2));
                }
                return;
            }
            case 9: {
                UpdateDialogHolder callback = (UpdateDialogHolder) target;
                try {
                    if (!response.isSuccessful()) {
                        // The HTTP failure text holds only "HTTP" and the status code, and the
                        // body is left unread.
                        post(() -> callback.onError("HTTP " + response.code()));
                    } else {
                        // There is no null check on body(). A null body throws
                        // NullPointerException inside the try and reaches onError with that
                        // exception's message.
                        String body = response.body().string();
                        CheckVersionResponse version = ((MovieApiService) host).gson.fromJson(body, CheckVersionResponse.class);
                        post(() -> callback.onSuccess(version));
                    }
                } catch (Exception e) {
                    Log.e("MovieApiService", "checkVersion parse error: " + e.getMessage());
                    post(() -> callback.onError(e.getMessage()));
                }
                return;
            }
            case 10: {
                CastDetailListener callback = (CastDetailListener) target;
                MovieApiService service = (MovieApiService) host;
                try {
                    // An empty body makes the JSONObject constructor throw, which is reported
                    // through ErrorCallbackTask (kind 1).
                    String jsonString = response.body() != null ? response.body().string() : "";
                    JSONObject jsonObject = new JSONObject(jsonString);
                    CastResponse castResponse = new CastResponse();
                    // The actor is looked up at the root first, then under result. With
                    // {"result":{"actor":{"name":"A","movies":[...]}}} the first lookup gives null
                    // and the second supplies the actor, from which both cast and movies are read.
                    JSONObject actorObj = jsonObject.optJSONObject("actor");
                    if (actorObj == null) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result != null) {
                            actorObj = result.optJSONObject("actor");
                        }
                    }
                    // Without an actor, castResponse.cast keeps whatever CastResponse's
                    // constructor left there, while movies and casts are still filled below.
                    if (actorObj != null) {
                        castResponse.cast = service.gson.fromJson(actorObj.toString(), Cast.class);
                    }
                    JSONArray movies = null;
                    // If the actor's movies key holds something other than an array, optJSONArray
                    // gives null and the root movies array is tried next.
                    if (actorObj != null && actorObj.has("movies")) {
                        movies = actorObj.optJSONArray("movies");
                    }
                    if (movies == null && jsonObject.has("movies")) {
                        movies = jsonObject.optJSONArray("movies");
                    }
                    if (movies != null) {
                        Movie[] array = service.gson.fromJson(movies.toString(), Movie[].class);
                        // The result is copied into an ArrayList so the list in CastResponse can
                        // be resized, unlike the Arrays.asList view.
                        castResponse.movies = new ArrayList<>(Arrays.asList(array));
                    } else {
                        castResponse.movies = new ArrayList<>();
                    }
                    // Four sources are tried in order: actor.relatedActors, actor.casts, root
                    // relatedActors and root casts. The first array found is used; if none is
                    // found the list is empty.
                    JSONArray casts = null;
                    if (actorObj != null) {
                        casts = actorObj.optJSONArray("relatedActors");
                        if (casts == null) casts = actorObj.optJSONArray("casts");
                    }
                    if (casts == null) {
                        casts = jsonObject.optJSONArray("relatedActors");
                        if (casts == null) casts = jsonObject.optJSONArray("casts");
                    }
                    if (casts != null) {
                        Cast[] array = service.gson.fromJson(casts.toString(), Cast[].class);
                        castResponse.casts = new ArrayList<>(Arrays.asList(array));
                    } else {
                        castResponse.casts = new ArrayList<>();
                    }
                    service.executor.execute(new ResponseDispatchTask(callback, castResponse, 2));
                } catch (Exception e) {
                    String error = "Failed to parse cast detail: " + e.getMessage();
                    Log.e("MovieApiService", error, e);
                    service.executor.execute(new ErrorCallbackTask(callback, error, 1));
                }
                return;
            }
            case 11: {
                DetailResultCallback callback = (DetailResultCallback) target;
                MovieApiService service = (MovieApiService) host;
                try {
                    String jsonString = response.body() != null ? response.body().string() : "";
                    JSONArray movies;
                    try {
                        // A bare array body is used directly as the movie list. Otherwise the same
                        // text is parsed again as an object; if that also fails, the object
                        // parser's exception reaches the outer catch with code 2.
                        movies = new JSONArray(jsonString);
                    } catch (Exception ignore) {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONObject movie = MovieApiService.extractMovieObject(service, jsonObject);
                        // findArray receives the root, the extracted movie object and the
                        // candidate keys. A null result gives an empty list rather than an error.
                        movies = MovieApiService.findArray(service, jsonObject, movie, new String[]{
                                "data", "items", "movies", "results", "recommendations", "relatedMovies", "related"});
                    }
                    ArrayList<Movie> relatedMovies;
                    if (movies != null) {
                        Movie[] array = service.gson.fromJson(movies.toString(), Movie[].class);
                        relatedMovies = new ArrayList<>(Arrays.asList(array));
                    } else {
                        relatedMovies = new ArrayList<>();
                    }
                    service.executor.execute(new ResponseDispatchTask(callback, relatedMovies, 4));
                } catch (Exception e) {
                    String error = "Failed to parse related movies: " + e.getMessage();
                    Log.e("MovieApiService", error, e);
                    service.executor.execute(new ErrorCallbackTask(callback, error, 2));
                }
                return;
            }
            case 12: {
                MovieDetailCallback callback = (MovieDetailCallback) target;
                MovieApiService service = (MovieApiService) host;
                try {
                    String jsonString = response.body() != null ? response.body().string() : "";
                    // Unlike kind 11, the root here must be an object. An empty or array body
                    // throws and is reported with code 4.
                    JSONObject root = new JSONObject(jsonString);
                    JSONObject movieRoot = MovieApiService.extractMovieObject(service, root);
                    HomeListsResponse relations = new HomeListsResponse();
                    relations.directors = service.parseDirectors(movieRoot);
                    // actors takes precedence over casts. When neither is an array,
                    // relations.casts stays unset, as studios and networks do when they are
                    // absent.
                    JSONArray casts = movieRoot.optJSONArray("actors");
                    if (casts == null) casts = movieRoot.optJSONArray("casts");
                    if (casts != null) {
                        relations.casts = service.parseCastList(casts);
                    }
                    JSONArray regions = movieRoot.optJSONArray("regions");
                    Gson gson = service.gson;
                    // Regions and medias are parsed but not kept.
                    if (regions != null) {
                        // Although the result is discarded, the array is still converted. An entry
                        // Gson cannot map therefore throws and fails the whole relations result
                        // with code 4; the same holds for medias.
                        new ArrayList<>(Arrays.asList(gson.fromJson(regions.toString(), Genre[].class)));
                    }
                    JSONArray studios = movieRoot.optJSONArray("studios");
                    if (studios != null) {
                        // Studios and networks reuse the Genre model and are copied into resizable
                        // ArrayLists.
                        Genre[] array = gson.fromJson(studios.toString(), Genre[].class);
                        relations.studios = new ArrayList<>(Arrays.asList(array));
                    }
                    JSONArray networks = movieRoot.optJSONArray("networks");
                    if (networks != null) {
                        Genre[] array = gson.fromJson(networks.toString(), Genre[].class);
                        relations.networks = new ArrayList<>(Arrays.asList(array));
                    }
                    JSONArray medias = movieRoot.optJSONArray("medias");
                    if (medias != null) {
                        new ArrayList<>(Arrays.asList(gson.fromJson(medias.toString(), Media[].class)));
                    }
                    service.executor.execute(new ResponseDispatchTask(callback, relations, 5));
                } catch (Exception e) {
                    String error = "Failed to parse relations: " + e.getMessage();
                    Log.e("MovieApiService", error, e);
                    service.executor.execute(new ErrorCallbackTask(callback, error, 4));
                }
                return;
            }
            case 13: {
                AppController callback = (AppController) target;
                MovieApiService service = (MovieApiService) host;
                // Kind 13 never reads the body. Success sends ResultTask 5 with no payload.
                if (!response.isSuccessful()) {
                    service.executor.execute(new ResponseDispatchTask(callback, response, 8));
                } else {
                    service.executor.execute(new ResultTask(5, callback, null));
                }
                return;
            }
            case 14: {
                HomeResponseCallback callback = (HomeResponseCallback) target;
                MovieApiService service = (MovieApiService) host;
                if (!response.isSuccessful()) {
                    String errorMsg = "API call failed with code: " + response.code();
                    Log.e("MovieApiService", errorMsg);
                    service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 1));
                    return;
                }
                try {
                    String jsonString = response.body() != null ? response.body().string() : null;

                    // A null or empty body goes to EmptyResponseTask (18) rather than the parser.
                    if (jsonString != null && !jsonString.isEmpty()) {
                        // Exceptions from parseHomeResponse, and an IOException from reading the
                        // body, are reported with code 2.
                        AppHomeResponse homeResponse = MovieApiService.parseHomeResponse(service, jsonString);
                        service.executor.execute(new ResponseDispatchTask(callback, homeResponse, 1));
                    } else {
                        service.executor.execute(new EmptyResponseTask(18, callback));
                    }
                } catch (Exception e) {
                    String errorMsg = "Failed to parse response: " + e.getMessage();
                    Log.e("MovieApiService", errorMsg, e);
                    service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 2));
                }
                return;
            }
            case 15: {
                // Kinds 15 to 21 are handed to the handlers above, each of which casts host and
                // target to the types its kind requires.
                handleWatchlistResponse(response);
                return;
            }
            case 16: {
                handleGenresResponse(response);
                return;
            }
            case 17: {
                handleCategoryPage(response);
                return;
            }
            case 18: {
                handleTopicPage(response);
                return;
            }
            case 19: {
                handleTypePage(response);
                return;
            }
            case 20: {
                handleLanguagePage(response);
                return;
            }
            case 21: {
                handleSearchResults(response);
                return;
            }
            default: {
                // Cast search is reached for any kind without a case. As in handleSearchResults,
                // an empty body sends SearchUpdateTask 0, and results go out with code 24.
                SearchFragmentListener callback = (SearchFragmentListener) target;
                MovieApiService service = (MovieApiService) host;
                if (!response.isSuccessful()) {
                    String errorMsg = "API failed with code: " + response.code();
                    service.executor.execute(new ErrorCallbackTask(callback, errorMsg, 1));
                    return;
                }
                try {
                    String jsonString = response.body() != null ? response.body().string() : null;
                    if (jsonString == null || jsonString.isEmpty()) {
                        service.executor.execute(new SearchUpdateTask(callback, 0));
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray casts;
                    // "result" may be an object holding "casts", or the array itself. Any other
                    // shape, or no recognised key, gives an empty array, so the callback gets an
                    // empty list rather than an error. A root "casts" that is not an array makes
                    // getJSONArray throw, which is reported through ErrorCallbackTask (kind 2).
                    if (jsonObject.has("result")) {
                        // Both {"result":{"casts":[...]}} and {"result":[...]} yield the list.
                        // {"result":"none"} and {"result":{}} each yield an empty one.
                        Object result = jsonObject.get("result");
                        if (result instanceof JSONObject) {
                            casts = ((JSONObject) result).optJSONArray("casts");
                            if (casts == null) casts = new JSONArray();
                        } else if (result instanceof JSONArray) {
                            casts = (JSONArray) result;
                        } else {
                            casts = new JSONArray();
                        }
                    } else if (jsonObject.has("casts")) {
                        casts = jsonObject.getJSONArray("casts");
                    } else {
                        casts = new JSONArray();
                    }
                    // An empty JSONArray serializes to [] and maps to an empty Cast array, so the
                    // listener receives an empty ArrayList.
                    Cast[] array = service.gson.fromJson(casts.toString(), Cast[].class);
                    ArrayList<Cast> castList = new ArrayList<>(Arrays.asList(array));
                    service.executor.execute(new ResponseDispatchTask(callback, castList, 24));
                } catch (Exception e) {
                    String error = "Failed to parse cast search results: " + e.getMessage();
                    Log.e("MovieApiService", error, e);
                    service.executor.execute(new ErrorCallbackTask(callback, error, 2));
                }
            }
        }
    }

    /**
     * Entry point for an already parsed reply: kind 6 reads watch history and any other kind reads
     * bookmarks. Listeners are called on the caller's thread, and nothing is posted or queued
     * here.
     */
    @Override
    public void onResponse(JsonObject json) {
        switch (kind) {
            case 6: {
                PlayerData playerData = (PlayerData) target;

                JsonObject currentHistory = null;
                // The first matching entry wins. It must carry the player's movieSlug, and then
                // either the player has a blank episode id, slug and name, or any one of those
                // three matches. For a movie with no episode fields, the first entry for that slug
                // is taken whatever its episode values are.
                for (JsonElement element : WatchProgressApi.getArray(json, "watchHistory")) {
                    // Rows that are not objects are skipped rather than failing the whole list.
                    if (!(element instanceof JsonObject)) continue;
                    JsonObject item = element.getAsJsonObject();
                    if (WatchProgressApi.fieldEquals(item, "movieSlug", playerData.getMovieSlug()) &&
                            (WatchProgressApi.isBlank(playerData.getEpisodeId()) && WatchProgressApi.isBlank(playerData.getEpisodeSlug()) && WatchProgressApi.isBlank(playerData.getEpisodeName()) ||
                                    WatchProgressApi.fieldEquals(item, "episodeId", playerData.getEpisodeId()) ||
                                    WatchProgressApi.fieldEquals(item, "episodeSlug", playerData.getEpisodeSlug()) ||
                                    WatchProgressApi.fieldEquals(item, "episodeName", playerData.getEpisodeName()))) {
                        currentHistory = item;
                        break;
                    }
                }
                ContinueWatchingResponse parsedResponse = new ContinueWatchingResponse(0);
                // setAuthoritative is applied whether or not an entry matched or was resumable, so
                // this flag does not tell those cases apart.
                parsedResponse.setAuthoritative();
                if (currentHistory != null) {
                    double lastWatched = WatchProgressApi.getDouble(currentHistory, "lastWatchedTimestamp");
                    double duration = WatchProgressApi.getDouble(currentHistory, "totalDuration");
                    // The status is fixed to "in_progress" and the last argument to false, so only
                    // the two numbers vary. An entry that is not resumable leaves the response at
                    // its constructed state, exactly as when nothing matched.
                    boolean shouldShow = SlugUtils.isResumable(lastWatched, duration, "in_progress", false);
                    if (shouldShow) {
                        // episodeId is set only when getInteger returns a value. The name is set
                        // from getString without a check.
                        Integer episodeId = WatchProgressApi.getInteger(currentHistory, "episodeId");
                        if (episodeId != null) parsedResponse.setEpisodeId(episodeId);
                        parsedResponse.setName(WatchProgressApi.getString(currentHistory, "episodeName"));
                        parsedResponse.setCurrentTime(lastWatched);
                        parsedResponse.setDuration(duration);
                    }
                }
                ((WatchProgressCallback) host).onSuccess(parsedResponse);
                return;
            }

            default: {
                // Rows that are not objects, or whose movieSlug or movieName is blank, are
                // dropped.
                JsonArray rawBookmarks = WatchProgressApi.getArray(json, "bookmarks");
                ArrayList<Movie> bookmarks = new ArrayList<>();
                for (JsonElement row : rawBookmarks) {
                    if (!(row instanceof JsonObject)) continue;
                    JsonObject item = row.getAsJsonObject();
                    String slug = WatchProgressApi.getString(item, "movieSlug");
                    String name = WatchProgressApi.getString(item, "movieName");
                    if (WatchProgressApi.isBlank(slug) || WatchProgressApi.isBlank(name)) continue;

                    Movie movie = new Movie(0);
                    movie.setSlug(slug);
                    movie.setName(name);
                    // firstNonBlank is given sourceMovieSlug, then tmdbID, then the slug, which
                    // the check above guarantees is non-blank.
                    movie.setId(WatchProgressApi.firstNonBlank(
                            WatchProgressApi.getString(item, "sourceMovieSlug"),
                            WatchProgressApi.getString(item, "tmdbID"),
                            slug
                    ));
                    // Only thumbnailUrl is read, and it fills both the thumbnail and the poster.
                    String thumbnailUrl = WatchProgressApi.getString(item, "thumbnailUrl");
                    movie.setThumbnail(thumbnailUrl);
                    movie.setPoster(thumbnailUrl);
                    movie.setEpisodeCurrent(WatchProgressApi.getString(item, "lastEpisode"));
                    bookmarks.add(movie);
                }
                ((UpdateDialogHolder) target).onSuccess(bookmarks);
            }
        }
    }

    /**
     * Kind 6 reports to the WatchProgressCallback held in host. Every other kind reports to the
     * UpdateDialogHolder in target, the same object the bookmark branch of onResponse(JsonObject)
     * calls on success.
     */
    @Override
    public void onError(String message) {
        switch (kind) {
            case 6: {
                ((WatchProgressCallback) host).onError(message);
                return;
            }

            default:
                ((UpdateDialogHolder) target).onError(message);
        }
    }

    /**
     * Roles are swapped relative to the other kinds: the PlayerData goes into target and the
     * listener into host. Kind 6 in onResponse(JsonObject) and onError relies on this arrangement.
     */
    public ApiCallback(PlayerData playerData, WatchProgressCallback callback) {
        kind = 6;
        target = playerData;
        host = callback;
    }
}
