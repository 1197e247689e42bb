/*
 * Runs one of many deferred jobs chosen by the integer kind, casting target and argument to the
 * types that kind expects. The jobs include applying search, version-check, topic or genre results
 * to a fragment, completing task continuations and listener callbacks, moving a worker to the
 * foreground, and loading a player episode with its thumbnails, subtitles and episode list.
 * Several kinds feed into others. Kind 14 starts kind 15 on a new thread, and kind 15 posts kind
 * 16 to the activity handler. Kind 20 drains a task queue and reschedules itself. A kind paired
 * with objects of the wrong types fails with a ClassCastException at its first cast.
 */
package com.alsavel.androidtv.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.FragmentManager;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.ApiCallback;
import com.alsavel.androidtv.api.AuthApiService;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.api.WatchProgressApi;
import com.alsavel.androidtv.api.WatchProgressResponse;
import com.alsavel.androidtv.model.CheckVersionResponse;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.model.LatestVersionResponse;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.model.MoviePaginationResponse;
import com.alsavel.androidtv.model.PlayerData;
import com.alsavel.androidtv.util.SlugUtils;
import com.alsavel.androidtv.view.RoControlView;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.google.android.material.behavior.SwipeDismissBehavior;

import app.player.listeners.PlaybackLoadCallback;
import app.player.listeners.PlayerCallback;
import app.player.listeners.SubtitleLoadTask;
import app.state.FetchTask;
import core.AppController;
import kotlin.coroutines.EmptyCoroutineContext;
import dispatch.TaskQueue;
import drag.SwipeDismissDrag;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import futures.CancelledFuture;
import futures.SettableFuture;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Request;
import scheduling.Scheduler;
import tasks.CompleteListener;
import tasks.ContinuationCallback;
import tasks.ContinuationException;
import tasks.ContinuationRunner;
import tasks.FailureListener;
import tasks.ResultForwarder;
import tasks.SuccessListener;
import tasks.Task;
import tasks.TaskExecutors;
import tasks.TaskResult;
import text.LevelFormatter;
import seek.SeekAdapter;
import ui.player.EpisodeListFragment;
import ui.player.GenresLoadCallback;
import dialog.UpdateDialogHolder;
import views.ViewTags;
import androidx.work.ForegroundInfo;
import androidx.work.Logger;
import workutil.ForegroundRunnable;
import workutil.ForegroundUpdater;
import workutil.RunnableCompletion;
import java.util.concurrent.Executor;
import workutil.WorkerWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

/**
 * target is the object a kind acts on and argument is its input; argument is not final because
 * kind 20 swaps in the next queued runnable between runs.
 */
