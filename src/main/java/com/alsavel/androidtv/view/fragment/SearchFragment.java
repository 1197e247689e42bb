/*
 * Runs an on-screen search driven by a D-pad, where the query is built from a grid of keys in
 * three key sets, space, delete and clear buttons, or voice input, and results appear in a movie
 * list or a people list picked by two filter tabs. Every edit passes through onQueryChanged, which
 * either resets to the keyboard layout for blank text or posts a search task 500 ms later,
 * cancelling the one before. The loading, result and empty views are switched by
 * setLoadingVisible, updateRecyclerVisibility and updateEmptyState, which share filterMode,
 * resultsPending and the load flags. Query, modes and result lists are fields, so they outlive the
 * view and are put back into a new one in onViewCreated; onPause records which layout onResume
 * should show.
 */
package com.alsavel.androidtv.view.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import app.home.ui.MovieAdapter;
import androidx.core.content.ContextCompat;
import app.task.TaskRunnable;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.view.RoBackButton;
import com.alsavel.androidtv.view.RoFilterTab;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import modes.LevelUtil;
import androidx.navigation.Navigation;
import text.LevelFormatter;

/**
 * Handles its own clicks in onClick by view id, so any view given setOnClickListener(this) needs
 * an id that onClick checks.
 */
public final class SearchFragment extends Fragment implements View.OnClickListener
{
    public RoBackButton backButton;
    public ImageView micButton;
    public View speechPanel;
    public TextView queryText;

    public TextView modeTab1;
    public TextView modeTab2;
    public TextView modeTab3;
    public DpadRecyclerView keyboardRecycler;
    public TextView spaceButton;
    public ImageView deleteButton;
    public TextView clearButton;
    public TextView hintText;
    public TextView labelText;
    public DpadRecyclerView tertiaryRecycler;

    public RoFilterTab firstFilterTab;
    public RoFilterTab secondFilterTab;
    public DpadRecyclerView secondaryRecycler;
    public DpadRecyclerView primaryRecycler;
    public Group browseGroup;
    public Group emptyGroup;
    public View loadingOverlay;

    public TextListAdapter keyboardAdapter;
    public TextListAdapter secondaryAdapter;
    public MovieAdapter resultsAdapter;
    public MovieAdapter tertiaryAdapter;

    public SpeechRecognizer speechRecognizer;
    public ActivityResultLauncher<String> permissionLauncher;

    /**
     * keyboardMode 1, 2 and 3 select the lowercase, uppercase and symbol keys in onViewCreated and
     * updateModeTabs; filterMode 1 shows the movie list and any other value shows the people list.
     */
    public int keyboardMode = 1;
    public int filterMode = 1;
    public String query = "";
    /**
     * Set once both result lists have loaded; until then updateEmptyState does nothing and
     * setLoadingVisible(false) does not call it.
     */
    public boolean resultsPending = false;

    public final MovieApiService searchApi = new MovieApiService();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public TaskRunnable pendingSearch;
    /**
     * Posted on mainHandler when voice input starts; stopVoiceSearch removes it and nulls it, and
     * a new start replaces it.
     */
    public DispatchRunnable pendingVoiceTimeout;
    public final ArrayList<Movie> movieResults = new ArrayList<>();
    public final ArrayList<Cast> peopleResults = new ArrayList<>();
    public final ArrayList<Movie> tertiaryResults = new ArrayList<>();
    /**
     * Both must be true before onResultsLoaded leaves the loading state; onQueryChanged clears
     * both for blank text.
     */
    public boolean moviesLoaded = false;
    public boolean peopleLoaded = false;
    /**
     * Written in onPause and read in onResume to choose the keyboard or the results layout; it
     * starts true, so the first resume shows the keyboard.
     */
    public boolean resumeShowsKeyboard = true;
    /**
     * Decides whether a mic click starts or stops voice input; it is true from just before
     * startListening until a stop or until the view is destroyed.
     */
    public boolean listening = false;
    // Reset with the load flags when a new query starts.
    public boolean loadingMore = false;
    /**
     * Pulses the alpha of loadingOverlay while loading; it is cancelled and nulled when loading
     * hides or the view is destroyed.
     */
    public ObjectAnimator pulseAnimator;
    /**
     * Each key set holds 36 entries, with letters or symbols in the first 26 and the digits 1 to 9
     * and 0 last. Arrays.asList gives fixed-size lists, so they are copied before they serve as
     * adapter items.
     */
    public static final List lowercaseKeys;
    public static final List uppercaseKeys;
    public static final List symbolKeys;

