/*
 * Shows a full-height dialog on the end edge with a subtitle tab and a second settings tab,
 * editing the activity's PlaybackSettings. onViewCreated does all setup in one pass: it loads the
 * settings or defaults, works out which subtitle is active, fills the track list, the size, level,
 * opacity and delay seek bars and two color swatch rows, then attaches listener objects that hold
 * this fragment and opens the subtitle tab. applySettings persists the settings through the
 * activity's store and asks the activity to restyle subtitles. selectTab and updateTabColors keep
 * panel visibility, tab selection and tab text color in step.
 */
package ui.player;

import com.google.common.collect.UnmodifiableListIterator;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.util.AppHelper;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import callback.ListItemFactory;
import listener.LevelSeekListener;
import format.LevelFormatter;
import settings.PlaybackSettings;
import androidx.media3.common.C;
import androidx.media3.common.Tracks;
import com.alsavel.androidtv.util.OrdinalMapping;
import adapter.SelectableListAdapter;
import adapter.SwatchClickListener;
import ordinal.LevelUtil;
import androidx.media3.exoplayer.ExoPlayer;

public class PlayerSettingsFragment extends DialogFragment {

    /**
     * Packed ARGB ints offered as subtitle text colors; -1 is opaque white, which onViewCreated
     * also uses when no text color is stored.
     */
    public static final int[] TEXT_COLORS = {-1, -15309, -14104590, -7540173, -3394582};
    /**
     * Packed ARGB ints for the background swatch row, starting with opaque black.
     */
    public static final int[] BACKGROUND_COLORS = {-16777216, -13421258, -9226235, -12888996, -15319};
    public PlayerActivity activity;
    /**
     * Chosen row of the track list: 0 is the off entry and n is subtitle n-1 in
     * activity.subtitles; it also decides whether the second panel is enabled.
     */
    public int selectedTrack;
    public PlaybackSettings settings;
    public View secondPanel;
    public View firstPanel;
    public TextView firstTab;
    public TextView secondTab;

