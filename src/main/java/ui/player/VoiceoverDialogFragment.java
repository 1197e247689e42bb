/*
 * Dialog that lists the player's voiceover tracks for selection. It needs a PlayerBaseActivity
 * host and dismisses itself otherwise. It builds labels from the activity's voiceovers, after a
 * section entry, and gives them to a SelectionAdapter whose clicks go to a VoiceoverSelectListener
 * built around this fragment. The activity's voiceoverIndex chooses the preselected row, and focus
 * moves into the list once the adapter is attached.
 */
package ui.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.player.listeners.PlayerBaseActivity;
import callbacks.VoiceoverSelectListener;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.model.Episode;
import com.alsavel.androidtv.view.activity.PlayerActivity;
import com.alsavel.androidtv.view.fragment.RecyclerViewFocusRunnable;
import com.alsavel.androidtv.view.fragment.SelectionAdapter;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import java.util.ArrayList;
import java.util.Objects;

public class VoiceoverDialogFragment extends DialogFragment {
    public DpadRecyclerView recyclerView;
    public SelectionAdapter voiceoverAdapter;

    /**
     * Null when the hosting activity is not a PlayerBaseActivity; the dialog is then dismissed
     * before any view is bound.
     */
    public PlayerBaseActivity host;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        var dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return inflater.inflate(R.layout.layout_dialog_voiceover, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        host = getActivity() instanceof PlayerBaseActivity
                ? (PlayerBaseActivity) getActivity()
                : null;
        if (host == null) {
            dismiss();
            return;
        }

        recyclerView = view.findViewById(R.id.mRecyclerViewVoice);

        View dimView = view.findViewById(R.id.mViewDim);
        if (dimView != null) {
            dimView.bringToFront();
        }

        // The host is then treated as a PlayerActivity to reach its voiceover list and current
        // index.
        PlayerActivity activity = (PlayerActivity) host;

        // ===== Prepare Voiceover items =====
        var items = new ArrayList<String>();
        // Row 0 is a section label, so voiceover i lands at row i + 1 and items holds one more
        // entry than voiceovers.
        items.add(activity.getString(R.string.showDialogFragment_item_voiceover_item_section_1));
        for (Episode.Voiceover voiceover : activity.voiceovers) {
            // Null entries, or names that format to null, get a fixed fallback label, so every
            // voiceover keeps its row and positions stay aligned.
            var name = voiceover != null ? PlayerActivity.formatVoiceoverName(voiceover.getName()) : null;
            if (name == null)
                name = "Thuyết minh";
            items.add(name);
        }

        // Hide dialog if no items
        if (items.isEmpty()) {
            dismiss();
            return;
        }

        voiceoverAdapter = new SelectionAdapter(items, new VoiceoverSelectListener(this));

        // Initial selection, falls back to 0
        var initialPos = activity.voiceoverIndex;
        // The first check allows 0 through voiceovers.size() because of the extra section row.
        // With 3 voiceovers, items has 4 rows, so index 3 is kept and 4 falls back to 0. The
        // second check bounds the index by items itself.
        if (initialPos < 0 || initialPos > activity.voiceovers.size())
            initialPos = 0;
        if (initialPos < 0 || initialPos >= items.size())
            initialPos = 0;

        voiceoverAdapter.setSelectedPosition(initialPos);

        if (recyclerView != null) {
            recyclerView.setAdapter(voiceoverAdapter);
            // Posting defers the focus runnable until after the adapter change has been processed.
            Objects.requireNonNull(recyclerView).post(new RecyclerViewFocusRunnable(recyclerView, 1));
        }
    }
}
