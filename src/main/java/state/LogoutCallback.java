/*
 * Two outcomes: a flag on success, or an error text on failure.
 */
package state;

/**
 * Receives the outcome of the logout request (ApiCallback kind 1).
 */
public interface LogoutCallback {
    void onSuccess(boolean loggedOut);

    void onError(String message);
}
