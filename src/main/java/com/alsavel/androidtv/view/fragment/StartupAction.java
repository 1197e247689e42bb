/*
 * Outcomes of the startup check, published by StartupViewModel; NONE is the value held before any
 * check ends.
 */
package com.alsavel.androidtv.view.fragment;

public enum StartupAction {
    NONE,
    GO_HOME,
    OPEN_UPDATE,
    COMMON_ERROR,
    SLOW_CONNECTION,
    FIRST_RUN
}
