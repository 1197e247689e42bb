/*
 * Fills the table once, when the class loads, giving each action a fixed number from 1 to 6 in
 * declaration order.
 */
package com.alsavel.androidtv.view.fragment;

// Maps each startup action's ordinal to a switch index.
public abstract class StartupActionMap {

    /**
     * Sized to the enum, so an action without an entry reads 0, which matches no case.
     */
    public static final int[] actionOrdinals;

    static {
        actionOrdinals = new int[StartupAction.values().length];
        // Each entry has its own try, so a NoSuchFieldError for one constant, raised when the enum
        // seen at run time lacks that constant, still leaves the others set.
        try {
            actionOrdinals[StartupAction.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionOrdinals[StartupAction.GO_HOME.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionOrdinals[StartupAction.OPEN_UPDATE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionOrdinals[StartupAction.COMMON_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionOrdinals[StartupAction.SLOW_CONNECTION.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            actionOrdinals[StartupAction.FIRST_RUN.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
