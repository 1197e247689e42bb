package component;

/**
 * The application's side of {@link app.component.ComponentOwner}.
 */
public interface Component extends app.component.ComponentOwner {
}
