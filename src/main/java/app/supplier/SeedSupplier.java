/*
 * invoke does not branch on kind and returns a new PlaceholderViewModel on every call, so each
 * call gives a fresh instance.
 */
package app.supplier;

import app.home.PlaceholderViewModel;

import kotlin.jvm.functions.Function0;

/**
 * Seed of a lazy value: kind 0 creates the activity's placeholder view model.
 */
public final class SeedSupplier implements Function0<Object> {
    public final int kind;

    public SeedSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return new PlaceholderViewModel();
    }
}
