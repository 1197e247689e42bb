/*
 * Handles clicks for many unrelated views through one class. The kind passed to the constructor
 * selects a case, and the owner is cast to that case's type, so a wrong pairing fails with
 * ClassCastException at click time. Cases 0 to 12 cover the search bar recognition toggle, back
 * navigation, showing season keys on the detail screen, the update check, a calendar selector
 * toggle, alert dialog buttons, the toolbar and custom buttons, and dialog dismissal. Each of
 * these returns before the track selection code at the end. That shared tail edits
 * TrackSelectionView.overrides and then always calls updateViewStates(), so the views are
 * refreshed from the new state.
 */
package androidx.leanback.widget;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.api.ApiCallback;
import com.alsavel.androidtv.api.MovieApiService;
import com.alsavel.androidtv.view.RoBackButton;
import com.alsavel.androidtv.view.RoButton;
import com.alsavel.androidtv.view.RoIconButton;
import com.alsavel.androidtv.view.dialog.LoginSuccessfulDialog;
import com.alsavel.androidtv.view.fragment.AppVersionFragment;
import com.alsavel.androidtv.view.fragment.CastDetailFragment;
import com.alsavel.androidtv.view.fragment.DetailRef;
import com.alsavel.androidtv.view.fragment.DispatchRunnable;
import com.alsavel.androidtv.view.fragment.MovieDetailFragment;
import com.alsavel.androidtv.view.fragment.MovieDetailViewHolder;
import com.alsavel.androidtv.view.fragment.RecyclerViewFocusRunnable;
import com.alsavel.androidtv.view.fragment.SelectionAdapter;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import java.util.ArrayList;