    /**
     * Walks the whole subtree, but containers are never toggled themselves: only leaf views that
     * can take focus or clicks change, so plain labels keep their look while controls stop
     * responding.
     */
    public static void setEnabledRecursive(View view, boolean enabled) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setEnabledRecursive(viewGroup.getChildAt(i), enabled);
            }
        } else if (view.isFocusable() || view.isClickable()) {
            view.setEnabled(enabled);
        }
    }

    public final void populateColorSwatches(
            LinearLayout row,
            int[] colors,
            int selectedColor,
            ControlRowHolder callback
    ) {
        // Clearing first lets the row be rebuilt on every call without appending duplicates. Each
        // swatch is a 44dp circle with a 9dp end margin, and the one equal to selectedColor starts
        // with the selected ring.
        row.removeAllViews();
        int diameter = dpToPx(44);
        int margin = dpToPx(9);

        for (int color : colors) {
            View swatch = new View(requireContext());
            ViewGroup.MarginLayoutParams params =
                    new LinearLayout.LayoutParams(diameter, diameter);
            params.setMarginEnd(margin);
            swatch.setLayoutParams(params);

            // Focusable in touch mode as well, so each swatch can take focus and trigger its
            // ItemFocusListener, which is given selectedColor as it is at build time.
            swatch.setFocusable(true);
            swatch.setFocusableInTouchMode(true);
            swatch.setClickable(true);
            swatch.setContentDescription("Màu phụ đề");

            styleSwatch(color, swatch, color == selectedColor, false);

            swatch.setOnFocusChangeListener(
                    new ItemFocusListener(this, color, selectedColor)
            );

            // The click listener carries the swatch's own color to callback, the holder for this
            // row.
            swatch.setOnClickListener(
                    new SwatchClickListener(callback, color, 1)
            );

            row.addView(swatch);
        }
    }

    /**
     * Persists only when both settings and the activity's store exist; with no store nothing is
     * saved and applySubtitleStyle is not called, so edits stay in memory.
     */
    public final void applySettings() {
        if (settings != null) {
            AppHelper settingsStore = activity.settingsStore;
            if (settingsStore != null) {
                settingsStore.savePlayerConfig(settings);
                activity.applySubtitleStyle();
            }
        } else {
            activity.getClass();
        }
    }

    /**
     * Draws a fresh oval on every call, so a swatch's look depends only on these arguments. Focus
     * wins over selection: a focused swatch gets a 4dp white ring even when selected, a selected
     * one a 4dp ring in the brand color, any other a 1dp ring in a fixed ARGB value.
     */
    public final void styleSwatch(
            int color,
            View swatch,
            boolean selected,
            boolean focused
    ) {
        GradientDrawable drawable = new GradientDrawable();

        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);

        if (focused) {
            drawable.setStroke(dpToPx(4), Color.WHITE);
        } else if (selected) {
            drawable.setStroke(
                    dpToPx(4),
                    getResources().getColor(R.color.ro_brand_primary, null)
            );
        } else {
            drawable.setStroke(
                    dpToPx(1),
                    1442840575
            );
        }

        swatch.setBackground(drawable);
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 9dp gives 13.5 and becomes 14; at density 2.0,
     * 44dp gives 88.
     */
    public final int dpToPx(int value) {
        return Math.round(
                value * getResources().getDisplayMetrics().density
        );
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        Dialog dialog = getDialog();

        // getDialog and getWindow can both return null, so each window call is guarded.
        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                // Drops the title bar and clears the window background so only the inflated layout
                // is drawn.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        return inflater.inflate(
                R.layout.dialog_subtitle_settings,
                container,
                false
        );
    }

    @Override
    public final void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Stretches the window over the whole screen, pins it to the end edge and turns off
            // dimming so the content behind stays at full brightness.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            dialog.getWindow().setGravity(Gravity.END);
            dialog.getWindow().setDimAmount(0f);
        }
    }

    @Override
    public final void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        // Every later step reads fields of PlayerActivity, so any other host closes the dialog at
        // once.
        if (!(this.getActivity() instanceof PlayerActivity)) {
            dismiss();
            return;
        }

        this.activity =
                (PlayerActivity) this.getActivity();

        AppHelper settingsStore =
                this.activity.settingsStore;

        // With no store the defaults are shown, and applySettings will later skip saving them.
        this.settings =
                settingsStore != null
                        ? settingsStore.getPlayerConfig()
                        : new PlaybackSettings();

        ExoPlayer exoPlayer = activity.player;

        int subtitleIndex = activity.subtitleTrackIndex;

        // Without a stored index, match the selected text track to one of the external subtitles.
        resolved:
        {
            // Only a zero or negative index starts the search. The first selected track in a text
            // group decides it: its format id is compared with the prefixed id of each subtitle,
            // and a match at subIndex 2 gives index 3, leaving the block at once.
            if (subtitleIndex <= 0) {
                if (exoPlayer != null) {
                    UnmodifiableListIterator groups =
                            exoPlayer.getCurrentTracks()
                                    .getGroups()
                                    .listIterator(0);

                    loop:
                    while (groups.hasNext()) {
                        Tracks.Group groupInfo =
                                (Tracks.Group) groups.next();

                        if (groupInfo.getType() != C.TRACK_TYPE_TEXT) {
                            continue;
                        }

                        for (
                                int formatIndex = 0;
                                formatIndex < groupInfo.length;
                                formatIndex++
                        ) {
                            if (
                                    !groupInfo.isTrackSelected(formatIndex)
                            ) {
                                continue;
                            }

                            String selectedId =
                                    groupInfo.getTrackFormat(formatIndex).id;

                            for (
                                    int subIndex = 0;
                                    subIndex < activity.subtitles.size();
                                    subIndex++
                            ) {
                                if (("alsavel-subtitle-" + subIndex).equals(selectedId)) {
                                    subtitleIndex = subIndex + 1;
                                    break resolved;
                                }
                            }

                            // A selected text track that matches no subtitle ends the whole
                            // search; later groups are not checked.
                            break loop;
                        }
                    }
                }

                // Reached on any miss or when there is no player, which also turns a negative
                // stored index into 0.
                subtitleIndex = 0;
            }
        }

        selectedTrack = subtitleIndex;

        // Zero means nothing was resolved, so the activity's own lookup gives the final row.
        if (selectedTrack == 0) {
            selectedTrack = activity.findSubtitleIndex();
        }

        this.firstTab =
                view.findViewById(R.id.tab_subtitles);

        this.secondTab =
                view.findViewById(R.id.tab_video);

        this.firstPanel =
                view.findViewById(R.id.panel_subtitles);

        this.secondPanel =
                view.findViewById(
                        R.id.panel_video_settings
                );

        // Mode 0 serves the close button and modes 1 and 2 the two tabs; each tab also gets a
        // HostFocusListener with its own index.
        view.findViewById(R.id.btn_close_panel)
                .setOnClickListener(
                        new SettingsClickListener(this, 0)
                );

        this.firstTab.setOnClickListener(
                new SettingsClickListener(this, 1)
        );

        this.secondTab.setOnClickListener(
                new SettingsClickListener(this, 2)
        );

        this.firstTab.setOnFocusChangeListener(
                new HostFocusListener(this, 0)
        );

        this.secondTab.setOnFocusChangeListener(
                new HostFocusListener(this, 1)
        );

        // Row labels in selectedTrack numbering: index 0 is the off entry and row i+1 is
        // activity.subtitles[i]. A label falls back to the language, then a generic word, and
        // English language names are swapped for Vietnamese ones.
        ArrayList<String> trackLabels =
                new ArrayList();

        trackLabels.add("Tắt phụ đề");

        Iterator<Episode.Subtitle> subtitles =
                activity.subtitles.iterator();

        while (subtitles.hasNext()) {
            Episode.Subtitle subtitle =
                    subtitles.next();

            String label =
                    subtitle.getLabel() != null
                            ? subtitle.getLabel()
                            : subtitle.getLanguage() != null
                            ? subtitle.getLanguage()
                            : "Phụ đề";

            trackLabels.add(
                    label
                            .replace("Vietnamese", "Tiếng Việt")
                            .replace("English", "Tiếng Anh")
            );
        }

        // A second list in the same order and of the same length, holding a source line per row:
        // the language in upper case, else the host of the subtitle URL, else a generic text when
        // parsing throws.
        ArrayList<String> sourceLabels =
                new ArrayList();

        sourceLabels.add(
                "Không hiển thị phụ đề"
        );

        Iterator<Episode.Subtitle> sourceSubtitles =
                activity.subtitles.iterator();

        while (sourceSubtitles.hasNext()) {
            Episode.Subtitle subtitle =
                    sourceSubtitles.next();

            String language =
                    PlayerActivity.trimToNull(
                            subtitle.getLanguage()
                    );

            if (language != null) {
                sourceLabels.add(
                        language.toUpperCase(
                                Locale.ROOT
                        )
                );

                continue;
            }

            try {
                sourceLabels.add(
                        Uri.parse(
                                subtitle.getUrl()
                        ).getHost()
                );
            } catch (Exception exception) {
                sourceLabels.add(
                        "Nguồn phụ đề"
                );
            }
        }

        SelectableListAdapter trackAdapter =
                new SelectableListAdapter(
                        new ListItemFactory(this, 15)
                );

        ArrayList items =
                trackAdapter.items;

        items.clear();

        ArrayList secondaryItems =
                trackAdapter.secondaryItems;

        secondaryItems.clear();

        items.addAll(trackLabels);
        secondaryItems.addAll(sourceLabels);

        // Keeps the adapter's stored position inside the new list: with 3 items a stored 5 becomes
        // 2.
        trackAdapter.selectedPosition =
                Math.min(
                        trackAdapter.selectedPosition,
                        Math.max(0, items.size() - 1)
                );

        trackAdapter.refresh();

        trackAdapter.selectPosition(
                selectedTrack
        );

        DpadRecyclerView recyclerView =
                view.findViewById(
                        R.id.list_subtitle_track
                );

        recyclerView.setAdapter(trackAdapter);

        TextView emptyHint =
                view.findViewById(
                        R.id.txt_no_subtitles
                );

        // With only the off entry there is nothing to choose, so the hint takes the list's place.
        emptyHint.setVisibility(
                trackLabels.size() <= 1
                        ? View.VISIBLE
                        : View.GONE
        );

        recyclerView.setVisibility(
                trackLabels.size() > 1
                        ? View.VISIBLE
                        : View.GONE
        );

        SeekBar sizeBar =
                view.findViewById(
                        R.id.seek_sub_size
                );

        TextView sizeLabel =
                view.findViewById(
                        R.id.txt_sub_size
                );

        // The size bar's progress is the font size minus 15: a size of 22.4 rounds to 22, giving
        // progress 7 and the label 22.
        int fontProgress =
                Math.round(
                        this.settings.fontSize()
                ) - 15;

        sizeBar.setProgress(fontProgress);

        sizeLabel.setText(
                String.valueOf(
                        Math.round(
                                this.settings.fontSize()
                        )
                )
        );

        // Each bar's listener is attached only after its starting progress and label are set, so
        // loading the stored values does not trigger it.
        ValueChangeListener fontListener =
                new ValueChangeListener(
                        this,
                        sizeLabel,
                        0
                );

        sizeBar.setOnSeekBarChangeListener(
                new ProgressListener(fontListener)
        );

        SeekBar levelBar =
                view.findViewById(
                        R.id.seek_sub_level
                );

        TextView levelLabel =
                view.findViewById(
                        R.id.txt_sub_level
                );

        int[] levels =
                LevelUtil.levels(
                        5
                );

        int levelProgress;

        // A stored position of 0 counts as unset and shows progress 1; otherwise LevelUtil.ordinal
        // of the position is the bar value.
        if (this.settings.position != 0) {
            levelProgress =
                    LevelUtil.ordinal(
                            this.settings.position
                    );
        } else {
            levelProgress = 1;
        }

        levelBar.setProgress(levelProgress);

        this.setLevelLabel(
                levelLabel,
                levelProgress
        );

        // The level listener gets the same five-entry table that setLevelLabel builds its labels
        // from.
        LevelSeekListener levelChangeListener =
                new LevelSeekListener(
                        this,
                        levels,
                        levelLabel,
                        5
                );

        levelBar.setOnSeekBarChangeListener(
                new ProgressListener(
                        levelChangeListener
                )
        );

        LinearLayout textColorRow =
                view.findViewById(
                        R.id.color_main_text
                );

        LinearLayout backgroundColorRow =
                view.findViewById(
                        R.id.color_background
                );

        int currentTextColor =
                this.settings.textColor;

        // A text color of 0 counts as unset and highlights the white swatch; a color not in
        // TEXT_COLORS leaves no swatch selected.
        if (
                currentTextColor == 0
                        || currentTextColor == Color.WHITE
        ) {
            currentTextColor = Color.WHITE;
        }

        this.populateColorSwatches(
                textColorRow,
                TEXT_COLORS,
                currentTextColor,
                new ControlRowHolder(
                        this,
                        textColorRow,
                        0
                )
        );

        // The background row uses the stored color as is, so 0 or an unlisted color leaves every
        // swatch unselected.
        this.populateColorSwatches(
                backgroundColorRow,
                BACKGROUND_COLORS,
                this.settings.backgroundColor,
                new ControlRowHolder(
                        this,
                        backgroundColorRow,
                        1
                )
        );

        SeekBar opacityBar =
                view.findViewById(
                        R.id.seek_bg_opacity
                );

        TextView opacityLabel =
                view.findViewById(
                        R.id.txt_bg_opacity
                );

        // Opacity is kept as a fraction and shown as a percentage: 0.75 gives progress 75 and the
        // label 75%.
        int opacityPercent =
                Math.round(
                        this.settings.opacity() * 100.0f
                );

        opacityBar.setProgress(opacityPercent);

        opacityLabel.setText(
                opacityPercent + "%"
        );

        ValueChangeListener opacityListener =
                new ValueChangeListener(
                        this,
                        opacityLabel,
                        1
                );

        opacityBar.setOnSeekBarChangeListener(
                new ProgressListener(
                        opacityListener
                )
        );

        SeekBar delayBar =
                view.findViewById(
                        R.id.seek_delay
                );

        TextView delayLabel =
                view.findViewById(
                        R.id.txt_delay_value
                );

        // The delay bar is offset by 5 seconds and scaled by 10, so progress 0 is -5.0s, 50 is no
        // delay and each step is 0.1s; a delay of 1.2 gives progress 62 and the label +1.2s.
        int delayProgress =
                Math.round(
                        (this.settings.delaySeconds() + 5.0f)
                                * 10.0f
                );

        delayBar.setProgress(delayProgress);

        // Locale.US keeps a dot as the decimal separator, and the + flag prints the sign for
        // positive delays too.
        delayLabel.setText(
                String.format(
                        Locale.US,
                        "%+.1fs",
                        this.settings.delaySeconds()
                )
        );

        ValueChangeListener delayListener =
                new ValueChangeListener(
                        this,
                        delayLabel,
                        2
                );

        delayBar.setOnSeekBarChangeListener(
                new ProgressListener(
                        delayListener
                )
        );

        // Both step buttons get the delay bar itself, mode 0 for the down button and 1 for the up
        // button.
        view.findViewById(
                        R.id.btn_delay_down
                )
                .setOnClickListener(
                        new SeekStepClickListener(
                                this,
                                delayBar,
                                0
                        )
                );

        view.findViewById(
                        R.id.btn_delay_up
                )
                .setOnClickListener(
                        new SeekStepClickListener(
                                this,
                                delayBar,
                                1
                        )
                );

        // The second panel is only usable while a subtitle is selected; otherwise it is faded to
        // 45% opacity and its controls are disabled.
        boolean videoPanelEnabled =
                this.selectedTrack > 0;

        if (this.secondPanel != null) {
            this.secondPanel.setAlpha(
                    videoPanelEnabled ? 1.0f : 0.45f
            );

            setEnabledRecursive(
                    this.secondPanel,
                    videoPanelEnabled
            );
        }

        // Runs last because it needs the tab and panel fields assigned above.
        this.selectTab(true);
    }

    /**
     * Shows exactly one panel and marks only its tab selected, recomputes tab colors from that
     * state, then moves focus to the tab. It reads the panel and tab fields, so it must only be
     * called after onViewCreated has assigned them.
     */
    public final void selectTab(boolean focusSubtitles) {
        if (focusSubtitles) {
            this.firstPanel.setVisibility(View.VISIBLE);
            this.secondPanel.setVisibility(View.GONE);

            this.firstTab.setSelected(true);
            this.secondTab.setSelected(false);
        } else {
            this.firstPanel.setVisibility(View.GONE);
            this.secondPanel.setVisibility(View.VISIBLE);

            this.firstTab.setSelected(false);
            this.secondTab.setSelected(true);
        }

        this.updateTabColors();

        (focusSubtitles ? this.firstTab : this.secondTab).requestFocus();
    }

    /**
     * Builds one label per entry of LevelUtil.levels(5): OrdinalMapping values 1 to 5 get fixed
     * names and anything else is formatted by LevelFormatter. levelIndex is clamped to the list,
     * so 7 with five labels shows the fifth and -1 shows the first.
     */
    public final void setLevelLabel(TextView textView, int levelIndex) {
        ArrayList<String> labels;
        labels = new ArrayList<String>();
        for (int level : LevelUtil.levels(5)) {
            switch (OrdinalMapping.ordinalMap[LevelUtil.ordinal(level)]) {
                case 1:
                    labels.add("Rất thấp");
                    break;
                case 2:
                    labels.add("Thấp");
                    break;
                case 3:
                    labels.add("Giữa");
                    break;
                case 4:
                    labels.add("Cao");
                    break;
                case 5:
                    labels.add("Rất cao");
                    break;
                default:
                    labels.add(LevelFormatter.format(level));
            }
        }
        if (!labels.isEmpty()) {
            textView.setText(
                    labels.get(
                            Math.max(
                                    0,
                                    Math.min(levelIndex, labels.size() - 1)
                            )
                    )
            );
        } else {
            textView.setText(
                    LevelFormatter.format(
                            LevelUtil.levels(5)[Math.max(
                                    0,
                                    Math.min(levelIndex, LevelUtil.levels(5).length - 1)
                            )]
                    )
            );
        }
    }

    /**
     * A tab counts as active when it has focus or is selected, so both tabs can be active at once
     * while focus sits on the unselected one. Active tabs get black text, the others a fixed ARGB
     * color.
     */
    public final void updateTabColors() {
        int firstActive = !this.firstTab.isFocused() && !this.firstTab.isSelected() ? 0 : 1;
        int secondActive = (this.secondTab.isFocused() || this.secondTab.isSelected()) ? 1 : 0;
        this.firstTab.setTextColor(
                firstActive != 0 ? Color.BLACK : -1191182337
        );
        this.secondTab.setTextColor(
                secondActive != 0 ? Color.BLACK : -1191182337
        );
    }

}
