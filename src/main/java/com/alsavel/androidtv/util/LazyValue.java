package com.alsavel.androidtv.util;

/**
 * Holds a value created on first call to get() by invoking the seed.
 */
public final class LazyValue {
    public final Object lock;
    public final Object seed;
    public volatile Object value;

    public LazyValue(Object seed) {
        this.lock = new Object();
        this.seed = seed;
    }

    // Double-checked locking: the value is created once, on first access.
    public final Object get() {
        if (this.value == null) {
            synchronized (this.lock) {
                // The second check under the lock stops two racing threads from both creating a
                // value; volatile publishes it.
                if (this.value == null) {
                    this.value = ((kotlin.jvm.functions.Function0) this.seed).invoke();
                }
            }
        }
        return this.value;
    }
}