    static
    {
        lowercaseKeys = Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l",
                "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "1", "2",
                "3", "4", "5", "6", "7", "8", "9", "0");
        uppercaseKeys = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
                "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "1", "2", "3",
                "4", "5", "6", "7", "8", "9", "0");
        symbolKeys = Arrays.asList("!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "-", "_",
                "[", "]", "{", "}", ":", ";", "'", "\"", ",", ".", "<", ">", "/", "?", "1", "2", "3",
                "4", "5", "6", "7", "8", "9", "0");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        this.backButton = view.findViewById(R.id.backButton);
        this.micButton = view.findViewById(R.id.micButton);
        this.speechPanel = view.findViewById(R.id.speechPanel);
        this.queryText = view.findViewById(R.id.queryText);
        // A new view shows the query that the fragment kept.
        this.queryText.setText(this.query);
        this.modeTab1 = view.findViewById(R.id.modeTab1);
        this.modeTab2 = view.findViewById(R.id.modeTab2);
        this.modeTab3 = view.findViewById(R.id.modeTab3);
        this.keyboardRecycler = view.findViewById(R.id.keyboardRecycler);
        this.spaceButton = view.findViewById(R.id.spaceButton);
        this.deleteButton = view.findViewById(R.id.deleteButton);
        this.clearButton = view.findViewById(R.id.clearButton);
        this.hintText = view.findViewById(R.id.hintText);
        this.tertiaryRecycler = view.findViewById(R.id.tertiaryRecycler);
        this.labelText = view.findViewById(R.id.labelText);
        this.firstFilterTab = view.findViewById(R.id.firstFilterTab);
        this.secondFilterTab = view.findViewById(R.id.secondFilterTab);
        this.primaryRecycler = view.findViewById(R.id.primaryRecycler);
        this.secondaryRecycler = view.findViewById(R.id.secondaryRecycler);
        this.browseGroup = view.findViewById(R.id.browseGroup);
        this.emptyGroup = view.findViewById(R.id.emptyGroup);
        this.loadingOverlay = view.findViewById(R.id.loadingOverlay);

        // VIP Border Check
        android.content.SharedPreferences prefs = requireContext().getSharedPreferences("auth", android.content.Context.MODE_PRIVATE);
        if (prefs.getBoolean("user_is_premium", false)) {
            View borderOverlay = view.findViewById(R.id.borderOverlay);
            if (borderOverlay != null) borderOverlay.setBackgroundResource(R.color.home_background_premium);
        }

        // Copies the key set for the current mode into a resizable list, because setKeyboardMode
        // later clears and refills adapter.items, which a fixed-size Arrays.asList list would
        // reject. Example: a recreated view with keyboardMode 3 starts with the symbol keys.
        ArrayList list = new ArrayList(keyboardMode == 2 ? uppercaseKeys : keyboardMode == 3 ? symbolKeys : lowercaseKeys);
        // Each SearchFragmentListener gets its own int tag: 0 for the permission result, 1 for
        // keys, 2 for movie results, 3 for the people list and 4 for the third list.
        SearchFragmentListener keyListener = new SearchFragmentListener(this, 1);
        TextListAdapter keyAdapter = new TextListAdapter(5);
        keyAdapter.items = list;
        keyAdapter.listener = keyListener;
        this.keyboardAdapter = keyAdapter;
        this.keyboardRecycler.setItemAnimator(null);
        this.keyboardRecycler.setAdapter(this.keyboardAdapter);
        this.updateModeTabs();
        ArrayList movies = this.movieResults;
        SearchFragmentListener resultsListener = new SearchFragmentListener(this, 2);
        // movieResults, peopleResults and tertiaryResults are final and are cleared in place,
        // never replaced. Code that empties them then only calls refresh() on the adapter.
        this.resultsAdapter = new MovieAdapter(movies, true, 10, resultsListener);
        this.primaryRecycler.setItemAnimator(null);
        this.primaryRecycler.setAdapter(this.resultsAdapter);
        ArrayList people = this.peopleResults;
        SearchFragmentListener secondaryListener = new SearchFragmentListener(this, 3);
        this.secondaryAdapter = new TextListAdapter(people, secondaryListener);
        this.secondaryRecycler.setItemAnimator(null);
        this.secondaryRecycler.setAdapter(this.secondaryAdapter);
        ArrayList tertiary = this.tertiaryResults;
        SearchFragmentListener tertiaryListener = new SearchFragmentListener(this, 4);
        this.tertiaryAdapter = new MovieAdapter(tertiary, true, 10, tertiaryListener);
        this.tertiaryRecycler.setItemAnimator(null);
        this.tertiaryRecycler.setAdapter(this.tertiaryAdapter);
        this.modeTab1.setOnClickListener(this);
        this.modeTab2.setOnClickListener(this);
        this.modeTab3.setOnClickListener(this);
        this.spaceButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        // The mic button and the filter tabs may be missing from the layout; the other views found
        // above are used without a null check, so fragment_search must supply them.
        if (this.micButton != null)
        {
            this.micButton.setOnClickListener(this);
        }

        if (this.firstFilterTab != null)
        {
            this.firstFilterTab.setOnClickListener(this);
        }

        if (this.secondFilterTab != null)
        {
            this.secondFilterTab.setOnClickListener(this);
        }

        // The view always opens on the keyboard layout; onResume, which runs after this, may
        // switch it to the results layout.
        this.showKeyboardLayout();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Sets badges inside the rows that are attached right now to INVISIBLE, so they keep their
        // space.
        SearchFragment.hideChildBadges(this.primaryRecycler);
        SearchFragment.hideChildBadges(this.secondaryRecycler);
        SearchFragment.hideChildBadges(this.tertiaryRecycler);
        // resumeShowsKeyboard comes from the last onPause. Example: leaving while the movie list
        // was visible stores false, so coming back shows the results layout.
        if (this.resumeShowsKeyboard)
        {
            this.showKeyboardLayout();
        } else
        {
            this.showResultsLayout();
        }

        // scrollToTop acts only on visible lists, so it has to run after the layout switch above.
        SearchFragment.scrollToTop(this.primaryRecycler);
        SearchFragment.scrollToTop(this.secondaryRecycler);
        SearchFragment.scrollToTop(this.tertiaryRecycler);
        this.bringOverlaysToFront();

        // Focus goes to the first visible list in the order primary, secondary, tertiary, and
        // otherwise to the key grid; if the fragment is detached or has no view, nothing is
        // focused.
        View target = null;
        if (isAdded() && getView() != null) {
            if (primaryRecycler != null && primaryRecycler.getVisibility() == View.VISIBLE) target = primaryRecycler;
            else if (secondaryRecycler != null && secondaryRecycler.getVisibility() == View.VISIBLE) target = secondaryRecycler;
            else if (tertiaryRecycler != null && tertiaryRecycler.getVisibility() == View.VISIBLE) target = tertiaryRecycler;
            else target = keyboardRecycler;
        }

        if (target != null) {
            // Posted so the focus request runs on a later turn of the main thread, after the
            // visibility changes above.
            target.post(new FocusRunnable2(target, 1));
        }
    }

    @Override
    public final void onPause()
    {
        // Without a view the earlier resumeShowsKeyboard value is kept.
        if (this.getView() != null)
        {
            View focused = this.getView().findFocus();
            if (focused != null)
            {
                if (SearchFragment.isDescendant(focused, this.primaryRecycler))
                {
                    this.primaryRecycler.getId();
                } else if (SearchFragment.isDescendant(focused, this.secondaryRecycler))
                {
                    this.secondaryRecycler.getId();
                } else if (SearchFragment.isDescendant(focused, this.tertiaryRecycler))
                {
                    this.tertiaryRecycler.getId();
                } else if (SearchFragment.isDescendant(focused, this.keyboardRecycler))
                {
                    this.keyboardRecycler.getId();
                }
            }

            // The keyboard is shown again on resume only when no result view was visible
            boolean showsKeyboard = (this.primaryRecycler == null || this.primaryRecycler.getVisibility() != View.VISIBLE)
                    && (this.secondaryRecycler == null || this.secondaryRecycler.getVisibility() != View.VISIBLE)
                    && (this.labelText == null || this.labelText.getVisibility() != View.VISIBLE)
                    && (this.firstFilterTab == null || this.firstFilterTab.getVisibility() != View.VISIBLE)
                    && (this.secondFilterTab == null || this.secondFilterTab.getVisibility() != View.VISIBLE);

            this.resumeShowsKeyboard = showsKeyboard;
        }

        super.onPause();
    }

    /**
     * Returns true when child is the ancestor itself or sits anywhere under it, walking up through
     * getParent while each parent is a View; a null ancestor gives false. Example: a row of
     * primaryRecycler matches on the first step, and a text inside that row matches on the second.
     */
    public static boolean isDescendant(View child, View ancestor)
    {
        if (ancestor != null)
        {
            if (child == ancestor)
            {
                return true;
            } else
            {
                for (; child.getParent() instanceof View; child = (View) child.getParent())
                {
                    if (child.getParent() == ancestor)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Looks only at the getChildCount children currently attached to the list, and at their
     * videoBadge view if they have one.
     */
    public static void hideChildBadges(DpadRecyclerView recycler)
    {
        if (recycler != null)
        {
            int childCount = recycler.getChildCount();

            for (int index = 0; index < childCount; ++index)
            {
                View child = recycler.getChildAt(index);
                if (child != null)
                {
                    child = child.findViewById(R.id.videoBadge);
                    if (child != null)
                    {
                        child.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Each bringToFront moves that view to the end of its parent's child order, so among views
     * that share a parent the later calls draw on top, and the filter icon, text and divider end
     * above the rest. It returns early without a view because those last three are looked up from
     * it.
     */
    public final void bringOverlaysToFront()
    {
        View root = this.getView();
        if (root == null) return;
        
        View overlay;
        if ((overlay = this.backButton) != null) overlay.bringToFront();
        if ((overlay = this.micButton) != null) overlay.bringToFront();
        if ((overlay = this.speechPanel) != null) overlay.bringToFront();
        if ((overlay = this.queryText) != null) overlay.bringToFront();
        if ((overlay = this.hintText) != null) overlay.bringToFront();
        if ((overlay = this.labelText) != null) overlay.bringToFront();
        if ((overlay = this.firstFilterTab) != null) overlay.bringToFront();
        if ((overlay = this.secondFilterTab) != null) overlay.bringToFront();

        View filterIcon = root.findViewById(R.id.filterIcon);
        View filterText = root.findViewById(R.id.filterText);
        View filterDivider = root.findViewById(R.id.filterDivider);

        if (filterIcon != null) filterIcon.bringToFront();
        if (filterText != null) filterText.bringToFront();
        if (filterDivider != null) filterDivider.bringToFront();
    }

    /** Empties both result lists before a new query's results arrive. */
    public final void clearResults()
    {
        this.movieResults.clear();
        this.peopleResults.clear();
        this.resultsAdapter.refresh();
        this.secondaryAdapter.refresh();
    }

    /**
     * Runs only after both the movie and the people results have arrived.
     * setLoadingVisible(false) calls updateEmptyState itself only when resultsPending was already
     * true. The explicit call below covers a first load, where the flag is set just after.
     */
    public final void onResultsLoaded()
    {
        // Both result lists have arrived
        if (this.moviesLoaded && this.peopleLoaded)
        {
            this.setLoadingVisible(false);
            this.resultsPending = true;
            this.updateEmptyState();
        }
    }

    /**
     * Does nothing without a view, since the NavController is found from it; the movie travels to
     * the detail screen under the key "movie".
     */
    public final void openMovie(Movie movie)
    {
        if (this.getView() == null)
        {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("movie", movie);
        Navigation.findNavController(this.getView()).navigate(R.id.nav_movie_detail, bundle);
    }

    @Override
    public final void onClick(View view)
    {
        // Dispatches on the clicked view's id; ids not listed below are ignored.
        int id = view.getId();
        if (id == R.id.modeTab1)
        {
            this.setKeyboardMode(1);
        } else if (id == R.id.modeTab2)
        {
            this.setKeyboardMode(2);
        } else if (id == R.id.modeTab3)
        {
            this.setKeyboardMode(3);
        } else if (id == R.id.spaceButton)
        {
            this.query = LevelFormatter.append(new StringBuilder(), this.query, " ");
            this.queryText.setText(this.query);
            this.onQueryChanged(this.query);
        } else if (id == R.id.deleteButton)
        {
            // The early return on an empty query keeps substring from getting an end index of -1.
            // Example: "ab" becomes "a", and a search for "a" is scheduled.
            if (this.query.isEmpty())
            {
                return;
            }

            String current = this.query;
            this.query = current.substring(0, current.length() - 1);
            this.queryText.setText(this.query);
            this.onQueryChanged(this.query);
        } else if (id == R.id.clearButton)
        {
            this.query = "";
            this.queryText.setText(this.query);
            this.onQueryChanged(this.query);
        } else if (id == R.id.backButton)
        {
            if (this.getView() != null)
            {
                Navigation.findNavController(this.getView()).navigateUp();
            }
        } else if (id == R.id.micButton)
        {
            // Without RECORD_AUDIO the click only asks for it; the answer goes to the listener
            // registered in onCreate, and voice input does not start on this click.
            if (ContextCompat.checkSelfPermission(this.requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            {
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            } else
            {
                toggleVoiceSearch();
            }
        } else if (id == R.id.firstFilterTab)
        {
            this.setFilterMode(1);
        } else if (id == R.id.secondFilterTab)
        {
            this.setFilterMode(2);
        }

    }

    @Override
    public final void onDestroyView()
    {
        if (pulseAnimator != null)
        {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (loadingOverlay != null)
        {
            // Restores full opacity, since cancelling the pulse can leave the overlay partly
            // faded.
            loadingOverlay.setAlpha(1f);
        }
        super.onDestroyView();
        // destroy releases the recognizer and the field is nulled, so the next start in
        // toggleVoiceSearch creates a fresh one.
        if (this.speechRecognizer != null)
        {
            this.speechRecognizer.destroy();
            this.speechRecognizer = null;
        }
        // Voice input ends with the view, so the next view's first mic click starts it.
        this.listening = false;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The Activity Result API needs registration before the fragment is started, so it is done
        // here and not on click.
        permissionLauncher = registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
                new SearchFragmentListener(this, 0)
        );
    }

    public final void toggleVoiceSearch()
    {
        // Stopping: stopListening ends the session, then stopVoiceSearch shows the mic button
        // again, hides the panel and cancels the timeout.
        if (this.listening)
        {
            this.listening = false;
            SpeechRecognizer recognizer = this.speechRecognizer;
            if (recognizer != null)
            {
                recognizer.stopListening();
            }

            stopVoiceSearch();
        } else
        {
            // With no recognition service on the device, a short toast is shown and no state
            // changes.
            if (!SpeechRecognizer.isRecognitionAvailable(this.requireContext()))
            {
                Toast.makeText(this.requireContext(), "Thiết bị không hỗ trợ nhận diện giọng nói", Toast.LENGTH_SHORT).show();
                return;
            }

            // A new recognizer is made for each session, and the one before is destroyed first.
            SpeechRecognizer previous = this.speechRecognizer;
            if (previous != null)
            {
                previous.destroy();
            }

            this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this.requireContext());
            this.speechRecognizer.setRecognitionListener(new androidx.leanback.widget.SpeechRecognitionListener(this, 1));

            // Asks for free-form recognition in vi-VN with partial results turned on.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "vi-VN");
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            if (this.micButton != null)
            {
                this.micButton.setVisibility(View.GONE);
            }

            if (this.speechPanel != null)
            {
                this.speechPanel.setVisibility(View.VISIBLE);
            }

            // Any earlier timeout is removed before a new one is posted 15000 ms (15 s) later, so
            // this method leaves at most one posted.
            DispatchRunnable timeout = this.pendingVoiceTimeout;
            if (timeout != null)
            {
                this.mainHandler.removeCallbacks(timeout);
            }

            this.pendingVoiceTimeout = new DispatchRunnable(this, 2);
            this.mainHandler.postDelayed(this.pendingVoiceTimeout, 15000L);
            // listening is set before startListening, so a click during the session takes the stop
            // branch.
            this.listening = true;
            this.speechRecognizer.startListening(intent);

        }
    }

    /**
     * Resets only the UI and the timeout and does not stop the recognizer; toggleVoiceSearch stops
     * it before calling this.
     */
    public final void stopVoiceSearch()
    {
        if (this.micButton != null)
        {
            this.micButton.setVisibility(View.VISIBLE);
        }

        if (this.speechPanel != null)
        {
            this.speechPanel.setVisibility(View.GONE);
        }

        DispatchRunnable timeout = this.pendingVoiceTimeout;
        if (timeout != null)
        {
            this.mainHandler.removeCallbacks(timeout);
            this.pendingVoiceTimeout = null;
        }

    }

    /**
     * Picking the current mode again does nothing. The key set comes from
     * LevelUtil.modeKind(mode): kind 0 loads the lowercase keys, 1 the uppercase keys and 2 the
     * symbols. For any other kind the keys stay as they are, while keyboardMode and the tabs still
     * change.
     */
    public final void setKeyboardMode(int mode)
    {
        if (this.keyboardMode == mode)
        {
            return;
        }

        this.keyboardMode = mode;
        
        int modeKind = LevelUtil.modeKind(mode);
        if (modeKind == 0) {
            TextListAdapter adapter = this.keyboardAdapter;
            List items = adapter.items;
            items.clear();
            List keys = lowercaseKeys;
            if (keys != null) items.addAll(keys);
            adapter.refresh();
        } else if (modeKind == 1) {
            TextListAdapter adapter = this.keyboardAdapter;
            List items = adapter.items;
            items.clear();
            List keys = uppercaseKeys;
            if (keys != null) items.addAll(keys);
            adapter.refresh();
        } else if (modeKind == 2) {
            TextListAdapter adapter = this.keyboardAdapter;
            List items = adapter.items;
            items.clear();
            List keys = symbolKeys;
            if (keys != null) items.addAll(keys);
            adapter.refresh();
        }

        this.updateModeTabs();
    }

    /**
     * Picking the current mode again does nothing; otherwise both tabs show the new mode, then the
     * list and the empty view are worked out again. Example: switching to 2 after a load that
     * found no people shows the empty group.
     */
    public final void setFilterMode(int mode)
    {
        if (this.filterMode == mode)
        {
            return;
        }

        this.filterMode = mode;
        if (this.firstFilterTab != null)
        {
            this.firstFilterTab.setSelection(mode == 1);
        }

        if (this.secondFilterTab != null)
        {
            this.secondFilterTab.setSelection(mode == 2);
        }

        this.updateRecyclerVisibility();
        this.updateEmptyState();
    }

    public final void updateModeTabs()
    {
        boolean tab1 = this.keyboardMode == 1;
        boolean tab2 = this.keyboardMode == 2;
        boolean tab3 = this.keyboardMode == 3;

        // All tabs get the same background and differ only in their selected state.
        TextView[] tabs = {this.modeTab1, this.modeTab2, this.modeTab3};
        boolean[] states = {tab1, tab2, tab3};

        for (int i = 0; i < tabs.length; i++) {
            TextView tab = tabs[i];
            boolean active = states[i];
            if (tab != null) {
                tab.setBackgroundResource(R.drawable.bg_search_mode_tab);
                tab.setSelected(active);
            }
        }
    }

    /**
     * Any pending search is removed first, so edits less than 500 ms apart leave only the last
     * one's search pending.
     */
    public final void onQueryChanged(String text)
    {  
        if (this.pendingSearch != null)
        {
            this.mainHandler.removeCallbacks(this.pendingSearch);
        }

        // Blank or whitespace-only text such as two spaces resets the flags and both lists and
        // returns to the keyboard layout.
        if (text.trim().isEmpty())
        {
            this.showKeyboardLayout();
            this.resultsPending = false;
            this.moviesLoaded = false;
            this.peopleLoaded = false;
            this.movieResults.clear();
            this.peopleResults.clear();
            this.resultsAdapter.refresh();
            this.secondaryAdapter.refresh();
            if (this.emptyGroup != null)
            {
                this.emptyGroup.setVisibility(View.GONE);
            }

            this.setLoadingVisible(false);
        } else
        {
            // Debounce typing before searching
            this.pendingSearch = new TaskRunnable(this, text, 29, false);
            this.mainHandler.postDelayed(this.pendingSearch, 500L);
        }

    }

    /**
     * Shows the key grid group, hides the label, both tabs, both result lists and the empty group,
     * and ends loading; the third list is left as it is.
     */
    public final void showKeyboardLayout()
    {
        if (this.browseGroup != null)
        {
            this.browseGroup.setVisibility(View.VISIBLE);
        }

        if (this.labelText != null)
        {
            this.labelText.setVisibility(View.GONE);
        }

        if (this.firstFilterTab != null)
        {
            this.firstFilterTab.setVisibility(View.GONE);
        }

        if (this.secondFilterTab != null)
        {
            this.secondFilterTab.setVisibility(View.GONE);
        }

        if (this.primaryRecycler != null)
        {
            this.primaryRecycler.setVisibility(View.GONE);
        }

        if (this.secondaryRecycler != null)
        {
            this.secondaryRecycler.setVisibility(View.GONE);
        }

        if (this.emptyGroup != null)
        {
            this.emptyGroup.setVisibility(View.GONE);
        }

        this.setLoadingVisible(false);
        this.bringOverlaysToFront();
    }

    /**
     * Hides the key grid group and shows the label and both tabs, marked for the current
     * filterMode; which list shows is left to updateRecyclerVisibility, and the empty group is not
     * updated here.
     */
    public final void showResultsLayout()
    {
        if (this.browseGroup != null)
        {
            this.browseGroup.setVisibility(View.GONE);
        }

        if (this.labelText != null)
        {
            this.labelText.setVisibility(View.VISIBLE);
        }

        if (this.firstFilterTab != null)
        {
            this.firstFilterTab.setVisibility(View.VISIBLE);
            this.firstFilterTab.setSelection(this.filterMode == 1);
        }

        if (this.secondFilterTab != null)
        {
            this.secondFilterTab.setVisibility(View.VISIBLE);
            this.secondFilterTab.setSelection(this.filterMode == 2);
        }

        this.updateRecyclerVisibility();
        this.bringOverlaysToFront();
    }

    /**
     * Shows exactly one of the two lists based only on filterMode, with no check for loading or
     * emptiness; setFilterMode follows it with updateEmptyState.
     */
    public final void updateRecyclerVisibility()
    {
        boolean showPrimary = this.filterMode == 1;
        if (this.primaryRecycler != null)
        {
            this.primaryRecycler.setVisibility(showPrimary ? View.VISIBLE : View.GONE);
        }

        if (this.secondaryRecycler != null)
        {
            this.secondaryRecycler.setVisibility(showPrimary ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Does nothing until resultsPending is set. Emptiness is judged only on the list the current
     * filter shows. Example: no movies but some people, filterMode 2, shows the people list.
     */
    public final void updateEmptyState()
    {
        if (this.emptyGroup != null)
        {
            if (this.resultsPending)
            {
                boolean isEmpty;
                if (this.filterMode == 1)
                {
                    isEmpty = this.movieResults.isEmpty();
                } else
                {
                    isEmpty = peopleResults.isEmpty();
                }

                // Example: filterMode 1 with no movies shows the empty group and hides both lists,
                // even if people results exist.
                this.emptyGroup.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                if (isEmpty)
                {
                    if (this.primaryRecycler != null)
                    {
                        this.primaryRecycler.setVisibility(View.GONE);
                    }

                    if (this.secondaryRecycler != null)
                    {
                        this.secondaryRecycler.setVisibility(View.GONE);
                    }
                } else
                {
                    this.updateRecyclerVisibility();
                }

                this.bringOverlaysToFront();
            }

        }
    }

    /**
     * Showing cancels any old pulse, starts a new one (alpha 0.3 to 1.0 over 800 ms, reversing,
     * repeating forever) and hides both lists and the empty group. Hiding stops the pulse and sets
     * alpha back to 1; the lists come back only through updateEmptyState, which runs here only
     * when resultsPending is set.
     */
    public final void setLoadingVisible(boolean visible)
    {
        if (this.loadingOverlay != null)
        {
            this.loadingOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible)
            {
                if (this.loadingOverlay != null)
                {
                    if (this.pulseAnimator != null)
                    {
                        this.pulseAnimator.cancel();
                    }
                    this.pulseAnimator = ObjectAnimator.ofFloat(this.loadingOverlay, "alpha", 0.3f, 1.0f);
                    this.pulseAnimator.setDuration(800);
                    this.pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    this.pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                    this.pulseAnimator.start();
                }

                if (this.primaryRecycler != null)
                {
                    this.primaryRecycler.setVisibility(View.GONE);
                }

                if (this.secondaryRecycler != null)
                {
                    this.secondaryRecycler.setVisibility(View.GONE);
                }

                if (this.emptyGroup != null)
                {
                    this.emptyGroup.setVisibility(View.GONE);
                }
            } else
            {
                if (this.pulseAnimator != null)
                {
                    pulseAnimator.cancel();
                    this.pulseAnimator = null;
                }

                if (this.loadingOverlay != null)
                {
                    this.loadingOverlay.setAlpha(1f);
                }

                if (this.resultsPending)
                {
                    this.updateEmptyState();
                }
            }

        }
    }

    /**
     * Lists that are not visible are skipped, and the runnable is posted to run on a later turn of
     * the list's message queue.
     */
    public static void scrollToTop(DpadRecyclerView recycler)
    {
        if (recycler != null && recycler.getVisibility() == View.VISIBLE)
        {
            recycler.post(new RecyclerViewFocusRunnable(recycler, 0));
        }

    }
}
