package app.component;

/**
 * Marks an application or activity that holds the app's component.
 */
public interface ComponentOwner {
}
