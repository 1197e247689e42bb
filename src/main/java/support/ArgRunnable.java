package support;

import androidx.fragment.app.Fragment;

/**
 * A job posted with its target, picked by kind. Kind 23 (target a BaseBindingFragment, posted once
 * its view exists): starts the fragment's postponed enter transition.
 */
public final class ArgRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public ArgRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 23:
                ((Fragment) target).startPostponedEnterTransition();
                return;
        }
    }
}