import actions.ClickAction;
import alert.ButtonPanelController;
import dialog.UpdateDialogHolder;
import com.google.common.collect.ImmutableList;
import menuitems.MenuEntry;
import toolbarmenu.ExpandedItemHolder;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.TrackGroup;
import toolbar.Toolbar;
import trackui.TrackEntry;
import trackui.TrackSelectionView;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Click listener for unrelated owners; the mode chosen at construction decides how owner is cast, and
 * modes above 12 are treated as track selection.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public ViewClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Toggles: stopRecognition() while mRecognizing is set, otherwise startRecognition().
                if (((SearchBar)this.owner).mRecognizing) {
                    ((SearchBar)this.owner).stopRecognition();
                    return;
                }
                ((SearchBar)this.owner).startRecognition();
                return;
            }
            case 1: {
                // The fragment view is null before creation and after destruction, so the click is
                // dropped then.
                if (((CastDetailFragment)this.owner).getView() == null) return;
                // navigateUp() runs on the NavController found from the fragment's view.
                Navigation.findNavController(((CastDetailFragment)this.owner).getView()).navigateUp();
                return;
            }
            case 2: {
                MovieDetailFragment fragment = ((MovieDetailViewHolder)this.owner).fragment;
                // Nothing happens without seasons or a list to show them in.
                if (fragment.seasonKeys.isEmpty()) return;
                if (fragment.similarList == null) return;
                // The similar list is reused to show the season keys. The adapter gets the current
                // selectedSeason and a DetailRef wrapping the holder.
                fragment.similarList.setAdapter(new SelectionAdapter(fragment.seasonKeys, fragment.selectedSeason, new DetailRef((MovieDetailViewHolder)this.owner)));
                // Each panel is null-checked on its own, so any panel view that is absent is
                // skipped and the rest are still shown.
                if (fragment.episodesPanel != null) {
                    fragment.episodesPanel.setVisibility(View.VISIBLE);
                }
                if (fragment.actionPanel != null) {
                    fragment.actionPanel.setVisibility(View.VISIBLE);
                }
                if (fragment.similarList != null) {
                    fragment.similarList.setVisibility(View.VISIBLE);
                }
                if (fragment.detailsPanel != null) {
                    fragment.detailsPanel.setVisibility(View.VISIBLE);
                }
                // The first four ids are shown; the rest are hidden.
                fragment.setMotionVisibility(R.id.action_panel, true, View.VISIBLE);
                fragment.setMotionVisibility(R.id.similar_list, true, View.VISIBLE);
                fragment.setMotionVisibility(R.id.episodes_panel, true, View.VISIBLE);
                fragment.setMotionVisibility(R.id.details_panel, true, View.VISIBLE);
                fragment.setMotionVisibility(R.id.image_logo, true, View.GONE);
                fragment.setMotionVisibility(R.id.detail_info_fade, true, View.GONE);
                fragment.setMotionVisibility(R.id.button_play, true, View.GONE);
                fragment.setMotionVisibility(R.id.detail_logo_shade, true, View.GONE);
                fragment.setMotionVisibility(R.id.detail_hero_fade, true, View.GONE);
                fragment.setMotionVisibility(R.id.detail_info_shade, true, View.GONE);
                fragment.setMotionVisibility(R.id.detail_hero_shade, true, View.GONE);
                fragment.setSubtitleVisibility(false);
                DpadRecyclerView recyclerView = fragment.similarList;
                if (recyclerView == null) return;
                // Focus is posted so it runs after the list has laid out the new adapter.
                recyclerView.post(new RecyclerViewFocusRunnable(recyclerView, 1));
                return;
            }
            case 3: {
                // Without the button there is nothing to update, so no request is sent.
                if (((AppVersionFragment)this.owner).actionButton == null) {
                    return;
                }
                ((AppVersionFragment)this.owner).actionButton.setText(R.string.apk_update_checking);
                ((AppVersionFragment)this.owner).actionButton.setEnabled(false);
                // The button is disabled before the request so repeated clicks cannot queue
                // duplicate checks.
                try {
                    // getPackageInfo can throw; any failure before the request is queued restores
                    // the button text and re-enables it.
                    PackageInfo packageInfo = ((AppVersionFragment)this.owner).requireContext().getPackageManager().getPackageInfo(((AppVersionFragment)this.owner).requireContext().getPackageName(), 0);
                    if (Build.VERSION.SDK_INT >= 28) {
                        packageInfo.getLongVersionCode();
                    } else {
                        int versionCode = packageInfo.versionCode;
                    }
                    MovieApiService apiService = ((AppVersionFragment)this.owner).apiClient;
                    // Wraps the fragment, so the response callback can reach the fragment and its
                    // button once the request completes.
                    UpdateDialogHolder dialogRef = new UpdateDialogHolder((AppVersionFragment)this.owner, 23);
                    Request.Builder builder = new Request.Builder();
                    // The installed version code goes into the query string. It is read through
                    // PackageInfoCompat, which returns the long version code on any SDK level.
                    builder.url("https://app.example/api/index.php/v2/app/availability?version_code=" + androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(packageInfo));
                    builder.get();
                    Request request = builder.build();
                    OkHttpClient client = apiService.client;
                    // The request runs asynchronously, so returning here leaves the button
                    // disabled until the callback responds.
                    client.newCall(request).enqueue(new ApiCallback(9, apiService, dialogRef));
                    return;
                }
                catch (Exception exception) {
                    ((AppVersionFragment)this.owner).actionButton.setText(R.string.apk_update_button_update);
                    ((AppVersionFragment)this.owner).actionButton.setEnabled(true);
                }
                return;
            }
            case 4: {
                com.google.android.material.datepicker.MaterialCalendarSelector picker = (com.google.android.material.datepicker.MaterialCalendarSelector)this.owner;
                int mode = picker.calendarSelector;
                // s flips between 1 and 2; any other value leaves the picker unchanged.
                if (mode == 2) {
                    picker.setSelector(1);
                    return;
                }
                if (mode == 1) {
                    picker.setSelector(2);
                    return;
                }
                return;
            }
            case 5: {
                // A button's stored Message is sent only when the clicked view is that button and
                // a message has been set for it.
                ButtonPanelController controller = (ButtonPanelController)this.owner;
                Message message;
                // Message.obtain copies the stored message, because sendToTarget recycles what it
                // sends and the original must survive later clicks.
                if (view == controller.firstButton && controller.firstButtonMessage != null) {
                    message = Message.obtain(controller.firstButtonMessage);
                } else if (view == controller.secondButton && controller.secondButtonMessage != null) {
                    message = Message.obtain(controller.secondButtonMessage);
                } else if (view == controller.thirdButton && controller.thirdButtonMessage != null) {
                    message = Message.obtain(controller.thirdButtonMessage);
                } else {
                    message = null;
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Message 1 with the dialog is sent after every click, even when no button message
                // matched.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            }
            case 6: {
                ((ClickAction)this.owner).perform();
                return;
            }
            case 7: {
                // Collapses only when an expanded item exists.
                ExpandedItemHolder holder = ((Toolbar)this.owner).expandedMenuPresenter;
                MenuEntry item = holder == null ? null : holder.expandedItem;
                if (item == null) return;
                item.collapseActionView();
                return;
            }
            case 8: {
                // Forwards the click to the back button's own listener if one is set. With no
                // listener, the click is dropped.
                View.OnClickListener listener = ((RoBackButton)this.owner).clickListener;
                if (listener == null) return;
                listener.onClick(view);
                return;
            }
            case 9: {
                view.getId();
                view.isFocusable();
                view.hasFocus();
                // RoButton forwards the click the same way, through its userClickListener, and
                // drops it when that listener is null.
                View.OnClickListener listener = ((RoButton)this.owner).userClickListener;
                if (listener == null) return;
                listener.onClick(view);
                return;
            }
            // The pivot is moved to the centre before the 0.95 scale, so the press animation
            // shrinks the button around its middle. clearAnimation() stops any earlier animation
            // first. DispatchRunnable runs as the end action, after the 100 ms shrink.
            case 10: {
                ((RoIconButton)this.owner).setPivotX(((RoIconButton)this.owner).getWidth() / 2.0f);
                ((RoIconButton)this.owner).setPivotY(((RoIconButton)this.owner).getHeight() / 2.0f);
                ((RoIconButton)this.owner).clearAnimation();
                ((RoIconButton)this.owner).animate().setDuration(100L).scaleX(0.95f).scaleY(0.95f).withEndAction(new DispatchRunnable((RoIconButton)this.owner, 10)).start();
                // The listener is called at once, not when the 100 ms animation ends.
                View.OnClickListener listener = ((RoIconButton)this.owner).clickListener;
                if (listener == null) return;
                listener.onClick(view);
                return;
            }
            case 11: {
                try {
                    // If navigation throws, the dialog's own dismiss() runs instead.
                    NavHostFragment.findNavController((LoginSuccessfulDialog)this.owner).navigate(2131427788, null);
                    return;
                }
                catch (Exception exception) {
                    ((LoginSuccessfulDialog)this.owner).dismiss();
                }
                return;
            }
            case 12: {
                ((Dialog)this.owner).dismiss();
                return;
            }
            // Any other mode falls through to the track selection handling below.
            default: 
        }
        // Clicking disableView sets isDisabled and empties overrides, clicking defaultView clears both, and any other view is a track
        // row.
        if (view == ((TrackSelectionView)this.owner).disableView) {
            ((TrackSelectionView)this.owner).isDisabled = true;
            ((TrackSelectionView)this.owner).overrides.clear();
        } else if (view == ((TrackSelectionView)this.owner).defaultView) {
            ((TrackSelectionView)this.owner).isDisabled = false;
            ((TrackSelectionView)this.owner).overrides.clear();
        } else {
            ((TrackSelectionView)this.owner).isDisabled = false;
            Object tag = view.getTag();
            // Throws if the row carries no tag, before the cast.
            tag.getClass();
            // Every track row is expected to carry a TrackEntry tag, which holds the row's group
            // and track index.
            TrackEntry entry = (TrackEntry)tag;
            Tracks.Group groupInfo = entry.group;
            TrackGroup groupKey = groupInfo.getMediaTrackGroup();
            // Looks up the override for this row's group, which is null when the group has none
            // yet.
            TrackSelectionOverride choice = (TrackSelectionOverride)((TrackSelectionView)this.owner).overrides.get(groupKey);
            int trackIndex = entry.trackIndex;
            // A group with no override yet gets one that holds only the clicked index. For
            // example, clicking track 2 stores [2].
            if (choice == null) {
                // Unless allowMultipleOverrides is set, picking a track in a new group first drops every other group's
                // choice.
                if (!((TrackSelectionView)this.owner).allowMultipleOverrides && ((TrackSelectionView)this.owner).overrides.size() > 0) {
                    ((TrackSelectionView)this.owner).overrides.clear();
                }
                ((TrackSelectionView)this.owner).overrides.put(groupKey, new TrackSelectionOverride(groupKey, ImmutableList.of(Integer.valueOf(trackIndex))));
            } else {
                // The indices are copied because the existing override is not changed in place; a
                // new override holding the copy replaces it in the map.
                ArrayList arrayList = new ArrayList(choice.trackIndices);
                // Multi-select applies only when allowAdaptiveSelections is set and the group is adaptive.
                int multiSelect = ((TrackSelectionView)this.owner).allowAdaptiveSelections && groupInfo.isAdaptiveSupported() ? 1 : 0;
                int removable;
                // A checked track may also be removed when allowMultipleOverrides is set and trackGroups has more than one entry.
                if (multiSelect != 0 || ((TrackSelectionView)this.owner).allowMultipleOverrides && ((TrackSelectionView)this.owner).trackGroups.size() > 1) {
                    removable = 1;
                } else {
                    removable = 0;
                }
                // Removing a group's last index removes the group key itself, so an empty choice
                // is never stored.
                if (((CheckedTextView)view).isChecked() && removable != 0) {
                    // remove(Integer) removes by value, not by position. For example, with [0, 2],
                    // clicking track 2 leaves [0].
                    arrayList.remove(Integer.valueOf(trackIndex));
                    if (arrayList.isEmpty()) {
                        ((TrackSelectionView)this.owner).overrides.remove(groupKey);
                    } else {
                        ((TrackSelectionView)this.owner).overrides.put(groupKey, new TrackSelectionOverride(groupKey, arrayList));
                    }
                } else if (!((CheckedTextView)view).isChecked()) {
                    // Unchecked track: appended in multi-select, otherwise it replaces the group's
                    // selection. A checked track that is not removable changes nothing.
                    if (multiSelect != 0) {
                        // In multi-select, [0] plus an unchecked track 2 gives [0, 2]. In
                        // single-select, the same click gives [2].
                        arrayList.add(Integer.valueOf(trackIndex));
                        ((TrackSelectionView)this.owner).overrides.put(groupKey, new TrackSelectionOverride(groupKey, arrayList));
                    } else {
                        ((TrackSelectionView)this.owner).overrides.put(groupKey, new TrackSelectionOverride(groupKey, ImmutableList.of(Integer.valueOf(trackIndex))));
                    }
                }
            }
        }
        ((TrackSelectionView)this.owner).updateViewStates();
    }
}
