/*
 * Receives speech recognizer callbacks for two owners and routes each one by kind. Kind 0 casts
 * the owner to a SearchBar and drives its editor text, its orb view and its posted status
 * runnables. Any other kind casts the owner to a SearchFragment and updates its query text and
 * listening flag. An owner that does not match its kind fails with ClassCastException at the first
 * callback that casts it. Errors and final results end listening in both kinds, while partial
 * results only change the text shown. Speech start, speech end, buffer and event callbacks do
 * nothing, and ready-for-speech and level changes act only in kind 0.
 */
package androidx.leanback.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavel.androidtv.view.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.regex.Matcher;

import resourcetasks.ResourceRunnable;
import leanback.searchbar.SearchBar;
import leanback.searchbar.SearchEditText;
import leanback.searchbar.SpeechOrbView;
import leanback.searchbar.DottySpan;
import leanback.searchbar.StreamingTextView;

/**
 * Speech listener shared by the search bar (mode 0) and the search fragment (any other mode).
 */
public final class SpeechRecognitionListener implements RecognitionListener {
    public final int kind;
    public final Object owner;

    public SpeechRecognitionListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void beginningOfSpeech() {}

    private final void beginningOfSpeech2() {}

    private final void bufferReceived(byte[] bytes) {}

    private final void bufferReceived2(byte[] bytes) {}

    private final void endOfSpeech() {}

    private final void endOfSpeech2() {}

    private final void event(int eventType, Bundle params) {}

    private final void event2(int eventType, Bundle params) {}

    private final void readyForSpeech(Bundle bundle) {}

