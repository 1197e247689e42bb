/*
 * Only carries the VoiceoverDialogFragment, fixed at construction, for the code that receives this
 * ItemSource.
 */
package callbacks;

import ui.options.ItemSource;
import ui.player.VoiceoverDialogFragment;

/**
 * The voiceover list's owner: a row click (IndexClickListener kind 4) selects that audio track on
 * the fragment's PlayerActivity and closes the fragment.
 */
public final class VoiceoverSelectListener implements ItemSource {
    public final VoiceoverDialogFragment fragment;

    public VoiceoverSelectListener(VoiceoverDialogFragment fragment) {
        this.fragment = fragment;
    }
}
