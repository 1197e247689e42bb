/*
 * run checks isAdded first, so a watch list that arrives after the fragment has left its activity
 * triggers no reload.
 */
package callback;

import com.alsavel.androidtv.view.fragment.HomeFragment;

/**
 * Kind 18: run when the remote watch list has loaded. The local progress records are applied on
 * top of it again, so progress not yet synced stays visible.
 */
public final class LoadCallback implements Runnable {

    public final HomeFragment fragment;
    public final int kind;

    public LoadCallback(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) fragment.reloadWatchList();
    }
}