    private final void rmsChanged(float rmsdB) {}

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    @Override
    public final void onError(int error) {
        // Kind 0 returns at the end of its case. Any other kind hits the empty default label and
        // leaves the switch, which drops it into the SearchFragment handling below.
        switch (this.kind) {
            case 0: {
                // Codes follow the SpeechRecognizer ERROR_ constants; unlisted codes are not
                // logged, but the bar still stops below.
                switch (error) {
                    default: {
                        break;
                    }
                    case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: {
                        Log.w("SearchBar", "recognizer network timeout");
                        break;
                    }
                    case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: {
                        Log.w("SearchBar", "recognizer insufficient permissions");
                        break;
                    }
                    case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: {
                        Log.w("SearchBar", "recognizer busy");
                        break;
                    }
                    case SpeechRecognizer.ERROR_NO_MATCH: {
                        Log.w("SearchBar", "recognizer no match");
                        break;
                    }
                    case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: {
                        Log.w("SearchBar", "recognizer speech timeout");
                        break;
                    }
                    case SpeechRecognizer.ERROR_CLIENT: {
                        Log.w("SearchBar", "recognizer client error");
                        break;
                    }
                    case SpeechRecognizer.ERROR_SERVER: {
                        Log.w("SearchBar", "recognizer server error");
                        break;
                    }
                    case SpeechRecognizer.ERROR_AUDIO: {
                        Log.w("SearchBar", "recognizer audio error");
                        break;
                    }
                    // This is the last case, so the missing break changes nothing: control leaves
                    // the inner switch either way.
                    case SpeechRecognizer.ERROR_NETWORK: {
                        Log.w("SearchBar", "recognizer network error");
                    }
                }
                // After any error the bar stops and posts a resource runnable.
                SearchBar searchBar = (SearchBar)this.owner;
                searchBar.stopRecognition();
                // The runnable is posted rather than run directly, so it executes after this
                // callback returns. Its numeric resource id and mode 2 are passed through
                // unchanged.
                searchBar.handler.post(new ResourceRunnable(searchBar, 2131951616, 2));
                // Returning here keeps kind 0 out of the fragment code below, which would
                // otherwise cast the SearchBar owner to SearchFragment.
                return;
            }
            default: 
        }
        // Listening is cleared and the state refreshed before the toast, which appends the raw
        // error code.
        SearchFragment fragment = (SearchFragment)this.owner;
        fragment.listening = false;
        fragment.stopVoiceSearch();
        // requireContext() throws if the fragment is no longer attached when the error arrives.
        Toast.makeText(fragment.requireContext(), "L\u1ed7i nh\u1eadn di\u1ec7n: " + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
    }

    @Override
    public final void onPartialResults(Bundle bundle) {
        switch (this.kind) {
            case 0: {
                // The first entry is settled text; an optional second entry is appended as pending
                // text.
                ArrayList<String> results = bundle.getStringArrayList("results_recognition");
                // A missing or empty list leaves the editor untouched.
                if (results == null || results.size() == 0) return;
                String settled = results.get(0);
                String pending = null;
                if (results.size() > 1) {
                    pending = results.get(1);
                }
                SearchEditText editText = ((SearchBar)this.owner).searchTextEditor;
                // getClass() makes a missing editor fail at once with a NullPointerException,
                // before any text is built.
                editText.getClass();
                // A null first entry becomes an empty string, so only the second entry is shown.
                if (settled == null) {
                    settled = "";
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(settled);
                if (pending != null) {
                    // Span positions are shifted by the settled length: with "play " (5 chars), a
                    // match at 0 in the second entry starts at 5. Flag 33 is
                    // SPAN_EXCLUSIVE_EXCLUSIVE.
                    int offset = builder.length();
                    builder.append(pending);
                    // Each match of SPLIT_PATTERN in the pending text gets a DottySpan. The span
                    // is built from the editor, the first character of the match and the match's
                    // absolute start.
                    Matcher matcher = StreamingTextView.SPLIT_PATTERN.matcher(pending);
                    while (matcher.find()) {
                        int start = matcher.start() + offset;
                        int end = matcher.end() + offset;
                        builder.setSpan(new DottySpan(editText, pending.charAt(matcher.start()), start), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // streamPosition keeps the longest settled length seen and never shrinks here.
                editText.streamPosition = Math.max(settled.length(), editText.streamPosition);
                editText.setText(new SpannedString(builder));
                // Scrolls the editor so that the end of the new text is visible.
                editText.bringPointIntoView(editText.length());
                Animator animator = editText.streamingAnimation;
                // Any running animation is cancelled before the new text is measured against the
                // stream position.
                if (animator != null) {
                    animator.cancel();
                }
                // The position is read back after the max above, so remaining counts only
                // characters beyond what has already been revealed. For example, with a stream
                // position of 5 and a length of 9, remaining is 4.
                int streamPosition = editText.getStreamPosition();
                int length = editText.length();
                int remaining = length - streamPosition;
                // Nothing to animate when the text is no longer than the stream position.
                if (remaining <= 0) return;
                // The animator is created once and then reused. Later calls only reset its range
                // and duration before starting it again.
                if (editText.streamingAnimation == null) {
                    editText.streamingAnimation = new ObjectAnimator();
                    editText.streamingAnimation.setTarget(editText);
                    editText.streamingAnimation.setProperty(StreamingTextView.STREAM_POSITION_PROPERTY);
                }
                // Animates the stream position from its current value up to the full text length.
                editText.streamingAnimation.setIntValues(streamPosition, length);
                // 50 ms per revealed character: 4 remaining chars take 200 ms.
                editText.streamingAnimation.setDuration(remaining * 50L);
                editText.streamingAnimation.start();
                return;
            }
            default: {
                ArrayList<String> results = bundle.getStringArrayList("results_recognition");
                if (results == null || results.isEmpty()) return;
                // This kind shows only the top partial result and does nothing until queryText
                // exists.
                TextView textView = ((SearchFragment)this.owner).queryText;
                if (textView == null) return;
                textView.setText(results.get(0));
                return;
            }
        }
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
        switch (this.kind) {
            case 0: {
                // Switches the orb to its listening look and resets its level before the resource
                // runnable is posted.
                SearchBar searchBar = (SearchBar)this.owner;
                SpeechOrbView orbView = searchBar.speechOrbView;
                orbView.setOrbColors(orbView.listeningOrbColors);
                orbView.setOrbIcon(orbView.getResources().getDrawable(2131231164));
                orbView.animateOnFocus(true);
                // The flag is cleared before updateColorAnimator() is called, so that call already
                // sees colour animation turned off.
                orbView.colorAnimationEnabled = false;
                orbView.updateColorAnimator();
                View view = orbView.searchOrbView;
                // The orb view is reset to full scale and its level to zero, so listening starts
                // from a neutral state.
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                orbView.currentLevel = 0;
                orbView.listening = true;
                searchBar.handler.post(new ResourceRunnable(searchBar, 2131951618, 2));
                return;
            }
            default: 
        }
    }

    @Override
    public final void onResults(Bundle bundle) {
        switch (this.kind) {
            case 0: {
                ArrayList<String> results = bundle.getStringArrayList("results_recognition");
                SearchBar searchBar = (SearchBar)this.owner;
                // With no list, the bar still stops and posts the resource runnable.
                if (results != null) {
                    // The first result becomes both the stored query and the editor's text.
                    String query = searchBar.searchQuery = results.get(0);
                    searchBar.searchTextEditor.setText(query);
                    TextUtils.isEmpty(searchBar.searchQuery);
                }
                searchBar.stopRecognition();
                // Posts the same kind of status runnable as the error and ready paths, with its
                // own resource id.
                searchBar.handler.post(new ResourceRunnable(searchBar, 2131951619, 2));
                return;
            }
            default: 
        }
        // Listening is cleared even when no results came back.
        SearchFragment fragment = (SearchFragment)this.owner;
        fragment.listening = false;
        fragment.stopVoiceSearch();
        ArrayList<String> results = bundle.getStringArrayList("results_recognition");
        if (results == null || results.isEmpty()) return;
        // The query is stored, then shown, then passed to onQueryChanged, in that order, so the
        // change handler finds fragment.query already updated.
        fragment.query = results.get(0);
        fragment.queryText.setText(fragment.query);
        fragment.onQueryChanged(fragment.query);
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
        switch (this.kind) {
            case 0: {
                // Negative levels clamp to 0; others scale by 10 and truncate, so 2.57 gives 25.
                int level = rmsdB < 0.0f ? 0 : (int)(rmsdB * 10.0f);
                ((SearchBar)this.owner).speechOrbView.setSoundLevel(level);
                return;
            }
            default: 
        }
    }
}
