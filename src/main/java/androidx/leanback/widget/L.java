package androidx.leanback.widget;

import android.animation.ValueAnimator;

/**
 * Mode 0 expects an Integer animated value used as a color; other modes pass the animated fraction
 * as Z.
 */
public final class L implements ValueAnimator.AnimatorUpdateListener {
    public final int a;
    public final SearchOrbView b;
    public L(SearchOrbView searchOrbView, int n) {
        this.a = n;
        this.b = searchOrbView;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.a) {
            case 0: {
                this.b.getClass();
                this.b.setOrbViewColor(((Integer)valueAnimator.getAnimatedValue()).intValue());
                return;
            }
            default: {
                this.b.getClass();
                this.b.setSearchOrbZ(valueAnimator.getAnimatedFraction());
            }
        }
    }
}
