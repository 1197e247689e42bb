/*
 * Shows a right-aligned, full-height dialog with two tabs: video quality labels and playback
 * speeds, both read from the PlayerActivity host. onViewCreated wires the close button and tabs to
 * PanelClickListener and PanelFocusListener, fills both lists, preselects the saved speed and
 * opens the left tab. selectTab switches the visible page, refreshes the quality labels from the
 * host each time the left tab opens, and moves focus to the chosen tab, while updateTabColors
 * keeps tab text colors in step with focus and selection. Without a SettingsPanelHost activity the
 * dialog dismisses itself at once.
 */
package ui.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.util.AppHelper;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.alsavel.androidtv.view.fragment.SelectionAdapter;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import settings.PlaybackSettings;

public class SettingsPanelFragment extends DialogFragment {

    /**
     * Used to find the selected row from the saved speed, so its order must match the labels built
     * from PlayerActivity.PLAYBACK_SPEEDS.
     */
    public static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    /**
     * Set from the activity in onViewCreated and cast to PlayerActivity to read quality labels and
     * settings; selectTab relies on it being set.
     */
    public SettingsPanelHost host;

    public TextView leftTab;
    public TextView rightTab;
    public View leftPage;
    public View rightPage;

    public DpadRecyclerView trackList;
    public SelectionAdapter trackAdapter;

    public SelectionAdapter speedAdapter;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Drops the title bar and makes the window background transparent before the layout is
        // inflated.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.dialog_settings_panel, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Stretches the window over the full screen, pins it to the end edge and turns off
        // dimming, so the content behind the panel is not darkened.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setGravity(Gravity.END);
            getDialog().getWindow().setDimAmount(0.0f);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returning before any view lookup means no listener is attached and selectTab is never
        // reached.
        if (!(getActivity() instanceof SettingsPanelHost)) {
            dismiss();
            return;
        }
        host = (SettingsPanelHost) getActivity();

        leftTab = view.findViewById(R.id.left_tab);
        rightTab = view.findViewById(R.id.right_tab);
        leftPage = view.findViewById(R.id.left_page);
        rightPage = view.findViewById(R.id.right_page);
        trackList = view.findViewById(R.id.track_list);

        // Mode values tell the shared listener classes apart: 0 closes, 1 and 2 open the left and
        // right tabs.
        view.findViewById(R.id.close_button).setOnClickListener(new PanelClickListener(this, 0));
        leftTab.setOnClickListener(new PanelClickListener(this, 1));
        rightTab.setOnClickListener(new PanelClickListener(this, 2));
        leftTab.setOnFocusChangeListener(new PanelFocusListener(this, 0));
        rightTab.setOnFocusChangeListener(new PanelFocusListener(this, 1));

        // Video quality labels from the host
        List<String> qualityLabels = new ArrayList<>(((PlayerActivity) host).qualityLabels);
        // With no labels from the host, the list shows one fixed fallback label so it is never
        // empty.
        if (qualityLabels.isEmpty()) {
            qualityLabels = Collections.singletonList("Tự động");
        }

        trackAdapter = new SelectionAdapter(new PanelItemCallback(this, 1));
        trackAdapter.replaceItems(qualityLabels);
        // The first quality row starts highlighted; nothing here reads which quality is in use.
        trackAdapter.setSelectedPosition(0);
        trackList.setAdapter(trackAdapter);

        // Playback speed options
        DpadRecyclerView speedList = view.findViewById(R.id.speed_list);
        speedAdapter = new SelectionAdapter(new PanelItemCallback(this, 0));
        float[] speedValues = PlayerActivity.PLAYBACK_SPEEDS;
        ArrayList<String> speedLabels = new ArrayList<>(6);
        // PlayerActivity.PLAYBACK_SPEEDS must hold at least six values. 1.0 shows as "1x" and the others as
        // float text, e.g. "1.25x" or "2.0x".
        for (int i = 0; i < 6; i++) {
            float speed = speedValues[i];
            speedLabels.add(speed == 1.0f ? "1x" : speed + "x");
        }
        speedAdapter.replaceItems(speedLabels);
        AppHelper helper = ((PlayerActivity) host).settingsStore;
        // Without a settings store a fresh PlaybackSettings supplies the speed; a null config from
        // the store falls back to 1.0.
        PlaybackSettings settings = helper != null ? helper.getPlayerConfig() : new PlaybackSettings();
        float currentSpeed = settings != null ? settings.speed : 1.0f;
        int speedPosition = 0;
        for (int i = 0; i < SPEEDS.length; i++) {
            // A 0.01 tolerance avoids exact float equality; e.g. a saved 1.25 selects row 3, and a
            // speed not in SPEEDS leaves row 0.
            if (Math.abs(SPEEDS[i] - currentSpeed) < 0.01f) {
                speedPosition = i;
                break;
            }
        }
        speedAdapter.setSelectedPosition(speedPosition);
        speedList.setAdapter(speedAdapter);

        // Opening the left tab also requests focus on it, so the panel starts on the quality list.
        selectTab(true);
    }

    /**
     * The left side holds the video qualities and the right side holds the speeds.
     */
    public final void selectTab(boolean leftSide) {
        if (leftSide && trackAdapter != null) {
            ArrayList<String> refreshed = new ArrayList<>(((PlayerActivity) host).qualityLabels);
            if (!refreshed.isEmpty()) {
                // Keeps the highlighted row inside the new list: row 4 with three new labels
                // becomes row 2. An empty refresh leaves the current items unchanged.
                int selectedPosition = Math.min(trackAdapter.selectedPosition, refreshed.size() - 1);
                trackAdapter.replaceItems(refreshed);
                trackAdapter.setSelectedPosition(selectedPosition);
            }
        }
        leftPage.setVisibility(leftSide ? View.VISIBLE : View.GONE);
        rightPage.setVisibility(leftSide ? View.GONE : View.VISIBLE);
        leftTab.setSelected(leftSide);
        rightTab.setSelected(!leftSide);
        updateTabColors();
        (leftSide ? leftTab : rightTab).requestFocus();
    }

    public final void updateTabColors() {
        // A tab that is focused or selected gets opaque black text and the other gets white at
        // alpha 0xB8, so the open tab stays dark even after focus moves into its page.
        boolean leftFocused = leftTab.isFocused() || leftTab.isSelected();
        boolean rightFocused = rightTab.isFocused() || rightTab.isSelected();
        leftTab.setTextColor(leftFocused ? 0xFF000000 : 0xB8FFFFFF);
        rightTab.setTextColor(rightFocused ? 0xFF000000 : 0xB8FFFFFF);
    }
}
