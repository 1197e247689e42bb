/*
 * Forwards each animation frame of a ValueAnimator to a SearchOrbView, with the kind fixed at
 * construction choosing which property is set. In kind 0, an animator that produces anything other
 * than Integer values makes the cast throw ClassCastException. Other kinds use the interpolated
 * fraction and ignore the animated value.
 */
package androidx.leanback.widget;

import android.animation.ValueAnimator;

/**
 * Mode 0 expects an Integer animated value used as a color; other modes pass the animated fraction
 * as Z.
 */
public final class SearchOrbAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final SearchOrbView orbView;
    public SearchOrbAnimatorListener(SearchOrbView orbView, int kind) {
        this.kind = kind;
        this.orbView = orbView;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0: {
                this.orbView.setOrbViewColor(((Integer)valueAnimator.getAnimatedValue()).intValue());
                return;
            }
            default: {
                this.orbView.setSearchOrbZ(valueAnimator.getAnimatedFraction());
            }
        }
    }
}
