/*
 * Holds a reference to the episode list fragment and nothing else.
 */
package ui.player;

public final class PlayerHolder {
    public final EpisodeListFragment fragment;

    public PlayerHolder(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }
}
