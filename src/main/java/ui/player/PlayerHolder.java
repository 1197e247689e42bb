package ui.player;

public final class PlayerHolder {
    public final EpisodeListFragment player;

    public PlayerHolder(EpisodeListFragment player) {
        this.player = player;
    }
}
