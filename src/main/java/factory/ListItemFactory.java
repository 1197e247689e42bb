package factory;

/**
 * Hands out list items for the home rows; HomeSectionAdapter keeps one, and no member of it is
 * called.
 */
public interface ListItemFactory {
}
