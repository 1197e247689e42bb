package ui.player;

/**
 * The activity a SettingsPanelFragment is shown over (PlayerActivity); without one the panel
 * dismisses itself.
 */
public interface SettingsPanelHost {
}