public final class TaskRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public Object argument;

	/**
	 * kind selects the branch in run(), so the caller must pass a target and argument of the types
	 * that branch casts to.
	 */
	public TaskRunnable(int kind, Object target, Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Builds the settle step for a swipe-dismiss drag (kind 13); the view is kept as argument so
	 * run() can repost this same instance on the next animation frame.
	 */
	public TaskRunnable(SwipeDismissBehavior swipeDismissBehavior, View view, boolean unused) {
		this.kind = 13;
		this.target = swipeDismissBehavior;
		this.argument = view;
	}

	/**
	 * Same fields as the general constructor, taken in a different order; the boolean is not
	 * stored.
	 */
	public TaskRunnable(Object argument, Object target, int kind, boolean unused) {
		this.kind = kind;
		this.argument = argument;
		this.target = target;
	}

	/**
	 * Kind 11: while holding the forwarder's lock, passes the task's result to the success
	 * listener if one is still set; a null listener means nothing is delivered.
	 */
	private void deliverSuccess() {
		synchronized (((ResultForwarder) this.target).lock) {
			SuccessListener successListener = (SuccessListener) ((ResultForwarder) this.target).listener;
			if (successListener != null) {
				successListener.onSuccess(((TaskResult) this.argument).getResult());
			}
		}
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0: {
				// Kind 0: replaces the movie results with the response's movies. A null response
				// or movie list leaves the results empty, but moviesLoaded is still set and
				// onResultsLoaded still called.
				SearchFragment searchFragment = ((SearchFragmentListener) this.target).fragment;
				searchFragment.movieResults.clear();
				MoviePaginationResponse moviePaginationResponse = (MoviePaginationResponse) this.argument;
				if (moviePaginationResponse != null && moviePaginationResponse.getMovies() != null) {
					searchFragment.movieResults.addAll(moviePaginationResponse.getMovies());
				}
				searchFragment.resultsAdapter.refresh();
				searchFragment.moviesLoaded = true;
				searchFragment.onResultsLoaded();
				return;
			}
			case 1: {
				// Kind 1: same pattern for people results, using the secondary adapter and its own
				// peopleLoaded flag, so movies and people are marked loaded independently.
				SearchFragment searchFragment = ((SearchFragmentListener) this.target).fragment;
				searchFragment.peopleResults.clear();
				List people = (List) this.argument;
				if (people != null) {
					searchFragment.peopleResults.addAll(people);
				}
				searchFragment.secondaryAdapter.refresh();
				searchFragment.peopleLoaded = true;
				searchFragment.onResultsLoaded();
				return;
			}
			case 2: {
				// Kind 2: handles a version-check result. The action button is reset to its update
				// label and re-enabled first, whatever the outcome; a null response stops there.
				AppVersionFragment appVersionFragment = (AppVersionFragment) ((UpdateDialogHolder) this.target).fragment;
				appVersionFragment.actionButton.setText(R.string.apk_update_button_update);
				appVersionFragment.actionButton.setEnabled(true);
				CheckVersionResponse checkVersionResponse = (CheckVersionResponse) this.argument;
				if (checkVersionResponse != null) {
					// isUsingLatest equal to 1 means the installed version is current: success
					// text and a toast are shown, the secondary button is hidden and the action
					// button shown. Any other value, including null, falls through to the
					// latest-version check.
					if (checkVersionResponse.getIsUsingLatest() != null && checkVersionResponse.getIsUsingLatest().intValue() == 1) {
						TextView subtitleText = appVersionFragment.subtitleText;
						if (subtitleText != null) {
							subtitleText.setText(R.string.choose_version_update_success);
						}
						View secondaryButton = appVersionFragment.secondaryButton;
						if (secondaryButton != null) {
							secondaryButton.setVisibility(View.INVISIBLE);
						}
						View actionButton = appVersionFragment.actionButton;
						if (actionButton != null) {
							actionButton.setVisibility(View.VISIBLE);
						}
						TextView statusText = appVersionFragment.statusText;
						if (statusText != null) {
							statusText.setText("");
						}
						Toast.makeText(appVersionFragment.getContext(), R.string.choose_version_update_success, Toast.LENGTH_SHORT).show();
						return;
					}
					// When a newer version is described, its change log is shown and the secondary
					// button is made visible, given a click listener carrying that version, and
					// focused; the action button is hidden. With no latest version, only the
					// earlier button reset has effect.
					LatestVersionResponse latestVersion = checkVersionResponse.getLatestVersion();
					if (latestVersion != null) {
						TextView subtitleText = appVersionFragment.subtitleText;
						if (subtitleText != null) {
							subtitleText.setText(R.string.check_version_new);
						}
						TextView statusText = appVersionFragment.statusText;
						if (statusText != null) {
							statusText.setText(latestVersion.getChangeLog());
						}
						View secondaryButton = appVersionFragment.secondaryButton;
						if (secondaryButton != null) {
							secondaryButton.setVisibility(View.VISIBLE);
							appVersionFragment.secondaryButton.setOnClickListener(new ActionClickListener(2, appVersionFragment, latestVersion));
							appVersionFragment.secondaryButton.requestFocus();
						}
						View actionButton = appVersionFragment.actionButton;
						if (actionButton != null) {
							actionButton.setVisibility(View.INVISIBLE);
						}
					}
					return;
				}
				return;
			}
			case 3: {
				// Kind 3: version-check failure. The button is reset as in kind 2, and the error
				// text from argument is appended to the toast message.
				AppVersionFragment appVersionFragment = (AppVersionFragment) ((UpdateDialogHolder) this.target).fragment;
				appVersionFragment.actionButton.setText(R.string.apk_update_button_update);
				appVersionFragment.actionButton.setEnabled(true);
				Toast.makeText(appVersionFragment.getContext(), "Lỗi: " + ((String) this.argument), Toast.LENGTH_SHORT).show();
				return;
			}
			case 4: {
				// Topic load failed. The loading state is cleared and content is shown again
				// before the toast: the films already loaded, or the empty state when there are none.
				TopicFragment topicFragment = (TopicFragment) this.target;
				topicFragment.showLoading(false);
				topicFragment.showContent(topicFragment.shelfItems.isEmpty());
				Toast.makeText(topicFragment.getContext(), "Lỗi: " + ((String) this.argument), Toast.LENGTH_SHORT).show();
				return;
			}
			case 5:
				// Kind 5: the completion is signalled in finally under its own lock, so it happens
				// even when the wrapped runnable throws; the exception still propagates.
				try {
					((Runnable) this.target).run();
				} finally {
					synchronized (((RunnableCompletion) this.argument).lock) {
						((RunnableCompletion) this.argument).complete();
					}
				}
				return;
			case 6: {
				// Kind 6: does nothing when the worker's result future already holds a
				// cancellation.
				if (((WorkerWrapper) this.target).resultFuture.value instanceof CancelledFuture) {
					return;
				}
				try {
					// get() waits for the foreground-info future. Its failure, or a null value
					// turned into an IllegalStateException, is caught below and set as the
					// worker's result exception.
					ForegroundInfo foregroundInfo = (ForegroundInfo) ((SettableFuture) this.argument).get();
					if (foregroundInfo == null) {
						throw new IllegalStateException("Worker was marked important (" + ((WorkerWrapper) this.target).workSpec.id + ") but did not provide ForegroundInfo");
					}
					Logger.get();
					WorkerWrapper workerWrapper = (WorkerWrapper) this.target;
					SettableFuture resultFuture = workerWrapper.resultFuture;
					ForegroundUpdater foregroundUpdater = workerWrapper.foregroundUpdater;
					Context applicationContext = workerWrapper.context;
					UUID id = workerWrapper.work.parameters.id;
					// A new future is handed to ForegroundRunnable on the task executor thread,
					// and setFuture links the worker's result future to it.
					SettableFuture settableFuture = new SettableFuture();
					foregroundUpdater.taskExecutor.executeOnTaskThread(new ForegroundRunnable(foregroundUpdater, settableFuture, id, foregroundInfo, applicationContext));
					resultFuture.setFuture(settableFuture);
				} catch (Throwable throwable) {
					((WorkerWrapper) this.target).resultFuture.setException(throwable);
				}
				return;
			}
			case 7: {
				// Kind 7: a continuation on a finished task. When the source task was cancelled,
				// the continuation's own result is cancelled without calling then().
				if (((Task) ((TaskResult) this.argument)).cancelled) {
					((ContinuationRunner) this.target).source.setCancelled();
					return;
				}
				Object result;
				try {
					result = ((ContinuationRunner) this.target).continuation.then((TaskResult) this.argument);
				} catch (ContinuationException continuationException) {
					if (continuationException.getCause() instanceof Exception) {
						((ContinuationRunner) this.target).source.setException((Exception) continuationException.getCause());
						return;
					}
					((ContinuationRunner) this.target).source.setException(continuationException);
					return;
				} catch (Exception exception) {
					((ContinuationRunner) this.target).source.setException(exception);
					return;
				}
				((ContinuationRunner) this.target).source.setResult(result);
				return;
			}
			case 8: {
				// Kind 8: like kind 7, but the continuation returns another task whose outcome is
				// forwarded to the runner, and there is no cancellation check before then().
				ContinuationRunner continuationRunner = (ContinuationRunner) this.target;
				TaskResult nextResult;
				try {
					nextResult = (TaskResult) continuationRunner.continuation.then((TaskResult) this.argument);
				} catch (ContinuationException continuationException) {
					if (continuationException.getCause() instanceof Exception) {
						continuationRunner.source.setException((Exception) continuationException.getCause());
						return;
					}
					continuationRunner.source.setException(continuationException);
					return;
				} catch (Exception exception) {
					continuationRunner.source.setException(exception);
					return;
				}
				// A null task is reported as a NullPointerException through the runner's onFailure
				// instead of being chained.
				if (nextResult == null) {
					continuationRunner.onFailure(new NullPointerException("Continuation returned null"));
				} else {
					// The runner is registered as success and failure listener on the shared
					// executor. The cast to Task lets a completion forwarder be queued directly
					// before dispatch() is called.
					Executor executor = TaskExecutors.executor;
					nextResult.addOnSuccessListener(executor, continuationRunner);
					nextResult.addOnFailureListener(executor, continuationRunner);
					Task task = (Task) nextResult;
					task.queue.add(new ResultForwarder(executor, (ContinuationCallback) continuationRunner));
					task.dispatch();
				}
				return;
			}
			case 9:
				// Kind 9: passes the finished task to the completion listener while holding the
				// forwarder's lock.
				synchronized (((ResultForwarder) this.target).lock) {
					((CompleteListener) ((ResultForwarder) this.target).listener).onComplete((TaskResult) this.argument);
				}
				return;
			case 10:
				synchronized (((ResultForwarder) this.target).lock) {
					// Kind 10: under the lock, passes the task's exception to the failure listener
					// if one is set; requireNonNull makes a task without an exception throw
					// instead of delivering null.
					FailureListener failureListener = (FailureListener) ((ResultForwarder) this.target).listener;
					if (failureListener != null) {
						Exception exception = ((TaskResult) this.argument).getException();
						Objects.requireNonNull(exception);
						failureListener.onFailure(exception);
					}
				}
				return;
			case 11:
				deliverSuccess();
				return;
			case 12: {
				// Kind 12: completes the task with the Callable's value. Exceptions are set as
				// they are, and any other Throwable is wrapped in a RuntimeException, so the task
				// is completed on every path.
				Task task = (Task) this.argument;
				try {
					task.setResult(((Callable) this.target).call());
				} catch (Exception exception) {
					task.setException(exception);
				} catch (Throwable throwable) {
					task.setException(new RuntimeException(throwable));
				}
				return;
			}
			case 13: {
				// Kind 13: advances the settle animation by one step. While continueSettling
				// reports more motion, the same runnable is reposted for the next animation frame;
				// it stops once settling ends or no drag helper is found.
				ViewDragHelper dragHelper = SwipeDismissDrag.viewDragHelper(this.target);
				if (dragHelper != null && dragHelper.continueSettling(true)) {
					WeakHashMap viewTags = ViewTags.tags;
					((View) this.argument).postOnAnimation(this);
				}
				return;
			}
			case 14: {
				// Kind 14: applies a playback-info response to the player activity and is skipped
				// while the activity is finishing. loadingNext is cleared as soon as a response is
				// handled.
				PlayerActivity playerActivity = (PlayerActivity) this.target;
				if (!playerActivity.isFinishing()) {
					playerActivity.loadingNext = false;
					WatchProgressResponse watchProgressResponse = (WatchProgressResponse) this.argument;
					// Episode and movie details from the response are copied into playerData when
					// present; the numeric episode id is stored as a string.
					Episode currentEpisode = watchProgressResponse.currentEpisode;
					if (currentEpisode != null && currentEpisode.getId() != null) {
						playerActivity.currentEpisodeId = String.valueOf(watchProgressResponse.currentEpisode.getId());
						PlayerData playerData = playerActivity.playerData;
						if (playerData != null) {
							playerData.setEpisodeId(playerActivity.currentEpisodeId);
							playerData.setEpisodeSlug(watchProgressResponse.currentEpisode.getSlug());
							playerData.setEpisodeName(watchProgressResponse.currentEpisode.getName());
							playerData.setServerName(watchProgressResponse.currentEpisode.getServer());
							playerData.setSeasonNumber(watchProgressResponse.currentEpisode.getSeasonNumber());
						}
					}
					Movie movie = watchProgressResponse.movie;
					if (movie != null && movie.getId() != null && playerActivity.playerData != null) {
						String movieId = watchProgressResponse.movie.getId();
						PlayerData playerData = playerActivity.playerData;
						playerData.setMovieId(movieId);
						playerData.setMovieImageUrl(watchProgressResponse.movie.getCardImageUrl());
						playerData.setMovieTitle(watchProgressResponse.movie.getName());
						playerData.setMovieSlug(watchProgressResponse.movie.getSlug());
						playerData.setType(watchProgressResponse.movie.getType());
					}
					// The ad tag URL comes from the message field and the stream URL from the
					// title field.
					playerActivity.adTagUrl = watchProgressResponse.message;
					Episode policyEpisode = watchProgressResponse.currentEpisode;
					playerActivity.requestPolicy = policyEpisode != null ? policyEpisode.getRequestPolicy() : null;
					String streamUrl = watchProgressResponse.title;
					// The response's history replaces the server candidates, and serverIndex
					// restarts at 0 for the new list; a null history gives an empty list.
					ArrayList serverCandidates = playerActivity.serverCandidates;
					serverCandidates.clear();
					ArrayList history = watchProgressResponse.history;
					if (history == null) {
						history = new ArrayList();
					}
					serverCandidates.addAll(history);
					playerActivity.serverIndex = 0;
					// A null or empty stream URL skips all setup below and calls tryNextServer,
					// showing an error only when that returns false.
					if (streamUrl != null && !streamUrl.isEmpty()) {
						Episode nextEpisode = watchProgressResponse.nextEpisode;
						// nextEpisodeSlug holds the next episode's id as a string, or null when
						// there is none; null later hides the next-episode button.
						playerActivity.nextEpisodeSlug = nextEpisode != null && nextEpisode.getId() != null ? String.valueOf(nextEpisode.getId()) : null;
						Movie responseMovie = watchProgressResponse.movie;
						// The movie id comes from the response first and from playerData
						// otherwise. When one is found, a GET with the id URL-encoded into the
						// path is enqueued on the movie API's OkHttp client with an ApiCallback of
						// kind 13.
						String movieId = (responseMovie == null || responseMovie.getId() == null) ? null : watchProgressResponse.movie.getId();
						if (movieId == null && playerActivity.playerData != null) {
							movieId = playerActivity.playerData.getMovieId();
						}
						if (movieId != null && !movieId.isEmpty()) {
							MovieApiService movieApiService = playerActivity.movieApi;
							AppController errorReporter = new AppController();
							if (movieId.isEmpty()) {
								errorReporter.onError("movieId rỗng");
							} else {
								Request.Builder requestBuilder = new Request.Builder();
								requestBuilder.url("https://media.example/api/index.php/v2/movie/best/" + MovieApiService.encodeUrlPath(movieId));
								requestBuilder.get();
								Request request = requestBuilder.build();
								OkHttpClient client = movieApiService.client;
								client.newCall(request).enqueue(new ApiCallback(13, movieApiService, errorReporter));
							}
						}
						// Controller updates run only when the player view and its controller
						// exist. A movie type of "movie" (any case) hides the episode-list and
						// next-episode buttons; for other types the next button shows only when
						// nextEpisodeSlug is set.
						if (playerActivity.playerView != null && playerActivity.playerView.getController() != null) {
							RoControlView controller = playerActivity.playerView.getController();
							Movie controllerMovie = watchProgressResponse.movie;
							if (controllerMovie != null) {
								playerActivity.movie = controllerMovie;
								controller.setTitle(controllerMovie.getName());
								boolean isMovie = "movie".equalsIgnoreCase(playerActivity.movie.getType());
								playerActivity.playerView.setMovie(isMovie);
								if (controller.getButtonEpisodeList() != null) {
									controller.getButtonEpisodeList().setVisibility(isMovie ? View.GONE : View.VISIBLE);
								}
								if (controller.getButtonNextEpisode() != null) {
									controller.getButtonNextEpisode().setVisibility((isMovie || playerActivity.nextEpisodeSlug == null) ? View.GONE : View.VISIBLE);
								}
							}
							Episode episode = watchProgressResponse.currentEpisode;
							if (episode != null) {
								String episodeName = episode.getName();
								String server = episode.getServer();
								Integer episodeId = episode.getId();
								String episodeSlug = episodeId != null ? String.valueOf(episodeId) : null;
								// currentEpisodeId is assigned again here, and unlike the earlier
								// assignment it becomes null when the episode id is missing.
								playerActivity.currentEpisodeId = episodeSlug;
								PlayerData playerData = playerActivity.playerData;
								if (playerData != null) {
									playerData.setEpisodeId(episodeSlug);
									playerActivity.playerData.setEpisodeSlug(watchProgressResponse.currentEpisode.getSlug());
									playerActivity.playerData.setEpisodeName(episodeName);
									playerActivity.playerData.setServerName(server);
								}
								if (episode.getSeasonNumber() != null) {
									// The season number is stored in currentSeason. It is left
									// unchanged when the season is null.
									playerActivity.currentSeason = episode.getSeasonNumber();
								}
								// serverName keeps its previous value when the episode has no
								// server.
								if (server != null) {
									playerActivity.serverName = server;
								}
								playerActivity.episodeTitle = episodeName;
								// A non-empty normalized server label is passed with the " - "
								// separator to LevelFormatter.concat after the episode label, or
								// used alone when the episode label is empty.
								String serverLabel = server != null ? PlayerActivity.normalizeServerLabel(server) : null;
								String episodeLabel = PlayerActivity.formatEpisodeLabel(episodeName);
								if (serverLabel != null && !serverLabel.isEmpty()) {
									episodeLabel = episodeLabel.isEmpty() ? serverLabel : LevelFormatter.concat(episodeLabel, " - ", serverLabel);
								}
								controller.setSeasonAndEpisode(episodeLabel);
								// The audio-track button text is set only when a non-empty server
								// label exists.
								if (controller.getButtonAudioTrack() != null && serverLabel != null && !serverLabel.isEmpty()) {
									controller.getButtonAudioTrack().setText(playerActivity.getString(R.string.audio_track_selector));
								}
							}
						}
						Episode configEpisode = watchProgressResponse.currentEpisode;
						List subtitles = null;
						String thumbsUrl = null;
						// Subtitles come from the episode and fall back to its config when that
						// list is null or empty. Thumbnails and skip settings come only from the
						// config, and applySkipConfig(null) is called when there is none.
						Episode.EpisodeConfig episodeConfig = configEpisode != null ? configEpisode.getEpisodeConfig() : null;
						if (configEpisode != null) {
							subtitles = configEpisode.getSubtitles();
						}
						if ((subtitles == null || subtitles.isEmpty()) && episodeConfig != null) {
							subtitles = episodeConfig.getSubtitles();
						}
						if (episodeConfig != null) {
							thumbsUrl = episodeConfig.getThumbs();
							playerActivity.applySkipConfig(episodeConfig);
						} else {
							playerActivity.applySkipConfig(null);
						}
						// The activity's subtitle list is replaced rather than appended to, so an
						// episode without subtitles leaves it empty.
						ArrayList activitySubtitles = playerActivity.subtitles;
						activitySubtitles.clear();
						if (subtitles != null) {
							activitySubtitles.addAll(subtitles);
						}
						Episode voiceoverEpisode = watchProgressResponse.currentEpisode;
						playerActivity.setVoiceovers(voiceoverEpisode != null ? voiceoverEpisode.getVoiceovers() : null);
						if (subtitles != null) {
							subtitles.size();
						}
						if (subtitles != null) {
							for (Episode.Subtitle subtitle : (List<Episode.Subtitle>) subtitles) {
							}
						}
						// With no thumbnail URL, any existing seek adapter is emptied and
						// refreshed; otherwise the adapter is created if needed before the fetch.
						if (thumbsUrl == null || thumbsUrl.isEmpty()) {
							SeekAdapter thumbnailTrack = playerActivity.seekAdapter;
							if (thumbnailTrack != null) {
								List emptyList = Collections.emptyList();
								ArrayList items = thumbnailTrack.items;
								items.clear();
								items.addAll(emptyList);
								thumbnailTrack.refresh();
							}
						} else {
							if (playerActivity.seekAdapter == null) {
								playerActivity.seekAdapter = new SeekAdapter();
							}
							// Thumbnail VTT is fetched off the main thread (kind 15)
							new Thread(new TaskRunnable(15, playerActivity, thumbsUrl)).start();
						}
						Episode streamEpisode = watchProgressResponse.currentEpisode;
						// Playback is treated as HLS when the episode type is "m3u8". The intent
						// extra extra_force_start_over starts at 0 and skips the saved-progress
						// lookup.
						boolean isHls = streamEpisode != null && "m3u8".equalsIgnoreCase(streamEpisode.getType());
						boolean forceStartOver = playerActivity.getIntent() != null && playerActivity.getIntent().getBooleanExtra("extra_force_start_over", false);
						String accessToken = null;
						// The stored access_token is used. When it is missing or empty, a verified
						// device substitutes the fixed string "signed-device", so the resume path
						// below also runs for verified devices without a token.
						SharedPreferences sharedPreferences = playerActivity.getSharedPreferences("auth", Context.MODE_PRIVATE);
						if (sharedPreferences != null) {
							String string = sharedPreferences.getString("access_token", null);
							if (string == null || string.isEmpty()) {
								string = sharedPreferences.getBoolean("device_verified", false) ? "signed-device" : null;
							}
							accessToken = string;
						}
						// positionMs is the playerData position when positive, else 0; for example
						// a stored -1 or 0 both give 0.
						long positionMs = (playerActivity.playerData == null || playerActivity.playerData.getPositionMs() <= 0L) ? 0L : playerActivity.playerData.getPositionMs();
						// Signed-in users resume from the saved watch progress
						if (!forceStartOver && accessToken != null && !accessToken.isEmpty() && SlugUtils.buildEpisodeKey(playerActivity.playerData) != null) {
							// The remote lookup needs a movie slug and an episode key, and each
							// missing piece is reported through onError. The callback is given the
							// local position, stream URL, subtitles and HLS flag.
							AuthApiService authApiService = playerActivity.authApi;
							PlayerData progressData = playerActivity.playerData;
							PlaybackLoadCallback playbackLoadCallback = new PlaybackLoadCallback(playerActivity, positionMs, streamUrl, subtitles, isHls);
							if (accessToken.isEmpty()) {
								playbackLoadCallback.onError("Chưa đăng nhập");
							} else {
								WatchProgressApi watchProgressApi = authApiService.watchProgressApi;
								if (progressData == null || WatchProgressApi.isBlank(progressData.getMovieSlug())) {
									playbackLoadCallback.onError("Thiếu thông tin phim để đọc tiến độ.");
								} else {
									String episodeKey = SlugUtils.buildEpisodeKey(progressData);
									if (WatchProgressApi.isBlank(episodeKey)) {
										playbackLoadCallback.onError("Thiếu định danh tập phim để đọc tiến độ.");
									} else {
										watchProgressApi.fetchWatchProgressAsync(new FetchTask(watchProgressApi, episodeKey, playbackLoadCallback, progressData, 13));
									}
								}
							}
						} else {
							// Without the resume path, playback starts directly, at 0 when forced
							// or at the local position otherwise.
							playerActivity.preparePlayer(streamUrl, subtitles, isHls, forceStartOver ? 0L : positionMs);
						}
					} else if (!playerActivity.tryNextServer()) {
						playerActivity.showError("Không giải mã được link phát cho tập này");
					}
				}
				return;
			}
			case 15: {
				// Kind 15: runs on a background thread and does a blocking GET with a new
				// OkHttpClient. A successful body is parsed into cues and posted as kind 16, so
				// the adapter is changed on the handler's thread.
				String thumbsUrl = (String) this.argument;
				PlayerActivity playerActivity = (PlayerActivity) this.target;
				try {
					OkHttpClient client = new OkHttpClient();
					Request.Builder requestBuilder = new Request.Builder();
					requestBuilder.url(thumbsUrl);
					Request request = requestBuilder.build();
					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						ResponseBody responseBody = response.body();
						if (responseBody != null) {
							ArrayList thumbnailItems = PlayerActivity.parseVttCues(responseBody.string());
							playerActivity.handler.post(new TaskRunnable(16, playerActivity, thumbnailItems));
							return;
						}
					}
					// A non-success response or an empty body is closed and logged with the HTTP
					// code. There is no retry.
					response.close();
					Log.e("PlayerActivity", "Failed to load thumbnail VTT: HTTP " + response.code());
				} catch (Exception exception) {
					// Network or parse exceptions are logged and swallowed, leaving the seek
					// adapter with its previous items.
					Log.e("PlayerActivity", "Error loading thumbnail VTT: " + exception.getMessage(), exception);
				}
				return;
			}
			case 16: {
				// Kind 16: replaces the seek adapter's items with the parsed thumbnails and
				// refreshes it; nothing happens when the activity has no adapter.
				SeekAdapter thumbnailTrack = ((PlayerActivity) this.target).seekAdapter;
				if (thumbnailTrack != null) {
					ArrayList thumbnailItems = (ArrayList) this.argument;
					ArrayList items = thumbnailTrack.items;
					items.clear();
					items.addAll(thumbnailItems);
					thumbnailTrack.refresh();
				}
				return;
			}
			case 17: {
				SubtitleLoadTask subtitleLoadTask = (SubtitleLoadTask) this.target;
				int loadId = subtitleLoadTask.loadId;
				PlayerActivity playerActivity = subtitleLoadTask.activity;
				// Apply only if this load is still the current subtitle request
				if (loadId == playerActivity.subtitleLoadId && playerActivity.subtitleTrackIndex == subtitleLoadTask.trackIndex) {
					// The cues are replaced and custom subtitles are enabled. The subtitle task is
					// removed and then reposted, so only one copy of it is pending on the handler.
					playerActivity.subtitleCues.clear();
					ArrayList subtitleCues = playerActivity.subtitleCues;
					ArrayList loadedCues = (ArrayList) this.argument;
					subtitleCues.addAll(loadedCues);
					playerActivity.playerView.setCustomSubtitleEnabled(true);
					playerActivity.handler.removeCallbacks(playerActivity.subtitleTask);
					playerActivity.handler.post(playerActivity.subtitleTask);
					loadedCues.size();
				}
				return;
			}
			case 18: {
				// Kind 18: rebuilds the season and server index from the loaded episodes and opens
				// the episode-list dialog; skipped while the activity is finishing.
				PlayerActivity playerActivity = ((PlayerCallback) this.target).activity;
				if (!playerActivity.isFinishing()) {
					ArrayList episodeList = playerActivity.episodeList;
					episodeList.clear();
					List episodes = (List) this.argument;
					if (episodes != null) {
						episodeList.addAll(episodes);
					}
					LinkedHashMap episodesBySeason = playerActivity.episodesBySeason;
					episodesBySeason.clear();
					ArrayList seasonNumbers = playerActivity.seasonNumbers;
					seasonNumbers.clear();
					// Group episodes by season, then by server
					for (Episode episode : (ArrayList<Episode>) episodeList) {
						if (episode != null) {
							// Episodes without a season go to season 1, and those without a server
							// go under the "Mặc định" key; LinkedHashMaps keep arrival order.
							// Example: (season, server) pairs (1,"A"), (null,"B"), (2,"A") give 1
							// → {A:[first], B:[second]} and 2 → {A:[third]}.
							int seasonNumber = episode.getSeasonNumber() != null ? episode.getSeasonNumber().intValue() : 1;
							String server = episode.getServer() != null ? episode.getServer() : "Mặc định";
							Map serverMap = (Map) episodesBySeason.get(seasonNumber);
							if (serverMap == null) {
								serverMap = new LinkedHashMap();
								episodesBySeason.put(seasonNumber, serverMap);
							}
							List serverEpisodes = (List) serverMap.get(server);
							if (serverEpisodes == null) {
								serverEpisodes = new ArrayList();
								serverMap.put(server, serverEpisodes);
							}
							serverEpisodes.add(episode);
						}
					}
					seasonNumbers.addAll(episodesBySeason.keySet());
					// Season numbers are sorted ascending, so when currentSeason is -1 (unset) the
					// lowest season is chosen.
					Collections.sort(seasonNumbers);
					if (playerActivity.currentSeason == -1 && !seasonNumbers.isEmpty()) {
						playerActivity.currentSeason = ((Integer) seasonNumbers.get(0)).intValue();
					}
					// When no server is chosen yet, the first server key of the current season is
					// used; a season still at -1 leaves serverName empty.
					if (playerActivity.serverName.isEmpty()) {
						int currentSeason = playerActivity.currentSeason;
						if (currentSeason != -1) {
							Map seasonServers = (Map) episodesBySeason.get(currentSeason);
							if (seasonServers != null && !seasonServers.isEmpty()) {
								playerActivity.serverName = (String) seasonServers.keySet().iterator().next();
							}
						}
					}
					episodeList.size();
					seasonNumbers.size();
					Objects.toString(seasonNumbers.isEmpty() ? "none" : seasonNumbers.get(0));
					// A new dialog with tag episode_list_dialog is shown each time this branch
					// runs.
					FragmentManager fragmentManager = playerActivity.getSupportFragmentManager();
					new EpisodeListFragment().show(fragmentManager, "episode_list_dialog");
				}
				return;
			}
			case 19: {
				PlayerCallback playerCallback = (PlayerCallback) this.target;
				// Kind 19: shows the episode-list load error text from argument in a toast.
				String message = "Lỗi tải danh sách tập: " + ((String) this.argument);
				Toast.makeText(playerCallback.activity, message, Toast.LENGTH_SHORT).show();
				return;
			}
			case 20: {
				// Runs up to 16 queued tasks, then reschedules itself
				int runCount = 0;
				TaskQueue taskQueue;
				do {
					// A throwing task is passed to the coroutine exception handler with an empty
					// context, so one failure does not stop the batch.
					try {
						((Runnable) this.argument).run();
					} catch (Throwable throwable) {
						CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, throwable);
					}
					taskQueue = (TaskQueue) this.target;
					Runnable next = taskQueue.poll();
					if (next == null) {
						return;
					}
					this.argument = next;
				} while (++runCount < 16);
				// After 16 runs, the next task has already been polled into argument, so this
				// runnable is rescheduled to start with it. For example, 21 tasks run as 16 in
				// this pass and 5 in the next; an empty queue returns without rescheduling.
				Scheduler scheduler = taskQueue.scheduler;
				scheduler.schedule(taskQueue, this);
				return;
			}
			default: {
				// Every kind number not matched above reaches this genres branch, which replaces
				// the adapter's items with the list in argument and refreshes it.
				GenresAdapter itemList = ((GenresLoadCallback) this.target).fragment.adapter;
				ArrayList items = (ArrayList) itemList.items;
				items.clear();
				items.addAll((List) this.argument);
				itemList.refresh();
				return;
			}
		}
	}
}
