package ui.player;

/**
 * The activity an EpisodeListFragment is shown over (PlayerActivity); without one the dialog
 * dismisses itself.
 */
public interface EpisodeListHost {
}
